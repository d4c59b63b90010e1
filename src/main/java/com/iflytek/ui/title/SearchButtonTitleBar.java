package com.iflytek.ui.title;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.search.TextSearchActivity;

/**
 * A title bar with a back button and a search button: back finishes the activity, search opens
 * text search from {@link #location} with the page's search source.
 */
public final class SearchButtonTitleBar implements View.OnClickListener {

    private final AnimationActivity activity;
    private final BaseFragment fragment;
    private final View goBackView;
    private final View searchView;

    /** The statistics location of the page. */
    public String location;
    /** The search source ("key_psrc") of the page; {@link #mType} is the same, as some pages set it. */
    public String sourceType;
    public String mType;

    public SearchButtonTitleBar(AnimationActivity activity, BaseFragment fragment, View titleBar, String loc) {
        this.activity = activity;
        this.fragment = fragment;
        this.location = loc;

        goBackView = titleBar.findViewById(R.id.go_back);
        goBackView.setOnClickListener(this);

        searchView = titleBar.findViewById(R.id.title_search_btn);
        searchView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == goBackView) {
            activity.finish();
        } else if (view == searchView) {
            if (fragment != null) {
                fragment.analyseUserOptStat(location, "文本搜索", "", "61", 0, null);
            }
            Intent intent = new Intent(activity, TextSearchActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("key_psrc", sourceType != null ? sourceType : mType);
            bundle.putString("tag_loc", location);
            intent.putExtra(TextSearchActivity.SETRINGTONE_SEARCHKEY, bundle);
            activity.startActivity(intent, R.anim.push_down_in, R.anim.push_up_out);
        }
    }
}
