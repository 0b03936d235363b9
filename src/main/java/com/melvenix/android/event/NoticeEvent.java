package com.melvenix.android.event;

import com.melvenix.android.domain.TodoNoticeSummary;

/** The to-do notices changed: the new undone summary. */
public class NoticeEvent {
    private final TodoNoticeSummary summary;

    public NoticeEvent(TodoNoticeSummary summary) {
        this.summary = summary;
    }

    public TodoNoticeSummary getSummary() {
        return summary;
    }
}
