/*
 * Subclass that reuses MvAdViewHolder's layout, constructor and binding unchanged, giving the
 * adapter a separate holder class for this ad source.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist;

import android.app.Activity;
import android.view.View;


/**
 * 分类资源列表中的另一广告商的信息流广告：同样只显示广告数据自带的视图
 */
public class MvAdYlhGdtViewHolder extends MvAdViewHolder {

    public static final int LAYOUT_ID = MvAdViewHolder.LAYOUT_ID;

    public MvAdYlhGdtViewHolder(View itemView, int itemWidth, Activity activity) {
        super(itemView, itemWidth, activity);
    }
}
