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

import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.services.ThemeHelper;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我设置过的来电秀：本机用过的来电秀，正在使用的一项标出；点一项即把它换成当前来电秀。
 * 关闭时把设置过的个数（"count"）交给打开它的页面。
 */
public class UserSettedFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private TextView mEmptyView;
    private ArrayAdapter<String> mAdapter;
    private final List<ThemeDetailInfo> mThemes = new ArrayList<ThemeDetailInfo>();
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
        if (mAdapter == null) {
            return;
        }
        mThemes.clear();
        mThemes.addAll(ThemeHelper.getInstance().findHistoryAll());
        List<String> names = new ArrayList<String>(mThemes.size());
        for (ThemeDetailInfo info : mThemes) {
            String name = info.name != null ? info.name : "";
            names.add(info.isUse == 1 ? getString(R.string.user_setted_show_in_use, name) : name);
        }
        mAdapter.clear();
        mAdapter.addAll(names);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= mThemes.size()) {
            return;
        }
        ThemeDetailInfo info = mThemes.get(position);
        if (info.isUse == 1) {
            return;
        }
        ThemeHelper.getInstance().settingTheme(info);
        ThemeHelper.getInstance().startUIThread();
        mChanged = true;
        toast(getString(R.string.user_setted_show_changed, info.name != null ? info.name : ""));
        loadThemes();
    }

    @Override
    public Intent getResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("count", mThemes.size());
        intent.putExtra("changed", mChanged);
        return intent;
    }
}
