/*
 * Shows the seek-ring square fragment, giving it the "tag_loc" extra as its location tag. Tapping
 * the right title text opens PostSeekRingActivity under request code 1001, with that tag extended
 * by "|求铃", and that request's result is handed back to the fragment. Each resume records
 * "seekring" as the application's last resumed page.
 */
package com.iflytek.ui.seekring;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.PostSeekRingActivity;
import com.iflytek.ui.fragment.BaseFragment;

/**
 * 求铃首页
 *
 */
public class SeekRingActivityNew extends BaseTitleFragmentActivity {

	/**
	 * Kept so onActivityResult can reach the fragment created in getFragment.
	 */
	private BaseFragment fragment;

	@Override
	protected BaseFragment getFragment(Intent intent) {
		// Saved for onRightTextClick, which extends it; null when the extra is absent.
		mLoc = getIntent().getStringExtra("tag_loc");
		fragment = new SeekringSquareFragment();
		Bundle bundle = new Bundle();
		bundle.putString("tag_loc", mLoc);
		fragment.setArguments(bundle);

		return fragment;
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Overwritten on every resume, so it names whichever page resumed most recently.
        MyApplication.getInstance().lastResumedPage="seekring";
    }
	
	@Override
	public void onRightTextClick() {
		Intent intent = new Intent(this, PostSeekRingActivity.class);
		// With tag_loc "home" the post screen gets "home|求铃"; with no extra, string concatenation
		// gives "null|求铃".
		intent.putExtra("tag_loc", mLoc +"|求铃");
		startActivityForResult(intent, 1001, R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only the result of the post screen opened by onRightTextClick is forwarded to the
		// fragment.
		case 1001:
			// Guards the case where getFragment has not yet set the field.
			if (fragment != null) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
			break;
		}
	}
}
