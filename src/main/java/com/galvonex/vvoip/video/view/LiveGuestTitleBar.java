/*
 * A Toolbar that inflates the guest title bar layout into itself and exposes its name, title,
 * close text, avatar and containers as public fields for callers to fill in. Each constructor runs
 * initViews, which clears the content insets so the inflated layout can span the full width, and
 * blanks the Toolbar's own title. The setters restyle the container background, replace the
 * right-hand close icon with plain text, or make the status bar translucent and pad the bar down
 * by the status bar height so its content sits below it.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.util.ActivityNav;
import com.melvenix.client.R;

public class LiveGuestTitleBar extends Toolbar {
    public TextView nameLeftText;
    public TextView titleText;
    public TextView closeRightText;
    public ImageView leftAvatarImage;

    public View guestTitleContainer;
    public View titleBarLayout;

    public LiveGuestTitleBar(Context context) {
        super(context);
        initViews(context);
        // Only the code-built bar sets its width to match the parent and its height to wrap
        // content; inflated instances take their params from XML.
        setLayoutParams(new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public LiveGuestTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
        setContentInsetsRelative(0, 0);
    }

    public LiveGuestTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context activity) {
        setContentInsetsRelative(0, 0);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // With this bar as the root, the layout is attached to the bar and rootView is the bar
        // itself, so the lookups search the new children.
        View rootView = inflater.inflate(R.layout.act_live_guest_titlebar, this);
        nameLeftText = (TextView) rootView.findViewById(R.id.tv_name_left);
        titleText = (TextView) rootView.findViewById(R.id.tv_title_center);
        closeRightText = (TextView) rootView.findViewById(R.id.tv_close_right);
        leftAvatarImage = (ImageView) rootView.findViewById(R.id.im_avater_left);

        guestTitleContainer = rootView.findViewById(R.id.live_guest_title_ll);

        titleBarLayout = rootView.findViewById(R.id.titlebar_rl);
        // An empty title keeps the Toolbar's own title text from showing beside the inflated title
        // views.
        setTitle("");
    }

    public void setGuestTitleBg(int resId) {
        // View.setBackground exists only from API 16 (Jelly Bean); on older devices the call is
        // skipped and the background stays as it was.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            guestTitleContainer.setBackground(getResources().getDrawable(resId));
        }
    }

    public void setGuestTitleBgColor(int resId) {
        // resId must name a color resource, not a raw color value, because it is resolved through
        // getColor.
        guestTitleContainer.setBackgroundColor(getResources().getColor(resId));
    }

    public void setGuestTitleRightText(String text) {
        // Clearing the compound drawables removes any icon, so only the given text shows.
        closeRightText.setCompoundDrawables(null, null, null, null);
        closeRightText.setText(text);
    }

    public void setSystemStatusBg(Activity activity) {
        // Translucent status bars exist from API 19; below that, neither the window nor the
        // padding is changed.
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
