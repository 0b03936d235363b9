package actionsheet;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * One row of an action sheet: its text and colour, an optional icon, the id its handler tells
 * apart, and a tag.
 */
public class ActionItem implements Serializable {
    public final String text;
    public final int textColorRes;
    public final transient Drawable icon;
    public final int iconRes;
    public final int id;
    public final Object tag;

    public ActionItem(String text, int textColorRes, Drawable icon, int iconRes, Object tag) {
        this.text = text;
        this.textColorRes = textColorRes;
        this.icon = icon;
        this.iconRes = iconRes;
        this.id = 0;
        this.tag = tag;
    }

    public ActionItem(String text, int textColorRes, int id, Object tag) {
        this.text = text;
        this.textColorRes = textColorRes;
        this.icon = null;
        this.iconRes = 0;
        this.id = id;
        this.tag = tag;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColorRes;
    }

    public int getId() {
        return id;
    }

    public Object getTag() {
        return tag;
    }
}
