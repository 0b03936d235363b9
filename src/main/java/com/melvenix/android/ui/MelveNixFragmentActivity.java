package com.melvenix.android.ui;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;

/**
 * The base of the app's screens. A screen whose layout holds the title bar (id titlebar) calls
 * initActionBar(this) after setContentView, then sets the bar up in initTitleBar().
 */
public class MelveNixFragmentActivity extends AppCompatActivity {
    protected TitleBar titleBar;

    public void initActionBar(Activity activity) {
        titleBar = activity.findViewById(R.id.titlebar);
        if (titleBar == null) {
            return;
        }
        titleBar.setTopLeftClickListener(v -> activity.finish());
        initTitleBar();
    }

    /** Sets the title bar up; a screen overrides it. */
    protected void initTitleBar() {
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }
}
