/*
 * A bottom action sheet that opens fully expanded and passes the tapped item to a registered
 * listener. Callers build it with newInstance, set a listener, and supply entries through
 * showItems.
 */
package com.galvonex.im;

import actionsheet.ActionItem;
import common.CollectionUtils2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.galvonex.ui.action.AbsMW1ActionBottomDialog;

import java.util.ArrayList;
import java.util.List;

public class ImageFrameDialog extends AbsMW1ActionBottomDialog {

    public static final String TAG = ImageFrameDialog.class.getSimpleName();

    public static ImageFrameDialog newInstance() {
        ImageFrameDialog imageFrameDialog = new ImageFrameDialog();
        // The sheet is set to expanded before the dialog is returned, so it opens at full height.
        imageFrameDialog.setBottomSheetBehaviorState(BottomSheetBehavior.STATE_EXPANDED);
        return imageFrameDialog;
    }

    private OnItemSelectListener listener;

    @Override
    protected void onItemClick(int position, ActionItem t) {
        // Taps are ignored when no listener is set.
        if (listener != null) listener.onItemSelected(t);
    }

    @Override
    protected List<ActionItem> getActionItems() {
        List items = (List) CollectionUtils2.copy(getItemData());
        // A null copy becomes an empty list, so the sheet never receives null.
        return items == null ? new ArrayList<>() : items;
    }

    public ImageFrameDialog setSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public void showItems(List<ActionItem>data){
        setItemData(null,data);
    }

    public interface OnItemSelectListener {
        void onItemSelected(ActionItem t);
    }

}
