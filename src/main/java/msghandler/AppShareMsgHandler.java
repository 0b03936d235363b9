/*
 * Wraps a callback that, when a shared-app message is tapped, asks the system to view the
 * message's webpage URL from the given activity.
 */
package msghandler;

import android.app.Activity;

import com.dornemex.eas.eclite.model.GroupModel;
import com.galvonex.im.chat.entity.AppShareMsgEntity;

/** Taps on a shared app page: opens its link. */
public class AppShareMsgHandler {
    public interface Callback {
        void onShareClick(AppShareMsgEntity msg);
    }

    public final Callback callback;

    public AppShareMsgHandler(Activity activity, GroupModel group) {
        callback = msg -> activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse(msg.webpageUrl)));
    }
}
