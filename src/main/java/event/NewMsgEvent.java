/*
 * Carries one batch of newly arrived messages, as a single list, to whoever handles the event.
 */
package event;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.List;

/** New messages have arrived. */
public class NewMsgEvent {
    public List<RecMessageItem> msgs;

    public NewMsgEvent(List<RecMessageItem> msgs) {
        this.msgs = msgs;
    }
}
