/*
 * Shows a list of recommended background music under a collection header, backed by a BgmPresenter
 * built from the fragment arguments. The presenter reports pages through onDataLoaded and request
 * outcomes through onRequestResult. bindListData builds a RecommendBgmSelectAdapter on the first
 * batch and only swaps its data afterwards. The adapter keeps the colResList reference it is given
 * at construction, so setColResList has to run before the first bind. Playback stops on pause,
 * confirm hands the diy type to the presenter, and pending requests are cancelled on destroy.
 */
package com.iflytek.kuyin.bizmvdiy.bgm;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.kuyin.bizmvdiy.R;
import com.iflytek.lib.view.BaseRecycleViewFragment;
import com.iflytek.lib.view.inter.IListView;
import com.iflytek.lib.view.inter.IPresenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class RecommendBgmFragment extends BaseRecycleViewFragment implements IListView,
		XRecyclerView.a {

	private TextView confirmButton;
	private ArrayList<ColRes> colResList;

	private int diyType;
	private boolean editOnRelease;

	@Override
	protected int getLayoutId() {
		return R.layout.biz_mvdiy_bgm_list_fragment;
	}

	@Override
	public void initArguments() {
		super.initArguments();
		// A missing "key_diy_type" reads as 0, and a missing release flag reads as false.
		diyType = getArguments().getInt("key_diy_type");
		editOnRelease = getArguments().getBoolean("key_edit_on_release", false);
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		confirmButton = (TextView) view.findViewById(R.id.confirm_tv);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public IPresenter createPresenter(Bundle icicle) {
		String source = getArguments().getString("src");
		// The fragment is passed twice: once to the constructor and once through setIListView, so
		// the presenter can call back into this list view.
		BgmPresenter presenter = new BgmPresenter(getContext(), this, diyType, editOnRelease, source);
		presenter.setIListView(this);
		return presenter;
	}

	@Override
	protected void bindListData(ArrayList<?> datas) {
		if (adapter == null) {
			// The adapter's final flag comes from whether diyType equals 1, not from the
			// editOnRelease field.
			adapter = new RecommendBgmSelectAdapter(datas, colResList, getContext(), recyclerView,
					(BgmPresenter) presenter, (diyType == 1));
			recyclerView.setAdapter(adapter);
		} else {
			adapter.setData(datas);
		}
	}

	public void setColResList(ArrayList<ColRes> colResList) {
		this.colResList = colResList;
	}

	@Override
	public void onDataLoaded(boolean succ, List<?> datas) {
		hideLoading();
		super.onDataLoaded(succ, datas);
	}

	@Override
	public void onRequestResult(boolean bSucc, String errorType, String resultHint) {
		hideLoading();
		// Results that arrive after the fragment has left its host are dropped.
		if (getHost() != null) {
			if (bSucc) {
				showEmptyState(true, errorType, resultHint);
			} else {
				// On failure the recycler view gets -1 for a network error and 0 for any other
				// error type.
				if ("type_net_error".equals(errorType)) {
					recyclerView.a(-1);
				} else {
					recyclerView.a(0);
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		((BgmPresenter) presenter).stopPlayer();
	}

	@Override
	public void onClick(View v) {
		if (v == emptyView) {
			refreshAuto();
		} else if (v == confirmButton) {
			((BgmPresenter) presenter).confirm(diyType);
		}
	}

	@Override
	public void refreshAuto() {
		presenter.requestFirstPage(true);
		showLoading();
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout arg0, View arg1, View arg2) {
		// Always returning false turns off pull-to-refresh, so reloads only come from refreshAuto.
		return false;
	}

	@Override
	public void onItemChanged(int cur) {
		// cur is a ring index from the presenter, so ring 0 is redrawn at adapter position 1.
		if (adapter != null) {
			// the first adapter position is taken by the collection header
			adapter.notifyItemChanged(cur + 1);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		presenter.cancelRequest();
	}
}
