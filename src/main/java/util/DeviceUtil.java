package util;

import android.os.Environment;

/** What the device can do. */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    /** Pictures and videos can be picked or taken only while the shared storage is mounted. */
    public static boolean canPickMedia() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
