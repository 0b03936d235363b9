package fileexplorer;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.filemanager.bean.FEConfig;

/** Opens the file picker; the picked files come to the activity under the request code. */
public final class FileExplorerLauncher {
    private FileExplorerLauncher() {
    }

    public static void open(Activity activity, int requestCode, FEConfig config) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !config.selectOne);
        activity.startActivityForResult(intent, requestCode);
    }
}
