/*
 * Shows a bottom-sheet dialog themed by Style.BottomSheetDialog and opened in a chosen sheet
 * state, which is collapsed unless the setter picks another. onCreate sets the style,
 * onCreateDialog builds the dialog with that theme, and a show listener applies the stored state
 * once the sheet view exists.
 */
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import res.Style;

public class SafeBottomSheetDialogFragment extends KingdeeDialogFragment {
    private int bottomSheetBehaviorState = BottomSheetBehavior.STATE_COLLAPSED;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before onCreateDialog, because getTheme() there returns the theme set
        // here.
        setStyle(STYLE_NORMAL, Style.BottomSheetDialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(getContext(), getTheme());
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                // If the standard sheet container is missing, the state is left as the dialog
                // chose.
                if (bottomSheet == null) return;
                BottomSheetBehavior.from(bottomSheet).setState(bottomSheetBehaviorState);
            }
        });
        return dialog;
    }

    /**
     * Returns this for chaining. The value is read when the dialog shows, so set it before
     * showing.
     */
    public SafeBottomSheetDialogFragment setBottomSheetBehaviorState(int bottomSheetBehaviorState) {
        this.bottomSheetBehaviorState = bottomSheetBehaviorState;
        return this;
    }
}
