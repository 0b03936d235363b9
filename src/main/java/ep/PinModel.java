package ep;

import com.dornemex.eas.eclite.model.RecMessageItem;

/** A pinned message and the name of its sender. */
public class PinModel {
    public RecMessageItem bizMsgInfo;
    public String personName;
}
