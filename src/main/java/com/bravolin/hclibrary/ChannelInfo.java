/*
 * Carries one channel's number and name through a Parcel, so it can travel in an Intent or Bundle;
 * CREATOR rebuilds it with the reading constructor.
 */
package com.bravolin.hclibrary;

import android.os.Parcel;
import android.os.Parcelable;

/** One channel of a device as the page names it: its number and name (filled by getName). */
public class ChannelInfo implements Parcelable {
    public int channel;
    public String name;

    /**
     * Reads an int, then a string, in the same order writeToParcel writes them; any change on one
     * side must be matched on the other or the fields shift.
     */
    protected ChannelInfo(Parcel in) {
        channel = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(channel);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChannelInfo> CREATOR = new Creator<ChannelInfo>() {
        @Override
        public ChannelInfo createFromParcel(Parcel in) {
            return new ChannelInfo(in);
        }

        @Override
        public ChannelInfo[] newArray(int size) {
            return new ChannelInfo[size];
        }
    };
}
