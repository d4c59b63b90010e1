/*
 * List fragment shared by the talent ranking, a user's fans and a user's follow list, picked by
 * the list-type argument. initArguments reads the type, the queried user id and the stats entry
 * before the base class asks for a presenter. Fans and follow presenters are built by reflection
 * from class names with that user id, and every other type uses TalentRankPresenter. A receiver
 * registered when data is requested and unregistered in onDestroyView refreshes the list when a
 * userinfo_change broadcast names a previous user id that differs from the current account's.
 */
package com.iflytek.ringres.talentrank;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.corebusiness.AccountManager;
import com.iflytek.corebusiness.inter.EntryLauncher;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsManager;
import com.iflytek.kuyin.bizringbase.userlist.UserItemListener;
import com.iflytek.kuyin.bizringbase.userlist.UserListAdapter;
import com.iflytek.lib.utility.StringUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseRecycleViewFragment;
import com.iflytek.lib.view.custom.StatusBarUtils;
import com.iflytek.lib.view.inter.IPresenter;
import com.iflytek.ringres.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * description: 达人榜单列表，我关注列表，粉丝列表
 */
public class TalentRankFragment extends BaseRecycleViewFragment {
    // 通过参数设置列表类型
    private int listType = LIST_TYPE_TALENT_RANK;
    /**
     * Values of the bundle_arguments_list_type argument; 1, the talent ranking, is also used when
     * that argument is missing.
     */
    private static final int LIST_TYPE_TALENT_RANK = 1;
    private static final int LIST_TYPE_FANS = 2;
    private static final int LIST_TYPE_ATTENTION = 3;
    private static final int LIST_TYPE_TALENT_CIRCLE = 4;

    // 需要查询的用户id
    private String queryUserId;
    //统计入口信息
    private StatsEntryInfo statsEntry;
    private View rightButton;

    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String lastUserId = intent.getStringExtra("last_userid");
            if ("userinfo_change".equals(action)) {
                // Refreshes only when the account changed, for example a last_userid of "a" while
                // the account now reports "b"; equal ids do nothing.
                if (!StringUtils.isEqual(AccountManager.getInstance().getUserId(), lastUserId)) {
                    refreshAuto();
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.biz_ring_fragment_talentrank;
    }

    @Override
    protected void requestData() {
        super.requestData();
        IntentFilter filter = new IntentFilter();
        filter.addAction("userinfo_change");
        // Registered here rather than in onCreate, so it pairs with the unregister in
        // onDestroyView, which guards against never having registered.
        getContext().registerReceiver(userInfoReceiver, filter);
        //达人榜加载页面时，添加一次统计
        if (listType == LIST_TYPE_TALENT_RANK || listType == LIST_TYPE_TALENT_CIRCLE) {
            StatsManager.onOptPageEvent("FT30001", null, statsEntry);
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        rightButton = rootView.findViewById(R.id.right_btn);
        rightButton.setOnClickListener(this);
        View titleLayout = rootView.findViewById(R.id.title_layout);
        //达人榜显示title，设置状态栏高度和颜色
        if (listType == LIST_TYPE_TALENT_RANK) {
            titleLayout.setVisibility(View.VISIBLE);
            View statusBarView = rootView.findViewById(R.id.status_bar_view);
            ViewGroup.LayoutParams statusBarParams = statusBarView.getLayoutParams();
            // Below Lollipop the spacer gets zero height; from Lollipop on it matches the status
            // bar height.
            statusBarParams.height = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? StatusBarUtils.getStatusBarHeight(getActivity()) : 0;
            statusBarView.setLayoutParams(statusBarParams);
            statusBarView.setBackgroundColor(Color.DKGRAY);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public String getTitle() {
        if (listType == LIST_TYPE_FANS) {
            return "粉丝";
        } else if (listType == LIST_TYPE_ATTENTION) {
            return "关注";
        } else if (listType == LIST_TYPE_TALENT_RANK || listType == LIST_TYPE_TALENT_CIRCLE) {
            return "达人榜";
        } else {
            return "";
        }
    }

    @Override
    public void initArguments() {
        super.initArguments();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Falls back to 1, the talent ranking, when the key is absent.
            listType = arguments.getInt("bundle_arguments_list_type", LIST_TYPE_TALENT_RANK);
            queryUserId = arguments.getString("bundle_arguments_query_user_id");
            statsEntry = (StatsEntryInfo) arguments.getSerializable("bundle_argument_entry_stats");
        }
    }

    @Override
    public IPresenter createPresenter(Bundle savedInstanceState) {
        IPresenter loadPresenter = null;
        switch (listType) {
            case LIST_TYPE_FANS:
                loadPresenter = loadPresenterByClass("com.iflytek.kuyin.bizmine.mainpage.fans.UserFansPresenter");
                break;
            case LIST_TYPE_ATTENTION:
                loadPresenter = loadPresenterByClass("com.iflytek.kuyin.bizmine.mainpage.fans.StoreUserPresenter");
                break;
            // Covers the ranking type, the circle type and any unknown value.
            default:
                loadPresenter = new TalentRankPresenter(getContext(), (BaseActivity)
                        getActivity());
                break;
        }
        // Only reflection failures in loadPresenterByClass lead here, turning them into a hard
        // error during onCreate.
        if (loadPresenter == null) {
            throw new IllegalStateException("创建presenter出错");
        }
        // On first creation savedInstanceState is null, so the presenter must accept a null
        // bundle.
        loadPresenter.restoreInstanceState(savedInstanceState);
        return loadPresenter;
    }

    /**
     * 加载公共页面的presenter
     */
    private IPresenter loadPresenterByClass(String ClassName) {
        IPresenter presenter = null;
        try {
            Class<?> clazz = Class.forName(ClassName);
            // Target classes must have a public (Context, BaseActivity, String) constructor; any
            // reflection failure is printed and yields null.
            Constructor<?> constructor = clazz.getConstructor(Context.class, BaseActivity.class, String.class);
            presenter = (IPresenter) constructor.newInstance(getContext(), getActivity(), queryUserId);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return presenter;
    }

    @Override
    protected void bindListData(ArrayList<?> listDatas) {
        if (adapter == null) {
            // The presenter is cast to UserItemListener, so every presenter this fragment creates
            // must implement it or this throws ClassCastException.
            adapter = new UserListAdapter(getContext(), listDatas, (UserItemListener) presenter, listType);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(listDatas);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles taps on the empty view; this override adds the title bar's right
        // button.
        super.onClick(v);
        if (v == rightButton) {
            EntryLauncher entryLauncher = Router.getInstance().getEntryLauncher();
            if (entryLauncher != null) {
                // Opens the entry screen with stats entry "0501" and then logs the matching click
                // event.
                entryLauncher.launch(getContext(), new StatsEntryInfo("0501", "", ""));
                //添加统计日志
                Map<String, String> data = new HashMap<>();
                data.put("d_type", "text");
                StatsManager.onOptEvent("SS01001", "0501", "", "", data);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver was never
            // registered, which happens when the view is destroyed before requestData runs.
            getContext().unregisterReceiver(userInfoReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
