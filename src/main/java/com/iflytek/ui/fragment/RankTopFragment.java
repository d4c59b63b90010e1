/*
 * Shows a ranking list in a pull-to-refresh RecyclerView. It fills the list first from an
 * in-memory or persisted cache, then refreshes it from the network and pages more entries in on
 * demand. Cache loads post MSG_LOAD_DATA to the fragment handler, which sets the adapter and
 * starts an auto refresh; onRefreshBegin sends the first-page request, and onVolleyResponse splits
 * responses by request code into load-more merging or first-page handling. An optional ad view is
 * placed as an adapter header row, and flags such as mRequestingMore, mIsLoadingData and
 * mIsUpdatingList keep overlapping loads apart.
 */
package com.iflytek.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.ads.AdListener;
import com.iflytek.ads.AdManager;
import com.iflytek.ads.SplashAdLoader;
import com.iflytek.business.model.OptNodeCache;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.common.util.CollectionUtils;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.QueryHelper;
import com.iflytek.http.protocol.VolleyResponse;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.http.protocol.rank.RankTopRequest;
import com.iflytek.http.protocol.rank.RankTopResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SettingsActivity;
import com.iflytek.ui.fragment.adapter.RankTopRVAdapter;
import com.iflytek.ui.fragment.recommend.listeners.ScrollHook;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.EventStatUtils;
import com.iflytek.utility.StringUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 排行榜一级目录
 */
