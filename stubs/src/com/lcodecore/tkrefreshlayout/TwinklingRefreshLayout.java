package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for com.lcodecore:tkrefreshlayout's TwinklingRefreshLayout (not served): holds a list
 * and its footer; when load-more is on and the list is scrolled to its end (or startLoadMore is
 * called), it shows the footer and tells the listener once, until finishLoadmore.
 */
public class TwinklingRefreshLayout extends LinearLayout {
    private IBottomView bottomView;
    private RefreshListenerAdapter listener;
    private boolean enableLoadmore = true;
    private boolean autoLoadMore;
    private boolean loading;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (autoLoadMore && !rv.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    public void setBottomView(IBottomView view) {
        if (bottomView != null) {
            removeView(bottomView.getView());
        }
        bottomView = view;
        view.getView().setVisibility(GONE);
        addView(view.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Ignored in this stub, which has no pull-down refresh and never calls onRefresh, unlike the
     * library, where this turns pull-to-refresh on or off.
     */
    public void setEnableRefresh(boolean enable) {
    }

    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    /**
     * Ignored in this stub, which draws no refresh header and no over-scroll, unlike the library.
     */
    public void setFloatRefresh(boolean floatRefresh) {
    }

    public void setOverScrollBottomShow(boolean show) {
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void startLoadMore() {
        if (!enableLoadmore || loading || listener == null) {
            return;
        }
        loading = true;
        if (bottomView != null) {
            bottomView.getView().setVisibility(VISIBLE);
        }
        listener.onLoadMore(this);
    }

    public void finishLoadmore() {
        loading = false;
        if (bottomView != null) {
            bottomView.getView().setVisibility(GONE);
        }
    }
}
