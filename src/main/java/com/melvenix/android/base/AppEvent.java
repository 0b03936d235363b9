package com.melvenix.android.base;

/** An event of one app, told to AppNoticeManager's listeners; id is the app's id. */
public class AppEvent extends BaseModel {
}
