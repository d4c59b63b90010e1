/*
 * Lets non-ad resources sit in lists built for ad-capable data. The defaults map the list item
 * type to the resource type and return null for both the native ad and the ad view.
 */
package com.iflytek.kuyin.bizmvbase.model;

import android.view.View;

import com.iflytek.kuyin.libad.bean.INativeAd;
import com.iflytek.kuyin.libad.bean.IAdAbleData;

/**
 * 资源列表中的一项（非广告）。列表按 getType() 选择条目样式，资源项的样式即其资源类型。
 */
public interface ResourceItem extends IAdAbleData {

    /**
     * 条目在列表中插入的位置
     */
    int getInsertPosition();

    String getId();

    /**
     * 资源类型，同时作为列表条目类型
     */
    int getResourceType();

    @Override
    default int getType() {
        return getResourceType();
    }

    /**
     * 资源项不是广告，没有广告数据
     */
    @Override
    default INativeAd getNativeAd() {
        return null;
    }

    @Override
    default View getAdView() {
        return null;
    }
}
