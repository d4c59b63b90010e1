/*
 * Activity shell with a back-button title bar; the subclass supplies the page content as a
 * BaseViewEntity from initViewEntity. onCreate places the entity's view below the title bar, and
 * pause, resume, destroy and activity results are forwarded to the entity. Leaving through the
 * back image or the back key sets RESULT_OK with the Intent from getResultIntent when that is not
 * null. A one-time layout listener sets the vertical offset used by CustomToast from the title
 * bar's measured size.
 */
package com.iflytek.ringdiyclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.control.CustomToast;
import com.iflytek.ringdiyclient.viewentity.BaseViewEntity;
import com.iflytek.utility.UmengManager;

public abstract class BasePH20Activity extends Activity implements
		View.OnClickListener {
	private RelativeLayout mRootLayout;
	private ImageView mBackIV;
	private TextView mTitleTV;
	protected BaseViewEntity mEntity;
	private RelativeLayout mTitleRootLayout;

	protected abstract BaseViewEntity initViewEntity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_layout);
		mTitleRootLayout = (RelativeLayout) findViewById(R.id.mp_title_layout);
		final ViewTreeObserver observer = mTitleRootLayout
				.getViewTreeObserver();
		ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Runs on the first layout pass and unregisters itself at once, since the title
				// bar's size is known only after layout.
				int[] location = new int[2];
				if (mTitleRootLayout != null) {
					mTitleRootLayout.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					mTitleRootLayout.getLocationInWindow(location);
					String model = Build.MODEL;
					// Models whose name contains the checked text, other than the single excluded
					// one, get the bar's window Y position added to its height; all others use the
					// height alone.
					if (model.contains("K-Touch")
							&& !"K-Touch U86".equals(model)) {
						CustomToast.setYOffset(location[1]
								+ mTitleRootLayout.getHeight());
					} else {
						CustomToast.setYOffset(mTitleRootLayout.getHeight());
					}
				}
			}
		};
		observer.addOnGlobalLayoutListener(globalLayoutListener);
		mRootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		mBackIV = (ImageView) findViewById(R.id.mp_back);
		mTitleTV = (TextView) findViewById(R.id.mp_title);
		mEntity = initViewEntity();
		// Without an entity there is no content, so the activity closes before the content and
		// back button are set up.
		if (mEntity == null) {
			finish();
			return;
		}

		View anchorView = mEntity.getView();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Fills the space under the title bar.
		params.addRule(RelativeLayout.BELOW, R.id.mp_title_layout);
		mRootLayout.addView(anchorView, params);

		mBackIV.setOnClickListener(this);
		mTitleTV.setText(mEntity.getTitle());
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mEntity != null) {
			mEntity.onPause();
		}
		UmengManager.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengManager.onResume(this);
		if (mEntity != null) {
			mEntity.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mEntity != null) {
			mEntity.onDestroy();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBackIV) {
			Intent intent = getResultIntent();
			// A null result Intent skips setResult, leaving the default result.
			if (intent != null) {
				setResult(RESULT_OK, intent);
			}
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mEntity != null) {
			mEntity.onActivityResult(requestCode, resultCode, data);
		}
	}

	protected Intent getResultIntent() {
		return null;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// 返回键：设置返回结果
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				Intent intent = getResultIntent();
				if (intent != null) {
					setResult(RESULT_OK, intent);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Re-reads the entity's title for pages whose title changes after creation.
	 */
	public void refreshTitle() {
		if (mEntity != null && mTitleTV != null) {
			String title = mEntity.getTitle();
			mTitleTV.setText(title);
		}
	}
}
