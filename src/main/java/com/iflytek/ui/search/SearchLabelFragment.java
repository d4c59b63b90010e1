/*
 * Drives a voice search page built around a CircleMoveView: it fills the view's label list and
 * tips from cached search tips, or requests them from the network when the cache has no hot keys.
 * Setup runs once, on the first of onViewCreated or setUserVisibleHint that finds the view created
 * and visible, and later visibility goes through onViewVisible. While visible, the page animates,
 * records, and holds a screen wake lock. onPause undoes all three, and on a tabbed home activity
 * each callback first checks the tab index. Speech results and tapped labels open result screens,
 * and failed recognitions shake the title and restore it after three seconds through a handler
 * message.
 */
package com.iflytek.ui.search;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ProtocolRequester;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.querysearchtips.SearchTipResult;
import com.iflytek.http.protocol.querysearchtips.QuerySearchTipsRequest;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.EventLogger;
import com.iflytek.utility.ViewShaker;

/**
 * @ClassName: SearchLabelFragment
 * @Description: 语音搜索标签页
 */
public class SearchLabelFragment extends BaseFragment implements View.OnClickListener,
        HttpRequestListener,
        CircleMoveView.CircleMoveViewListener
{
    private static final String TAG = "SearchLabelFragment";
    /**
     * Handle of the pending tips request; cancelRequest cancels it and sets it to null.
     */
    private RequestHandle mReqHandler;

    private TextView mVoiceSearchTitleTv;
    private TextView mVoiceSearchSubTitleTv;
    private CircleMoveView mVoiceSearchView;
    private ImageView mCloseIv;

    /**
     * Latest tips, taken from the cache or from a successful response; null until the first load.
     */
    private SearchTipResult mSearchTipResult;

    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;

    private static final int VOICETITLE_RESET =100001;

    /**
     * Makes sure onHandleInitLogic runs at most once; both visibility entry points clear it.
     */
    private boolean mFirstVisible = true;

    /**
     * True between a shaking error status and its reset, so a blank title can then be swapped for
     * a random prompt.
     */
    private boolean mShowErrorTip = false;

    private void forbidAutoLock()
    {

        // Any lock already held is released first, so calling this twice keeps only one lock.
        releaseWakeLock();
        mPowerManager = (PowerManager)mActivity.getSystemService(Context.POWER_SERVICE);

        this.mWakeLock = mPowerManager
                .newWakeLock(
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE,"CreateAcitivty");
        // Without reference counting, the single release in releaseWakeLock frees the lock however
        // many times it was acquired.
        this.mWakeLock.setReferenceCounted(false);
        this.mWakeLock.acquire();

    }


    private void releaseWakeLock(){
        if(mWakeLock != null){
            mWakeLock.release();
            // The manager and lock are both dropped, so forbidAutoLock fetches fresh ones next
            // time.
            mPowerManager =null;
            mWakeLock = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mLoc = "语音搜索";
        if(bundle != null){
            String parentLoc = bundle.getString("tag_loc");
            // The parent's tag_loc is prefixed with a bar; with no arguments the location is the
            // label alone.
            mLoc = parentLoc + "|" + mLoc;
        }
        mLocName = "语音搜索";
        mLocType = NewStat.LOCTYPE_SEARCH;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        LogUtils.log(TAG,"createView: ");


        // 初始化界面
        View view = inflater.inflate(R.layout.search_label_layout,container,false);

        mCloseIv  = (ImageView)view.findViewById(R.id.close_iv);
        mCloseIv.setOnClickListener(this);


        mVoiceSearchView = (CircleMoveView)view.findViewById(R.id.voice_search);
        mVoiceSearchView.setListener(this);

        mVoiceSearchTitleTv = (TextView)view.findViewById(R.id.voice_search_title);
        mVoiceSearchTitleTv.setOnClickListener(this);

        mVoiceSearchSubTitleTv = (TextView)view.findViewById(R.id.voice_search_sub_title);
        mVoiceSearchSubTitleTv.setOnClickListener(this);


        analyseUserOptStat(mLoc,mLocName,"","1",0,null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.log(TAG,"onViewCreated: ");
        // Covers a fragment that is already visible when its view is built, since
        // setUserVisibleHint may have come before the view existed.
        if(mFirstVisible && getUserVisibleHint()){
            onHandleInitLogic();
            mFirstVisible = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.log(TAG,"setUserVisibleHint: ");
        // Ignored until the view exists, because the init logic and onViewVisible touch views set
        // up in createView.
        if(getView() != null){
            if(isVisibleToUser){
                if(mFirstVisible){
                    onHandleInitLogic();
                    mFirstVisible = false;
                }else{
                    onViewVisible();
                }
            }else{
                // do nothing
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mVoiceSearchView.destoryEngine();
    }

    private void initLayout()
    {
        // Without cached hot keys, the view gets a null label list and a cache-miss event is
        // logged.
        if(mSearchTipResult != null && mSearchTipResult.mVoiceHotKeys.size() > 0){
            mVoiceSearchView.setLabelList(mSearchTipResult.mVoiceHotKeys);
        }else{
            EventLogger.onEvent(getContext(),"voice_rec_word_show_cache");
            mVoiceSearchView.setLabelList(null);
        }
        // Tips replace the subtitle only when there is at least one; otherwise the view keeps its
        // current subtitle.
        if(mSearchTipResult != null && mSearchTipResult.mVoiceTips.size() > 0){
        	mVoiceSearchView.setSubTitle(mSearchTipResult.mVoiceTips);
        }

    }

    private void requestKeyResult(boolean forceWait)
    {
        QuerySearchTipsRequest request = new QuerySearchTipsRequest();
        request.setExtra("1000");
        mReqHandler = ProtocolRequester.sendRequest(request, this, request.getUrl());
        // With forceWait the user sees a wait dialog; otherwise a silent timer runs, and on
        // request type 228 its expiry cancels the request in onTickTimeout.
        if(forceWait){
            showWaitDialog(true,0,request.getTimeout());
        }else{
            startTimer(request.getRequestTypeId(), request.getTimeout());
        }
    }

    private void cancelRequest()
    {
        if(mReqHandler != null){
            mReqHandler.cancel();
            mReqHandler = null;
        }
    }

    @Override
    protected void onHandleInitLogic()
    {
        // 获取缓存
        if(mSearchTipResult == null){
            mSearchTipResult = CacheForEverHelper.getVoiceKeywords();
            // The cache is shown right away when it has hot keys. Otherwise the network is asked,
            // and initLayout still runs at once with whatever was found, then again when the
            // response or error arrives.
            if(mSearchTipResult != null && mSearchTipResult.mVoiceHotKeys.size() > 0){
                initLayout();
            }else{
                requestKeyResult(false);
                initLayout();
            }
        }else{
            // On later calls, a different cached object only replaces the field; the layout is not
            // refreshed here.
            SearchTipResult tipResult = CacheForEverHelper.getVoiceKeywords();
            if(tipResult != null){
                if(!(tipResult == mSearchTipResult)){
                    mSearchTipResult = tipResult;
                }
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        LogUtils.log(TAG,"onResume: ");
        // Outside the home tab activity this always runs; inside it, only when the current tab is
        // the home index, so resuming a hidden tab does not start recording.
        if(!(mActivity instanceof HomeTabFragmentActivity)
                || ((HomeTabFragmentActivity) mActivity).currentTab == HomeTabFragmentActivity.getHomeTabIndex()){
            onViewVisible();
        }
    }

    private void onViewVisible(){

        // A missing or empty hot-key list is read again from the cache, and the network is asked
        // only if the cache is still empty and the fragment is activated.
        if(mSearchTipResult == null || mSearchTipResult.mVoiceHotKeys.isEmpty()){
            // 再次尝试
            mSearchTipResult = CacheForEverHelper.getVoiceKeywords();
            if(mSearchTipResult == null || mSearchTipResult.mVoiceHotKeys.isEmpty()){
                if(mIsActivated){
                    requestKeyResult(false);
                }
            }else{
                initLayout();
            }
        }

        // These steps run on every visible pass, even while a request is pending, so recording and
        // the wake lock follow visibility and not data.
        mVoiceSearchView.startAnimation();
        mVoiceSearchView.setStartRecord(true);
        mVoiceSearchTitleTv.setText(mVoiceSearchView.getSubTitleRandom());
        forbidAutoLock();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops animation, engine, recording and wake lock; on the home tab activity this happens
        // only when the previous tab was the home index.
        if(!(mActivity instanceof HomeTabFragmentActivity)
                || ((HomeTabFragmentActivity) mActivity).previousTab == HomeTabFragmentActivity.getHomeTabIndex()){
            mVoiceSearchView.clearAnimation();
            mVoiceSearchView.InterruptEngine();
            mVoiceSearchView.setStartRecord(false);
            mVoiceSearchView.clearSurfview();
            releaseWakeLock();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        // 取消发出的请求
        cancelRequest();
    }

    @Override
    public void onTimeout(WaitDialog dialog, int reqType)
    {
        super.onTimeout(dialog, reqType);
        switch (reqType)
        {
            // For request type 159, a wait-dialog timeout cancels the request.
            case 159:
                // 超时取消请求
                cancelRequest();
                break;
        }
    }

    @Override
    protected void onTickTimeout(int reqType)
    {
        super.onTickTimeout(reqType);
        switch (reqType)
        {
            case 228:
                // 超时取消请求
                cancelRequest();
                break;
        }
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId, ServerInfo serverInfo)
    {
        // A null result is treated as a network error, so the timer stops and the layout is
        // redrawn from the cached state.
        if (result == null)
        {
            onHttpRequestError(-1, requestTypeId, null, null);
        }
        else
        {
            stopTimer(requestTypeId);
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    dismissWaitDialog();
                    switch (requestTypeId)
                    {
                        case 228:
                            // A failed response leaves the previous tips in place but still
                            // redraws; a successful one is also saved to the persistent cache.
                            if(result.requestSuccess()){
                                mSearchTipResult = (SearchTipResult) result;
                                // 保存到本地
                                CacheForEverHelper.saveVoiceKeywords((SearchTipResult) result);
                            }
                            initLayout();
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onHttpRequestError(int errorCode, final int requestTypeId, String errorStr, ServerInfo serverInfo)
    {
        stopTimer(requestTypeId);
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                dismissWaitDialog();
                // The layout is rebuilt from whatever tips are held, so a failed refresh still
                // shows cached labels or the empty state.
                initLayout();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()){
            case R.id.close_iv:
                mActivity.finish();
                break;
        }
    }

    @Override
    public void onClickCenterBtn()
    {
        // With no player service, the center button does nothing.
        PlayerService player = MyApplication.getInstance().getPlayerService();
        if (player != null)
        {
           player.togglePlay();
        }
    }

    @Override
    public void onClickLabelTv(String keyWord)
    {
        // A tapped label opens the result page with that word as the search key and the voice flag
        // set.
        Intent intent = new Intent(mActivity, SearchResultActivity.class);
        intent.putExtra(SearchResultActivity.KEY_SEATCHKEY, new SearchKey(keyWord));
        intent.putExtra(SearchResultActivity.KEY_PSRC,"12");
        intent.putExtra(SearchResultActivity.KEY_FROM_TYPE, SearchResultActivity.KEY_FROM_RINGLABEL);
        intent.putExtra(SearchResultActivity.KEY_IS_VOICE, true);
        intent.putExtra("tag_loc", mLoc);
        startActivity(intent,R.anim.push_left_in,R.anim.push_right_out);
    }

    @Override
    public void onSpeechSearchResult(SearchRingResult searchResult)
    {
        // Results with no rings are dropped. Search type "3" opens the fragment host page and
        // every other type opens the voice result page.
        if (searchResult != null && searchResult.ringSize() > 0)
        {
            if("3".equals(searchResult.mSearchType))
                goToOriginalActivity(searchResult);
            else
                goToMicActivity(searchResult);
        }
                  
    }
    

    private void goToOriginalActivity(SearchRingResult searchOriginalResult)
    {
        Intent intent = new Intent(mActivity, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", OriginalSearchResultFragment.class.getName());
        intent.putExtra("key_page_name", "com.iflytek.ui.search.OriginalSearchResultActivity");
        intent.putExtra("original_search_result", searchOriginalResult);
        intent.putExtra("tag_loc", mLoc);
        startActivity(intent,R.anim.push_left_in,R.anim.push_right_out);
    }  

    
    private void goToMicActivity(SearchRingResult searchResult)
    {
        Intent intent = new Intent(mActivity, SearchResultActivity.class);
        intent.putExtra(SearchResultActivity.KEY_VOICE_SEARCH_RESULT,searchResult);
        intent.putExtra(SearchResultActivity.KEY_IS_VOICE, true);
        intent.putExtra(SearchResultActivity.KEY_PSRC,"12");
        intent.putExtra(SearchResultActivity.KEY_FROM_TYPE, SearchResultActivity.KEY_FROM_VOICE);
        intent.putExtra("tag_loc", mLoc);
        startActivity(intent,R.anim.push_left_in,R.anim.push_right_out);
    }

    @Override
    public void onCancelSearch()
    {
    }

    @Override
    public void onChangeTitleStatus(String title, String subTitle, boolean subTitleShow, boolean shake)
    {
        // A pending title reset is cancelled first, so an older error timer cannot overwrite this
        // status.
        this.mHandler.removeMessages(VOICETITLE_RESET);
        if(StringUtils.isNotBlank(title)){
            mVoiceSearchTitleTv.setText(title);
        }else{
            // A blank title keeps the current text, except just after an error, when a random
            // prompt replaces the error message.
            if(mShowErrorTip){
                mVoiceSearchTitleTv.setText(mVoiceSearchView.getSubTitleRandom());
            }
        }
        if(subTitleShow){
            mVoiceSearchSubTitleTv.setVisibility(View.VISIBLE);
            mVoiceSearchSubTitleTv.setText(subTitle);
        }else{
            mVoiceSearchSubTitleTv.setVisibility(View.INVISIBLE);
        }
        if(shake){
            EventLogger.onEvent(getContext(),"voice_search_failed");
            mShowErrorTip = true;
            // A shaking status marks an error and schedules VOICETITLE_RESET 3000 ms later to
            // restore a random prompt.
            this.mHandler.sendEmptyMessageDelayed(VOICETITLE_RESET,3000);
            ViewShaker.shakeView(mVoiceSearchTitleTv);
        }else{
            mShowErrorTip = false;
        }
    }

    @Override
    protected void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what){
            case VOICETITLE_RESET:
                // The delayed reset clears the error flag and puts a random prompt back in the
                // title.
                mShowErrorTip = false;
                mVoiceSearchTitleTv.setText(mVoiceSearchView.getSubTitleRandom());
                break;
       }
    }

}
