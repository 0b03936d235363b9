package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The bar at the top of a screen: a left (back) button, the title and a right button. */
public class TitleBar extends FrameLayout {
    private final TextView topLeftBtn;
    private final TextView topTitle;
    private final TextView topRightBtn;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x2F, 0x6F, 0xD8));
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        setMinimumHeight(pad * 4);
        topLeftBtn = button(context, Gravity.START | Gravity.CENTER_VERTICAL, pad);
        topLeftBtn.setText("<");
        topTitle = button(context, Gravity.CENTER, pad);
        topTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        topRightBtn = button(context, Gravity.END | Gravity.CENTER_VERTICAL, pad);
        topRightBtn.setVisibility(GONE);
    }

    private TextView button(Context context, int gravity, int pad) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(pad, pad, pad, pad);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public void setTopTitle(String title) {
        topTitle.setText(title);
    }

    public void setTopTitle(int resId) {
        topTitle.setText(resId);
    }

    public void setLeftBtnText(String text) {
        topLeftBtn.setText(text);
    }

    public void setLeftBtnStatus(int visibility) {
        topLeftBtn.setVisibility(visibility);
    }

    public void setRightBtnStatus(int visibility) {
        topRightBtn.setVisibility(visibility);
    }

    public void setRightBtnText(String text) {
        topRightBtn.setText(text);
    }

    public void setRightBtnText(int resId) {
        topRightBtn.setText(resId);
    }

    public void setTopLeftClickListener(OnClickListener listener) {
        topLeftBtn.setOnClickListener(listener);
    }

    public void setTopRightClickListener(OnClickListener listener) {
        topRightBtn.setOnClickListener(listener);
    }

    public View getTopLeftBtn() {
        return topLeftBtn;
    }

    public View getTopRightBtn() {
        return topRightBtn;
    }
}
