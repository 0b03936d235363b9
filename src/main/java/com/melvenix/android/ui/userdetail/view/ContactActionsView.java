package com.melvenix.android.ui.userdetail.view;

import android.graphics.Bitmap;

/** What the profile's actions (follow, CRM) report back to the screen. */
public interface ContactActionsView {
    void onCrmCompanyMoved(boolean isShow);

    void onAddCrmContactChecked(boolean canShow);

    /** 0: no follow icon, 1: not followed, 2: followed. */
    void onFriendshipStateChanged(int friendshipState);

    void onBackgroundLoaded(Bitmap bitmap);
}
