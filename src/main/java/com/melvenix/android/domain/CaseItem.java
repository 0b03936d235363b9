package com.melvenix.android.domain;

/** One of the app's use cases: its title and the address of its page. */
public class CaseItem {
    public String title;
    public String detailView;
}
