package forward;

import android.app.Activity;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.forward.ForwardHelper;

/** Forwards a message to other chats through the forward-target picker, and collects one. */
public final class MessageForwarder {
    private MessageForwarder() {
    }

    public static void forward(Activity activity, RecMessageItem msg) {
        ForwardHelper.forwardMsg(activity, msg, 0, null, false);
    }

    public static void collect(Activity activity, RecMessageItem msg) {
        msgops.CollectHelper.collect(activity, msg);
    }
}
