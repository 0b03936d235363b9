package com.melvenix.android.integration;

import com.bumptech.glide.request.target.Target;

/** A Glide target that knows the URL it loads. */
public interface ImageLoadTarget<Z> extends Target<Z> {
    void setUrl(String url);
}
