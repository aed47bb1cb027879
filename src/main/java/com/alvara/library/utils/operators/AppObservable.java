/*
 * Wraps a source so it subscribes on the io scheduler, hands events to the main thread, and checks
 * a liveness test there before each event. Once the test fails, that event is dropped and the
 * subscription is ended.
 */
package com.alvara.library.utils.operators;

import android.app.Activity;
import android.support.v4.app.Fragment;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Runs a request off the main thread and delivers its result on it, but only while the
 * activity is alive or the fragment is attached.
 */
public class AppObservable {

    public static <T> Observable<T> bindActivity(Activity activity, Observable<T> source) {
        return bind(source, () -> !activity.isFinishing());
    }

    public static <T> Observable<T> bindFragment(Fragment fragment, Observable<T> source) {
        // A fragment counts as alive only while it is added and not detached.
        return bind(source, () -> fragment.isAdded() && !fragment.isDetached());
    }

    private static <T> Observable<T> bind(Observable<T> source, Func0<Boolean> alive) {
        // Observing on the main thread before lift means the liveness test runs there too.
        return source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .lift(child -> new Subscriber<T>(child) {
                    @Override
                    public void onNext(T t) {
                        // The wrapper is built on child, so unsubscribe here also ends the child's
                        // subscription and the upstream request.
                        if (alive.call()) child.onNext(t);
                        else unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (alive.call()) child.onError(e);
                        else unsubscribe();
                    }

                    @Override
                    public void onCompleted() {
                        if (alive.call()) child.onCompleted();
                        else unsubscribe();
                    }
                });
    }
}
