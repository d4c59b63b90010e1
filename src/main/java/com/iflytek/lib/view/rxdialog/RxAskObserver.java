package com.iflytek.lib.view.rxdialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a RxAskDialog: 1 (OK) calls onClickOk, 0 (cancel) onClickCancel; the close (2) that
 * follows either is not reported.
 */
public abstract class RxAskObserver implements Observer<Integer> {

    public abstract void onClickOk();

    public abstract void onClickCancel();

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Integer value) {
        if (value == null) {
            return;
        }
        if (value == 1) {
            onClickOk();
        } else if (value == 0) {
            onClickCancel();
        }
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
