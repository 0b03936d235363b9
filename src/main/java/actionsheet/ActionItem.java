package actionsheet;

import java.io.Serializable;

/** One entry of an action sheet: its text and text colour, the id its handler tells apart, and a tag. */
public class ActionItem implements Serializable {
    private final String text;
    private final int textColor;
    private final int id;
    private final Object tag;

    public ActionItem(String text, int textColor, int id, Object tag) {
        this.text = text;
        this.textColor = textColor;
        this.id = id;
        this.tag = tag;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getId() {
        return id;
    }

    public Object getTag() {
        return tag;
    }
}
