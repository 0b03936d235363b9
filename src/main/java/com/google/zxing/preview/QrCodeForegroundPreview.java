/*
 * Supplies the fixed look of the scanner overlay through the parent view's overridden hooks. It
 * returns a redraw interval of 20, a corner width of 1 and full opacity, and it reads its colors,
 * text size and tip string from app resources. The text position comes from the screen width. This
 * class only answers these getters, and the parent class does the drawing.
 */
package com.google.zxing.preview;

import android.content.Context;
import androidx.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.WindowManager;

import com.melvenix.client.R;

public class QrCodeForegroundPreview extends QrCodeForegroundView {

    private Context mContext;

    public QrCodeForegroundPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }


    @Override
    protected long getInvaliteTime() {
        // Passed back unchanged to the parent as the delay between redraws.
        return 20L;
    }

    @Override
    protected int getCornerWidth() {
        return 1;
    }

    @Override
    protected int getOpaque() {
        return 255;
    }

    @ColorInt
    @Override
    protected int getMaskColor() {
        return resourceHelper.getColor(R.color.viewfinder_mask);
    }

    @ColorInt
    @Override
    protected int getResultColor() {
        return resourceHelper.getColor(R.color.result_view);
    }

    @Override
    protected int getPointColor() {
        return resourceHelper.getColor(R.color.possible_result_points);
    }

    @Override
    protected int getFrameLineColor() {
        return resourceHelper.getColor(R.color.fc6);
    }

    @Override
    protected int getScanTextSize() {
        return (int) resourceHelper.getDimension(R.dimen.common_font_fs5);
    }

    @Override
    protected int getScanTextColor() {
        // Reads the same color as the frame line, but through the view's own resources instead of
        // the resource helper.
        return getResources().getColor(R.color.fc6);
    }

    @Override
    protected int getScanTextLeft() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService (Context.WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();

        // Half the default display's width, so 1080 pixels gives 540. This puts the text's
        // reference point at the horizontal middle of the screen.
        return screenWidth/2;
    }

    @Override
    protected String getScanText() {
        return resourceHelper.getString(R.string.scan_tip);
    }

    @Override
    protected String getScanType() {
        return "zxing";
    }

    @Override
    protected boolean shouldShowResult() {
        // Always false, so the parent is told not to show a scanned result on this overlay.
        return false;
    }


}
