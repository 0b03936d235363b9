package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The card frame of the camera screens: a card-shaped (portrait) crop rect between the top and
 * bottom margins, the area around it darkened; after a capture it shows the taken picture.
 */
public class CardViewfinderView extends View {

    public interface OnCropFinishedListener {
        void onCropFinished();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int marginTop;
    private int marginBottom;
    private Bitmap resultBitmap;
    private OnCropFinishedListener cropFinishedListener;

    public CardViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The room above and below the frame (the title bar, the bottom buttons). */
    public void setMerger(int top, int bottom) {
        marginTop = top;
        marginBottom = bottom;
        invalidate();
    }

    /** Back to the empty frame. */
    public void resetFrame() {
        resultBitmap = null;
        invalidate();
    }

    /** The frame: a card of ratio 54:85.6 standing upright, centred in the room left by the margins. */
    public RectF getCropRect() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        float roomHeight = height - marginTop - marginBottom;
        float cardWidth = width * 0.8f;
        float cardHeight = cardWidth * 85.6f / 54f;
        if (cardHeight > roomHeight * 0.9f) {
            cardHeight = roomHeight * 0.9f;
            cardWidth = cardHeight * 54f / 85.6f;
        }
        float left = (width - cardWidth) / 2;
        float top = marginTop + (roomHeight - cardHeight) / 2;
        return new RectF(left, top, left + cardWidth, top + cardHeight);
    }

    /** Shows the taken picture in the frame, then tells the listener. */
    public void setResultBitmap(Bitmap bitmap) {
        resultBitmap = bitmap;
        invalidate();
        if (cropFinishedListener != null) {
            cropFinishedListener.onCropFinished();
        }
    }

    public void setOnCropFinishedListener(OnCropFinishedListener listener) {
        cropFinishedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF frame = getCropRect();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        if (resultBitmap != null) {
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame, paint);
    }
}
