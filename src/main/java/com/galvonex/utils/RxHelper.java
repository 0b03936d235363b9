package com.galvonex.utils;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/** Runs work off the main thread and hands its values (or its error) back on the main thread. */
public final class RxHelper {

    private RxHelper() {
    }

    /** Runs the work off the main thread, for its work alone. */
    public static <T> Disposable execute(ObservableOnSubscribe<T> work) {
        return Observable.create(work).subscribeOn(Schedulers.io()).subscribe(t -> { }, e -> { });
    }

    public static <T> Disposable execute(ObservableOnSubscribe<T> work, Consumer<T> onNext, Consumer<Throwable> onError) {
        return Observable.create(work)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(command -> new Handler(Looper.getMainLooper()).post(command)))
                .subscribe(onNext, onError);
    }
}
