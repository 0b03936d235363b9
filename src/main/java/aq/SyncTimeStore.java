package aq;

/** When the group-app list was last fetched (ms). */
public final class SyncTimeStore {
    private static final String KEY = "GAPP_LIST_SYNC_TIME";

    private SyncTimeStore() {
    }

    public static long getSyncTime() {
        return p9.AppConfig.getInstance().getLong(KEY);
    }

    public static void setSyncTime(long time) {
        p9.AppConfig.getInstance().putLong(KEY, time);
    }
}
