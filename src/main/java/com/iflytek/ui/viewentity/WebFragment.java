/*
 * Wraps a WebViewEntity in a fragment. getInstance puts the url, title and "tag_loc" into the
 * arguments. createEntity later reads the url and title back to build the entity.
 */
package com.iflytek.ui.viewentity;

import android.os.Bundle;

import com.iflytek.ui.AnimationActivity;

/**
 * 网页：显示传入的链接，标题为传入的标题。
 */
public class WebFragment extends EntityFragment<WebViewEntity> {

    public static WebFragment getInstance(String url, String title, String loc) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        args.putString("tag_loc", loc);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected WebViewEntity createEntity(AnimationActivity activity, Bundle args) {
        // The activity goes in both as the context and as the AnimationActivity.
        return new WebViewEntity(activity, app(), activity, args.getString("url"), args.getString("title"));
    }
}
