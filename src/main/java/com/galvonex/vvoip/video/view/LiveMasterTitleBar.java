/*
 * A Toolbar that inflates the master title bar layout into itself and exposes its close text, left
 * text, member count, timer and containers as public fields. Every constructor runs initViews,
 * which clears the content insets and blanks the Toolbar's own title. setGuestTitleRightText swaps
 * the close icon for text. setSystemStatusBg makes the status bar translucent and pads the bar
 * down by the status bar height.
 */
package com.galvonex.vvoip.video.view;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.ui.view.TimerTextView;
import com.melvenix.client.R;

public class LiveMasterTitleBar extends Toolbar {

    public TextView leftText;
    public TextView masterNumberText;
    public TextView closeRightText;

    public TimerTextView timerText;

    public View masterTitleContainer;
    public View memberContainer;

    public View titleBarLayout;

    public LiveMasterTitleBar(Context context) {
        super(context);
        initViews(context);
        // Only the code-built bar sets its width to match the parent and its height to wrap
        // content; inflated bars use their XML params.
        setLayoutParams(new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    public LiveMasterTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        setContentInsetsRelative(0, 0);
    }

    public LiveMasterTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context activity) {
        setContentInsetsRelative(0, 0);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflating with this bar as the root attaches the layout, so rootView is the bar and the
        // lookups find the new children.
        View rootView = inflater.inflate(R.layout.act_live_master_titlebar, this);
        closeRightText = (TextView) rootView.findViewById(R.id.tv_close_right);
        leftText = (TextView) rootView.findViewById(R.id.live_master_left_tv);
        masterNumberText = (TextView) rootView.findViewById(R.id.live_top_master_number);
        // The view at live_top_timer must be a TimerTextView, or this cast throws a
        // ClassCastException during construction.
        timerText = (TimerTextView) rootView.findViewById(R.id.live_top_timer);

        masterTitleContainer = rootView.findViewById(R.id.live_master_title_ll);
        memberContainer = rootView.findViewById(R.id.live_master_member_ll);
        titleBarLayout = rootView.findViewById(R.id.titlebar_rl);
        // An empty title keeps the Toolbar's own title text from appearing beside the inflated
        // views.
        setTitle("");
    }

    public void setGuestTitleRightText(String text) {
        closeRightText.setCompoundDrawables(null, null, null, null);
        closeRightText.setText(text);
    }

    public void setSystemStatusBg(Activity activity) {
        // Below API 19 there is no translucent status bar, so the window and padding are left
        // unchanged.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            //透明状态栏
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //获取系统状态栏高度
            int statusBarHeight1 = ActivityNav.getStatusBarHeight(activity);
            //顶部留出状态栏高度的内边距
            titleBarLayout.setPadding(0, statusBarHeight1, 0, 0);
        }
    }
}
