package ln;

/** A screen that shows interactive card messages and hands their actions on. */
public interface InteractiveCardHost {
    CardInfo findCardMessage(String msgId);

    void onCardAction(String actionValue, int height, int cardKey, Object cardEntName, String msgId);

    void onCardUpdated(String msgId, CardInfo data);
}
