package com.iflytek.ui;

import android.content.Intent;
import android.view.KeyEvent;

import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.viewentity.WebFragment;

/**
 * 通用的web view 页面,传入key_title参数,显示标题,传入url参数,显示url对应内容
 */
public class WebViewActivity extends BaseTitleFragmentActivity
{
    private String title;

    @Override
    protected BaseFragment getFragment(Intent intent)
    {
        // title is filled here, so getTitleText returns null if it is called before getFragment.
        title = intent.getStringExtra("key_title");
        String url = intent.getStringExtra("url");
        String tagLoc = intent.getStringExtra("tag_loc");
        BaseFragment fragment = WebFragment.getInstance(url, title, tagLoc);
        return fragment;
    }

    @Override
    public final String getTitleText()
    {
        return title;
    }

    /**
     * The fragment sees every key first. Back, if it does not consume it, finishes the page; other
     * keys keep their normal handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (mFragment.onKeyDown(keyCode, event))
        {
            return true;
        }
        if (keyCode != KeyEvent.KEYCODE_BACK)
        {
            return super.onKeyDown(keyCode, event);
        }
        finish();
        return false;
    }
}
