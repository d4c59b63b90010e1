/*
 * This has the same three-step shape as IStoreView, but StorePresenter calls IStoreView, not this
 * interface.
 */
package com.iflytek.corebusiness.store;

/**
 * 收藏/取消收藏的界面回调（"我的收藏"列表用）
 */
public interface StoreListener {

    /**
     * @param stored 切换后的状态为已收藏
     */
    void updateStoreState(boolean stored);

    void onStoreResult(boolean success, int errCode);

    void onUnstoreResult(boolean success, int errCode);
}
