/*
 * Shows MV search results in a two-column grid, fed by an MV search presenter built from the stats
 * entry passed in the arguments. refreshAuto and search read the search text from the hosting
 * search activity, hand it with a content type to the presenter and request the first page. An
 * empty search text or a "type_return_empty" state shows a dedicated layout with a tip and a DIY
 * ring button. Other failures show the shared empty view, and clicking it hides the view and
 * retries. The DIY button first sends the user through login or phone binding when no phone is
 * bound.
 */
package com.iflytek.kuyin.bizsearch.searchresult;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.corebusiness.AccountManager;
import com.iflytek.corebusiness.loginandbind.BindPhoneActivity;
import com.iflytek.corebusiness.loginandbind.LoginActivity;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmvbase.MvRingListAdapter;
import com.iflytek.kuyin.bizsearch.BaseSearchFragmentActivity;
import com.iflytek.kuyin.bizsearch.Res.ResDrawable;
import com.iflytek.kuyin.bizsearch.Res.ResId;
import com.iflytek.kuyin.bizsearch.Res.ResLayout;
import com.iflytek.kuyin.bizsearch.Res.ResMisc;
import com.iflytek.kuyin.bizsearch.Res.ResString;
import com.iflytek.kuyin.bizsearch.model.SearchWord;
import com.iflytek.lib.utility.ContextUtils;
import com.iflytek.lib.utility.DensityUtils;
import com.iflytek.lib.utility.StringUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseRecycleViewFragment;
import com.iflytek.lib.view.divider.HorizontalDividerItemDecoration;
import com.iflytek.lib.view.inter.IPresenter;
import com.iflytek.lib.view.inter.ActivityResultCallback;
import com.iflytek.lib.view.inter.OnActivityResultListener;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ConstantConditions")
public class MVSearchResultFragment extends BaseRecycleViewFragment{
	private SearchWord searchWord;
	private String contentType;
	private StatsEntryInfo statsEntryInfo;

