/*
 * A vertical LinearLayout that inflates the count_load_view layout into itself, keeps its
 * tv_loading text view, and starts hidden as GONE. Every constructor runs init, which also
 * overwrites the static ballDistance with a dimension read from resources.
 */
package com.galvonex.vvoip.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.client.R;

public class CountLoadingView extends LinearLayout {
    private boolean mStopped = false;

    /**
     * Static, so all instances share it and each construction overwrites it; 200 holds only until
     * the first instance is built.
     */
    private static float ballDistance = 200;

    private TextView countTextView;

    public CountLoadingView(Context context) {
        super(context);
        init(context);
    }

    public CountLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CountLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        ballDistance = context.getResources().getDimensionPixelOffset(R.dimen.live_video_loading_ball_dis);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.count_load_view, this, true);
        countTextView = (TextView) findViewById(R.id.tv_loading);
        setVisibility(View.GONE);
    }
}
