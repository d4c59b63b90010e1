/*
 * Lists the locally used themes in one string adapter, followed by an optional recommendation
 * header and the recommended items. loadThemes rebuilds the whole list from the ThemeHelper
 * history plus mRecommends. It is called on resume, after a theme change and when recommendations
 * arrive. Click positions map to mThemes first, then one header row, then mRecommends. Theme rows
 * switch the theme, and recommendation rows open the detail page. getResultIntent reports the
 * theme count and whether any change was made.
 */
package com.iflytek.smartcall.history;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.services.ThemeHelper;
import com.iflytek.ringdiyclient.R;
import com.iflytek.smartcall.detail.PhoneShowDetailActivity;
import com.iflytek.smartcall.recommend.RecommendListener;
import com.iflytek.smartcall.recommend.RingShowRankingCallback;
import com.iflytek.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我设置过的来电秀：本机用过的来电秀，正在使用的一项标出；点一项即把它换成当前来电秀。
 * 打开时带 "key_show_rec_res" 的，列表后面在 "key_recommend_title" 标题下列出推荐栏目的来电秀，点一项打开它的详情。
 * 关闭时把设置过的个数（"count"）交给打开它的页面。
 */
public class UserSettedFragment extends BaseFragment implements AdapterView.OnItemClickListener, RecommendListener {

    private ListView mListView;
    private TextView mEmptyView;
    private ArrayAdapter<String> mAdapter;
    /**
     * Matches the first rows of the adapter: row i is mThemes.get(i).
     */
    private final List<ThemeDetailInfo> mThemes = new ArrayList<ThemeDetailInfo>();
    /**
     * Filled only by onRefresh, so it stays empty unless recommendations were requested.
     */
    private final List<RingShowItem> mRecommends = new ArrayList<RingShowItem>();
    /**
     * Set by the first theme switch and never reset; returned as "changed".
     */
    private boolean mChanged;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(mActivity);
        mListView = new ListView(mActivity);
        mAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1,
                new ArrayList<String>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        root.addView(mListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptyView = new TextView(mActivity);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setText(R.string.user_setted_show_empty);
        root.addView(mEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setEmptyView(mEmptyView);
        // Recommendations are requested only when key_show_rec_res is true; results come back
        // through onRefresh.
        if (getArguments() != null && getArguments().getBoolean("key_show_rec_res", false)) {
            new RingShowRankingCallback(this, mActivity).refresh();
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadThemes();
    }

    @Override
    public CharSequence getTitle() {
        return getString(R.string.user_setted_show_title);
    }

    private void loadThemes() {
        // Before createView the adapter is null, so an early call loads nothing.
        if (mAdapter == null) {
            return;
        }
        mThemes.clear();
        mThemes.addAll(ThemeHelper.getInstance().findHistoryAll());
        List<String> names = new ArrayList<String>(mThemes.size());
        for (ThemeDetailInfo info : mThemes) {
            String name = info.name != null ? info.name : "";
            // The theme with isUse 1 is shown through the in-use format string with its name; a
            // null name becomes empty.
            names.add(info.isUse == 1 ? getString(R.string.user_setted_show_in_use, name) : name);
        }
        // The header row is added only together with recommendations, which keeps the one-row
        // offset used in onItemClick correct.
        if (!mRecommends.isEmpty()) {
            names.add(getArguments().getString("key_recommend_title", ""));
            for (RingShowItem item : mRecommends) {
                names.add(item.rsName != null ? item.rsName : "");
            }
        }
        mAdapter.clear();
        mAdapter.addAll(names);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: with 3 themes, rows 0 to 2 are themes and row 3 is the header. Row 3 gives
        // recommend −1 and is then rejected by the theme bounds check. Row 4 maps to mRecommends
        // index 0.
        int recommend = position - mThemes.size() - 1;
        if (recommend >= 0 && recommend < mRecommends.size()) {
            Intent intent = new Intent(mActivity, PhoneShowDetailActivity.class);
            intent.putExtra("id", mRecommends.get(recommend).id);
            intent.putExtra("name", mRecommends.get(recommend).rsName);
            // The int ressrc is passed on as a string, "0" when absent.
            intent.putExtra("ressrc", String.valueOf(getArguments().getInt("key.ressrc", 0)));
            startActivity(intent);
            return;
        }
        if (position < 0 || position >= mThemes.size()) {
            return;
        }
        ThemeDetailInfo info = mThemes.get(position);
        // Tapping the theme already in use does nothing.
        if (info.isUse == 1) {
            return;
        }
        ThemeHelper.getInstance().settingTheme(info);
        // After the theme is set and the UI thread started, the list is reloaded from history to
        // show the new state.
        ThemeHelper.getInstance().startUIThread();
        mChanged = true;
        toast(getString(R.string.user_setted_show_changed, info.name != null ? info.name : ""));
        loadThemes();
    }

    @Override
    public void onRefresh(List<RingShowItem> list, boolean hasMore) {
        // Results that arrive after the fragment is detached are ignored.
        if (!isAdded()) {
            return;
        }
        mRecommends.clear();
        // A null list clears the recommendations, which also removes the header row.
        if (list != null) {
            mRecommends.addAll(list);
        }
        loadThemes();
    }

    /**
     * Only the first page is used; later pages and errors leave the list as it is.
     */
    @Override
    public void onLoadMore(List<RingShowItem> list, boolean hasMore) {
    }

    @Override
    public void onError() {
    }

    @Override
    public Intent getResultIntent() {
        Intent intent = new Intent();
        // Counts only the used themes, not the recommendations.
        intent.putExtra("count", mThemes.size());
        intent.putExtra("changed", mChanged);
        return intent;
    }
}
