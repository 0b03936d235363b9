package ln;

/** An interactive card message's current content (its JSON). */
public class CardInfo {
    public final String msgId;
    public final String content;

    public CardInfo(String msgId, String content) {
        this.msgId = msgId;
        this.content = content;
    }
}
