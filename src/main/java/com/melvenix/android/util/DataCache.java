package com.melvenix.android.util;

/**
 * One shared slot through which screens hand each other data too large or too live for an
 * Intent, such as a list of picked people: the sender sets it, the receiver reads and clears it.
 */
public class DataCache {
    private static final DataCache INSTANCE = new DataCache();
    private Object data;

    public static DataCache getInstance() {
        return INSTANCE;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void clear() {
        data = null;
    }
}
