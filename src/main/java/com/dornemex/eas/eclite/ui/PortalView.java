package com.dornemex.eas.eclite.ui;

import android.view.View;

/** A light-app screen as PortalPresenter tells it the app's status. */
public interface PortalView {
    void onAppExpired(boolean isExpired, boolean isOrganizer, int expiredCode, String expireTime, String title);

    void onAppExpireSoon(long days);

    void setCustomerServiceListener(View.OnClickListener listener);
}
