package msglist;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.List;

/** Message list helpers. */
public final class MsgListUtils {
    private MsgListUtils() {
    }

    /** Adds the new messages at index and on; one with the id of a listed message replaces it. */
    public static void mergeMsgs(List<RecMessageItem> list, List<RecMessageItem> newMsgs, int index) {
        int at = index;
        for (RecMessageItem msg : newMsgs) {
            boolean replaced = false;
            for (int i = 0; i < list.size(); i++) {
                if (msg.msgId != null && msg.msgId.equals(list.get(i).msgId)) {
                    list.set(i, msg);
                    replaced = true;
                    break;
                }
            }
            if (!replaced) {
                list.add(Math.min(at++, list.size()), msg);
            }
        }
    }
}
