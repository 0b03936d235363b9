/*
 * Stand-in for Flutter's engine side of the message channels (io.flutter.plugin.common.BinaryMessenger;
 * the Flutter engine is not served): the app's handlers are kept by channel name, and send() is what
 * a call from the Flutter side does. Messages are plain Java values (lists, maps, strings, numbers)
 * instead of the engine's encoded bytes.
 */
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    public interface MessageHandler {
        Object onMessage(Object message);
    }

    private final Map<String, MessageHandler> handlers = new HashMap<>();

    public void setMessageHandler(String channel, MessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** A message from the Flutter side; the handler's reply, or null when the channel has none. */
    public Object send(String channel, Object message) {
        MessageHandler handler = handlers.get(channel);
        return handler == null ? null : handler.onMessage(message);
    }
}
