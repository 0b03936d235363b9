package actionsheet;

import android.graphics.drawable.Drawable;

/** One row of an action sheet: its text and colour, an optional icon and a tag. */
public class ActionItem {
    public final String text;
    public final int textColorRes;
    public final Drawable icon;
    public final int iconRes;
    public final Object tag;

    public ActionItem(String text, int textColorRes, Drawable icon, int iconRes, Object tag) {
        this.text = text;
        this.textColorRes = textColorRes;
        this.icon = icon;
        this.iconRes = iconRes;
        this.tag = tag;
    }
}
