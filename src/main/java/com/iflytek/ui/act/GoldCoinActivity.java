/*
 * Shows a GoldCoinFragment built from the "amount" and "tag_loc" extras, under the fixed title
 * "我的金币".
 */
package com.iflytek.ui.act;

import android.content.Intent;

import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.viewentity.GoldCoinFragment;

public class GoldCoinActivity extends BaseTitleFragmentActivity{

	@Override
	protected BaseFragment getFragment(Intent intent) {
		return GoldCoinFragment.getInstance(intent.getStringExtra("amount"), intent.getStringExtra("tag_loc"));
	}

	@Override
	public final String getTitleText() {
		return "我的金币";
	}
}
