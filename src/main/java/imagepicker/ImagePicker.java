/*
 * A builder that starts the gallery chooser for a result, sending the most pictures allowed under
 * the extra "max".
 */
package imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.ui.activity.MultiImageChooseActivity;

/** Picks pictures from the gallery (MultiImageChooseActivity); mode 0 one picture, 1 up to nine. */
public final class ImagePicker {
    private final Activity activity;
    /**
     * The default is 1, so without setMode up to nine pictures may be picked; any mode other than
     * 0 also allows nine.
     */
    private int mode = 1;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call makes a fresh builder, so settings never carry over from one use to the next.
     */
    public static ImagePicker with(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(activity, MultiImageChooseActivity.class);
        intent.putExtra("max", mode == 0 ? 1 : 9);
        activity.startActivityForResult(intent, requestCode);
    }
}
