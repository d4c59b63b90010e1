package com.iflytek.business.contract;

import com.iflytek.mvp.PresenterEvents;

/**
 * What every business task needs of the screen it runs for: onSuccess shows the wait while a
 * request runs, onFailure ends it, hideLoading closes the task's own prompt.
 */
public final class BaseContract {

    private BaseContract() {
    }

    public interface BaseView extends PresenterEvents.Callback {
        void hideLoading();
    }
}
