package device;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.client.R;

/** Device names as shown to the user. */
public final class DeviceNameUtils {
    private DeviceNameUtils() {
    }

    /** The name, or "unknown device" when the server sent none. */
    public static String formatDeviceName(Context context, String name) {
        return TextUtils.isEmpty(name) ? context.getString(R.string.device_name_unknown) : name.trim();
    }
}
