/*
 * Builds one callback object for a text message's actions, each run against the given activity:
 * copying text to the clipboard, handling link taps, opening a mentioned person and ignoring
 * resend requests.
 */
package msghandler;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.dornemex.eas.eclite.model.GroupModel;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.melvenix.android.util.ActivityNav;

/** What a text message's links, mentions and menu do. */
public class TextMsgHandler {
    public interface Callback {
        void onCopy(String text);

        void onLinkClick(TextMsgEntity msg, View view);

        void onMention(String personId, Object extra);

        void onRetry(String msgId);
    }

    public final Callback callback;

    public TextMsgHandler(Activity activity, String groupId, GroupModel group) {
        callback = new Callback() {
            @Override
            public void onCopy(String text) {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip has no label and replaces whatever the clipboard held.
                cm.setPrimaryClip(ClipData.newPlainText(null, text));
            }

            @Override
            public void onLinkClick(TextMsgEntity msg, View view) {
                // A link tap is passed on as a long click on the view, so it ends in whatever that
                // view does on long press.
                view.performLongClick();
            }

            @Override
            public void onMention(String personId, Object extra) {
                // The person is opened by id alone; extra is not used.
                ActivityNav.openPersonDetailById(activity, personId, 0);
            }

            @Override
            public void onRetry(String msgId) {
                // a received message is never sent again
            }
        };
    }
}
