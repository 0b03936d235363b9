package textstyle;

import android.util.AttributeSet;
import android.widget.TextView;

/** The app's text styles (care mode's larger text): care mode is not in this build, so a view keeps its attributes' style. */
public final class TextStyleHelper {
    private TextStyleHelper() {
    }

    public static void applyStyle(TextView view, AttributeSet attrs) {
    }
}
