package transfer;

import android.app.Activity;
import android.util.Log;

/** Sending files to the user's computer (the file-transfer chat): that chat is not part of this program; only logs. */
public final class SendToComputerHelper {
    private SendToComputerHelper() {
    }

    public static void open(Activity activity) {
        Log.i("SendToComputer", "file transfer chat: no such screen");
    }
}
