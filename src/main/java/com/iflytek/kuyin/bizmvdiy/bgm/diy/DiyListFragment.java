/*
 * Lists background music the user made themselves, through a DiyListPresenter. It works the same
 * way as the collection list: arguments feed the presenter, the first batch creates a
 * BgmSelectAdapter, the confirm button hands the diy type to the presenter, and playback stops on
 * pause.
 */
package com.iflytek.kuyin.bizmvdiy.bgm.diy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.kuyin.bizmvdiy.R;
import com.iflytek.kuyin.bizmvdiy.bgm.BgmSelectAdapter;
import com.iflytek.lib.view.BaseRecycleViewFragment;
import com.iflytek.lib.view.inter.IPresenter;

import java.util.ArrayList;

public class DiyListFragment extends BaseRecycleViewFragment {

	private String source;
	private TextView confirmButton;
	private int diyType;

	@Override
	public void initArguments() {
		super.initArguments();
		// Read before createPresenter, which builds the DiyListPresenter from diyType and source.
		diyType = getArguments().getInt("key_diy_type");
		source = getArguments().getString("src");
	}

	@Override
	public void onPause() {
		super.onPause();
		((DiyListPresenter) presenter).stopPlayer();
	}

	@Override
	public String getPageName() {
		return "Diy";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.biz_mvdiy_bgm_list_fragment;
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		confirmButton = (TextView) view.findViewById(R.id.confirm_tv);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The superclass gets the click first; only the confirm button is handled here.
		super.onClick(v);
		if (v == confirmButton) {
			((DiyListPresenter) presenter).confirm(diyType);
		}
	}

	@Override
	public IPresenter createPresenter(Bundle icicle) {
		IPresenter presenter = new DiyListPresenter(getContext(), diyType, source);
		// Presenter state from the bundle is restored before any data is requested.
		presenter.restoreInstanceState(icicle);
		return presenter;
	}

	@Override
	protected void bindListData(ArrayList<?> datas) {
		if (adapter == null) {
			adapter = new BgmSelectAdapter(datas, getContext(), recyclerView, (DiyListPresenter) presenter, false);
			recyclerView.setAdapter(adapter);
		} else {
			adapter.setData(datas);
		}
	}
}
