/*
 * Pull-to-refresh layout that, in each of its three constructors, creates a PtrKuyinHeader,
 * installs it as the header view and registers it as a UI handler so it receives the pull-state
 * callbacks.
 */
package com.iflytek.lib.view.ptrkuyin;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 使用自定义Header的下拉刷新布局
 */

public class PtrKuyinFrameLayout extends PtrFrameLayout {

    private PtrKuyinHeader mPtrClassicHeader;

    public PtrKuyinFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public PtrKuyinFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrKuyinFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        mPtrClassicHeader = new PtrKuyinHeader(getContext());
        setHeaderView(mPtrClassicHeader);
        addPtrUIHandler(mPtrClassicHeader);
    }

    public PtrKuyinHeader getHeader() {
        return mPtrClassicHeader;
    }

    /**
     * 设置下拉首个view的距离顶部的高度
     */
    public void setHeaderHeight(int height){
        // Only positive heights are passed on; zero or negative values leave the header unchanged.
        if(height > 0){
            mPtrClassicHeader.setHeaderTopMargin(height);
        }
    }

 }
