package com.lcodecore.tkrefreshlayout;

/** Stand-in for TwinklingRefreshLayout's (not served) refresh and load-more listener. */
public abstract class RefreshListenerAdapter {
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
