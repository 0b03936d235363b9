package forward;

import android.app.Activity;
import android.util.Log;

import com.dornemex.eas.eclite.model.RecMessageItem;

/** Forwards a message to other chats: the forward screen is not part of this program. */
public final class MessageForwarder {
    private MessageForwarder() {
    }

    public static void forward(Activity activity, RecMessageItem msg) {
        Log.i("MessageForwarder", "forward " + msg.msgId + ": no forward screen");
    }

    public static void collect(Activity activity, RecMessageItem msg) {
        msgops.CollectHelper.collect(activity, msg);
    }
}
