package appevent;

/** A tapped chat app's link that nothing in the chat handles. */
public class ChatAppUnhandledEvent {
}
