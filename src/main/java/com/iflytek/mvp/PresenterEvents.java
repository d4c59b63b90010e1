/*
 * Declares a callback with separate success and failure notifications.
 */
package com.iflytek.mvp;

/**
 * presenter 发生的事件
 */
public final class PresenterEvents {

    public interface Callback {

        /**
         * 操作成功
         */
        void onSuccess();

        /**
         * 操作失败
         */
        void onFailure();
    }
}
