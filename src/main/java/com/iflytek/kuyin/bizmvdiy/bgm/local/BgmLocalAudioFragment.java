/*
 * Lists local audio files as background music candidates, reusing the shared local audio list
 * fragment with a BgmLocalAudioPresenter and a BgmLocalAudioAdapter that highlights selected rows.
 * createPresenter also reads the source and diy type from the arguments. The confirm button is
 * shown only while the list is not empty, and it hands the diy type to the presenter.
 */
package com.iflytek.kuyin.bizmvdiy.bgm.local;

import android.view.View;
import android.widget.TextView;

import com.iflytek.kuyin.bizmvdiy.R;
import com.iflytek.kuyin.bizringbase.impl.localaudio.LocalAudioAdapter;
import com.iflytek.kuyin.bizringbase.impl.localaudio.LocalAudioListFragment;
import com.iflytek.kuyin.bizringbase.impl.localaudio.LocalAudioPresenter;

import java.util.ArrayList;

/**
 * 本地铃声fragment
 * 
 */
public class BgmLocalAudioFragment extends LocalAudioListFragment implements View.OnClickListener, BgmLocalAudioView,
		LocalAudioAdapter.OnLocalAudioItemListener {

	protected TextView confirmButton;
	private String source;
	private int diyType;

	/**
	 * Returns the BGM-specific presenter through the base presenter type.
	 */
	public LocalAudioPresenter buildPresenter() {
		return createPresenter();
	}

	public BgmLocalAudioPresenter createPresenter() {
		// diyType is set only here, so confirm sends 0 unless the presenter has been created
		// first.
		source = getArguments().getString("src");
		diyType = getArguments().getInt("key_diy_type");
		return new BgmLocalAudioPresenter(getContext(), this, source, null);
	}

	@Override
	public void initView(View contentView) {
		super.initView(contentView);
		confirmButton = (TextView) contentView.findViewById(R.id.confirm_tv);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.biz_mvdiy_bgm_local;
	}

	@Override
	public String getPageName() {
		return null;
	}

	@Override
	public LocalAudioAdapter createAdapter(ArrayList fileList) {
		return new BgmLocalAudioAdapter(getContext(), fileList, this, mRecyclerView);
	}

	/**
	 * The empty state hides the edit bar, the list and the confirm button, then shows the failure
	 * layout. The non-empty state shows them again and hides the failure layout if it exists.
	 */
	protected void showEmptyView(boolean empty) {
		if (empty) {
			dismissWaitingDialog();
			mEditRlyt.setVisibility(View.GONE);
			mRecyclerView.setVisibility(View.GONE);
			confirmButton.setVisibility(View.GONE);
			showFailedLayout(true);
			if (mAdapter != null) {
				// Replacing the data with null clears rows left over from an earlier non-empty
				// load.
				mAdapter.replaceData(null);
			}
		} else {
			mEditRlyt.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.VISIBLE);
			confirmButton.setVisibility(View.VISIBLE);
			if (mFailedLLyt != null) {
				mFailedLLyt.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void showEmpty() {
		showEmptyView(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Confirm is ignored while there is no presenter yet.
		if (v == confirmButton && mPresenter != null) {
			((BgmLocalAudioPresenter) mPresenter).confirm(diyType);
		}
	}
}
