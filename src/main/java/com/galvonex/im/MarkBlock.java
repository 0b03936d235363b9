/*
 * Holds one marked span of text: a start offset, a length, a type string, a data string, and an
 * optional width and height. A block can travel in a Parcel, be serialized, be copied field by
 * field, or be written out as a JSON object. Blocks sort by start offset. The Parcel constructor
 * must read the fields in the same order that writeToParcel writes them.
 */
package com.galvonex.im;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkBlock implements Comparable<MarkBlock>, Parcelable, Serializable {

    public static final Creator<MarkBlock> CREATOR = new Creator<MarkBlock>() {
        @Override
        public MarkBlock createFromParcel(Parcel in) {
            return new MarkBlock(in);
        }

        @Override
        public MarkBlock[] newArray(int size) {
            return new MarkBlock[size];
        }
    };
    public static final String TYPE_AT = "at";
    public static final String TYPE_LINK = "link";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_ANDROID_LOCAL_REPLY = "__android_local_reply";
    public static final String TYPE_ANDROID_LOCAL_APPOINT_TIME_PREFIX = "__android_local_appoint_time_prefix";
    public static final String TYPE_ANDROID_LOCAL_REPLY_PREFIX = "__android_local_reply_prefix";

    private int start;
    private int length;
    private String type;
    private String data;

    /**
     * 其他信息
     */
    private int width;
    private int height;


    public int getW() {
        return width;
    }

    public void setW(int w) {
        this.width = w;
    }

    public int getH() {
        return height;
    }

    public void setH(int h) {
        this.height = h;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Start and length are always written. JSONObject.put drops a key whose value is null, so a
     * null type or data leaves that key out. The w and h keys appear only when both values are
     * positive, so a width of 120 with a height of 0 writes neither. A JSONException is printed,
     * and the partly filled object is still returned.
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("start", start);
            json.put("length", length);
            json.put("type", type);
            json.put("data", data);
            if (width > 0 && height > 0) {
                json.put("w", width);
                json.put("h", height);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is start, length, type, data, width, height. The Parcel constructor reads the
        // fields back in exactly this order, so any new field must take the same position in both.
        dest.writeInt(start);
        dest.writeInt(length);
        dest.writeString(type);
        dest.writeString(data);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    /**
     * Copies all six fields from the given block.
     */
    public MarkBlock(MarkBlock one) {
        this.start = one.start;
        this.length = one.length;
        this.type = one.type;
        this.data = one.data;
        this.width = one.width;
        this.height = one.height;
    }

    @Override
    public int compareTo(@NonNull MarkBlock otherBlock) {
        // Blocks are ordered by start alone. A block at 3 compared with one at 10 gives -7, so it
        // sorts first. Blocks with equal starts compare as 0, whatever their length or type.
        return this.start - otherBlock.start;
    }

    @Override
    public String toString() {
        // Width and height are left out of this text.
        return "MarkBlock{" +
                "start=" + start +
                ", length=" + length +
                ", type='" + type + '\'' +
                ", data='" + data + '\'' +
                '}';
    }

    /**
     * Called by CREATOR, and it must mirror the write order in writeToParcel.
     */
    protected MarkBlock(Parcel in) {
        start = in.readInt();
        length = in.readInt();
        type = in.readString();
        data = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    /**
     * Numbers start at 0 and strings at null, so toJSONObject writes no w or h keys until both
     * sizes are set.
     */
    public MarkBlock() {
    }
}
