package msgselect;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.SolitaireMsgEntity;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;

/** Which messages can be picked in multi-select, and which can be collected. */
public final class MsgSelectRules {
    private MsgSelectRules() {
    }

    /** Every message but system notices can be picked. */
    public static boolean showCheckboxInMultiSelMode(RecMessageItem item) {
        return item != null && !(item instanceof SystemMsgEntity);
    }

    /** Every message that can be picked can be forwarded. */
    public static boolean ifCanRelay(RecMessageItem item) {
        return showCheckboxInMultiSelMode(item);
    }

    /** Voice messages and solitaires cannot be collected. */
    public static boolean isCanCollection(RecMessageItem item) {
        return showCheckboxInMultiSelMode(item) && !(item instanceof VoiceMsgEntity) && !(item instanceof SolitaireMsgEntity);
    }
}
