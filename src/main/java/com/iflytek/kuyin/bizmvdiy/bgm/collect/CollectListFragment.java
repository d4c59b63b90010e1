/*
 * Lists the user's collected background music through a CollectListPresenter, with a confirm
 * button that hands the selected diy type to that presenter. The first data batch creates a
 * BgmSelectAdapter, and later batches only replace its data. Playback is stopped whenever the
 * fragment pauses.
 */
package com.iflytek.kuyin.bizmvdiy.bgm.collect;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.kuyin.bizmvdiy.R;
import com.iflytek.kuyin.bizmvdiy.bgm.BgmSelectAdapter;
import com.iflytek.lib.view.BaseRecycleViewFragment;
import com.iflytek.lib.view.inter.IPresenter;

import java.util.ArrayList;

public class CollectListFragment extends BaseRecycleViewFragment {

	private String source;
	private TextView confirmButton;
	private int diyType;

	@Override
	public void initArguments() {
		super.initArguments();
		// These values have to be read before createPresenter runs, because the presenter is built
		// from diyType and source.
		diyType = getArguments().getInt("key_diy_type");
		source = getArguments().getString("src");
	}

	@Override
	public void onPause() {
		super.onPause();
		((CollectListPresenter) presenter).stopPlayer();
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
		// The superclass handles its own views first, for example the empty view. Then the confirm
		// button is checked.
		super.onClick(v);
		if (v == confirmButton) {
			((CollectListPresenter) presenter).confirm(diyType);
		}
	}

	@Override
	public IPresenter createPresenter(Bundle icicle) {
		IPresenter presenter = new CollectListPresenter(getContext(), diyType, source);
		// Restores any presenter state saved in the bundle before the list starts loading.
		presenter.restoreInstanceState(icicle);
		return presenter;
	}

	@Override
	protected void bindListData(ArrayList<?> datas) {
		if (adapter == null) {
			// The final false is passed the same way for every batch, since the adapter is created
			// only once.
			adapter = new BgmSelectAdapter(datas, getContext(), recyclerView, (CollectListPresenter) presenter,
					false);
			recyclerView.setAdapter(adapter);
		} else {
			adapter.setData(datas);
		}
	}
}