	private TextView emptyTipsView;
	private Button diyRingButton;
	private View emptyLayout;
	/**
	 * The word, content type and stats entry are stored under the same three keys that
	 * initArguments reads back, so the keys must stay in step.
	 */
	public static MVSearchResultFragment newInstance(SearchWord searchWord,String type,StatsEntryInfo statsEntryInfo){
		MVSearchResultFragment fragment = new MVSearchResultFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("search_searchword", searchWord);
		bundle.putString("mv_search_content_type",type);
		bundle.putSerializable("statsentryinfo", statsEntryInfo);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void initArguments() {
		Bundle bundle = getArguments();
		searchWord = (SearchWord) bundle.getSerializable("search_searchword");
		contentType = bundle.getString("mv_search_content_type");
		statsEntryInfo = (StatsEntryInfo) bundle.getSerializable("statsentryinfo");
	}

	@Override
	protected int getLayoutId() {
		return ResLayout.biz_search_fragment_mv_result;
	}

	@Override
	protected void initViews(View contentView) {
		super.initViews(contentView);
		int margin = DensityUtils.dp2px(10, getContext());
		recyclerView.setPadding(margin, margin, 0, 0);
		HorizontalDividerItemDecoration.Builder divider_builder=new HorizontalDividerItemDecoration.Builder(getContext());
		divider_builder.colorResId(ResMisc.biz_search_mv_result_divider);
		recyclerView.addItemDecoration(divider_builder
                .build());
		// Pull-to-refresh is off, so reloads happen only through refreshAuto, search or a click on
		// the empty view.
		refreshLayout.setEnabled(false);
		emptyTipsView = (TextView) contentView.findViewById(ResId.mv_empty_tips_tv);
		diyRingButton = (Button) contentView.findViewById(ResId.diy_ring_btn);
		// The fragment handles clicks itself, and onClick tells the DIY button from the empty view
		// by identity.
		diyRingButton.setOnClickListener(this);
		emptyLayout = contentView.findViewById(ResId.mv_search_result_empty_layout);
	}

	@Override
	public void onDataLoaded(boolean isRefresh, List<?> data) {
		super.onDataLoaded(isRefresh, data);
	}


	@Override
	public void refreshAuto() {
		// This cast assumes the host is a BaseSearchFragmentActivity and fails otherwise.
		String searchText = ((BaseSearchFragmentActivity) getActivity()).getSearchText();
		// An empty search text skips the request and shows the empty layout with the enter-a-word
		// hint.
		if (TextUtils.isEmpty(searchText)){
			showEmptyState(true, "type_return_empty", getString(ResString.biz_search_search_word_empty_hint));
		}else {
			((MvSearchPresenter) presenter).search(searchText,contentType);
			// refreshAuto passes true to requestFirstPage, where search below passes false.
			presenter.requestFirstPage(true);
		}
	}


	/**
	 * The new type goes only to the presenter and is not stored, so a later refreshAuto still uses
	 * the type from the arguments.
	 */
	public void search(String type) {
		String searchText = ((BaseSearchFragmentActivity) getActivity()).getSearchText();
		((MvSearchPresenter) presenter).search(searchText,type);
		presenter.requestFirstPage(false);
	}

	@Override
	public IPresenter createPresenter(Bundle args) {
		return new MvSearchPresenter(getContext(), statsEntryInfo);
	}

	@Override
	protected void bindListData(ArrayList<?> data) {
		// The adapter is built on the first bind, with the presenter as its item handler, and is
		// reused after that by replacing its data.
		if (adapter == null) {
			adapter = new MvRingListAdapter(getContext(), data, (MvSearchPresenter) presenter, false);
			recyclerView.setAdapter(adapter);
		} else {
			adapter.setData(data);
		}
	}

	@Override
	protected RecyclerView.LayoutManager createLayoutManager() {
		return new GridLayoutManager(getContext(), 2);
	}

	@Override
	protected void showEmptyState(boolean isEmpty, String type, String note) {
		// A detached fragment has no activity, so nothing is shown.
		if (getActivity() == null) {
			return;
		}
		if (isEmpty) {
			// For "type_return_empty", the list and the shared empty view are hidden and the
			// custom layout shows its tip. When there is search text, that text is filled into the
			// format.
			if ("type_return_empty".equals(type)) {
				refreshLayout.setVisibility(View.GONE);
				if (emptyView != null) {
					emptyView.setVisibility(View.GONE);
				}
				String searchText = ((BaseSearchFragmentActivity) getActivity()).getSearchText();
				if (TextUtils.isEmpty(searchText)){
					emptyTipsView.setText(ResString.biz_search_search_word_empty_hint);
				}else {
					emptyTipsView.setText(String.format(getContext().getString(ResString.biz_search_mv_empty_tip),searchText));
				}

				emptyLayout.setVisibility(View.VISIBLE);

			}else {
				// Any other type shows the shared empty view and makes it clickable to retry. It
				// uses the network-error icon and text for "type_net_error" and the load-failed
				// ones otherwise, and a non-empty note replaces the text.
				ensureEmptyView();
				refreshLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setOnClickListener(this);
				Drawable icon;
				if ("type_net_error".equals(type)) {
					icon = getResources().getDrawable(ResDrawable.lib_view_icon_network_error);
					emptyText.setText(ResString.lib_view_net_fail_tip);
				} else {
					icon = getResources().getDrawable(ResDrawable.lib_view_icon_load_failed);
					emptyText.setText(ResString.lib_view_load_fail_tip);
				}
				if (StringUtils.isNotEmpty(note)) {
					emptyText.setText(note);
				}
				emptyText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
				// Any results still in the adapter are dropped while the error view is shown.
				if (adapter != null) {
					adapter.setData(null);
				}
			}
		} else {
			// When not empty, both empty views are hidden and the list is shown again.
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
			emptyLayout.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == diyRingButton){
			// Without a bound phone, a logged-in user is sent to bind a phone and anyone else is
			// sent to log in. The callback then replays the click, which checks the account state
			// again.
			if (!AccountManager.getInstance().isBindPhone()) {
				if (AccountManager.getInstance().isLogin()) {
					BindPhoneActivity.launchForResult((BaseActivity) ContextUtils.getActivity(getContext()),
							1, new ActivityResultCallback() {
								@Override
								public void execute(int requestCode,
                                                    Intent data) {
									if (requestCode == Activity.RESULT_OK) {
										onClick(diyRingButton);
									}
								}
							});
				} else {
					LoginActivity.startLoginWithCode((BaseActivity) ContextUtils.getActivity(getContext()),
							1, new OnActivityResultListener() {
								@Override
								public void execute(int requestCode, Intent data) {
									if (requestCode == Activity.RESULT_OK) {
										onClick(diyRingButton);
									}
								}
							});
				}
			} else {
				// With a bound phone, the DIY ring page opens with all its optional arguments
				// null.
				Router.getInstance().getDiyRouter().openDiyRing(getContext(), null, null,null,null);

			}
		}else if (view == emptyView){
			// Clicking the empty view restores the list and reruns the search.
			showEmptyState(false, null, null);
			refreshAuto();
		}
	}
}
