/*
 * Provides the pull-to-refresh header of a list: a bottom-gravity LinearLayout wrapping an
 * inflated row whose height starts at 0. The caller reveals the row by calling setVisiableHeight
 * as the drag grows, and calls setState as thresholds are crossed. setState swaps the arrow for a
 * spinner during refresh, flips the arrow with 180 ms rotations between normal and ready, and
 * updates the hint text. mState holds the last state, so a repeated call does nothing and each
 * transition can pick its animation.
 */
package com.dornemex.eas.eclite.ui.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvenix.client.R;

public class XListViewHeader extends LinearLayout {
    private LinearLayout container;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView hintTextView;
    /**
     * Starts at STATE_NORMAL to match the arrow's unrotated start.
     */
    private int mState = STATE_NORMAL;

    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;

    private final int animDuration = 180;

    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Zero height keeps the row hidden until setVisiableHeight enlarges it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(container, lp);
        setGravity(Gravity.BOTTOM);

        arrowImage = (ImageView) findViewById(R.id.xlistview_header_arrow);
        hintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

        // Both rotations pivot on the arrow's center, and fillAfter holds the end angle, so the
        // arrow stays at -180 after rotateUp until rotateDown brings it back to 0.
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, 
                Animation.RELATIVE_TO_SELF, 0.5f, 
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setDuration(animDuration);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, 
                Animation.RELATIVE_TO_SELF, 0.5f, 
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(animDuration);
        rotateDownAnimation.setFillAfter(true);
    }

    /**
     * Returns the inner row's laid-out height, not the height of this view.
     */
    public int getVisiableHeight() {
        return container.getHeight();
    }

    public void setState(int state) {
        if (state == mState) return ;

        if (state == STATE_REFRESHING) {
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            arrowImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch(state){
            case STATE_NORMAL:
                // Leaving READY rotates the arrow back down; leaving REFRESHING just clears the
                // animation, so the arrow shows at 0 degrees.
                if (mState == STATE_READY) {
                    arrowImage.startAnimation(rotateDownAnimation);
                }
                if (mState == STATE_REFRESHING) {
                    arrowImage.clearAnimation();
                }
                hintTextView.setText(R.string.xlistview_header_hint_normal);
                break;
            case STATE_READY:
                if (mState != STATE_READY) {
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateUpAnimation);
                    hintTextView.setText(R.string.xlistview_header_hint_ready);
                }
                break;
            case STATE_REFRESHING:
                hintTextView.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
        }

        // Stored last, because the branches above compare against the previous state.
        mState = state;
    }
	
    public void setVisiableHeight(int height) {
        // Negative heights clamp to 0, so -15 fully hides the row; setting the params again
        // requests a new layout.
        if (height < 0) height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

}
