/*
 * Base RxJava observer tied weakly to a Context. When that context is a live BaseActivity, it
 * hands the subscription to the activity for cleanup and hides the activity's loading dialog when
 * the stream ends or fails. Errors go to ErrorHandlers.handlerError first; subclasses supply
 * onNext.
 */
package com.pelvinia.xyhuser.base;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pelvinia.xyhuser.net.ErrorHandlers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public abstract class BaseObserver<T> implements Observer<T> {

    private WeakReference<Context> mContextWeakReference;

    /**
     * A weak reference lets the activity be collected while a request is still running; a null or
     * collected context skips every activity hook.
     */
    public BaseObserver(@Nullable Context context) {
        if (context != null) {
            mContextWeakReference = new WeakReference<>(context);
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        Context context = this.getContext();
        if (context != null && context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            activity.addDisposable(disposable);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // The error handler runs before the loading dialog is hidden, and it receives null if the
        // context is gone.
        ErrorHandlers.handlerError(this.getContext(), throwable);
        Context context = this.getContext();
        if (context != null && context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            activity.hideLoading();
        }
    }

    @Override
    public void onComplete() {
        Context context = this.getContext();
        if (context != null && context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            activity.hideLoading();
        }
    }

    @Nullable
    public Context getContext() {
        if (mContextWeakReference != null) {
            return mContextWeakReference.get();
        }
        return null;
    }
}
