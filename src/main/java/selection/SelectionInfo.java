package selection;

import android.graphics.Point;

/** Where the selected text sits on screen: its first and last character and the line height. */
public class SelectionInfo {
    public Point startPoint = new Point();
    public Point endPoint = new Point();
    public int lineHeight;
}
