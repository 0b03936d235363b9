package model;

/** An action offered on a meeting attendee: its text and icon. */
public class ActionModel {
    public final String text;
    public final int iconRes;

    public ActionModel(String text, int iconRes) {
        this.text = text;
        this.iconRes = iconRes;
    }

    public String getText() {
        return text;
    }

    public int getIconRes() {
        return iconRes;
    }
}
