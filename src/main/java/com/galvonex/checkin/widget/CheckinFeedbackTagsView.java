/*
 * Lays out text tags as pill-shaped children that wrap onto new rows, with at most one tag
 * selected at a time. setTags rebuilds every child from the list, hides the view when the list is
 * null or empty, and wires each child's click to toggle the selection. setSelectedIndex stores the
 * index and rebuilds through setTags, so every selection change recreates all children. onMeasure
 * and onLayout both walk the children left to right with the same spacing and start a new row when
 * the next child would pass the available width. Each TagItemView draws its own white fill and
 * outline and recolors while pressed or checked.
 */
package com.galvonex.checkin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CheckinFeedbackTagsView extends ViewGroup {

    private List<String> tags = new ArrayList<>();
    /**
     * Field initializers run after the super constructor, so dpToPx can already reach
     * getResources() here. Spacing and padding are converted from dp once, at construction.
     */
    private int itemHorizontalSpacing = (int) dpToPx(12);
    private int itemVerticalSpacing = (int) dpToPx(12);
    private int itemPaddingHorizontal = (int) dpToPx(12);
    private int itemPaddingVertical = (int) dpToPx(3);
    private int borderColor = Color.parseColor("#d9e5ea");
    /**
     * The checked colors are the normal colors with alpha 0x7d, about half opacity.
     */
    private int checkedBorderColor = Color.parseColor("#7dd9e5ea");
    private float strokeWidth = 1f;
    private int textColor = Color.parseColor("#98a1a8");
    private int checkedTextColor = Color.parseColor("#7d98a1a8");
    /**
     * -1 means nothing is selected. Any index outside 0..size-1 likewise leaves every tag
     * unchecked.
     */
    private int selectedIndex = -1;

    public CheckinFeedbackTagsView(Context context) {
        this(context, null);
    }

    public CheckinFeedbackTagsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckinFeedbackTagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = 0;
        int y = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();
            // On a wrap, y grows by the wrapping child's own height plus vertical spacing. This
            // equals the previous row's height only when all tags share one height.
            if (x + childW > width) {
                x = 0;
                y += childH + itemVerticalSpacing;
            }
            child.layout(x, y, x + childW, y + childH);
            // Spacing follows every child. Example: width 300 with 100-px tags and 12-px spacing
            // puts tags at x 0 and 112; the third would end at 324, so it wraps.
            x += childW + itemHorizontalSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with this view's own specs first, so their measured sizes are
        // ready for the loop below.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;
        int rows = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();

            // Height sums as the first row's tallest child plus, for each wrap, the wrapping
            // child's height plus vertical spacing. Example: three 40-px tags, two per row,
            // spacing 12 give 40 + 52 = 92.
            int widthTmp = width + childW;
            if (widthTmp > widthSize) {
                width = childW;
                rows++;
                height += childH + itemVerticalSpacing;
            } else {
                height = Math.max(height, childH);
                width = widthTmp;
            }
            width += itemHorizontalSpacing;
        }

        int resultWidth = widthSize;
        int resultHeight = heightSize;

        if (widthMode == MeasureSpec.EXACTLY) {
            //确定尺寸
            resultWidth = widthSize;
        } else {
            // Because spacing is added after each child, a single-row width includes one trailing
            // horizontal spacing past the last tag.
            if (rows == 0) {
                //未超出父容器的宽度
                resultWidth = width;
            } else {
                //超出父容器的宽度，则以父容器的宽度为准
                resultWidth = widthSize;
            }
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            //确定尺寸
            resultHeight = heightSize;
        } else {
            // Non-exact heights use the summed rows even under AT_MOST, with no clamping to
            // heightSize.
            resultHeight = height;
        }

        setMeasuredDimension(resultWidth, resultHeight);
    }

    public interface OnTagChangeListener {
        void onTagChanged(CheckinFeedbackTagsView view, String tag, boolean checked);
    }

    private OnTagChangeListener onTagChangeListener;

    public void setOnTagChangeListener(OnTagChangeListener onTagChangeListener) {
        this.onTagChangeListener = onTagChangeListener;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Passing the current list back through setTags recreates every child, so the new check
        // state is applied to freshly built items.
        setTags(tags);
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
        // Old children are removed first, so repeated calls never duplicate tags.
        removeAllViews();
        if (tags == null || tags.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        for (int i = 0; i < tags.size(); i++) {
            final String tag = tags.get(i);
            TagItemView item = new TagItemView(getContext(), tag);
            // The view tag stores the position so the click handler can read the index back.
            item.setTag(i);
            item.setChecked(i == selectedIndex);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TagItemView item = (TagItemView) v;
                    // Clicking the checked tag clears the selection, and clicking any other tag
                    // selects it. In both cases all children are rebuilt before the listener is
                    // told.
                    if (item.isChecked) {
                        setSelectedIndex(-1);
                        if (onTagChangeListener != null) {
                            onTagChangeListener.onTagChanged(CheckinFeedbackTagsView.this, tag, false);
                        }
                    } else {
                        int idx = (int) item.getTag();
                        setSelectedIndex(idx);
                        if (onTagChangeListener != null) {
                            onTagChangeListener.onTagChanged(CheckinFeedbackTagsView.this, tag, true);
                        }
                    }
                }
            });
            addView(item);
        }
    }

    private class TagItemView extends AppCompatTextView {

        private RectF leftCapRect = new RectF();
        private RectF rightCapRect = new RectF();
        private RectF middleRect = new RectF();
        private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Path outlinePath = new Path();

        private boolean isChecked = false;
        private boolean pressed = false;

        public TagItemView(Context context, CharSequence text) {
            super(context);
            setText(text);
            setTextSize(14);
            setSingleLine();
            // Padding uses the outer view's dp values, which is why TagItemView is an inner,
            // non-static class.
            setPadding(itemPaddingHorizontal, itemPaddingVertical, itemPaddingHorizontal, itemPaddingVertical);
            updateColors();
        }

        /**
         * Text and border colors follow the checked and the pressed state.
         */
        private void updateColors() {
            // The fill is always white; only the stroke color and the text color depend on state.
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(Color.WHITE);

            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);
            if (isChecked || pressed) {
                setTextColor(checkedTextColor);
                strokePaint.setColor(checkedBorderColor);
            } else {
                setTextColor(textColor);
                strokePaint.setColor(borderColor);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The pill is drawn as two half-disc fills at the ends and a rectangle between them,
            // then the outline. super.onDraw runs last so the text lies on top.
            canvas.drawArc(leftCapRect, 90, 180, true, fillPaint);
            canvas.drawArc(rightCapRect, -90, 180, true, fillPaint);
            canvas.drawRect(middleRect, fillPaint);
            canvas.drawPath(outlinePath, strokePaint);
            super.onDraw(canvas);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Shapes are inset by the stroke width on each side. Example: 100 x 30 with stroke 1
            // gives left/top 1, right 99, bottom 29, height 28 and half 14. The caps are then
            // 28-px squares at each end, and the middle spans x 15 to 85.
            int strokeWidthI = (int) strokeWidth;
            int left = strokeWidthI;
            int top = strokeWidthI;
            int right = (int) (left + w - strokeWidth * 2);
            int bottom = (int) (top + h - strokeWidth * 2);
            int height = bottom - top;
            int halfHeight = (int) (height / 2f);

            leftCapRect.set(left, top, left + height, bottom);
            rightCapRect.set(right - height, top, right, bottom);
            middleRect.set(left + halfHeight, top, right - halfHeight, bottom);

            // The outline is rebuilt on every size change. With an even inner height, the vertical
            // side segments have zero length, because top + halfHeight equals bottom - halfHeight.
            outlinePath.reset();
            outlinePath.addArc(leftCapRect, 90, 180);
            outlinePath.addArc(rightCapRect, -90, 180);
            outlinePath.moveTo(left + halfHeight, top);
            outlinePath.lineTo(right - halfHeight, top);
            outlinePath.moveTo(left + halfHeight, bottom);
            outlinePath.lineTo(right - halfHeight, bottom);
            outlinePath.moveTo(left, top + halfHeight);
            outlinePath.lineTo(left, bottom - halfHeight);
            outlinePath.moveTo(right, top + halfHeight);
            outlinePath.lineTo(right, bottom - halfHeight);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // DOWN, UP and CANCEL only change the press colors, and super still handles the click.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressed = true;
                    updateColors();
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pressed = false;
                    updateColors();
                    invalidate();
                    break;
            }
            return super.onTouchEvent(event);
        }

        /**
         * setTags calls this before the item is added, so the colors are already set for its first
         * draw.
         */
        public void setChecked(boolean oriChecked) {
            isChecked = oriChecked;
            updateColors();
        }

    }
}
