/*
 * Hosts a SeekRingDetailFragment whose arguments are the bundle stored in the
 * "come_from_seekringtab" extra. Results marked OK from the listed child requests go to the
 * fragment's comment handler, and the back key is offered to the fragment first.
 */
package com.iflytek.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.SeekRingDetailFragment;

public class SeekRingDetailActivity extends BaseTitleFragmentActivity {
	private SeekRingDetailFragment fragment;

	@Override
	protected BaseFragment getFragment(Intent intent) {
		if(intent == null){
			finish();
		}
		// This bundle is handed to the fragment as it is, so the caller decides every argument it
		// sees.
		Bundle bundle = intent.getBundleExtra("come_from_seekringtab");
		if(bundle == null){
			finish();
		}
		fragment = new SeekRingDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only these five request codes reach the fragment; any other result, or any result
			// that is not RESULT_OK, only goes to the base class.
			if (requestCode == 10001 || 
					requestCode == 501 || 
					requestCode == 503 ||
					requestCode == 502 ||
					requestCode == 10010) {
				fragment.onCommentActivityResult(requestCode, resultCode,
						data);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// When the fragment handles back itself, true is returned and neither the fragment's
		// onKeyDown nor the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fragment.onClickBackKeyDown()) {
				ret = true;
			}
		}
		if (ret == false) {
			if(fragment != null){
				fragment.onKeyDown(keyCode, event);
			}
			return super.onKeyDown(keyCode, event);
		} else {
			return ret;
		}
	}
}