public class RankTopFragment extends BaseFragment implements View.OnClickListener,
        VolleyResponse.ProtocolResponseListener, RankTopRVAdapter.OnRankTopClickListener,
        XRecyclerView.LoadingListener, PtrHandler
{
    /** 广告默认位置 */
    private static final int AD_POS_DEF = 3;
    /** 更多数据请求标识 */
    private static final int REQUEST_MORE = 99999;
    /** 刷新完成消息 */
    private static final int ONREFRESH_COMPLETE = 100002;
    /**
     * Handler message that hands a cached RankTopResult, or null, from loadFromCacData or
     * mLoadingDataTask back to handleMessage.
     */
    private static final int MSG_LOAD_DATA = 100003;

    /**
     * Inflated at most once by setEmptyViewVisibility and then set to null; mEmptyLayout holds the
     * inflated view after that.
     */
    private ViewStub mEmptyStub;
    private View mEmptyLayout;
    private TextView mEmptyTipTv;
    private XRecyclerView mRankTopRV;
    private RankTopRVAdapter mAdapter;
    private LinearLayoutManager mRankTopLM;
    /**
     * Current list data; its tops list is passed to the adapter, and load-more appends new rows to
     * it before notifying the adapter.
     */
    private RankTopResult mResult;

    /**
     * Handles of the in-flight first-page and load-more requests, kept so cancelAllRequest can
     * cancel them.
     */
    private QueryHelper queryHelper;
    private QueryHelper queryMoreHelper;
    private PtrClassicFrameLayout mPtrFrame;

    /**
     * Any of the three registered actions re-runs loadAd, so ad visibility follows status and
     * settings changes while the fragment is alive.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (KuRingManagerService.diyStatusAction.equals(action)
                    || "mv_member_state_changed".equals(action))
            {
                loadAd();
            } else if (SettingsActivity.settingsChangedAction.equals(action))
            {
                loadAd();
            }
        }
    };
    /** 是否正在请求更多数据 */
    private boolean mRequestingMore = false;
    /**
     * Set while a cache load runs and cleared when MSG_LOAD_DATA is handled, so loadFromCacData
     * does not start a second load meanwhile.
     */
    private boolean mIsLoadingData = false;
    private SplashAdLoader adManager;
    /**
     * True while adView is installed as the adapter header; showAd skips reinstalling while it
     * holds unless told to reset.
     */
    private boolean isShowAD;
    /** 是否正在更新列表 */
    private boolean mIsUpdatingList = false;
    private ScrollHook mScrollHook;
    /** 广告状态：-1：默认，1：请求广告，2：广告请求成功，3：广告请求失败 */
    private int loadADStatus = -1;
    /** 广告位置 */
    private int adPosition = -1;
    /** 广告view */
    private View adView = null;

    /**
     * Callbacks from the ad loader that record the request outcome in loadADStatus and keep the
     * loaded view.
     */
    private AdListener adListener = new AdListener()
    {
        @Override
        public void onADLoadFailed(int errorCode, String errorMsg)
        {
            // Failure sets status 3 and leaves adView as it was.
            loadADStatus = 3;
        }

        @Override
        public void onADLoadSuccess(View v)
        {
            // Wraps the ad under a thin divider line in a vertical layout, keeps it as adView and
            // tries to insert it; showAd(false) leaves an ad that is already shown in place.
            if (v != null)
            {
                LinearLayout layout = new LinearLayout(mActivity);
                layout.setOrientation(LinearLayout.VERTICAL);
                View topLine = new View(mActivity);
                LinearLayout.LayoutParams topLineLp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        DensityUtils.dipToPx(0.4f, mActivity));
                topLine.setBackgroundColor(Color.parseColor("#e0e0e0"));
                layout.addView(topLine, topLineLp);

                layout.addView(v);
                adView = layout;
                showAd(false);
            }
            // Status becomes 2 even when v is null, in which case adView is unchanged.
            loadADStatus = 2;
        }

        @Override
        public void onADClose()
        {
        }

    };

    /**
     * <感知滑动事件>
     */
    private void setOnScrollHook(ScrollHook scrollHook)
    {
        this.mScrollHook = scrollHook;
    }

    /**
     * Creates the fragment and attaches the scroll hook before the fragment is shown.
     */
    public static RankTopFragment getInstance(ScrollHook scrollHook)
    {
        RankTopFragment rankTopFragment = new RankTopFragment();
        rankTopFragment.setOnScrollHook(scrollHook);
        return rankTopFragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View contentView = LayoutInflater.from(MyApplication.getInstance())
                .inflate(R.layout.tab_rank_top_layout, null, false);
        mEmptyStub = (ViewStub) contentView.findViewById(R.id.view_stub);
        mPtrFrame = (PtrClassicFrameLayout)contentView.findViewById(R.id.rotate_header_web_view_frame);
        // The fragment itself decides when pulling is allowed and what a refresh does, through
        // checkCanDoRefresh and onRefreshBegin.
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setPtrHandler(this);

        mRankTopRV = (XRecyclerView) contentView.findViewById(R.id.rank_top_rv);
        mRankTopLM = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL,
                false);
        mRankTopRV.setHasFixedSize(true);
        mRankTopRV.setLayoutManager(mRankTopLM);
        // The scroll listener only accumulates the vertical offset into mScrolledDY.
        mRankTopRV.addOnScrollListener(new MyOnScrollListener());
        mRankTopRV.setLoadingListener(this);

        // mLoc is the location tag used in server stats and passed on to the detail page.
        mLoc = "首页|排行";
        mLocName = "排行";

        IntentFilter filter = new IntentFilter();
        filter.addAction(KuRingManagerService.diyStatusAction);
        filter.addAction("mv_member_state_changed");
        filter.addAction(SettingsActivity.settingsChangedAction);
        // Registered in createView and removed in onDestroy. The filter takes only these three
        // actions.
        mActivity.registerReceiver(broadcastReceiver, filter);
        return contentView;
    }

    @Override
    protected void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case ONREFRESH_COMPLETE:
            {
                mPtrFrame.refreshComplete();
                break;
            }

            case MSG_LOAD_DATA:
            {
                mIsLoadingData = false;
                // A null obj keeps whatever mResult already holds, such as the value taken from
                // MyApplication in loadFromCacData.
                if (msg.obj != null)
                {
                    mResult = (RankTopResult) msg.obj;
                }
                if (mResult != null)
                {
                    setAdapter();
                    mRankTopRV.setLoadingMoreEnabled(mResult.hasMore());
                }
                // A network refresh always follows a cache load, whether or not cached data
                // existed.
                mPtrFrame.autoRefresh();
                break;
            }

            default:
                break;
        }
    }

    /**
     * <加载适配器>
     */
    private void setAdapter()
    {
        // Builds a new adapter each time; with no data it gets a null list, which clears the rows.
        // This method does not copy the ad header fields to the new adapter.
        if (mResult != null && mResult.tops != null)
        {
            mAdapter = new RankTopRVAdapter(mActivity, mResult.tops, this);
            mRankTopRV.setAdapter(mAdapter);
        } else
        {
            mAdapter = new RankTopRVAdapter(mActivity, null, this);
            mRankTopRV.setAdapter(mAdapter);
        }
    }

    /**
     * <获取数据>
     */
    private void requestExcList()
    {
        // Asks for the first page of category 100; the response is handled in the non-load-more
        // branch of onVolleyResponse.
        RankTopRequest request = new RankTopRequest();
        request.setCategoryId("100");
        queryHelper = new QueryHelper(request, this).execute(null);
        // Shows the list and hides the empty layout while the request runs.
        setNetWorkErrorTip(false);
    }

    /**
     * <请求更多>
     */
    private boolean requestMoreExclusive()
    {
        // Returns false only when there is no data or the server reported no more pages, and
        // onLoadMore turns that into a no-more toast. Example: with mResult at page index 2 and
        // hasMore true, page 3 is requested with the same page id.
        if (!mRequestingMore)
        {
            if (mResult == null)
            {
                return false;
            }
            if (!mResult.hasMore())
            {
                return false;
            }
            mRequestingMore = true;
            RankTopRequest request = new RankTopRequest();
            request.setPageIndex(mResult.getPageIndex() + 1);
            request.setPageId(mResult.getPageId());
            // REQUEST_MORE routes the response to the load-more branch of onVolleyResponse, which
            // clears mRequestingMore.
            request.setRequestCode(REQUEST_MORE);
            queryMoreHelper = new QueryHelper(request, this).execute(null);
            return true;
        }
        // 已在请求更多，视为成功
        return true;
    }

    /**
     * <处理请求结果>
     */
    private void requestCompleted(RankTopResult result)
    {
        if (result != null)
        {
            // Empty page: when needShowCacheData holds, existing rows stay and only a toast or the
            // empty tip shows; otherwise the list, its adapter and the key_ranktop cache entry are
            // cleared.
            if (result.tops == null || result.tops.isEmpty())
            {
                if (result.needShowCacheData())
                {
                    if (mResult != null && !mResult.tops.isEmpty())
                    {
                        toast(R.string.no_resource_try_refresh_again);
                    } else
                    {
                        setEmptyViewVisibility(true,
                                mActivity.getString(R.string.no_resource_try_click_again));
                    }
                } else
                {
                    mResult = null;
                    setAdapter();
                    CacheForEverHelper.remove("key_ranktop");
                    setEmptyViewVisibility(true,
                            mActivity.getString(R.string.no_resource_try_click_again));
                }
                return;
            }
            // A non-empty result replaces mResult and is passed to CacheForEverHelper.saveRankTop
            // before the adapter is rebuilt.
            mResult = result;
            CacheForEverHelper.saveRankTop(mResult);
            if (mResult.tops != null)
            {
                setNetWorkErrorTip(false);
                setAdapter();
                mPtrFrame.refreshComplete();
                mRankTopRV.setLoadingMoreEnabled(mResult.hasMore());
            } else
            {
                setNetWorkErrorTip(true);
            }
        } else
        {
            // A null result leaves existing rows; the network tip shows only when nothing has been
            // loaded.
            if (mResult == null)
            {
                setNetWorkErrorTip(true);
            }
        }
    }

    /**
     * <加载缓存本地数据>
     */
    private void loadFromCacData()
    {
        // Prefers the copy held on MyApplication; otherwise mLoadingDataTask reads the persisted
        // cache, either later through deferUntilLoaded or right away when that call returns false.
        if (!mIsLoadingData)
        {
            mIsLoadingData = true;
            mResult = MyApplication.getInstance().rankTopResult;
            if (mResult != null)
            {
                // The boolean result of updateList is not used on this path.
                mResult.updateList(true);
                mHandler.obtainMessage(MSG_LOAD_DATA).sendToTarget();
            } else
            {
                if (!CacheForEverHelper.deferUntilLoaded(mLoadingDataTask))
                {
                    mLoadingDataTask.run();
                }
            }
        }
    }

    @Override
    protected void requestOrLoadData()
    {
        // Loads or refreshes the list, then re-runs the ad logic.
        checkAndRefreshDataIfNecessary();
        loadAd();
    }
    
    @Override
    protected void onViewVisibleChanged(boolean visible)
    {
        super.onViewVisibleChanged(visible);
        // Visibility changes map to page start and end, and page start re-runs loadAd.
        if(visible)
        {
            onPageStart();
        } else
        {
            onPageEnd();
        }
    }

    @Override
    public void onPageStart()
    {
        super.onPageStart();
        loadAd();
    }

    @Override
    public void onPageEnd()
    {
        super.onPageEnd();
    }

    private void checkAndRefreshDataIfNecessary()
    {
        // With no data, shows the list and loads from cache, which then triggers a refresh; the
        // mRankTopRV check keeps this from running before createView.
        if (mResult == null || mResult.isEmpty())
        {
            if (mRankTopRV != null)
            {
                setEmptyViewVisibility(false, null);
                loadFromCacData();
            }
        } else
        {
            // When updateList(true) returns true the refresh is marked as a list update, so a
            // failed refresh keeps the old rows in onVolleyResponse.
            if (mResult.updateList(true))
            {
                mIsUpdatingList = true;
                mPtrFrame.autoRefresh();
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * <加载广告>
     */
    private void loadAd()
    {
        // With no ad in progress the first call only sets status 1; a later call while status is 1
        // or an ad is shown reinstalls adView through showAd(true). When the loader is missing or
        // ads are disabled, a shown ad is removed. An IllegalArgumentException from these calls is
        // printed and ignored.
        try
        {
            if (adManager == null)
            {
                adManager = AdManager.getAdLoader();
            }
            if (adManager != null && !OptNodeCache.getInstance().isAdDisabled())
            {
                if (loadADStatus == 1 || isShowAD)
                {
                    showAd(true);
                }
                else
                {
                    loadADStatus = 1;
                }
            } else if (isShowAD)
            {
                closeAd();
            }
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * <关闭广告>
     */
    private void closeAd()
    {
        // Drops the header from the adapter and resets status to -1, so the next loadAd starts
        // from the default state.
        isShowAD = false;
        if (mAdapter != null)
        {
            mAdapter.headerView = null;
            mAdapter.headerPosition = -1;
            mAdapter.notifyDataSetChanged();
        }
        loadADStatus = -1;
    }

    /**
     * <显示广告>
     * @param needSet：是否需要重新设置广告
     */
    private void showAd(boolean needSet)
    {
        // needSet forces a reinstall by clearing isShowAD first.
        if (needSet)
        {
            isShowAD = false;
        }
        if (adView != null && !isShowAD && mResult != null && !mResult.isEmpty()
                && mAdapter != null)
        {
            // Header position is the smaller of 3 and the row count: 10 rows give 3, 2 rows give
            // 2, and an empty tops list gives -1.
            if (mResult.tops.size() >= AD_POS_DEF)
            {
                adPosition = AD_POS_DEF;
            } else if (CollectionUtils.isEmpty(mResult.tops))
            {
                adPosition = -1;
            }
            else
            {
                adPosition = mResult.tops.size();
            }
            mAdapter.headerView = adView;
            mAdapter.headerPosition = adPosition;
            mAdapter.notifyDataSetChanged();
            isShowAD = true;
        }
    }

    @Override
    protected void cancelAllRequest()
    {
        // Cancels both requests and drops their handles so neither response is expected
        // afterwards.
        if (queryHelper != null)
        {
            queryHelper.cancel();
            queryHelper = null;
        }
        if (queryMoreHelper != null)
        {
            queryMoreHelper.cancel();
            queryMoreHelper = null;
        }
    }

    /**
     * Reads the persisted result and posts it to the handler; a null result is still posted so
     * that mIsLoadingData is cleared.
     */
    private Runnable mLoadingDataTask = new Runnable()
    {

        @Override
        public void run()
        {
            RankTopResult result = CacheForEverHelper.getRankTop();
            if (result != null)
            {
                result.updateList(true);
            }
            mHandler.obtainMessage(MSG_LOAD_DATA, result).sendToTarget();
        }
    };
    /**
     * Running sum of vertical scroll deltas, positive when the list scrolls down.
     */
    private int mScrolledDY = 0;

    /**
     * <没有网络时的提示>
     */
    private void setNetWorkErrorTip(boolean visible)
    {
        // Reuses the empty layout with the network-failure text.
        setEmptyViewVisibility(visible, mActivity.getString(R.string.net_fail_tip));
    }

    /**
     * 设置空白页面是否显示
     */
    private void setEmptyViewVisibility(boolean visible, String tip)
    {
        // A ViewStub can be inflated only once, so the inflated layout is kept and the stub
        // reference dropped; later calls only toggle visibility and change the tip. The list and
        // the empty layout are shown one at a time.
        if (visible)
        {
            if (mEmptyLayout == null)
            {
                mEmptyLayout = mEmptyStub.inflate();
                mEmptyLayout.setPadding(0, DensityUtils.dipToPx(45.0f, mActivity), 0, 0);
                mEmptyTipTv = (TextView) mEmptyLayout.findViewById(R.id.empty_image);
                mEmptyStub = null;
                mEmptyLayout.setOnClickListener(this);
            }
            mEmptyLayout.setVisibility(View.VISIBLE);
            mRankTopRV.setVisibility(View.GONE);
            mEmptyTipTv.setText(tip);
        } else
        {
            if (mEmptyLayout != null)
            {
                mEmptyLayout.setVisibility(View.GONE);
            }
            mRankTopRV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
    {
        // Allows pulling only when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRankTopRV, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame)
    {
        // Each refresh, including those started by autoRefresh, sends a new first-page request.
        requestExcList();
    }

    @Override
    public void onClick(View view)
    {
        int viewId = view.getId();
        switch (viewId)
        {
            // Tapping the empty layout starts an auto refresh and so a new request through
            // onRefreshBegin.
            case R.id.empty_layout:
                mPtrFrame.autoRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onVolleyResponse(final BaseResult response, int requestCode, boolean error, ServerInfo serverInfo)
    {
        // Refresh completion is posted for every response, so the pull header closes even on paths
        // that never call refreshComplete directly.
        mHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();
        stopTimer(requestCode);
        if (requestCode == REQUEST_MORE)
        {
            // 请求更多时的回调
            mRequestingMore = false;
            mRankTopRV.setLoadMoreState(XRecyclerView.STATE_COMPLETE);
            if (!error && response != null)
            {
                mPtrFrame.refreshComplete();
                if (response.requestSuccess())
                {
                    RankTopResult resultMore = (RankTopResult) response;
                    if (mResult != null)
                    {
                        // merge runs before the new rows are appended, and the adapter is notified
                        // only after both steps.
                        mResult.merge(resultMore);
                        mResult.tops.addAll(resultMore.tops);
                        mAdapter.notifyDataSetChanged();
                        mRankTopRV.setLoadingMoreEnabled(mResult.hasMore());
                    }
                    // Load-more stats pass "20" and first-page stats pass "19"; the next argument
                    // is "1" on success and "0" on failure.
                    analyseServerStat(mLoc, "", "", "20", "1", "成功", null, serverInfo, 0,
                            null);
                } else
                {
                    EventStatUtils.statLoadMoreFailed(getContext(), getClass().getSimpleName());
                    if (StringUtils.isNotEmpty(response.getReturnDesc()))
                    {
                        toast(response.getReturnDesc());
                    }
                    analyseServerStat(mLoc, "", "", "20", "0", response.getReturnDesc(),
                            response.getReturnCode(), serverInfo, 0, null);
                }
            } else
            {
                EventStatUtils.statLoadMoreFailed(getContext(), getClass().getSimpleName());
            }
        } else
        {
            // Only responses with request code 240 reach the first-page handling; any other code
            // gets only the refresh completion.
            if (requestCode == 240)
            {
                mHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();
                if (error)
                {
                    mPtrFrame.refreshComplete();
                    // 是否是更新列表数据
                    if (mIsUpdatingList)
                    {
                        mIsUpdatingList = false;
                        // 检查是否还有之前缓存的数据
                        if (mAdapter != null && mResult != null && !mResult.isEmpty())
                        {
                            mAdapter.notifyDataSetChanged();
                        } else
                        {
                            EventStatUtils.statLoadFailed(getContext(), getClass().getSimpleName());
                            setNetWorkErrorTip(true);
                        }
                    } else
                    {
                        // A failed ordinary refresh changes nothing when rows are already on
                        // screen.
                        if (mResult != null && !mResult.isEmpty())
                        {
                            // 界面上已有数据，不处理
                        } else
                        {
                            EventStatUtils.statLoadFailed(getContext(), getClass().getSimpleName());
                            setNetWorkErrorTip(true);
                        }
                    }
                } else
                {
                    if (response != null && response.requestSuccess())
                    {
                        // A successful response goes through requestCompleted, which handles empty
                        // pages and caching.
                        requestCompleted((RankTopResult) response);
                        analyseServerStat(mLoc, "", "", "19", "1", "成功", null, serverInfo, 0,
                                null);
                    } else
                    {
                        mPtrFrame.refreshComplete();
                        // No error but no response: existing rows stay and only the stat differs,
                        // otherwise the network tip shows.
                        if (response == null)
                        {
                            if (mResult != null && !mResult.isEmpty())
                            {
                                EventStatUtils.statRefreshFailed(getContext(), getClass().getSimpleName());
                            } else
                            {
                                EventStatUtils.statLoadFailed(getContext(), getClass().getSimpleName());
                                setNetWorkErrorTip(true);
                            }
                        } else
                        {
                            // Return code 8701 clears the list and shows a separate tip instead of
                            // the network tip.
                            if ("8701".equals(response.getReturnCode()))
                            {
                                if (mResult != null)
                                {
                                    mResult = null;
                                    setAdapter();
                                }
                                EventStatUtils.statLoadFailed(getContext(), getClass().getSimpleName());
                                setEmptyViewVisibility(true, mActivity.getString(R.string.no_category_res_tip));
                            } else if (mResult != null && !mResult.isEmpty())
                            {
                                EventStatUtils.statRefreshFailed(getContext(), getClass().getSimpleName());
                            }
                            else
                            {
                                EventStatUtils.statLoadFailed(getContext(), getClass().getSimpleName());
                                setNetWorkErrorTip(true);
                            }
                            analyseServerStat(mLoc, "", "", "19", "0",
                                    response.getReturnDesc(), response.getReturnCode(),
                                    serverInfo, 0, null);
                        }
                    }
                }
                // Every first-page response re-runs loadAd, so an ad with status 1 is placed once
                // list data exists.
                loadAd();
            }
        }
    }
    
    private class MyOnScrollListener extends RecyclerView.OnScrollListener
    {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);
            mScrolledDY += dy;
        }
    }
    
    @Override
    public void onLoadMore()
    {
        // A false return, meaning no data or no more pages, closes the refresh header and shows
        // the no-more toast.
        if (!requestMoreExclusive())
        {
            mHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();
            toast(R.string.toast_no_more);
        }
    }
    
    @Override
    public void onClickRankTop(int index,RankTop top)
    {
        // Opens the detail fragment inside BaseFragmentActivity, passing the clicked RankTop and
        // this page's location tag.
        Intent intent = new Intent(mActivity, BaseFragmentActivity.class);
        intent.putExtra("fragment_class_name",
                RankTopDetailFragment.class.getName());
        intent.putExtra("key_page_name",
                "com.iflytek.ui.act.RankTopDetailActivity");
        intent.putExtra("ranktop", top);
        intent.putExtra("tag_loc", mLoc);
        // Uses the slide animations when the host activity supports them.
        if (mActivity instanceof AnimationActivity)
        {
            ((AnimationActivity) mActivity).startActivity(intent,
                    R.anim.push_left_in, R.anim.push_right_out);
        }
        else
        {
            mActivity.startActivity(intent);
        }
    }
    
    @Override
    public void onDestroy()
    {
        // closeAd runs first so the adapter drops its ad header; the receiver is unregistered once
        // and the field set to null so a second call does not unregister it again.
        closeAd();
        if (mActivity != null)
        {
            if (broadcastReceiver != null)
            {
                mActivity.unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
            }
        }
        super.onDestroy();
    }
}
