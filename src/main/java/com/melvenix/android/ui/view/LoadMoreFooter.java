/*
 * A centred text row for a paged list: empty when idle, a loading text while loading, an end text
 * at the end. A delayed change posts a single pending runnable. Any later setState call, immediate
 * or delayed, cancels that runnable first, so only the newest request takes effect.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melvenix.client.R;

/** The footer row of a paged list: idle, loading, or the end of the list. */
public class LoadMoreFooter {
    public enum LoadState {
        Idle, Loading, TheEnd
    }

    private final TextView view;
    private LoadState state = LoadState.Idle;
    private LoadState nextState;
    /**
     * Reads nextState when it runs, not when it was posted, so it applies the latest delayed
     * request.
     */
    private final Runnable pending = () -> setState(nextState);

    public LoadMoreFooter(Context context) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // 12 dp converted to pixels; for example, density 2 gives 24 px.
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
        // Cancels any pending delayed change so it cannot overwrite this state later.
        view.removeCallbacks(pending);
        this.state = state;
        if (state == LoadState.Idle) {
            view.setText("");
        } else {
            view.setText(state == LoadState.Loading ? R.string.todo_load_more_loading : R.string.todo_load_more_end);
        }
    }

    /** Sets the state after the delay (ms). */
    public void setState(LoadState state, long delay) {
        view.removeCallbacks(pending);
        nextState = state;
        // The state is applied after delay milliseconds, through the immediate setState.
        view.postDelayed(pending, delay);
    }
}
