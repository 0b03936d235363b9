package com.galvonex.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/** Work off the main thread with RxJava. */
public final class RxHelper {
    private RxHelper() {
    }

    /** Runs the source on a background thread, for its work alone. */
    public static <T> Disposable execute(ObservableOnSubscribe<T> source) {
        return Observable.create(source).subscribeOn(Schedulers.io()).subscribe(t -> { }, e -> { });
    }

    /** Runs the source on a background thread; its items and error come to the main thread. */
    public static <T> Disposable runAsync(ObservableOnSubscribe<T> source, Consumer<T> onNext, Consumer<Throwable> onError) {
        return Observable.create(source).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }
}
