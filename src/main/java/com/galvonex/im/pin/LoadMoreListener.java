package com.galvonex.im.pin;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

/** A refresh listener that only loads more (the pinned list has no pull-to-refresh). */
public class LoadMoreListener extends RefreshListenerAdapter {
}
