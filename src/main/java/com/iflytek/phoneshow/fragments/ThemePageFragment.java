/*
 * Shows one page of themes in a list: either the user's theme history or the themes of one server
 * tag. The host sets the type with setThemeType before the page is built. onInit1Views,
 * onInit2Params and onInit3Listeners then create the list, load its data and attach listeners.
 * History pages fill the shared themes and names lists and show the names through a plain
 * ArrayAdapter. Tag pages swap in a ThemeItemAdapter once the server replies, and they listen on
 * the event bus for downloaded themes. Both kinds post MyPhoneShowActivity.EventBusValue when a
 * theme becomes current.
 */
package com.iflytek.phoneshow.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.iflytek.phoneshow.BaseFragment;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.activity.MyPhoneShowActivity;
import com.iflytek.phoneshow.adapter.ThemeItemAdapter;
import com.iflytek.phoneshow.config.URLConfig;
import com.iflytek.phoneshow.domain.BaseResultJson;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.http.HttpManager;
import com.iflytek.phoneshow.http.ServiceValuePair;
import com.iflytek.phoneshow.services.EventBusManager;
import com.iflytek.phoneshow.services.ThemeHelper;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题列表页。历史类型（THEME_TYPE_HISTORY）列出用过的来电秀（ThemeHelper 的历史），
 * 点一项即设为当前来电秀，并以 MyPhoneShowActivity.EventBusValue 通知页面展示它。
 * 其它类型是首页的分类标签：向服务器要该标签的主题，每项一个 ThemePageItem（预览、下载、设置）。
 */
public class ThemePageFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /** 历史来电秀 */
    public static final String THEME_TYPE_HISTORY = "HISTORY";

    /**
     * Decides the page kind and must be set before onInit2Params runs; a null type does not equal
     * THEME_TYPE_HISTORY, so it takes the tag branch.
     */
    private String themeType;
    private ListView themeList;
    /**
     * On history pages this list is kept aligned by index with names, so onItemClick can map a
     * list position back to its ThemeDetailInfo.
     */
    private final List<ThemeDetailInfo> themes = new ArrayList<ThemeDetailInfo>();
    private final List<String> names = new ArrayList<String>();
    /**
     * Wraps the names list itself, so clearing or filling names and then calling
     * notifyDataSetChanged updates the visible rows.
     */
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
        // The adapter already exists at this point, and loadHistory relies on that to refresh the
        // rows.
        if (THEME_TYPE_HISTORY.equals(themeType)) {
            loadHistory();
        } else {
            loadThemes();
        }
    }

    /** 向服务器要本标签的主题，成功后以主题单元显示 */
    public void loadThemes() {
        ServiceValuePair ps = new ServiceValuePair(URLConfig.getThemeList()).add("tag", themeType);
        HttpManager.loadUrl(getActivity(), ps, new HttpManager.HttpRequestCallBack() {
            @Override
            public void onSuccess(BaseResultJson json) {
                // The reply can arrive after the view is gone. Failed replies are ignored and
                // leave the list as it was.
                if (!json.isSuccess() || themeList == null) {
                    return;
                }
                themes.clear();
                // themes is replaced rather than appended to, so loading a second time does not
                // duplicate rows.
                themes.addAll(json.getListBody(ThemeDetailInfo.class));
                // Replaces the name adapter set in onInit1Views, so tag pages never show the names
                // list.
                themeList.setAdapter(new ThemeItemAdapter(themes, themeType));
            }

            @Override
            public void onFailure(HttpException e, String content) {
            }
        });
    }

    @Override
    public void onInit3Listeners() {
        themeList.setOnItemClickListener(this);
        // Only tag pages register, so history pages never receive onEventMainThread.
        if (!THEME_TYPE_HISTORY.equals(themeType)) {
            EventBusManager.getEventBusInstance().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Checked first because history pages never register.
        if (EventBusManager.getEventBusInstance().isRegistered(this)) {
            EventBusManager.getEventBusInstance().unregister(this);
        }
        super.onDestroy();
    }

    /** 本页的主题单元下载完一个主题后抛出它：设为当前来电秀，刷新列表 */
    public void onEventMainThread(ThemeDetailInfo info) {
        // Every registered tag page receives the same event. Only the page whose list holds the
        // theme (compared by equals) acts on it.
        if (!themes.contains(info)) {
            return;
        }
        ThemeHelper.getInstance().settingTheme(info);
        EventBusManager.getEventBusInstance().post(new MyPhoneShowActivity.EventBusValue(info, themeType));
        // Redraws the rows so they reflect the newly set theme.
        if (themeList != null && themeList.getAdapter() instanceof ThemeItemAdapter) {
            ((ThemeItemAdapter) themeList.getAdapter()).notifyDataSetChanged();
        }
    }

    /** 重新读取历史来电秀 */
    public void loadHistory() {
        // Both lists are cleared together so their positions stay aligned, and loading twice does
        // not duplicate entries.
        themes.clear();
        names.clear();
        for (ThemeDetailInfo info : ThemeHelper.getInstance().findHistoryAll()) {
            themes.add(info);
            names.add(info.name);
        }
        // adapter is null if this runs before onInit1Views. The lists are still filled, and they
        // show once the adapter wraps them.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only history rows react to a click.
        if (!THEME_TYPE_HISTORY.equals(themeType)) {
            return;
        }
        ThemeDetailInfo info = themes.get(position);
        // A theme already in use is not set again, but the event is still posted so the page shows
        // it.
        if (info.isUse != ThemeDetailInfo.STATE_TRUE) {
            ThemeHelper.getInstance().settingTheme(info);
        }
        EventBusManager.getEventBusInstance().post(new MyPhoneShowActivity.EventBusValue(info, themeType));
    }
}
