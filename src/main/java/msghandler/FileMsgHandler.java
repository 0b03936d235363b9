/*
 * Wraps a callback that opens a tapped file message: it builds a download URL for the file id,
 * original version, and hands it to the system as a view intent.
 */
package msghandler;

import android.app.Activity;

import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

/** Taps on a file message: opens the file from the server. */
public class FileMsgHandler {
    public interface Callback {
        void onFileClick(FileMsgEntity msg);
    }

    public final Callback callback;

    public FileMsgHandler(Activity activity, String groupId) {
        callback = msg -> activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse(YzjRemoteUrlAssembler.assemble(msg.fileId, YzjRemoteUrlAssembler.DownloadType.ORIGINAL, "xuntong"))));
    }
}
