package com.galvonex.delegate;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

/** Handles an app scheme link; true when it did. */
public interface INormalSchemeDelegate {
    boolean parseNormalScheme(FragmentActivity fragmentActivity, Uri uri);
}
