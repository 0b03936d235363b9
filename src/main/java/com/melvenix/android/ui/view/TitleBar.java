package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** The bar at the top of a screen: a left (back) button, the title and a right button. */
public class TitleBar extends FrameLayout {
    private final TextView topLeftBtn;
    private final TextView topTitle;
    private final TextView topRightBtn;
    private final TextView btnClose;
    private final LinearLayout centerLayout;
    private final ImageView titleArrow;
    private final TextView popUpBtn;
    private final TextView todoTitle;
    private com.melvenix.android.dailog.TitlePopupWindow popUpWindow;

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
        topLeftBtn.setId(com.melvenix.client.R.id.btn_left);
        topTitle = button(context, Gravity.CENTER, pad);
        topTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The title and its arrow sit in the center layout.
        removeView(topTitle);
        centerLayout = new LinearLayout(context);
        centerLayout.setGravity(Gravity.CENTER_VERTICAL);
        centerLayout.addView(topTitle);
        titleArrow = new ImageView(context);
        titleArrow.setVisibility(GONE);
        centerLayout.addView(titleArrow);
        addView(centerLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        topRightBtn = button(context, Gravity.END | Gravity.CENTER_VERTICAL, pad);
        topRightBtn.setVisibility(GONE);
        topRightBtn.setId(com.melvenix.client.R.id.btn_right);
        btnClose = button(context, Gravity.START | Gravity.CENTER_VERTICAL, pad);
        btnClose.setText("×");
        ((LayoutParams) btnClose.getLayoutParams()).leftMargin = pad * 3;
        btnClose.setVisibility(GONE);
        popUpBtn = button(context, Gravity.END | Gravity.CENTER_VERTICAL, pad);
        popUpBtn.setVisibility(GONE);
        todoTitle = button(context, Gravity.CENTER, pad);
        todoTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        todoTitle.setVisibility(GONE);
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
        topRightBtn.setVisibility(VISIBLE);
    }

    public void setRightBtnText(int resId) {
        topRightBtn.setText(resId);
        topRightBtn.setVisibility(VISIBLE);
    }

    /** The bar's background colour (a colour resource); light content draws its text white, else dark. */
    public void setTitleBgColorAndStyle(int colorRes, boolean lightContent, boolean lightStatusBar) {
        setBackgroundColor(getResources().getColor(colorRes));
        int textColor = lightContent ? Color.WHITE : Color.BLACK;
        topLeftBtn.setTextColor(textColor);
        topTitle.setTextColor(textColor);
        topRightBtn.setTextColor(textColor);
    }

    /** Gives the system status bar the bar's background colour. */
    public void setSystemStatusBg(android.app.Activity activity) {
        if (getBackground() instanceof android.graphics.drawable.ColorDrawable) {
            activity.getWindow().setStatusBarColor(((android.graphics.drawable.ColorDrawable) getBackground()).getColor());
        }
    }

    public void setTopLeftClickListener(OnClickListener listener) {
        topLeftBtn.setOnClickListener(listener);
    }

    public void setTopRightClickListener(OnClickListener listener) {
        topRightBtn.setOnClickListener(listener);
    }

    public void setRightBtnEnable(boolean enabled) {
        topRightBtn.setEnabled(enabled);
    }

    public View getTopLeftBtn() {
        return topLeftBtn;
    }

    public View getTopRightBtn() {
        return topRightBtn;
    }

    public String getTopTitle() {
        return topTitle.getText().toString();
    }

    public void setTitleTextWidth(int width) {
        topTitle.setMaxWidth(width);
    }

    /** Paints the bar; light text and icons on a dark colour unless darkText. */
    public void setTitleBgARGBColorAndStyle(int color, boolean darkText, boolean unused) {
        setBackgroundColor(color);
        int text = darkText ? Color.BLACK : Color.WHITE;
        topLeftBtn.setTextColor(text);
        topTitle.setTextColor(text);
        topRightBtn.setTextColor(text);
        btnClose.setTextColor(text);
    }

    /** Shows the right button as an icon (with optional text) and its click listener. */
    public void setRightIcon(int resId, String text, OnClickListener listener) {
        topRightBtn.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        topRightBtn.setText(text);
        topRightBtn.setOnClickListener(listener);
        topRightBtn.setVisibility(VISIBLE);
    }

