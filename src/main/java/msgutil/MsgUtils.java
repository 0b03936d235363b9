package msgutil;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import com.dornemex.eas.eclite.model.GroupModel;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.chat.entity.InteractiveCardMsgEntity;
import com.galvonex.im.chat.entity.SolitaireMsgEntity;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.melvenix.android.dailog.MsgLongClickMenu;

import java.util.Map;

/** Message helpers of the chat screens. */
public final class MsgUtils {
    private MsgUtils() {
    }

    /**
     * Whether the message can go into a merged forward (forCollect false) or a collection (true):
     * no system notices, voice or solitaires; cards can be forwarded but not collected.
     */
    public static boolean isSupported(RecMessageItem item, boolean forCollect) {
        if (item instanceof SystemMsgEntity || item instanceof VoiceMsgEntity || item instanceof SolitaireMsgEntity) {
            return false;
        }
        return !(forCollect && item instanceof InteractiveCardMsgEntity);
    }

    /** A reply to the root message: the reply's root and the message it answers are the root. */
    public static SendMessageItem createReplyItem(RecMessageItem rootMsg) {
        SendMessageItem item = new SendMessageItem();
        item.groupId = rootMsg.groupId;
        item.replyRootMsgId = rootMsg.msgId;
        item.replyMsgId = rootMsg.msgId;
        return item;
    }

    public static void showMsgMenu(Activity activity, RecMessageItem msg, String from, String groupId, GroupModel group) {
        MsgLongClickMenu menu = new MsgLongClickMenu(activity);
        menu.setGroup(group);
        menu.setMsg(msg);
        menu.show(activity.getWindow().getDecorView());
    }

    /** Width and height specs for measuring a row: the screen's width in that mode, the height unbounded. */
    public static int[] getMeasureSpecs(Activity activity, int widthMode) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return new int[]{View.MeasureSpec.makeMeasureSpec(dm.widthPixels, widthMode),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)};
    }

    /** A person known only by id: named by the group nickname, when there is one. */
    public static PersonDetail buildPersonDetail(String userId, String name, Map<String, String> nicknames, String photoUrl) {
        PersonDetail pd = new PersonDetail();
        pd.id = userId;
        pd.name = nicknames != null && nicknames.get(userId) != null ? nicknames.get(userId) : name;
        pd.photoUrl = photoUrl;
        return pd;
    }
}
