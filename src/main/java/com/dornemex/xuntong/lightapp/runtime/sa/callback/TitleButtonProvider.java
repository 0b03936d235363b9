package com.dornemex.xuntong.lightapp.runtime.sa.callback;

import android.widget.TextView;

/** The title bar's buttons, for operations that set them from the page. */
public interface TitleButtonProvider {
    TextView getTopLeftButton();

    TextView getTopRightButton();
}
