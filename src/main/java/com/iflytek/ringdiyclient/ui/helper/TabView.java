/*
 * Holds the views of one bottom tab; all fields are public and are filled in by the caller.
 */
package com.iflytek.ringdiyclient.ui.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 首页底部一个tab的视图
 */
public class TabView {

    public View mRootView;
    public ImageView mTabIv;
    public TextView mTabTv;
    /**
     * 红点，只有带红点的tab才有
     */
    public View mRPView;
    /**
     * 对应的页面下标；创作按钮没有页面，为-1
     */
    public int mIndex = -1;
}
