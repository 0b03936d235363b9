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
    private final TextView todoTitle;
    private final TextView popUpBtn;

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
        topRightBtn.setId(com.melvenix.client.R.id.btn_right);
        todoTitle = button(context, Gravity.CENTER, pad);
        todoTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        todoTitle.setVisibility(GONE);
        popUpBtn = button(context, Gravity.END | Gravity.CENTER_VERTICAL, pad);
        popUpBtn.setVisibility(GONE);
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

    public View getTopTitleView() {
        return topTitle;
    }

    /** The to-do screens' title, in place of the top title. */
    public void setTodoTitle(String title) {
        todoTitle.setText(title);
    }

    public void setTodoTitle(int resId) {
        todoTitle.setText(resId);
    }

    public void setTodoTitleShow() {
        todoTitle.setVisibility(VISIBLE);
    }

    public void setLeftBtnIconAndText(int iconId, String text) {
        topLeftBtn.setText(text);
        topLeftBtn.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
    }

    public void setRightBtnIconAndText(int iconId, String text) {
        topRightBtn.setText(text);
        topRightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconId, 0);
    }

    /** The right button with the icon left of the text, the icon sized width x height dp. */
    public void setRightBtnIconAndTextIconLeft(int iconId, String text, int width, int height) {
        topRightBtn.setText(text);
        android.graphics.drawable.Drawable icon = getResources().getDrawable(iconId, null);
        float density = getResources().getDisplayMetrics().density;
        icon.setBounds(0, 0, (int) (width * density), (int) (height * density));
        topRightBtn.setCompoundDrawables(icon, null, null, null);
    }

    /** A second right button that opens a pop-up. */
    public void setPopUpBtnStatus(int visibility) {
        popUpBtn.setVisibility(visibility);
    }

    public void setPopUpBtnText(int resId) {
        popUpBtn.setText(resId);
    }

    public void setPopUpBtnTextSize(float px) {
        popUpBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setTopPopClickListener(OnClickListener listener) {
        popUpBtn.setOnClickListener(listener);
    }
}
