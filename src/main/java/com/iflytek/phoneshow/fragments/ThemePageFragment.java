package com.iflytek.phoneshow.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.iflytek.phoneshow.BaseFragment;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.activity.MyPhoneShowActivity;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.services.EventBusManager;
import com.iflytek.phoneshow.services.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题列表页。历史类型（THEME_TYPE_HISTORY）列出用过的来电秀（ThemeHelper 的历史），
 * 点一项即设为当前来电秀，并以 MyPhoneShowActivity.EventBusValue 通知页面展示它。
 */
public class ThemePageFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /** 历史来电秀 */
    public static final String THEME_TYPE_HISTORY = "HISTORY";

    private String themeType;
    private ListView themeList;
    private final List<ThemeDetailInfo> themes = new ArrayList<ThemeDetailInfo>();
    private final List<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    public ThemePageFragment setThemeType(String themeType) {
        this.themeType = themeType;
        return this;
    }

    public String getThemeType() {
        return themeType;
    }

    @Override
    public int onGetLayoutId() {
        return R.layout.phoneshow_fragment_theme_page;
    }

    @Override
    public void onInit1Views() {
        themeList = (ListView) getView().findViewById(R.id.themeList);
        adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names);
        themeList.setAdapter(adapter);
    }

    @Override
    public void onInit2Params() {
        if (THEME_TYPE_HISTORY.equals(themeType)) {
            loadHistory();
        }
    }

    @Override
    public void onInit3Listeners() {
        themeList.setOnItemClickListener(this);
    }

    /** 重新读取历史来电秀 */
    public void loadHistory() {
        themes.clear();
        names.clear();
        for (ThemeDetailInfo info : ThemeHelper.getInstance().findHistoryAll()) {
            themes.add(info);
            names.add(info.name);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ThemeDetailInfo info = themes.get(position);
        if (info.isUse != ThemeDetailInfo.STATE_TRUE) {
            ThemeHelper.getInstance().settingTheme(info);
        }
        EventBusManager.getEventBusInstance().post(new MyPhoneShowActivity.EventBusValue(info, themeType));
    }
}
