/*
 * Draws a countdown pie: a bitmap stretched over the whole view is shown through a sector whose
 * sweep angle is the level field. startLoading runs an ObjectAnimator that moves level from -360
 * to 0 over the given duration, calling setLevel on each frame, which stores the value and
 * redraws. cancelLoading stops the animator and sets level to 0. While level is negative the view
 * consumes touches.
 */
package com.galvonex.vvoip.video.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import androidx.annotation.Keep;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melvenix.client.R;

public class CircleLoadingView extends View {
    private BitmapShader mBitmapShader;
    private Paint mPaint;
    private Bitmap bitmap;
    private RectF bounds;

    /**
     * Sweep angle in degrees. It starts at 1 so onDraw returns without drawing until the animator
     * first sets it to 0 or below.
     */
    private int level = 1;

    public CircleLoadingView(Context context) {
        super(context);
        init(context);
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void initBounds() {
        bounds = new RectF(0, 0, getWidth(), getHeight());
    }

    /**
     * Scales the bitmap by view size over bitmap size on each axis. For example, a 100x100 image
     * in a 200x300 view is scaled by 2 and 3, so the shader covers the whole view. It needs the
     * view's laid-out size, so onDraw builds it lazily.
     */
    private void initShader() {
        Matrix matrix = new Matrix();
        float sx = getWidth() * 1.0f / bitmap.getWidth();
        float sy = getHeight() * 1.0f / bitmap.getHeight();
        matrix.setScale(sx, sy);
        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapShader.setLocalMatrix(matrix);
        mPaint.setShader(mBitmapShader);
    }

    private void init(Context context) {
        // The property name "level" makes the animator find and call setLevel by reflection, which
        // is why setLevel carries @Keep.
        animator = ObjectAnimator.ofInt(this, "level", -360, 0);
        animator.setStartDelay(0);
        animator.setRepeatCount(0);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.live_request_video_waiting);
    }

    private ObjectAnimator animator;

    public void cancelLoading() {
        if (animator != null) {
            animator.cancel();
            setLevel(0);
        }
    }

    public void startLoading(long length) {
        if (animator != null) {
            animator.setDuration(length);
            animator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Bounds come from the first draw because width and height are only known after layout; a
        // later size change keeps the first bounds.
        if (bounds == null) {
            initBounds();
        }

        if (level > 0) {
            return;
        }

        if (mBitmapShader == null) {
            initShader();
        }
        // Starting at 90 degrees (the bottom, since y grows downward), a negative sweep runs
        // counterclockwise. The sector is a full circle at -360 and shrinks to nothing as level
        // climbs to 0.
        canvas.drawArc(bounds, 90, level, true, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed only while a countdown is running; once level is back at 0, whether
        // by cancel or at the end, they pass through.
        return level < 0;
    }

    @Keep
    public void setLevel(int level) {
        this.level = level;
        invalidate();
    }
}
