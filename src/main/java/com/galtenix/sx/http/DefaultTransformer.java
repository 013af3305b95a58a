/*
 * Supplies a reusable Transformer, applied with compose, that moves an Observable's work onto the
 * io scheduler and delivers its results on the Android main thread.
 */
package com.galtenix.sx.http;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Desc:请求在io线程执行，结果回到主线程；不拆包，由调用方判断errCode/status
 */
public class DefaultTransformer {

    public static <T> Observable.Transformer<T, T> create() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // subscribeOn sets the thread the request runs on, and observeOn sets the thread
                // for onNext, onError and onCompleted, so subscribers can touch views.
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
