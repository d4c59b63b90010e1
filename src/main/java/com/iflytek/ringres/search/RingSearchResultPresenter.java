/*
 * Runs the ringtone search result list: it sends the first-page and next-page search requests
 * through RingSearchRequestHelper, keeps the accumulated QuerySearchRingResult, and pushes rows
 * and no-more signals to IRingSearchResultView. Setup goes through setSearchParams, which must run
 * before any request because both request paths read the search word, type and tolerance fields it
 * fills. A successful page flows through getCrRingTag, then either the tag callback or an
 * immediate branch, then the ad loader, and the ad callbacks finally call onUpdateData with
 * mAdViewList. Every result also tags each ring id with a StatsSearchParams record, and search,
 * error, DIY and feedback actions each report a stats event carrying the current ssid.
 */
package com.iflytek.ringres.search;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.audioPlayer.IPlayResItem;
import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.helper.H5UrlHelper;
import com.iflytek.corebusiness.inter.IDiyRing;
import com.iflytek.kuyin.bizsearch.model.SearchWord;
import com.iflytek.corebusiness.model.biz.OperateNode;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.corebusiness.stats.StatsSearchParams;
import com.iflytek.corebusiness.webview.WebViewFragment;
import com.iflytek.kuyin.bizringbase.colorring.GetRingTagMgr;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingPresenter;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseListResult;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ContextHelper;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.NumberUtil;
import com.iflytek.lib.utility.system.ApnUtil;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringres.R;
import com.iflytek.kuyin.bizsearch.request.QuerySearchRingResult;
import com.iflytek.kuyin.bizsearch.searchresult.RingSearchResultFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 描述：搜索结果列表Presenter
 */
