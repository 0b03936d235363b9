package com.lcodecore.tkrefreshlayout;

import android.view.View;

/**
 * Stand-in for TwinklingRefreshLayout's (com.lcodecore:tkrefreshlayout, not served) footer shown
 * while more is loading.
 */
public interface IBottomView {
    View getView();
}
