package msghandler;

import android.app.Activity;
import android.app.AlertDialog;

import com.galvonex.im.chat.entity.MergeMsgEntitiy;

/** Taps on a merged message: shows the messages it holds. */
public class MergeMsgHandler {
    public interface Callback {
        void onMergeClick(MergeMsgEntitiy msg);
    }

    public final Callback callback;

    public MergeMsgHandler(Activity activity) {
        callback = msg -> new AlertDialog.Builder(activity).setTitle(msg.title).setMessage(msg.summary).show();
    }
}
