package me.panpf.sketch.request;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import me.panpf.sketch.decode.ImageAttrs;

/** Stands in for the Sketch image library 2.x (me.panpf:sketch, not served): told how showing an image went. */
public interface DisplayListener {
    void onStarted();

    void onCompleted(@NonNull Drawable drawable, @NonNull ImageFrom imageFrom, @NonNull ImageAttrs imageAttrs);

    void onError(@NonNull ErrorCause cause);

    void onCanceled(@NonNull CancelCause cause);
}
