/*
 * Wires the search and sign-in controls of a title bar and keeps its search hint text current. The
 * constructor looks up three clickable views, registers this one listener on each, and onClick
 * tells them apart by identity. Each click records a usage stat and then starts a search or
 * sign-in screen through the owning fragment. refreshHint reads the cached config and a shared
 * SearchHintManager instance, so repeated calls from any title bar move one common hint cursor
 * forward.
 */
package com.iflytek.ui.title;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.DayRegisterActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.search.SearchActivity;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.ui.search.searchhint.SearchHint;
import com.iflytek.ui.search.searchhint.SearchHintManager;
import com.iflytek.utility.StringUtils;

/**
 * Routes clicks from three title bar views through one listener; the fields hold the exact view
 * instances so onClick can compare references instead of ids.
 */
public final class RecommendClickListener implements View.OnClickListener {
    private ImageView speechSearchIv;
    private ImageView dayRegisterIv;
    private View textSearchLayout;
    private TextView textSearchTv;

    private Context context;
    /**
     * May be null; then onClick still records the stat but opens no screen.
     */
    private BaseFragment fragment;

    /**
     * The title bar must contain all four ids, because each lookup result is used right away. The
     * hint TextView gets no listener, so taps on it reach the text search layout around it.
     */
    public RecommendClickListener(Context context, BaseFragment fragment, View titleBar) {

        this.context = context;
        this.fragment = fragment;

        speechSearchIv = (ImageView) titleBar.findViewById(R.id.recommend_speech_search_iv);
        speechSearchIv.setOnClickListener(this);

        dayRegisterIv = (ImageView) titleBar.findViewById(R.id.recommend_day_register_iv);
        dayRegisterIv.setOnClickListener(this);

        textSearchLayout = titleBar.findViewById(R.id.recommend_text_search_layout);
        textSearchLayout.setOnClickListener(this);

        textSearchTv = (TextView) titleBar.findViewById(R.id.recommend_text_search_tv);
    }

    /**
     * Picks the hint in this order: a local string resource when no config is cached; the config's
     * default hint when its list is null or empty; the same local string when that default is
     * blank; otherwise the next entry of the config's hint list. The chosen hint is also stored in
     * the shared manager for other screens to read.
     */
    public final void refreshHint() {
        SearchHint hint;
        SearchHintManager searchHintManager = SearchHintManager.getInstance();
        QueryConfigsResult queryConfigsResult = MyApplication.getInstance().getQueryConfigsResult();

        if (queryConfigsResult == null) {
            hint = new SearchHint(MyApplication.getInstance().getApplicationContext().getString(R.string.search_edit_hint));
            searchHintManager.searchHint = hint;
        } else {
            String textSearchHint;
            if (queryConfigsResult.mTextSearchHintList == null || queryConfigsResult.mTextSearchHintList.isEmpty()) {
                textSearchHint = queryConfigsResult.mDefTextSearchHint;
                if (StringUtils.isBlank(textSearchHint)) {
                    textSearchHint = MyApplication.getInstance().getApplicationContext().getString(R.string.search_edit_hint);
                }

                hint = new SearchHint(textSearchHint);
                searchHintManager.searchHint = hint;
            } else {
                // The cursor is shared and outlives list changes, so it wraps here rather than
                // after the increment. For a list of 3 with state 3, state becomes 0, entry 0 is
                // shown and state ends at 1. With state 2, entry 2 is shown and state becomes 3,
                // which the next call wraps.
                if (searchHintManager.state >= queryConfigsResult.mTextSearchHintList.size()) {
                    searchHintManager.state = 0;
                }

                hint = queryConfigsResult.mTextSearchHintList.get(searchHintManager.state);

                searchHintManager.searchHint = hint;
                searchHintManager.state++;
            }
        }

        // The format resource combines the hint's prefix, word and suffix. The hint can only be
        // null here if the config list holds a null entry, and then the field is cleared to an
        // empty string.
        textSearchTv.setText(hint == null ? "" : MyApplication.getInstance().getApplicationContext().getString(R.string.search_hint_title_format, hint.mHintPer, hint.mHintWord, hint.mHintSuf));
    }

    @Override
    public final void onClick(View view) {

        // All three branches send the same stat arguments apart from the action label, and only
        // the text search passes its extras inside a Bundle.
        if (view == speechSearchIv) {
            // 首页语音搜索
            StatHelper.getInstance().analyseUserOptStat("首页", null, null, null, "语音搜索", "", "61", 0, null);
            Intent It = new Intent(context, SearchActivity.class);
            It.putExtra("tag_loc", "首页");
            if (fragment != null) {
                fragment.startActivity(It, R.anim.alpha_in, R.anim.alpha_out);
            }

        } else if (view == dayRegisterIv) {
            // 首页签到
            StatHelper.getInstance().analyseUserOptStat("首页", null, null, null, "签到", "", "61", 0, null);
            Intent intent = new Intent(context, DayRegisterActivity.class);
            // Sign-in is the only branch that adds this boolean extra, and it opens without custom
            // animations.
            intent.putExtra("requestmainurl", true);
            intent.putExtra("tag_loc", "首页");
            if (fragment != null) {
                fragment.startActivity(intent);
            }

        } else if (view == textSearchLayout) {
            // 首页文本搜索
            StatHelper.getInstance().analyseUserOptStat("首页", null, null, null, "文本搜索", "", "61", 0, null);

            Intent intent = new Intent(context, TextSearchActivity.class);
            Bundle tmpbundle = new Bundle();
            // The text search screen reads psrc and location from the bundle stored under its own
            // key, not from top-level extras.
            tmpbundle.putString("key_psrc", "10");
            tmpbundle.putString("tag_loc", "首页");
            intent.putExtra(TextSearchActivity.SETRINGTONE_SEARCHKEY, tmpbundle);
            if (fragment != null) {
                fragment.startActivity(intent, R.anim.alpha_in, R.anim.alpha_out);
            }
        }
    }
}
