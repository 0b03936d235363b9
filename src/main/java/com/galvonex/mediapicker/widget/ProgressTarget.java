/*
 * Wraps another Glide target and forwards every callback to it unchanged, adding two progress
 * reports to the listener: 0 just before a load's start reaches the wrapped target, and 1 just
 * before the resource does. Size, request and lifecycle calls go straight through, so Glide
 * measures and tracks the wrapped target as if it were used directly.
 */
package com.galvonex.mediapicker.widget;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.melvenix.android.integration.ImageLoadTarget;

/**
 * Hands a Glide load on to the wrapped target and tells the listener its progress as a fraction:
 * 0 when it starts, 1 when the resource is ready.
 */
public class ProgressTarget<Z> implements ImageLoadTarget<Z> {
    /** Told the load's progress, 0..1. */
    public interface ProgressListener {
        void onProgress(float progress);
    }

    private final Target<Z> target;
    private final ProgressListener listener;
    /**
     * Kept only for setUrl and getUrl; nothing here uses it to load.
     */
    private String url;

    public ProgressTarget(Target<Z> target, ProgressListener listener) {
        this.target = target;
        this.listener = listener;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        listener.onProgress(0f);
        target.onLoadStarted(placeholder);
    }

    /**
     * No progress is reported on failure, so the listener's last value stays 0.
     */
    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        target.onLoadFailed(e, errorDrawable);
    }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        listener.onProgress(1f);
        target.onResourceReady(resource, glideAnimation);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        target.onLoadCleared(placeholder);
    }

    /**
     * The wrapped target decides the size Glide decodes to.
     */
    @Override
    public void getSize(SizeReadyCallback cb) {
        target.getSize(cb);
    }

    @Override
    public void setRequest(Request request) {
        target.setRequest(request);
    }

    @Override
    public Request getRequest() {
        return target.getRequest();
    }

    @Override
    public void onStart() {
        target.onStart();
    }

    @Override
    public void onStop() {
        target.onStop();
    }

    @Override
    public void onDestroy() {
        target.onDestroy();
    }
}
