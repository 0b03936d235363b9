/*
 * Holds a device's address, port, login and the channels to show, and carries them through a
 * Parcel. The channels travel as a typed list rebuilt with ChannelInfo.CREATOR, and reading
 * follows the exact field order of writing.
 */
package com.bravolin.hclibrary;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** A device's login and the channels to show, as the page sends it (Gson maps the fields by name). */
public class ShowLiveParam implements Parcelable {
    public String ip;
    public int port;
    public String username;
    public String password;
    public ArrayList<ChannelInfo> channels;

    protected ShowLiveParam(Parcel in) {
        ip = in.readString();
        port = in.readInt();
        username = in.readString();
        password = in.readString();
        // When writeTypedList was given a null list, createTypedArrayList gives null back, so
        // channels can be null after unparcelling.
        channels = in.createTypedArrayList(ChannelInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ip);
        dest.writeInt(port);
        dest.writeString(username);
        dest.writeString(password);
        dest.writeTypedList(channels);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShowLiveParam> CREATOR = new Creator<ShowLiveParam>() {
        @Override
        public ShowLiveParam createFromParcel(Parcel in) {
            return new ShowLiveParam(in);
        }

        @Override
        public ShowLiveParam[] newArray(int size) {
            return new ShowLiveParam[size];
        }
    };
}
