/*
 * Base subscriber for API calls. It optionally builds a loading dialog in the constructor, shows
 * it in onStart and dismisses it on completion or error. Errors also print the stack trace and
 * show a short "网络异常" toast. Subclasses implement onNext and must call super in onCompleted or
 * onError to keep the dialog handling.
 */
package com.galtenix.sx.http;

import android.content.Context;

import com.galtenix.sx.dialog.LoadingDialog;
import com.galtenix.sx.utils.ToastUtils;

import rx.Subscriber;

/**
 * Desc:请求回调：可选的加载框，出错时提示用户
 */
public abstract class ApiSubscriber<T> extends Subscriber<T> {

    private LoadingDialog loadingDialog;

    /**
     * The dialog is created here with the given context, so that context must be able to host a
     * dialog.
     */
    public ApiSubscriber(Context context, boolean showLoading) {
        if (showLoading) {
            loadingDialog = new LoadingDialog(context, "加载中...");
        }
    }

    @Override
    public void onStart() {
        // RxJava calls onStart synchronously in subscribe, before the request runs on another
        // thread.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void onCompleted() {
        dismissLoading();
    }

    @Override
    public void onError(Throwable e) {
        // The dialog is dismissed before the toast, so a failed request never leaves the spinner
        // on screen.
        dismissLoading();
        e.printStackTrace();
        ToastUtils.showShort("网络异常");
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
