/*
 * Screen fragment listing local videos for background music. Data loading waits for the SD-card
 * permission: a grant asks the presenter to load, and a denial closes the activity. The presenter
 * then calls back with refreshVideoList, showFailedLayout or notifyItemChanged. The adapter is
 * created on the first list and only has its data swapped after that. The failure view comes from
 * a ViewStub inflated on first use; tapping it hides it and reloads. Statistics location info is
 * built from the fragment arguments when the presenter is created.
 */
package com.iflytek.kuyin.bizdiyring.videobgm;

import androidx.databinding.DataBindingUtil;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.corebusiness.helper.SdPermissionHelper;
import com.iflytek.corebusiness.model.video.LocalVideo;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizdiyring.R;
import com.iflytek.kuyin.bizdiyring.databinding.BizDiyringVideoBgmFragmentBinding;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.ArrayList;

public class VideoBgmListFragment extends BaseFragment<VideoBgmListPresenter>
        implements View.OnClickListener {

    public TextView mEmptyTipsTv;
    public TextView mEmptyBtn;
    public View mFailedLLyt;
    public BizDiyringVideoBgmFragmentBinding mBinding;
    public StatsLocInfo mStatsInfo;
    public VideoBgmListAdapter mAdapter;

    @Override
    public void requestOrLoadData() {
        // SdPermissionHelper needs a BaseActivity, so in any other host nothing is requested and
        // no load starts.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            SdPermissionHelper helper = new SdPermissionHelper((BaseActivity) getActivity(), new SdPermissionHelper.OnSdPermissionListener() {
                @Override
                public void onSdPermissionGranted() {
                    mPresenter.loadData();
                }

                @Override
                public void onSdPermissionDenied() {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }, getString(R.string.biz_diyring_video_bgm_permission));
            helper.requestSdPermission();
        }
    }

    private void initView() {
        // Sets a vertical, non-reversed list; setHasFixedSize tells RecyclerView that data changes
        // do not resize the view itself.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false);
        mBinding.recyclerview.setLayoutManager(manager);
        mBinding.recyclerview.setHasFixedSize(true);
    }

    @Override
    public VideoBgmListPresenter createPresenter(Bundle savedInstanceState, Bundle
            arguments, StatsLocInfo thisStatsInfo) {
        // Source fields come from the "statsentryinfo" argument; page and name are fixed values
        // for this screen and are passed on to the presenter.
        mStatsInfo = new StatsLocInfo();
        Bundle bundle = getArguments();
        if (bundle != null) {
            StatsEntryInfo bundleStatsInfo = (StatsEntryInfo) bundle.getSerializable("statsentryinfo");
            mStatsInfo.setSrcInfo(bundleStatsInfo.d_srcpage, bundleStatsInfo.d_srcentry, bundleStatsInfo.d_srcentryid);
        }
        mStatsInfo.mLocPage = "0408";
        mStatsInfo.mLocName = "\u89c6\u9891\u80cc\u666f\u97f3";
        return new VideoBgmListPresenter(getContext(), this, mStatsInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                @Nullable Bundle savedInstanceState) {
        mBinding = (BizDiyringVideoBgmFragmentBinding) DataBindingUtil.inflate(inflater, R.layout.biz_diyring_video_bgm_fragment,
                null, false);
        // initView reads mBinding, so it must follow the inflate.
        initView();
        return mBinding.getRoot();
    }

    @MainThread
    public void refreshVideoList(ArrayList<LocalVideo> videoList) {
        // Any visible failure layout is hidden before the list is shown.
        showFailedLayout(false, null);
        if (mAdapter == null) {
            // The adapter gets the RecyclerView so it can look up visible holders for play
            // callbacks.
            mAdapter = new VideoBgmListAdapter(getContext(), videoList, mPresenter,
                    mBinding.recyclerview);
            mBinding.recyclerview.setAdapter(mAdapter);
        } else {
            mAdapter.replaceData(videoList);
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.biz_diyring_video_bgm);
    }

    public void initFailedLayout() {
        // A ViewStub can inflate only once, so the isInflated check makes later calls reuse the
        // cached view and text fields.
        if (!mBinding.viewstub.isInflated() && mBinding.viewstub.getViewStub() != null) {
            mFailedLLyt = mBinding.viewstub.getViewStub().inflate();
            mEmptyTipsTv = mFailedLLyt.findViewById(com.iflytek.lib.view.R.id.tv_empty);
            mEmptyBtn = mFailedLLyt.findViewById(com.iflytek.lib.view.R.id.btn_empty);
        }
    }

    public void showFailedLayout(boolean show, String msg) {
        // Return early when detached, since the resource lookups below need an attached fragment.
        if (getActivity() == null) {
            return;
        }
        if (show) {
            initFailedLayout();
            mFailedLLyt.setVisibility(View.VISIBLE);
            mFailedLLyt.setOnClickListener(this);
            Drawable drawable = getResources().getDrawable(com.iflytek.lib.view.R.mipmap.lib_view_icon_empty_data);
            // Sets the default tip first, so a null or empty msg still shows text; a non-empty msg
            // replaces it.
            mEmptyTipsTv.setText(R.string.biz_diyring_video_bgm_empty_tip);
            if (StringUtil.isNotEmpty(msg)) {
                mEmptyTipsTv.setText(msg);
            }
            mEmptyTipsTv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            mEmptyBtn.setVisibility(View.GONE);
            if (mAdapter != null) {
                // Clears the adapter's rows so no old list shows with the failure view.
                mAdapter.replaceData(null);
            }
        } else {
            if (mFailedLLyt != null) {
                mFailedLLyt.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The whole failure layout is the click target, so a tap anywhere on it retries the load.
        if (v == mFailedLLyt) {
            showFailedLayout(false, null);
            mPresenter.loadData();
        }
    }

    public void notifyItemChanged(LocalVideo video) {
        if (mAdapter != null) {
            // Uses video.position, which the view holder sets during binding, so the partial name
            // update reaches the row last bound to this video.
            mAdapter.notifyItemChanged(video.position, video.displayName);
        }
    }
}