public class RingSearchResultPresenter extends AbstractRingPresenter<IRingSearchResultView> {
    /**
     * 搜索结果
     */
    private QuerySearchRingResult mSearchRingResult;
    /**
     * Cancelling the waiting dialog aborts only the first-page request; a pending next-page
     * request in mMoreRequest is not touched. removeListener nulls this field on destroy.
     */
    private DialogInterface.OnCancelListener dlgCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            cancelRefreshRequest();
        }
    };

    /**
     * Search session id sent with stats events; it only changes when a first-page request ends,
     * whether it succeeds or fails.
     */
    public String mSsid;
    /**
     * Holds the new session id while a first-page request is in flight, so stats for the rows
     * still on screen keep the old mSsid until the new response arrives.
     */
    private String mTmpSsid;
    public String mSearchWord;
    public String mSinger;
    public String mSong;
    public String mFaultTolerant;
    public String mSearchContentType;
    public String mSearchString;

    /**
     * 彩铃搜索请求帮助类
     */
    private RingSearchRequestHelper mSearchRequestHelper;

    /**
     * 搜索统计参数，按资源ID保存
     */
    private HashMap<String, StatsSearchParams> mStatsSearchParamsMap;

    /**
     * The StatsEntryInfo is stored on the inherited field so that every StatsHelper.onOptPageEvent
     * call in this class reports the same entry.
     */
    public RingSearchResultPresenter(Context context, StatsEntryInfo mStatsEntryInfo, IRingSearchResultView baseView, StatsLocInfo locInfo) {
        super(context, baseView, locInfo);
        this.mStatsEntryInfo = mStatsEntryInfo;
        mSearchRequestHelper = new RingSearchRequestHelper();
    }

    /**
     * Maps the search type code from setSearchParams to the location label used in stats; codes
     * "1" to "8" each have a label, and any other code yields null.
     */
    private String getLocName() {
        switch (this.mSearchContentType) {
            case "1":
                return "用户输入搜索词";
            case "2":
                return "个性化热搜词";
            case "3":
                return "非个性化热搜词";
            case "4":
                return "历史搜索";
            case "5":
                return "语音搜索";
            case "6":
                return "联想词";
            case "7":
                return "依然想搜";
            case "8":
                return "推荐标签词";
            default:
                return null;
        }
    }

    /**
     * Starts a fresh search: stops playback, cancels downloads and collapses items, shows a
     * cancellable waiting dialog, then requests page offset 0 under a newly generated session id.
     */
    @Override
    public void requestFirstPage(boolean isCache) {
        stopPlayer();
        cancelDownload();
        shrinkItems();
        mBaseView.showWaitingDialog(dlgCancelListener, mContext.getString(R.string.lib_view_search_searching));
        // A random UUID with its dashes removed gives a 32-character hex session id.
        mTmpSsid = UUID.randomUUID().toString().replace("-", "");

        // The search type string is parsed to an int for the request, and page offset 0 marks the
        // first page.
        mRefreshRequest = mSearchRequestHelper.startRequest(mSearchWord,mSinger,mSong,mTmpSsid, mFaultTolerant, NumberUtil.parseInt(mSearchContentType), 0, getClientScene(), new RingSearchRequestHelper.OnRingSearchRequestListener() {
            @Override
            public void onRequestFailed(int errcode, String errStr) {
                // The session id is committed even on failure so that the error event below
                // reports the id of the request that failed.
                mSsid = mTmpSsid;
                mBaseView.dismissWaitingDialog();
                // Only -2 keeps its own tip code; every other failure code, including the 200 used
                // below, shows the generic -1 tip.
                if (errcode == -2) {
                    mBaseView.onRefreshErrorTips(-2, null);
                } else {
                    mBaseView.onRefreshErrorTips(-1, null);
                }
                // Code 200 is passed by onResponse when the server answered with an error; that
                // path logs its own retcode, so no second error event is sent here.
                if (errcode != 200) {
                    onSearchErrorEvent(String.valueOf(errcode));
                }
            }

            @Override
            public void onResponse(BaseResult result) {
                mSsid = mTmpSsid;
                mBaseView.dismissWaitingDialog();
                if (result != null) {
                    if (result.requestSuccess()) {
                        // The cast relies on the helper delivering a QuerySearchRingResult on
                        // success; this object becomes the list that later pages merge into.
                        mSearchRingResult = (QuerySearchRingResult) result;
                        if (ListUtils.isNotEmpty(mSearchRingResult.data)) {
                            // Marks the next onUpdateData call as a replacement of the whole list
                            // rather than an append.
                            mIsRefresh = true;
                            getCrRingTag(mSearchRingResult.data);
                            if (!mSearchRingResult.hasmore) {
                                mBaseView.onNoMore();
                            }

                            // A new search clears old ring id mappings, while later pages only add
                            // to the map.
                            if (mStatsSearchParamsMap == null) {
                                mStatsSearchParamsMap = new HashMap<String, StatsSearchParams>();
                            } else {
                                mStatsSearchParamsMap.clear();
                            }

                            //埋点用 ：给每个资源打上内容流ID标识
                            StatsSearchParams mStatsSearchParams = new StatsSearchParams(mSsid, String.valueOf(mSearchRingResult.sortstg), String.valueOf(mSearchRingResult.rsrc), mSearchString);
                            // Every ring on the page shares one StatsSearchParams instance, keyed
                            // by ring id; a duplicate id overwrites the earlier entry.
                            for (RingResItem ringResItem : mSearchRingResult.data) {
                                mStatsSearchParamsMap.put(ringResItem.id, mStatsSearchParams);
                            }
                        } else {
                            mBaseView.onRefreshErrorTips(-4, null);
                        }
                        // The result event is sent for empty pages too, in which case its ring
                        // list is an empty string.
                        onGetResultEvent("SS01005", mSearchRingResult);
                    } else {
                        // A no-more reply on the first page is shown as the empty-result tip (-4)
                        // rather than as a network error.
                        if (result.noMore()) {
                            mBaseView.onRefreshErrorTips(-4, null);
                            onSearchErrorEvent(result.retcode);
                        } else {
                            // Reuses the failure path to dismiss the dialog and show tip -1; code
                            // 200 stops a duplicate error event, so the retcode is logged on the
                            // next line.
                            onRequestFailed(200, null);
                            onSearchErrorEvent(result.retcode);
                        }
                    }
                } else {
                    // With a null result only the -1 tip is shown and no error event is sent,
                    // since the 200 code suppresses it.
                    onRequestFailed(200, null);
                }
            }
        });
    }

    /**
     * Loads the following page, using the server's ssid and page offset px from the current
     * result; without a result it falls back to mSsid and offset 0.
     */
    @Override
    public void requestNextPage() {
        mMoreRequest = mSearchRequestHelper.startRequest(mSearchWord, mSinger,mSong, mSearchRingResult == null ? mSsid : mSearchRingResult.ssid, mFaultTolerant, NumberUtil.parseInt
                (mSearchContentType), mSearchRingResult == null ? 0 : mSearchRingResult.px, getClientScene(), new RingSearchRequestHelper
                .OnRingSearchRequestListener() {
            @Override
            public void onRequestFailed(int errcode, String errStr) {
                if (mBaseView != null) {
                    // For load-more, both -1 and -2 map to tip -2, and every other code maps to
                    // -1.
                    if(errcode == -2 || errcode == -1){
                        mBaseView.onLoadMoreErrorTips(-2, null);
                    }else{
                        mBaseView.onLoadMoreErrorTips(-1, null);
                    }

                }
                onSearchErrorEvent(String.valueOf(errcode));
            }

            @Override
            public void onResponse(BaseResult result) {
                if (result != null) {
                    if (result.requestSuccess()) {
                        QuerySearchRingResult moreRingResult = (QuerySearchRingResult) result;
                        // An empty but successful page ends paging and merges nothing.
                        if (ListUtils.isEmpty(moreRingResult.data)) {
                            mBaseView.onNoMore();
                        } else {
                            // Tells the later onUpdateData call to append instead of replacing the
                            // list.
                            mIsRefresh = false;
                            // New rows are merged into the kept result, so getRingResItems and
                            // clickViewItem see all pages together.
                            mSearchRingResult.merge(result);
                            getCrRingTag(moreRingResult.data);

                            // The map is created if missing but not cleared, so ids from earlier
                            // pages keep their own stats records.
                            if (mStatsSearchParamsMap == null) {
                                mStatsSearchParamsMap = new HashMap<String, StatsSearchParams>();
                            }

                            //埋点用 ：给每个资源打上内容流ID标识
                            StatsSearchParams mStatsSearchParams = new StatsSearchParams(mSsid, String.valueOf(moreRingResult.sortstg), String.valueOf(moreRingResult.rsrc), mSearchString);
                            for (RingResItem ringResItem : moreRingResult.data) {
                                mStatsSearchParamsMap.put(ringResItem.id, mStatsSearchParams);
                            }
                        }

                        // The view gets px minus one; for example, if the merged result reports px
                        // 3, the view is told page 2.
                        mBaseView.setPageNum(mSearchRingResult.px - 1);
                        onGetResultEvent("SS01006", moreRingResult);
                    } else {
                        if (result.noMore()) {
                            mBaseView.onNoMore();
                            onSearchErrorEvent(result.retcode);
                        } else {
                            mBaseView.onLoadMoreErrorTips(-1, null);
                            onSearchErrorEvent(result.retcode);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the stats payload for a result page. Tab "1" is fixed, and the ring ids are joined
     * with commas: ids a, b and c become "a,b,c", and an empty page gives "".
     */
    private void onGetResultEvent(String eventId, QuerySearchRingResult result) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("d_searchword", this.mSearchString);
        params.put("d_stype", this.mSearchContentType);
        params.put("d_tab", "1");
        StringBuilder builder = new StringBuilder();
        if (ListUtils.isNotEmpty(result.data)) {
            // The loop stops one short of the end so the last id is appended without a trailing
            // comma.
            for (int i = 0; i < result.data.size() - 1; i++) {
                builder.append(result.data.get(i).id + ",");
            }
            builder.append(result.data.get(result.data.size() - 1).id);
        }
        params.put("i_ringlist", builder.toString());
        // Only the first entry of rws is reported.
        if (ListUtils.isNotEmpty(result.rws)) {
            params.put("i_rightword", result.rws.get(0).w);
        }
        params.put("i_ssid", mSsid);
        params.put("d_sortstg", String.valueOf(result.sortstg));
        params.put("d_ishitcache", String.valueOf(result.rsrc));
        // Only next-page events ("SS01006") carry a page number, which is px minus one, the same
        // value given to setPageNum.
        if ("SS01006".equals(eventId)) {
            params.put("d_pageno", String.valueOf(result.px - 1));
        }
        StatsHelper.onOptPageEvent(eventId, params,null,null,null, mStatsEntryInfo);
    }


    /**
     * Reports a failed search as "SS01007", with either the transport error code or the server
     * retcode, plus the current search word, type and ssid.
     */
    private void onSearchErrorEvent(String errorCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("d_searchword", this.mSearchString);
        params.put("d_stype", this.mSearchContentType);
        params.put("d_tab", "1");
        params.put("d_ec", errorCode);
        params.put("i_ssid", mSsid);
        StatsHelper.onOptPageEvent("SS01007",params,null,null,null, mStatsEntryInfo);
    }

    /**
     * 统一彩铃搜索配置信息
     */
    public void queryRingSearchConfig() {
        // Asks the global config center to fetch the runtime value for the key "u.sc.fb"; the
        // lookup is started here and nothing is read back in this class.
        ArrayList<String> keyList = new ArrayList<String>();
        keyList.add("u.sc.fb");
        GlobalConfigCenter.getInstance().queryRuntimeConfig(mContext, keyList);
    }

    /**
     * Returns null because this presenter builds its requests through RingSearchRequestHelper
     * instead of the base class's parameter factory.
     */
    @Override
    public AbsPBRequestParams createReqParams(boolean isRefresh, boolean isCache) {
        return null;
    }

    /**
     * Pushes the whole kept result, not just the latest page, with mIsRefresh deciding replace or
     * append, and then repeats the no-more check.
     */
    @Override
    public void notificationResult(BaseListResult result) {
        mBaseView.onUpdateData(mIsRefresh, mSearchRingResult.data,mSearchRingResult.rws);
        if (!mSearchRingResult.hasmore) {
            mBaseView.onNoMore();
        }
    }

    /**
     * 取消搜索结果刷新的请求
     */
    private void cancelRefreshRequest() {
        // The reference is nulled after cancelling so a second dialog cancel does nothing.
        if (mRefreshRequest != null) {
            mRefreshRequest.cancel();
            mRefreshRequest = null;
        }
    }

    /**
     * Returns the stats record for a ring id, or null when the ring was never shown or no result
     * has arrived yet.
     */
    @Override
    public StatsSearchParams getStatsSearchParams(String ring_id)
    {
        if (mStatsSearchParamsMap != null) {
            return mStatsSearchParamsMap.get(ring_id);
        }
        return null;
    }

    @Override
    public void onPlayIndexChanged(IPlayResItem ringResItem, int index, boolean onUserClick) {
        super.onPlayIndexChanged(ringResItem, index, onUserClick);
        // Only the fragment implementation of the view tracks the playing position; other view
        // types just get the base handling.
        if (mBaseView instanceof RingSearchResultFragment) {
            ((RingSearchResultFragment) mBaseView).setCurPlayPosition(index);
        }
    }

    /**
     * 去彩铃编辑页面
     */
    public void gotoDiyRing() {
        // The DIY editor opens only when the router provides an implementation, using entry id
        // "1104" and mode 0.
        IDiyRing diyRingImpl = Router.getInstance().getDiyRingImpl();
        if (diyRingImpl != null) {
            StatsEntryInfo diyRingStatsEntryInfo = new StatsEntryInfo("1104", "", "");
            diyRingImpl.startEditRing((BaseActivity) ContextHelper.converseActivityContext(mContext), 0, null, diyRingStatsEntryInfo);
        }
        // The "SS01013" event is sent even when no editor could be opened.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("d_diytype", "1");
        params.put("d_searchword", mSearchString);
        params.put("d_stype", mSearchContentType);
        if (mSearchRingResult != null) {
            params.put("d_pageno", String.valueOf(mSearchRingResult.px - 1));
        }
        params.put("d_locpage", "1104");
        params.put("d_locname", "铃声搜索结果页");
        StatsHelper.onOptEvent("SS01013", params);
    }

    /**
     * 跳转到彩铃反馈页面
     */
    public void gotoRingFeedBack() {
        // Opens the feedback web page in a generic fragment host, passing the WebViewFragment
        // class name, a title, the URL and a source code of 10.
        Intent intent = new Intent(mContext, BaseFragmentActivity.class);
        intent.putExtra("fragment_class_name", WebViewFragment.class.getName());
        intent.putExtra("key_webview_title", "铃声缺失反馈");
        intent.putExtra("key_webview_need_title_layout", false);
        //设置WEB地址
        StringBuilder builder = new StringBuilder(H5UrlHelper.addBaseParams(GlobalConfigCenter.getInstance().getSearchFeedbackUrl
                (mContext)));
        // The parameters are appended with "&", so the base URL returned by addBaseParams is
        // expected to carry a query already. Only the search word below is URL-encoded.
        builder.append("&p=").append(UserMgr.getInstance().getPhoneNumber());
        builder.append("&w=").append(Uri.encode(mSearchWord));
        builder.append("&pm=").append(Build.MODEL);
        builder.append("&handv=").append(Build.MANUFACTURER);
        builder.append("&nettp=").append(ApnUtil.getNetworkTypeString(mContext));
        builder.append("&sysv=").append(Build.VERSION.RELEASE);
        OperateNode operateNode = UserBizInfo.getInstance().getOperateNode();
        // Province and city are added only when the user's operator node is known.
        if (operateNode != null) {
            builder.append("&prov=").append(operateNode.province);
            builder.append("&city=").append(operateNode.city);
        }
        builder.append("&st=").append(mSearchContentType);
        intent.putExtra("key_webview_url", builder.toString());
        intent.putExtra("key_webview_from", 10);
        mContext.startActivity(intent);
        // The feedback event reports mSearchWord, while the result and error events report
        // mSearchString.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("d_searchword", mSearchWord);
        params.put("d_stype", mSearchContentType);
        params.put("d_tab", "1");
        if(mSearchRingResult != null){
            params.put("d_pageno", String.valueOf(mSearchRingResult.px - 1));
        }
        params.put("i_ssid", mSsid);
        StatsHelper.onOptEvent("SS01009", params);
    }

    /**
     * 获取彩铃标签，获取完成后刷新列表
     */
    public void getCrRingTag(final List<RingResItem> mList) {
        GetRingTagMgr getCrRingTagMgr = GetRingTagMgr.getInstance();
        // getRingTag is only called for a non-empty list. If it returns true, display waits for
        // onRingTagCallback. If it returns false, the list is shown at once below. An empty list
        // does neither, so nothing is displayed from here.
        if (ListUtils.isNotEmpty(mList) && getCrRingTagMgr != null && !getCrRingTagMgr.getRingTag(mList, getScene(), new GetRingTagMgr.IGetRingTagCallback() {

            @Override
            public void onRingTagCallback() {
                updateListView(mList);
            }
        })) {
            // supportAd always returns true here, so this path always goes through the ad loader,
            // and the view update comes from onAdLoadSuccess or onAdLoadFailed.
            if (supportAd()) {
                loadRingListAd(mSearchRingResult.asListResult());
            } else {
                notificationResult(mSearchRingResult.asListResult());
            }
        }
    }

    /**
     * Runs after tags arrive. Like the immediate branch in getCrRingTag, it hands the full result
     * to the ad loader, and shows the empty tip (-4) if the tagged list is empty.
     */
    private void updateListView(List mList) {
        if (ListUtils.isNotEmpty(mList)) {
            if (supportAd()) {
                loadRingListAd(mSearchRingResult.asListResult());
            } else {
                mBaseView.onUpdateData(mIsRefresh, mSearchRingResult.data,mSearchRingResult.rws);
                if (!mSearchRingResult.hasmore) {
                    mBaseView.onNoMore();
                }
            }
        } else {
            mBaseView.onRefreshErrorTips(-4, null);
        }
    }

    /**
     * Always true, which makes the ad path the only display path in getCrRingTag and
     * updateListView.
     */
    @Override
    public boolean supportAd() {
        return true;
    }

    @Override
    public String getAppicAdPlaceId() {
        return mContext.getString(R.string.biz_rb_appic_ringlist_search_ad_placeid);
    }

    @Override
    public String getBaiduAdPlaceId() {
        return mContext.getString(R.string.biz_rb_baidu_ringlist_recomtab_ad_placeid);
    }

    @Override
    public String getAdMobAdPlaceId() {
        return mContext.getString(R.string.biz_rb_admob_ringlist_search_ad_placeid);
    }

    @Override
    public String getAdYhlGdtAdPlaceId() {
        return mContext.getString(R.string.biz_rb_ylh_gdt_ringlist_search_ad_placeid);
    }


    @Override
    public void clickViewItem(RingResItem ringResItem, int position, IPlayStatusChange statusChange) {
        // The given position is replaced by the item's index within the ring data list. The result
        // is 0 when that list is empty and -1 when the item is not in it.
        int ringPosition = 0;
        if (ListUtils.isNotEmpty(getRingResItems())) {
            ringPosition = getRingResItems().indexOf(ringResItem);
        }
        super.clickViewItem(ringResItem, ringPosition, statusChange);
    }

    /**
     * Whether the ad loads or fails, the view receives mAdViewList; both callbacks use the same
     * replace-or-append flag and the same no-more check.
     */
    @Override
    public void onAdLoadSuccess(int adPosition) {
        mBaseView.onUpdateData(mIsRefresh, mAdViewList,mSearchRingResult.rws);
        if (!mSearchRingResult.hasmore) {
            mBaseView.onNoMore();
        }
    }

    @Override
    public void onAdLoadFailed(int adPosition, int adType, String errorMsg) {
        mBaseView.onUpdateData(mIsRefresh, mAdViewList,mSearchRingResult.rws);
        if (!mSearchRingResult.hasmore) {
            mBaseView.onNoMore();
        }
    }

    @Override
    public void onAdClicked(int adPosition) {
        super.onAdClicked(adPosition);
    }

    /**
     * Drops the dialog cancel listener after base cleanup, so a waiting dialog shown after destroy
     * gets a null listener.
     */
    @Override
    public void destroy() {
        super.destroy();
        removeListener();
    }

    public void removeListener() {
        dlgCancelListener = null;
    }

    /**
     * Copies the word, singer and song from the SearchWord. This must run before requestFirstPage,
     * which parses the type string and sends these fields.
     */
    public void setSearchParams(SearchWord searchWord, String tolerant, String searchType) {
        mSearchWord = searchWord.w;
        mSinger  = searchWord.sg;
        mSong = searchWord.song;
        mFaultTolerant = tolerant;
        mSearchContentType = searchType;
        mSearchString = searchWord.searchWord;

        // Stats location "1104" is labelled from getLocName, so the type must be set before this
        // call.
        setLocInfo("1104", getLocName(), mSearchContentType);
    }

    @Override
    public List<RingResItem> getRingResItems() {
        if(mSearchRingResult != null){
            return mSearchRingResult.data;
        }
        return null;
    }

    /**
     * Shows a result obtained elsewhere without a request. It always replaces the list, reuses the
     * current mSsid, and adds to the stats map without clearing it. A null or empty result is
     * stored but shows nothing.
     */
    public void setSearchRingResult(QuerySearchRingResult searchRingResult) {
        mSearchRingResult =searchRingResult;
        if(mSearchRingResult != null && ListUtils.isNotEmpty(mSearchRingResult.data)){
            //刷新列表
            mBaseView.onUpdateData(true, mSearchRingResult.data,mSearchRingResult.rws);
            if (!mSearchRingResult.hasmore) {
                mBaseView.onNoMore();
            }

            if (mStatsSearchParamsMap == null) {
                mStatsSearchParamsMap = new HashMap<String, StatsSearchParams>();
            }
            //埋点用 ：给每个资源打上内容流ID标识
            StatsSearchParams mStatsSearchParams = new StatsSearchParams(mSsid, String.valueOf(mSearchRingResult.sortstg),String.valueOf(mSearchRingResult.rsrc), mSearchString);
            for (RingResItem ringResItem : mSearchRingResult.data) {
                mStatsSearchParamsMap.put(ringResItem.id, mStatsSearchParams);
            }
            onGetResultEvent("SS01005", mSearchRingResult);
        }
    }

    /**
     * A fixed client scene value of "200" is sent with every page request.
     */
    public String getClientScene()
    {
        return "200";
    }
}
