/*
 * Handles the two actions of a sub-page title bar: the back view finishes the host activity, and
 * the title area opens text search with the caller's location and source tags. Callers set the
 * public psrc field after construction; if it is never set, a null source goes into the search
 * bundle.
 */
package com.iflytek.ui.title;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.search.TextSearchActivity;

public final class TitleBarClickListener implements View.OnClickListener {


    private AnimationActivity activity;

    private BaseFragment fragment;

    private View goBackView;

    private View titleContentView;

    /**
     * Location tag used both for the stat record and as tag_loc for the search screen.
     */
    public String loc;

    public String psrc;

    /**
     * The title bar must contain the go_back and title_content_layout ids; a missing one throws on
     * setOnClickListener.
     */
    public TitleBarClickListener(AnimationActivity activity, BaseFragment fragment, View titleBar, String loc) {
	this.activity = activity;
	this.fragment = fragment;
	this.loc = loc;

	goBackView = titleBar.findViewById(R.id.go_back);
	goBackView.setOnClickListener(this);

	titleContentView = titleBar.findViewById(R.id.title_content_layout);
	titleContentView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {

	if (view == goBackView) {

	    activity.finish();

	} else if (view == titleContentView) {
	    // The stat is sent only when a fragment was given, but the search screen opens either way
	    // because it is started from the activity.
	    if (fragment != null) {
		fragment.analyseUserOptStat(loc, "文本搜索", "", "61", 0, null);
	    }

	    Intent intent = new Intent(activity, TextSearchActivity.class);
	    Bundle tmpbundle = new Bundle();
	    tmpbundle.putString("key_psrc", psrc);
	    tmpbundle.putString("tag_loc", loc);
	    intent.putExtra(TextSearchActivity.SETRINGTONE_SEARCHKEY, tmpbundle);
	    activity.startActivity(intent, R.anim.push_down_in, R.anim.push_up_out);

	}
    }
}
