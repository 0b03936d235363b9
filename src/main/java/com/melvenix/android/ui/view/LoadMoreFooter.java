package com.melvenix.android.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melvenix.client.R;

/** The row under a paged list: idle, loading the next page, or at the end. */
public class LoadMoreFooter {
    public enum LoadState {
        Idle, Loading, TheEnd
    }

    private final TextView view;
    private LoadState state = LoadState.Idle;

    public LoadMoreFooter(Context context) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        setState(LoadState.Idle);
    }

    public View getView() {
        return view;
    }

    public LoadState getState() {
        return state;
    }

    public void setState(LoadState state) {
        this.state = state;
        view.setVisibility(state == LoadState.Loading ? View.VISIBLE : View.GONE);
        view.setText(R.string.search_loading_more);
    }
}
