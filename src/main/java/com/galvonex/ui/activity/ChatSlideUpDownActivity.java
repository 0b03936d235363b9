package com.galvonex.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galvonex.ui.view.SlideUpDownLayout;
import com.melvenix.android.ui.KDBaseActivity;
import com.wens.galvonex.client.R;

/**
 * A chat-like screen in a panel that slides down to close: the layout of getLayoutId holds a
 * SlideUpDownLayout (id slide_layout) around the list of getScrollViewId; the subclass finds its
 * input box and expression button.
 */
public abstract class ChatSlideUpDownActivity extends KDBaseActivity {
    protected SlideUpDownLayout slideLayout;
    protected EditText inputEditText;
    protected View exprButton;
    protected boolean keyboardShown;

    protected abstract int getLayoutId();

    protected abstract int getScrollViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        slideLayout = findViewById(R.id.slide_layout);
        slideLayout.setScrollView(findViewById(getScrollViewId()));
        slideLayout.setListener(new SlideUpDownLayout.Listener() {
            @Override
            public void onSlideStart() {
                ChatSlideUpDownActivity.this.onSlideStart();
            }

            @Override
            public void onPanelCollapsed() {
                ChatSlideUpDownActivity.this.onPanelCollapsed();
            }

            @Override
            public void onPanelExpanded() {
                ChatSlideUpDownActivity.this.onPanelExpanded();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeLoad();
    }

    /** Loads the screen's data; runs on every resume. */
    protected void onResumeLoad() {
    }

    protected void onKeyboardShown() {
        keyboardShown = true;
    }

    protected void onSlideStart() {
    }

    /** The panel was slid down: the screen closes. */
    public void onPanelCollapsed() {
        finishWithAnimation();
    }

    public void onPanelExpanded() {
    }

    public void hideInputPanel() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputEditText != null) {
            imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        }
        keyboardShown = false;
    }

    public void showSoftInput() {
        if (inputEditText == null) {
            return;
        }
        inputEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
        onKeyboardShown();
    }

    /** The expression button: the program has no expression panel, so it brings up the keyboard. */
    protected void onClickExpr(View v) {
        showSoftInput();
    }

    public void finishWithAnimation() {
        finish();
        overridePendingTransition(0, android.R.anim.slide_out_right);
    }
}
