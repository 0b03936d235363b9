package event;

import com.dornemex.eas.eclite.model.MsgQuickExpr;

import java.util.List;
import java.util.Map;

/** A message's whole changeable state, sent again after a gap: reactions, reply count, extra fields, edited text. */
public class CompensateWholeMsgChgEvent {
    public String groupId;
    public String msgId;
    public List<MsgQuickExpr> quickExprs;
    public int replyCount;
    public Map<String, String> extFieldsMap;
    public String content;

    @Override
    public String toString() {
        return "CompensateWholeMsgChgEvent{groupId=" + groupId + ", msgId=" + msgId + "}";
    }
}