    public void setLeftBtnIcon(int resId) {
        topLeftBtn.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftBtnIconAndText(int resId, String text) {
        setLeftBtnIcon(resId);
        topLeftBtn.setText(text);
    }

    public void setBtnClose(int visibility) {
        btnClose.setVisibility(visibility);
    }

    public TextView getBtn_close() {
        return btnClose;
    }

    public void setPopUpBtnIcon(int resId) {
        popUpBtn.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setPopUpBtnStatus(int visibility) {
        popUpBtn.setVisibility(visibility);
    }

    public void setPopUpBtnText(String text) {
        popUpBtn.setText(text);
    }

    public View getPopUpBtn() {
        return popUpBtn;
    }

    public void setTopPopClickListener(OnClickListener listener) {
        popUpBtn.setOnClickListener(listener);
    }

    public com.melvenix.android.dailog.TitlePopupWindow getPopUpWindow() {
        if (popUpWindow == null) {
            popUpWindow = new com.melvenix.android.dailog.TitlePopupWindow(getContext());
        }
        return popUpWindow;
    }


    public TextView getTopTitleView() {
        return topTitle;
    }

    public View getCenterLayout() {
        return centerLayout;
    }

    /** A tap on the bar outside its buttons and title. */
    public void setTitleClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setTitleArrowEnabled(boolean enabled) {
        titleArrow.setVisibility(enabled ? VISIBLE : GONE);
    }

    /** The arrow beside the title: its picture and size in pixels. */
    public void setArrow(int resId, int size) {
        titleArrow.setImageResource(resId);
        titleArrow.setLayoutParams(new LinearLayout.LayoutParams(size, size));
    }

    /** Points the title's arrow up (the list below is open). */
    public void expandArrow() {
        titleArrow.setRotation(180);
    }

    public void collapseArrow() {
        titleArrow.setRotation(0);
    }

    public void setLeftBtnText(int resId) {
        topLeftBtn.setText(resId);
    }

    public void setRightBtnIcon(int resId) {
        topRightBtn.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        topRightBtn.setTag(resId);
    }

    public void setTitlebarBackground(int color) {
        setBackgroundColor(color);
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

    /** The app-store button (a right-side entry); the bar has none to show, so it stays hidden. */
    public View getAppStoreBtn() {
        return popUpBtn;
    }

    /** The bar drawn under a full-screen (translucent) status bar: padded by the status bar's height. */
    public void setFullScreenBar(android.app.Activity activity) {
        setPadding(0, com.melvenix.android.util.ActivityNav.getStatusBarHeight(activity), 0, 0);
    }

    /** Paints the system status bar with a colour resource. */
    public static void setStatusBarColor(android.app.Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
    }

    public void setPopUpBtnText(int resId) {
        popUpBtn.setText(resId);
    }

    public void setPopUpBtnTextSize(float px) {
        popUpBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }


    private ImageView adminBtn;
    private TextView adminTip;

    /** The admin's edit button at the right (a profile's), made when first needed. */
    public ImageView getTopAdminBtn() {
        if (adminBtn == null) {
            int size = getMinimumHeight();
            adminBtn = new ImageView(getContext());
            adminBtn.setVisibility(GONE);
            addView(adminBtn, new LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
            adminTip = new TextView(getContext());
            adminTip.setText("!");
            adminTip.setTextColor(Color.RED);
            adminTip.setVisibility(GONE);
            addView(adminTip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        }
        return adminBtn;
    }

    public void setRightAdminBtnStatus(int visibility) {
        getTopAdminBtn().setVisibility(visibility);
    }

    public void setTopAdminBackground(int resId) {
        getTopAdminBtn().setBackgroundResource(resId);
    }

    public void setTopAdminClickListener(OnClickListener listener) {
        getTopAdminBtn().setOnClickListener(listener);
    }

    /** The help icon at the right (the role picker's), on the same right-hand image view. */
    public void setTitleRightImageViewVisible(boolean visible) {
        getTopAdminBtn().setImageResource(android.R.drawable.ic_menu_help);
        getTopAdminBtn().setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitleRightImageViewClickListener(OnClickListener listener) {
        getTopAdminBtn().setOnClickListener(listener);
    }

    /** The tip on the admin's button. */
    public void setUserAdminTipStatus(int visibility) {
        getTopAdminBtn();
        adminTip.setVisibility(visibility);
    }

    public void setPopUpBtnEnable(boolean enabled) {
        popUpBtn.setEnabled(enabled);
    }

    /** Light (white) or dark buttons and title. */
    public void setBtnStyleLight(boolean light) {
        int color = light ? Color.WHITE : Color.BLACK;
        topLeftBtn.setTextColor(color);
        topTitle.setTextColor(color);
        topRightBtn.setTextColor(color);
    }

    public void setBtnStyleDark(boolean dark) {
        setBtnStyleLight(!dark);
    }

    /** The bar's background from a drawable (or colour) resource. */
    public void setActionBarBackgroundDrawableId(int resId) {
        setBackgroundResource(resId);
    }

    /** The background's opacity, 0 (clear) to 255. */
    public void setActionBarAlpha(int alpha) {
        if (getBackground() != null) {
            getBackground().mutate().setAlpha(alpha);
        }
    }

    /** The bar draws no divider line. */
    public void setTitleDividelineVisible(int visibility) {
    }


    /** The left button's text colour (a colour resource). */
    public void setLeftBtnTextColor(int colorRes) {
        topLeftBtn.setTextColor(getResources().getColor(colorRes));
    }


    /** The title's text colour (a colour resource). */
    public void setTopTextColor(int colorRes) {
        topTitle.setTextColor(getResources().getColor(colorRes));
    }

    public void setRightBtnTextColor(int colorRes) {
        topRightBtn.setTextColor(getResources().getColor(colorRes));
    }

    /** Shows the icon before the title. */
    public void setTopTitleIcon(int resId) {
        topTitle.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }
}
