package com.galvonex.ui.contract;

import com.galvonex.ui.adapter.SearchHistoryAdapter;

/** A search page that shows its keyword history (SearchHistoryStore fills it). */
public interface SearchHost {
    SearchHistoryAdapter getHistoryAdapter();

    void setHistoryVisible(boolean show);

    void hideHistory();
}
