package event;

import com.dornemex.eas.eclite.model.RecMessageItem;

/** A message was withdrawn; msg is what now stands in its place. */
public class MsgWithdrawnEvent {
    public RecMessageItem msg;

    public MsgWithdrawnEvent(RecMessageItem msg) {
        this.msg = msg;
    }
}
