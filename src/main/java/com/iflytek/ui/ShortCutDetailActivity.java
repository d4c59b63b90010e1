/*
 * Hosts ShortCutDetailFragment for the Colres passed in the intent.
 */
package com.iflytek.ui;

import android.content.Intent;

import com.iflytek.http.bean.Colres;
import com.iflytek.http.HttpRequestManager;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.ShortCutDetailFragment;

public class ShortCutDetailActivity extends BaseFragmentActivity {

	private ShortCutDetailFragment detailFragment;

	@Override
	protected BaseFragment getFragment(Intent intent) {

		Colres colres = (Colres) intent.getSerializableExtra("colres");

		// Without a serializable "colres" extra the activity finishes and returns no fragment;
		// otherwise all extras become the fragment's arguments.
		if (colres == null) {
			finish();
			return null;
		}
		detailFragment = new ShortCutDetailFragment();
		detailFragment.setArguments(intent.getExtras());
		return detailFragment;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// On destroy, cancels any request HttpRequestManager tracks under id 254.
		HttpRequestManager.cancelRequest(Integer.valueOf(254));
	}

	

}
