package com.dornemex.xuntong.lightapp.runtime.sa.device;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/** Watches a window's root view for the soft keyboard showing and hiding. */
public final class KeyboardWatcher {
    private static final KeyboardWatcher INSTANCE = new KeyboardWatcher();

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }

    public static KeyboardWatcher getInstance() {
        return INSTANCE;
    }

    /** The keyboard counts as shown when it covers more than a quarter of the root view. */
    public void addListener(final View root, final KeyboardListener listener) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int covered = root.getHeight() - visible.bottom;
                boolean nowShown = covered > root.getHeight() / 4;
                if (nowShown && !shown) {
                    listener.onKeyboardShown(covered);
                } else if (!nowShown && shown) {
                    listener.onKeyboardHidden();
                }
                shown = nowShown;
            }
        });
    }
}
