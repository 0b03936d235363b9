package res;

import com.melvenix.client.R;

/** Holder of the style ids that library-side code refers to. */
public final class Style {
    public static final int BottomSheetDialog = R.style.BottomSheetDialog;

    private Style() {
    }
}
