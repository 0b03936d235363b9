package com.zennoria.meeting.call.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

/** A row of a meeting settings page: its text and a switch or a selection mark. */
public class MeetingSettingItem extends AppCompatCheckedTextView {
    public MeetingSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwitchCheck(boolean checked) {
        setChecked(checked);
    }

    public void setSelectCheck(boolean checked) {
        setChecked(checked);
    }
}
