/*
 * Static helpers for the status bar: look up a system dimension by name, read the status bar
 * height, set its color, and let content draw beneath it. The color and layout changes run only on
 * API 23 (M) and above and do nothing on older versions.
 */
package com.bravolin.hclibrary;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;

public class WindowUtils
{
    public static int getDimensionByName(Resources res, String name)
    {
        // Looks the name up among the platform's own "android" resources; an unknown name yields
        // 0.
        final int id = res.getIdentifier(name, "dimen", "android");
        if (id > 0)
        {
            return res.getDimensionPixelSize(id);
        }
        return 0;
    }

    public static void setStatusBarColor2(Activity act, int color)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            Window window = act.getWindow();
            // color is a resource id, resolved through Activity.getColor, an API 23 method, which
            // is why the version check comes first.
            window.setStatusBarColor(act.getColor(color));//设置状态栏颜色
        }
    }

    public static int getStatusBarHeight(Activity act)
    {
        return WindowUtils.getDimensionByName(act.getResources(), "status_bar_height");
    }

    public static void setFullScreenBar(Activity act)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            View decorView = act.getWindow().getDecorView();
            int option = decorView.getSystemUiVisibility();
            // The flag is ORed onto the current flags, so flags already set are kept.
            option |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN; //内容延伸到状态栏下方
            act.getWindow().getDecorView().setSystemUiVisibility(option);
        }
    }
}
