package com.galvonex.meeting.common.call;

import android.app.Activity;

import java.io.Serializable;

/** A meeting that rings on this phone: how its ring screen looks, and what accepting or ignoring it does. */
public interface IMeetingCalling extends Serializable {
    String getMeetingId();

    String getAvatar();

    String getName();

    int getNameColor();

    String getTitle();

    int getTitleColor();

    int getForeBackground();

    int getControlTextColor();

    void accept(Activity activity);

    void ignore(Activity activity);
}
