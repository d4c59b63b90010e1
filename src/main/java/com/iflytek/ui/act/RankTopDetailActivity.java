/*
 * Hosts a RankTopDetailFragment that gets all the launching intent's extras, calling finish() when
 * no RankTop with a non-blank id arrives under "ranktop". Key presses are passed to that fragment
 * before the default handling.
 */
package com.iflytek.ui.act;

import android.content.Intent;
import android.view.KeyEvent;

import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.RankTopDetailFragment;
import com.iflytek.utility.StringUtils;

/**
 * 榜单详情界面
 *
 */
public class RankTopDetailActivity extends BaseFragmentActivity {

	/**
	 * Set each time getFragment runs and read by onKeyDown to forward key events.
	 */
	private RankTopDetailFragment fragment;

	@Override
	protected BaseFragment getFragment(Intent intent) {

		fragment = new RankTopDetailFragment();

		if(intent == null){
			finish();
		}
		RankTop rankTop = (RankTop) intent.getSerializableExtra("ranktop");
		if(rankTop == null || StringUtils.isBlank(rankTop.id)){
			finish();
		}
		fragment.setArguments(intent.getExtras());
		return fragment;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (fragment != null) {
			// The fragment's return value is ignored; the superclass result decides whether the
			// key is consumed.
			fragment.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
