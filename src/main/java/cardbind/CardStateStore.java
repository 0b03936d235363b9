package cardbind;

/** Keeps the state of the cards' inputs, by entry code. */
public interface CardStateStore {
    CardState getCardState(String entryCode);

    void putCardState(String entryCode, CardState state);
}
