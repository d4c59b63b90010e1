/*
 * StorePresenter reads this state and flips it before a request, and again after a failure.
 */
package com.iflytek.corebusiness.store;

/**
 * 可收藏的资源
 */
public interface IStoreItem {

    /**
     * 当前是否已收藏
     */
    boolean getStoreStaust();

    void setStoreStatus(boolean storeStatus);
}
