package ln;

/** Opens the chat at a pinned message. */
public interface PinNavigator {
    void openChat(String location);
}
