package event;

/** One pushed change of a message: a reaction added or removed, a new reply count, an edit. */
public class MessageChangeDirectPushEvent {
    public Change change;

    public static class Change {
        public String groupId;
        public String msgId;
        /** quickExpr, replyCount, solitaire or msgEdit. */
        public String type;
        public QuickExpr quickExpr;
        public int replyCount;
        /** For msgEdit: the new text and the edit's JSON. */
        public Object[] values;
    }

    public static class QuickExpr {
        public String expr;
        public String personId;
        /** add or del. */
        public String action;
    }

    @Override
    public String toString() {
        return "MessageChangeDirectPushEvent{" + (change == null ? null : change.type + " " + change.msgId) + "}";
    }
}
