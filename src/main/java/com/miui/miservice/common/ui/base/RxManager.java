/*
 * Owns one CompositeDisposable for everything a component subscribes to, both Observable streams
 * and RxBus event streams. clear() disposes all of them at once and leaves the manager able to
 * take new subscriptions.
 */
package com.miui.miservice.common.ui.base;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import core.service.app.net.ApiException;
import lib.service.module.common.mvvm.rx.RxBus;

/**
 * Keeps a screen's (or service's) Rx subscriptions and event-bus subscriptions until clear().
 */
public class RxManager {
    public final RxBus rxBus = RxBus.Holder.INSTANCE;
    public final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /** Errors reach onError as an ApiException: the back end's code, or CODE_FAILED. */
    public <T> void subscribe(Observable<T> observable, Consumer<? super T> onNext, Consumer<? super ApiException> onError) {
        // No schedulers are added here, unlike onEvent; the stream runs on whatever schedulers the
        // observable already has.
        compositeDisposable.add(observable.subscribe(onNext, error -> onError.accept(ApiException.of(error))));
    }

    public <T> void subscribe(Observable<T> observable, Consumer<? super T> onNext) {
        // With no onError given, the converted ApiException goes to Functions.ON_ERROR_MISSING,
        // which passes it to RxJavaPlugins' global error handler.
        subscribe(observable, onNext, Functions.ON_ERROR_MISSING);
    }

    public void subscribe(Observable<?> observable) {
        subscribe(observable, Functions.emptyConsumer());
    }

    /** Receives the bus's events of the given type on the main thread. */
    public <E> void onEvent(Class<E> type, Consumer<E> consumer) {
        // Each call adds a separate subscription, so registering the same type twice delivers each
        // event twice.
        compositeDisposable.add(rxBus.toObservable(type).observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, Functions.ON_ERROR_MISSING));
    }

    public void clear() {
        compositeDisposable.clear();
    }
}
