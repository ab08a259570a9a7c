/*
 * Adapts an Rx Observer to the backend envelope. onNext unwraps HttpLibResultModel and hands the
 * payload to onResult, while onComplete and onError(Throwable) both end in onOver. A code of 200
 * passes data on. Any other code first calls the onError(String) hook when isToastErr is set, then
 * passes result if it is non-null. When built with an Activity or Dialog, values arriving after it
 * is destroyed, finishing or no longer showing are dropped, but onOver still runs.
 */
package com.example.soundtransformer.http;

import android.app.Activity;
import android.app.Dialog;


import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.EndConsumerHelper;

import java.util.concurrent.atomic.AtomicReference;

import ps.center.control.utils.LogUtils;

public abstract class HttpLibObserver<T> implements Observer<HttpLibResultModel<T>>, Disposable {

    final AtomicReference<Disposable> subscription = new AtomicReference<>();
    private Activity activity;
    private Dialog dialog;
    /**
     * Static, so changing it affects every observer in the app.
     */
    public static boolean isToastErr = true;


    protected HttpLibObserver() {
    }

    public HttpLibObserver(Object object) {
        if (object instanceof Activity) {
            this.activity = (Activity) object;
        } else if (object instanceof Dialog) {
            this.dialog = (Dialog) object;
        }
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // setOnce keeps only the first Disposable. A second one is disposed and reported through
        // Rx, and onStart does not run again.
        if (EndConsumerHelper.setOnce(this.subscription, d, getClass())) {
            onStart();
        }
    }

    protected void onStart() {

    }

    @Override
    public void onNext(HttpLibResultModel<T> httpLibResultModel) {
        if (activity != null) {
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        } else if (dialog != null) {
            if (!dialog.isShowing()) {
                return;
            }
        }
        if (httpLibResultModel.getCode() != 200) {
            if (isToastErr) {
                onError(httpLibResultModel.getMessage());
            }
            if (httpLibResultModel.getResult() != null) {
                onResult(httpLibResultModel.getResult());
            }
        } else {
            onResult(httpLibResultModel.getData());
        }

    }

    public void onError(String error) {

    }

    /**
     * Transport failures are logged. Rx does not call onComplete after onError, so onOver runs
     * here, and the caller ends its request either way.
     */
    @Override
    public void onError(Throwable e) {
        if (e != null && e.getMessage() != null) {
            LogUtils.e("HttpError:" + e.getMessage());
        }
        onOver();
    }

    @Override
    public void onComplete() {
        onOver();
    }

    @Override
    public final boolean isDisposed() {
        // After dispose the reference holds the DISPOSED marker, and this comparison detects that
        // marker.
        return subscription.get() == DisposableHelper.DISPOSED;
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(subscription);
    }

    protected abstract void onResult(T obj);

    protected abstract void onOver();
}
