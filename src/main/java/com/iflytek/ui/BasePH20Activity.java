package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.viewentity.BaseViewEntity;

/**
 * 标题栏加一个页面实体（BaseViewEntity）的页面：标题取自实体，返回键关闭页面，
 * 右侧按钮（mDiyView）由子类决定是否显示及其文字，点击时调 onRightNav。
 */
public abstract class BasePH20Activity extends AnimationActivity implements View.OnClickListener {

	protected BaseViewEntity mEntity;
	private ImageView mBackIV;
	private TextView mTitleTV;
	/** Second line under the title, hidden unless a page shows it. */
	protected TextView mSubTitle;
	/** The text button on the right of the title bar. */
	protected TextView mDiyView;
	private ImageView mRightBtn;

	/** The page shown below the title bar; null closes the activity. */
	protected abstract BaseViewEntity initViewEntity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_ph20_activity);
		mBackIV = (ImageView) findViewById(R.id.go_back);
		mTitleTV = (TextView) findViewById(R.id.title);
		mSubTitle = (TextView) findViewById(R.id.app_ph20_sub_title);
		mDiyView = (TextView) findViewById(R.id.right_tv);
		mRightBtn = (ImageView) findViewById(R.id.right_btn);
		mBackIV.setOnClickListener(this);
		mDiyView.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mEntity = initViewEntity();
		// A null entity means there is no content, so the activity closes before anything else is
		// attached.
		if (mEntity == null) {
			finish();
			return;
		}
		FrameLayout container = (FrameLayout) findViewById(R.id.fragment_container);
		container.addView(mEntity.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mTitleTV.setText(mEntity.getTitle());
	}

	/** Hides the buttons on the right of the title bar. */
	public final void hideRightBtns() {
		mDiyView.setVisibility(View.GONE);
		mRightBtn.setVisibility(View.GONE);
	}

	/** Shows or hides the text button on the right of the title bar. */
	public final void showOrHideDiyBtn(boolean show) {
		mDiyView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** The right button of the title bar was clicked. */
	public void onRightNav() {
	}

	/** The title follows the page's. */
	public void refreshTitle() {
		if (mEntity != null && mTitleTV != null) {
			mTitleTV.setText(mEntity.getTitle());
		}
	}

	/** Page statistics of the entity: the page is shown. */
	protected void flowerCollectorPageStart() {
		if (mEntity != null) {
			mEntity.flowerCollectorPageStart();
		}
	}

	/** Page statistics of the entity: the page is left. */
	protected void flowerCollectorPageEnd() {
		if (mEntity != null) {
			mEntity.flowerCollectorPageEnd();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mEntity != null) {
			mEntity.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mEntity != null) {
			mEntity.onPause();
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
			setResultIntent();
			finish();
		} else if (v == mDiyView || v == mRightBtn) {
			onRightNav();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mEntity != null) {
			mEntity.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** The result handed back when the page closes; null leaves it unset. */
	protected Intent getResultIntent() {
		return null;
	}

	private void setResultIntent() {
		Intent intent = getResultIntent();
		if (intent != null) {
			setResult(RESULT_OK, intent);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResultIntent();
		}
		return super.onKeyUp(keyCode, event);
	}
}
