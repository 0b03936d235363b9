/*
 * Holds one page of reply messages in a list that starts out empty.
 */
package replylist;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.ArrayList;
import java.util.List;

/** A page of replies. */
public class ReplyListResult {
    public List<RecMessageItem> messageList = new ArrayList<>();
}
