package com.iflytek.kuyin.bizmine.minetab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.model.WallpaperItem;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizmine.minetab.adapter.MineTabAdapter;
import com.iflytek.kuyin.bizmvbase.model.MvDetail;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.stats.StatsLocInfo;

/**
 * 首页"我的"tab：一个列表（头部、会员中心、正在使用、当前铃声、我的铃声/视频/壁纸、兑换中心、意见反馈），
 * 行由 MineTabAdapter 生成，数据与点击交给 MineTabPresenter。
 * 登录状态变化、回到本页时刷新。
 */
public class MineTabFragment extends BaseFragment<MineTabPresenter> {

    private RecyclerView mRecyclerView;
    private MineTabAdapter mAdapter;
    private boolean mReceiverRegistered;
    private boolean mDataLoaded;

    private final BroadcastReceiver mUserInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mAdapter == null) {
                return;
            }
            if (UserMgr.getInstance().isLogin()) {
                if (mPresenter != null) {
                    mPresenter.loadData();
                }
            } else {
                mAdapter.updateUnLogin();
            }
        }
    };

    @Override
    public MineTabPresenter createPresenter(Bundle savedInstanceState, Bundle arguments, StatsLocInfo info) {
        return new MineTabPresenter(getActivity(), this, info);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.biz_mine_fragment_minetab, container, false);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MineTabAdapter(getActivity(), mPresenter, this);
        mRecyclerView.setAdapter(mAdapter);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getContext() != null && !mReceiverRegistered) {
            getContext().registerReceiver(mUserInfoReceiver, new IntentFilter(UserMgr.ACTION_USERINFO_CHANGE));
            mReceiverRegistered = true;
        }
    }

    @Override
    public void requestOrLoadData() {
        mDataLoaded = true;
        if (mPresenter != null) {
            mPresenter.loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从子页面（登录、更换铃声、设置）回来时铃声与账户信息可能已变
        if (mDataLoaded && mPresenter != null) {
            mPresenter.loadData();
        }
    }

    @Override
    public void onViewVisibleChanged(boolean isCurrentlyVisible) {
        if (mPresenter == null) {
            return;
        }
        if (isCurrentlyVisible) {
            mPresenter.loadData();
        } else {
            mPresenter.stopPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.stopPlay();
        }
    }

    @Override
    public void onDestroyView() {
        if (mReceiverRegistered && getContext() != null) {
            mReceiverRegistered = false;
            getContext().unregisterReceiver(mUserInfoReceiver);
        }
        super.onDestroyView();
    }

    /**
     * 列表中该位置当前绑定的 ViewHolder；不在屏幕上时为null
     */
    public RecyclerView.ViewHolder getChildView(int position) {
        if (mRecyclerView == null) {
            return null;
        }
        return mRecyclerView.findViewHolderForAdapterPosition(position);
    }

    public MineTabAdapter getAdapter() {
        return mAdapter;
    }

    public void updateHeadItem(int tabItemId) {
        if (mAdapter != null) {
            mAdapter.updateHeadItem(mAdapter.getSpecifyItemIndex(tabItemId), tabItemId);
        }
    }

    public void updateMemberCenterItem(int tabItemId) {
        if (mAdapter != null) {
            mAdapter.updateMemberCenterItem(mAdapter.getSpecifyItemIndex(tabItemId), tabItemId);
        }
    }

    public void updatePlayableItem(int tabItemId, String content) {
        if (mAdapter != null) {
            mAdapter.updatePlayableItem(mAdapter.getSpecifyItemIndex(tabItemId), tabItemId, content);
        }
    }

    public void updateManagerItem(int tabItemId, int[] counts, Boolean[] redPoints) {
        if (mAdapter != null) {
            mAdapter.updateManagerItem(mAdapter.getSpecifyItemIndex(tabItemId), tabItemId, counts, redPoints);
        }
    }

    public void updateGoldCoinItem(int tabItemId, long goldCoin) {
        if (mAdapter != null) {
            mAdapter.updateGoinCoinItem(mAdapter.getSpecifyItemIndex(tabItemId), tabItemId, goldCoin);
        }
    }

    public void updateRingShowItem(int tabItemId, WallpaperItem wallpaper, MvDetail localShow, MvDetail netShow) {
        if (mAdapter != null) {
            mAdapter.updateRingShowItem(mAdapter.getSpecifyItemIndex(tabItemId), tabItemId, wallpaper, localShow, netShow);
        }
    }
}
