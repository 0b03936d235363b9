package com.galvonex.im.pin;

import java.util.List;

import ep.PinModel;

/** One answer for the pinned list: a first page, a further page, or a failure. */
public class PinData {
    public enum UpdateType { REFRESH, ADD, FAIL }

    public final UpdateType type;
    public final List<PinModel> items;
    /** The index in items to scroll to; -1 for none. */
    public final int position;
    public final boolean hasMore;
    public final String keyword;

    public PinData(UpdateType type, List<PinModel> items, int position, boolean hasMore, String keyword) {
        this.type = type;
        this.items = items;
        this.position = position;
        this.hasMore = hasMore;
        this.keyword = keyword;
    }
}
