/*
 * Abstract base for tab-content list screens: onCreate inflates base_list_layout and hands
 * subclasses the root, a pull-to-refresh list, and the ad banner, close button and container.
 * Subclasses supply initData and initPullList, and pause and resume are reported to UmengManager.
 */
package com.iflytek.ringdiyclient;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.control.DropDownToRefreshListView;
import com.iflytek.tabframework.TabContentActivity;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.UmengManager;

public abstract class BaseListActivity extends TabContentActivity {
    protected DropDownToRefreshListView mListView;
    protected ImageView mAdView;
    protected ImageButton mCloseAd;

    public static final String UPDATE_TAG = "update_tag";
    protected boolean mAbleUpdate;

    protected RelativeLayout mRoot;

    protected FrameLayout mAdLayout;

    protected abstract void initData();
    protected abstract void initPullList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_list_layout);
        mRoot = (RelativeLayout) findViewById(R.id.baseroot);
        mListView = (DropDownToRefreshListView) findViewById(R.id.base_pulllist);
        mCloseAd = (ImageButton) findViewById(R.id.btn_close_ad);
        mAdView = (ImageView) findViewById(R.id.ad_banner);
        mAdLayout = (FrameLayout) findViewById(R.id.ad_layout);
    }

    /**
     * Works only after onCreate has looked the list up; before that, or when the layout lacks it,
     * the call just logs an error.
     */
    public void setPullEnabled(boolean isSelect) {
        if (mListView != null) {
            mListView.setPullEnabled(isSelect);
        } else {
            IFlytekLog.e("BaseListActivity", "列表尚未创建");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause and resume is paired with the matching UmengManager call, made after the
        // superclass handler.
        UmengManager.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengManager.onResume(this);
    }
}
