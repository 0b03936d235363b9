/*
 * Draws the scanner overlay on each onDraw, and draws nothing until setCameraManager has been
 * called and the camera is open, because the framing rect is null before that. Around that rect it
 * paints a mask, then eight corner bars, then the subclass's text below, all with one shared
 * Paint. Every draw ends by scheduling a redraw of the frame area, so the overlay keeps refreshing
 * by itself. drawViewfinder adds an immediate redraw and can be called from any thread.
 */
package com.google.zxing.preview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.melvenix.android.capture.camera.CameraManager;

/**
 * The overlay of the scanners: darkens the screen around the camera's framing rect, draws the
 * frame's corners and the tip under it, and redraws itself while scanning. Subclasses give the
 * colours, sizes and text.
 */
public abstract class QrCodeForegroundView extends View {
    protected final Resources resourceHelper;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager cameraManager;

    public QrCodeForegroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resourceHelper = context.getResources();
    }

    /**
     * Delay in milliseconds before the frame area is redrawn again.
     */
    protected abstract long getInvaliteTime();

    protected abstract int getCornerWidth();

    protected abstract int getOpaque();

    protected abstract int getMaskColor();

    protected abstract int getResultColor();

    protected abstract int getPointColor();

    protected abstract int getFrameLineColor();

    protected abstract int getScanTextSize();

    protected abstract int getScanTextColor();

    /**
     * The text is centred on this x, since the paint aligns text to the centre.
     */
    protected abstract int getScanTextLeft();

    protected abstract String getScanText();

    protected abstract String getScanType();

    protected abstract boolean shouldShowResult();

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    /** Redraws the overlay (a frame was looked at). */
    public void drawViewfinder() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = cameraManager == null ? null : cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(shouldShowResult() ? getResultColor() : getMaskColor());
        // The four strips leave clear the pixels from frame.left to frame.right and from frame.top
        // to frame.bottom, inclusive; a frame (100,200,500,600) keeps columns 100..500 and rows
        // 200..600 unmasked.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        paint.setColor(getFrameLineColor());
        paint.setAlpha(getOpaque());
        // Each bar is a tenth of the frame width long and four times the corner width thick, at
        // least 4; a 400-pixel frame with corner width 2 gets bars 40 long and 8 thick.
        int corner = frame.width() / 10;
        int line = Math.max(1, getCornerWidth()) * 4;
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + line, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + line, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + line, paint);
        canvas.drawRect(frame.right - line, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - line, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + line, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - line, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - line, frame.bottom - corner, frame.right, frame.bottom, paint);

        // setColor replaces the alpha set for the corners, so the text uses its own colour's
        // alpha.
        paint.setColor(getScanTextColor());
        paint.setTextSize(getScanTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(getScanText(), getScanTextLeft(), frame.bottom + getScanTextSize() * 2, paint);

        postInvalidateDelayed(getInvaliteTime(), frame.left, frame.top, frame.right, frame.bottom);
    }
}
