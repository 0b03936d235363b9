package com.melvenix.android.util;

import android.text.TextUtils;

import com.melvenix.android.domain.TodoQuery;

import java.util.Map;

/** Fills a to-do list request's paging parameters from its query. */
public final class TodoRequestHelper {
    /** The to-dos to a page. */
    public static final int PAGE_SIZE = 20;

    private TodoRequestHelper() {
    }

    public static void fillParams(TodoQuery query, Map<String, String> params) {
        params.put("count", String.valueOf(PAGE_SIZE));
        if (query != null && !TextUtils.isEmpty(query.getMaxId())) {
            params.put("maxId", query.getMaxId());
        }
    }
}
