/*
 * StorePresenter calls onChangeStoreStatus at once on a click, then one result method chosen by
 * the direction that was requested.
 */
package com.iflytek.corebusiness.store;

/**
 * 展示收藏状态的界面：点击收藏后先改界面，再接收请求结果
 */
public interface IStoreView {

    /**
     * 点击后立即切换到的状态
     */
    void onChangeStoreStatus(boolean isStore);

    void onStoreResult(boolean isSuccess, int errorCode);

    void onUnStoreResult(boolean isSuccess, int errorCode);
}
