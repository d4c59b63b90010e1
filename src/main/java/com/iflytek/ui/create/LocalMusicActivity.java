/*
 * Shows a LocalMusicFragment under the song-selection title, passing on only the "is_comment" flag
 * from the launching intent, which is false when the extra is absent.
 */
package com.iflytek.ui.create;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;

/**
 * 本地音乐Activity
 *
 */
public class LocalMusicActivity extends BaseTitleFragmentActivity {

	@Override
	protected BaseFragment getFragment(Intent intent) {

		boolean isComment = intent.getBooleanExtra("is_comment", false);
		LocalMusicFragment fragment = new LocalMusicFragment();
		// A fresh bundle holds just that flag, so no other extras of the intent reach the
		// fragment.
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_comment",isComment);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public String getTitleText() {
		return getString(R.string.create_work_select_song);
	}
}
