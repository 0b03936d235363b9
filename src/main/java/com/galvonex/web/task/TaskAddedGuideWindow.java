/*
 * Builds a guide popup that dims the host activity and restores full brightness when it is
 * dismissed, either by its acknowledge button or by a touch outside. Dimming is applied in the
 * constructor rather than when the popup is shown, and only dismiss undoes it.
 */
package com.galvonex.web.task;

import com.melvenix.android.util.DisplayUtils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.wens.galvonex.client.R;

public class TaskAddedGuideWindow extends PopupWindow {
    private final Context context;

    public TaskAddedGuideWindow(Context context) {
        super(context);
        this.context = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // Width is the screen width less 100 dp, e.g. 1080 px minus 300 px at density 3 gives 780
        // px.
        setWidth(DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(100f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.transparent));
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.web_task_guide_added, null);
        // Measuring with unspecified size specs gives the content its natural size before the
        // popup is shown.
        contentView.measure(0, 0);
        setContentView(contentView);
        contentView.findViewById(R.id.web_task_guide_added_known).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setBackgroundAlpha(0.5f);
    }

    //设置添加屏幕的背景透明度
    public void setBackgroundAlpha(float alpha) {
        // Only an Activity context has a window to dim; any other context leaves the screen
        // unchanged.
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    @Override
    public void dismiss() {
        // Restores full opacity after every dismissal, whether it came from the button or from a
        // touch outside.
        super.dismiss();
        setBackgroundAlpha(1f);
    }
}
