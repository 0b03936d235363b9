package com.galvonex.delegate;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

/** Hands links to the app's delegate services (vt.ServiceLocator). */
public final class DelegateHelper {
    private DelegateHelper() {
    }

    /** True when the chat-scheme service took the link; false when none did (or the app has none). */
    public static boolean parseChatScheme(FragmentActivity activity, Uri uri, IChatSchemeDelegate.ChatInfo chatInfo) {
        IChatSchemeDelegate delegate = (IChatSchemeDelegate) vt.ServiceLocator.of(IChatSchemeDelegate.class).get();
        return delegate != null && delegate.parseChatScheme(activity, uri, chatInfo);
    }
}
