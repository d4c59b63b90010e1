/*
 * Lists users that match the host activity's current search text. refreshAuto reads that text,
 * passes it to UserSearchPresenter and requests the first page; results come back through
 * bindListData into a UserListAdapter. showEmptyState switches between the list, a "no users"
 * panel and the base class error view. Tapping the error view hides it and retries. The fragment
 * holds no query of its own, so every request reads the activity's text at call time.
 */
package com.iflytek.kuyin.bizsearch.searchresult;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iflytek.kuyin.bizringbase.userlist.UserListAdapter;
import com.iflytek.kuyin.bizsearch.BaseSearchFragmentActivity;
import com.iflytek.kuyin.bizsearch.Res.ResDrawable;
import com.iflytek.kuyin.bizsearch.Res.ResId;
import com.iflytek.kuyin.bizsearch.Res.ResLayout;
import com.iflytek.kuyin.bizsearch.Res.ResMisc;
import com.iflytek.kuyin.bizsearch.Res.ResString;
import com.iflytek.lib.utility.StringUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseRecycleViewFragment;
import com.iflytek.lib.view.divider.HorizontalDividerItemDecoration;
import com.iflytek.lib.view.inter.IPresenter;

import java.util.ArrayList;

public class UserSearchResultFragment extends BaseRecycleViewFragment {

    /**
     * Takes no arguments, because the query is always read from the host activity.
     */
    public static UserSearchResultFragment newInstance() {
        UserSearchResultFragment fragment = new UserSearchResultFragment();
        return fragment;
    }

    /**
     * The "no results" panel, kept apart from the base class emptyView, which is used for load
     * errors.
     */
    private View emptyView2;
    private TextView emptyTipsTv;

    @Override
    protected int getLayoutId() {
        return ResLayout.biz_search_fragment_user_fragment;
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        // Pull-to-refresh is off, and each row gets a horizontal divider in the item divider
        // colour.
        refreshLayout.setEnabled(false);
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(getContext());
        builder.colorResId(ResMisc.core_biz_item_divider);
        recyclerView.addItemDecoration(builder.build());


        emptyView2 = v.findViewById(ResId.empty_layout);
        emptyTipsTv = (TextView) v.findViewById(ResId.empty_tips_tv);
    }

    @Override
    public IPresenter createPresenter(Bundle savedInstanceState) {
        // The host activity must be a BaseActivity, or this cast fails.
        UserSearchPresenter searchPresenter = new UserSearchPresenter(getContext(), (BaseActivity) getActivity());
        searchPresenter.restoreInstanceState(savedInstanceState);
        return searchPresenter;
    }

    @Override
    public void refreshAuto() {
        // The host must be a BaseSearchFragmentActivity. An empty box text shows the hint without
        // sending a request.
        BaseSearchFragmentActivity activity = (BaseSearchFragmentActivity)getActivity();
        String encodeWord = activity.getSearchWord();
        if (TextUtils.isEmpty(encodeWord)) {
            showEmptyState(true, "type_return_empty", getString(ResString.biz_search_search_word_empty_hint));
        } else {
            ((UserSearchPresenter)presenter).setSearchWord(encodeWord);
            // refreshSearch makes the same call with false instead of true.
            presenter.requestFirstPage(true);
        }
    }

    @Override
    protected void bindListData(ArrayList<?> list) {
        // The first result creates the adapter, and later results replace its data.
        if (adapter == null) {
            adapter = new UserListAdapter(getContext(), list, (UserSearchPresenter) presenter, 5);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(list);
        }
    }

    @Override
    protected void showEmptyState(boolean show, String emptyType, String hintText) {
        if (getActivity() == null) {
            return;
        }
        if (show) {
            // "type_return_empty" hides the list and the error view, fills the tip with the box
            // text, and shows the no-users panel. Unlike the ring fragment, the host is cast
            // directly with no fallback.
            if ("type_return_empty".equals(emptyType)) {
                refreshLayout.setVisibility(View.GONE);
                if (emptyView != null){
                    emptyView.setVisibility(View.GONE);
                }

                String encodeWord = ((BaseSearchFragmentActivity) getActivity()).getSearchWord();
                if (TextUtils.isEmpty(encodeWord)) {
                    emptyTipsTv.setText(ResString.biz_search_search_word_empty_hint);
                } else {
                    emptyTipsTv.setText(String.format(getContext().getString(ResString.biz_search_user_empty_tip), encodeWord));
                }
                emptyView2.setVisibility(View.VISIBLE);
            } else {
                // Any other type shows the base error view with a network or load-failure icon. A
                // non-empty hintText overrides the text, and the adapter is given null data.
                ensureEmptyView();
                refreshLayout.setVisibility(View.GONE);
                emptyView2.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setOnClickListener(this);
                Drawable drawable = null;
                if ("type_net_error".equals(emptyType)) {
                    drawable = getResources().getDrawable(ResDrawable.lib_view_icon_network_error);
                    emptyText.setText(ResString.lib_view_net_fail_tip);
                } else {
                    drawable = getResources().getDrawable(ResDrawable.lib_view_icon_load_failed);
                    emptyText.setText(ResString.lib_view_load_fail_tip);
                }
                if (StringUtils.isNotEmpty((CharSequence) hintText)) {
                    emptyText.setText(hintText);
                }
                emptyText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                if (adapter != null) {
                    adapter.setData(null);
                }

            }
        } else {
            // show == false hides both panels and brings the list back.
            if (emptyView != null){
                emptyView.setVisibility(View.GONE);
            }
            emptyView2.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the error view is handled. It is hidden before the retry so the list container is
        // visible while loading.
        if (v == emptyView){
            showEmptyState(false, null, null);
            refreshAuto();
        }
    }


    /**
     * Re-runs the search with the current box text without the empty-text check that refreshAuto
     * makes, so a request is sent even for an empty query.
     */
    public void refreshSearch(){
        BaseSearchFragmentActivity activity = (BaseSearchFragmentActivity)getActivity();
        String encodeWord = activity.getSearchWord();
        ((UserSearchPresenter)presenter).setSearchWord(encodeWord);
        presenter.requestFirstPage(false);
    }
}
