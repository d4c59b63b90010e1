/*
 * Wires a title bar's voice-search button and text-search box to their search pages. The
 * constructor finds the three views, makes this object the click listener of both targets, and
 * fills the box's text through refresh. onClick reports the tap through the fragment when there is
 * one, then launches the matching page with the fragment's location. The launch goes through
 * start.
 */
package com.iflytek.ui.title;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.search.SearchActivity;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.ui.search.searchhint.SearchHint;
import com.iflytek.ui.search.searchhint.SearchHintManager;

/**
 * The search title bar of a tab page: the voice-search button opens voice search, the search box
 * opens text search and shows the search hint the home title last picked.
 */
public final class VoiceSearchTitleBar implements View.OnClickListener {

    private final Context context;
    private final BaseFragment fragment;
    private final View voiceSearchView;
    private final View textSearchLayout;
    private final TextView textSearchTv;

    public VoiceSearchTitleBar(Context context, BaseFragment fragment, View titleBar) {
        this.context = context;
        this.fragment = fragment;

        voiceSearchView = titleBar.findViewById(R.id.voice_search_title_speech_iv);
        voiceSearchView.setOnClickListener(this);

        textSearchLayout = titleBar.findViewById(R.id.voice_search_title_text_layout);
        textSearchLayout.setOnClickListener(this);

        textSearchTv = (TextView) titleBar.findViewById(R.id.voice_search_title_text_tv);
        // The hint is read only here and in refresh, so a later change of the manager's hint shows
        // only after refresh is called again.
        refresh();
    }

    /** Shows the current search hint, or the default hint when there is none. */
    public void refresh() {
        SearchHint hint = SearchHintManager.getInstance().searchHint;
        if (hint == null) {
            textSearchTv.setText(R.string.search_edit_hint);
        } else {
            // Null parts become empty strings so that formatting never prints "null" in the box.
            textSearchTv.setText(context.getString(R.string.search_hint_title_format,
                    hint.mHintPer == null ? "" : hint.mHintPer, hint.mHintWord == null ? "" : hint.mHintWord,
                    hint.mHintSuf == null ? "" : hint.mHintSuf));
        }
    }

    @Override
    public void onClick(View view) {
        // Without a fragment there is no location: the tap is not reported, and the page receives
        // a null location.
        String loc = fragment != null ? fragment.mLoc : null;
        if (view == voiceSearchView) {
            if (fragment != null) {
                fragment.analyseUserOptStat(loc, "语音搜索", "", "61", 0, null);
            }
            Intent intent = new Intent(context, SearchActivity.class);
            intent.putExtra("tag_loc", loc);
            start(intent);
        } else if (view == textSearchLayout) {
            if (fragment != null) {
                fragment.analyseUserOptStat(loc, "文本搜索", "", "61", 0, null);
            }
            Intent intent = new Intent(context, TextSearchActivity.class);
            // Text search expects the location wrapped in a Bundle under its own key, unlike voice
            // search, which reads it as a plain extra.
            Bundle bundle = new Bundle();
            bundle.putString("tag_loc", loc);
            intent.putExtra(TextSearchActivity.SETRINGTONE_SEARCHKEY, bundle);
            start(intent);
        }
    }

    private void start(Intent intent) {
        if (fragment != null) {
            fragment.startActivity(intent, R.anim.alpha_in, R.anim.alpha_out);
        } else {
            // Without a fragment the context need not be an Activity, and starting an activity
            // from a non-Activity context requires this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
