/*
 * Shows the call-show chooser: a header with back and feedback buttons above a container holding
 * ChooseCallShowMainFragment. Back finishes the activity. Feedback opens FeedbackActivity with
 * type "call_show", sliding in from the right.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.iflytek.callshow.app.chooseCallShow.ChooseCallShowMainFragment;
import com.iflytek.ringdiyclient.R;

/**
 * 选择来电秀
 */
public class CallShowActivity extends AnimationActivity implements View.OnClickListener {
	protected View mFragmentContainer;

	private View mHeaderView;

	private View mBackButton;

	private TextView mFeedbackButton;
	
	private FragmentManager mFragmentManager;
	
	private Fragment mCallShowFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_refresh_lsit_with_header);
		
		mFragmentManager = getSupportFragmentManager();
		// The lookup by tag must come before creation: after the activity is recreated, the
		// restored fragment is already in the container, and adding a new one would put two copies
		// there.
		mCallShowFragment = mFragmentManager.findFragmentByTag("fragment");
		if (mCallShowFragment == null) {
			mCallShowFragment = new ChooseCallShowMainFragment();
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			ft.add(R.id.fragment_container, mCallShowFragment, "fragment");
			// commitAllowingStateLoss does not throw if state was already saved, at the cost that
			// this add may not be restored later.
			ft.commitAllowingStateLoss();
		}
		
		mHeaderView = findViewById(R.id.list_header);
		mBackButton = findViewById(R.id.header_back_imgbtn);
		mBackButton.setOnClickListener(this);
		mFeedbackButton = (TextView) findViewById(R.id.tv_feedback_callshow);
		mFeedbackButton.setOnClickListener(this);
		mFragmentContainer = findViewById(R.id.fragment_container);
	}

	@Override
	public void onClick(View v) {
		if (v == mBackButton) {
			finish();
		} else if (v == mFeedbackButton) {
			// 调转到反馈页
			Intent intent = new Intent(this, FeedbackActivity.class);
			intent.putExtra("type", "call_show");
			startActivity(intent, R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);
		}

	}

	@Override
	protected void onResume() {
		// AnimationActivity.onResume reports the page start (and its onPause the matching end).
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
