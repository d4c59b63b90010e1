/*
 * Supplies the personal-center page to its base activity. getFragment returns a new
 * MyPageTabFragment for any intent, and onCreate, after the base setup, gives the fragment
 * container a light grey background.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.MyPageTabFragment;

/**
 * 个人中心
 */
public class MyPageActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.fragment_container).setBackgroundColor(Color.parseColor("#f0f0f0"));
	}

	@Override
	protected BaseFragment getFragment(Intent intent) {
		return new MyPageTabFragment();
	}
}
