/*
 * Defines a single-method callback that receives a view, a show-window flag, the text and its
 * selection info, and returns a boolean.
 */
package love.isuper.selectabletexthelper.java;

import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import selection.SelectionInfo;

public interface OnOperationWindowHandle {
    /**
     * SOURCE retention means the compiler discards this nested annotation, so it never reaches
     * class files or runtime reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SOURCE {
    }

    boolean onOperationWindowPrepare(View view, boolean willShowWindow, CharSequence text, SelectionInfo selectionInfo);
}
