/*
 * Shows the user's collected scripts in a pull-to-refresh list and keeps them in step with a
 * store-list query to the server. A pull calls onRefresh, which goes through queryInterface and
 * refreshCollectList. Type 0 re-queries details for the ids held locally, and type 1 syncs or
 * pages the logged-in user's collection. The reply reaches onHttpRequestCompleted or
 * onHttpRequestError, and onRefreshResult then merges the items into ScriptCollectManager's list,
 * saves it and rebuilds the adapter on the UI thread. mRequest, mRequestHandler, mResult and mPage
 * are shared between the request builder and the result handlers, and the ScriptOptSyncManager
 * refreshing flag is set when a request is sent and cleared on every completion, error and timeout
 * path.
 */
package com.iflytek.ringdiyclient;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.iflytek.control.CustomToast;
import com.iflytek.control.DropDownToRefreshListView;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querystorelistv2.QueryStoreListV2Request;
import com.iflytek.http.protocol.querystorelistv2.QueryStoreListV2Result;
import com.iflytek.http.protocol.scriptlistv2.ScriptInfoV2;
import com.iflytek.http.protocol.scriptlistv2.ScriptItemV2;
import com.iflytek.ringdiyclient.collect.ScriptCollectManager;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.ringdiyclient.helper.IFlytekHttpRequestInvoker;
import com.iflytek.ringdiyclient.helper.ScriptOptSyncManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScriptCollectTabActivity extends BaseScriptListActivity
        implements ScriptCollectManager.OnCollectChangedListener, HttpRequestListener
{

    /**
     * Request type ids set on requests so onRefreshResult can tell paging and id-query replies
     * apart; the sync request gets no id here and is matched as 122 in onRefreshResult.
     */
    public static final int REQID_GET_MORE   = -1;
    public static final int REQID_QUERY_SCRIPT = -2;
    
    /**
     * Milliseconds TimerHandler waits before onTimeout drops the pending request.
     */
    private static final int TIMER_PERIOD          = 30000;
    
    private BaseRequestHandler mRequestHandler;
    
    private ImageView mNoCollectTipIv;
    
    /**
     * Set in onPause and cleared in onResume; onCollectChanged resumes the icon loader only while
     * this is false.
     */
    private boolean mIsPaused = false;
    
    private TimerHandler mTimer = new TimerHandler();
    
    protected FrameLayout mAdLayout;
    
    private QueryStoreListV2Request mRequest;
    
    /**
     * Last successful sync or paging result; its page id, hasMore flag and sizes decide whether
     * execute pages and what getMoreReq asks for. It stays null until a sync or paging reply
     * succeeds, so execute never pages before that.
     */
    private QueryStoreListV2Result mResult;
    
    /**
     * Page counter: set to 0 on a sync reply and incremented on each paging reply, and the next
     * paging request asks for mPage + 1.
     */
    private int mPage;
    
    /**
     * Row to select after the adapter is rebuilt, with -1 meaning none; only handleSync sets it,
     * to the list size before the new items are added.
     */
    private int mSelectionIndex = -1;
    
    private boolean mIsSyncList = false;
    
    /**
     * Runs when TimerHandler fires after TIMER_PERIOD with no reply. It drops the in-flight
     * request, clears the paging flag, stops the header spinner and wait dialog, clears the shared
     * refreshing flag and shows a timeout toast.
     */
    private void onTimeout()
    {
        if(mRequestHandler != null)
        {
            mRequestHandler.cancel();
            mRequest = null;
            mRequestHandler = null;
        }
        mIsGetMore = false;
        resetHeaderProgressBar();
        mRootParent.dismissWaitDialog();
        ScriptOptSyncManager.getInstance(getContext()).setIsRefreshingCollect(false);
        CustomToast.makeText(getContext(), getString(R.string.network_timeout),
                Toast.LENGTH_SHORT).show();
    }
    
    private VoiceShowFrameworkActivityGroup mRootParent = null; 
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // onResume and onTimeout use mRootParent, so it is set here; the cast assumes the root
        // activity is a VoiceShowFrameworkActivityGroup.
        mRootParent = (VoiceShowFrameworkActivityGroup)getRootActivity();
        super.onCreate(savedInstanceState);
        // initPullList needs mListView and mDataList from the initView and initData overrides, so
        // it runs after super.onCreate.
        initPullList();
        // Registers for onCollectChanged callbacks; onDestroy removes the listener again.
        ScriptCollectManager.getInstance(this).setListener(this);
    }
    
    protected void onPause()
    {
        super.onPause();
        mIsPaused = true;
    }
    
    protected void onResume()
    {
        super.onResume();
        mRootParent.setTitleMode(2);
        mIsPaused = false;
        ConfigInfo config = App.getInstance().getConfig();
        // Checked on every resume so the pull mode follows the current login state.
        if(config.isLogin())
        {
            mListView.setPullType(2);
        }
        else
        {
            mListView.setPullType(1);
        }
        showOrHideListView(R.string.no_collect_tip2);
        // Resets the header only when no refresh is running and the top row is visible, so a
        // refresh in progress is not cut short.
        if(mListView != null && !mListView.isRefreshing() && 
                mListView.getFirstVisiblePosition() == 0)
        {
            mListView.onRefreshComplete();
        }
    }
    
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the timeout and drops the in-flight request so onTimeout cannot fire for a
        // destroyed activity.
        mTimer.cancel();
        cancelRequest();
        ScriptCollectManager.getInstance(this).removeListener();
    }
    
    protected void initView()
    {
        setContentView(R.layout.base_list_layout);
        mListView = (DropDownToRefreshListView)findViewById(R.id.base_pulllist);
        mNoCollectTipIv = (ImageView)findViewById(R.id.no_collect_tips);
        mAdLayout = (FrameLayout) findViewById(R.id.ad_layout);
        mAdLayout.setVisibility(View.GONE);
    }

    protected void initData()
    {
        // Taken from ScriptCollectManager; onRefreshResult calls this again after sync and paging
        // replies to pick up the merged list.
        mDataList = ScriptCollectManager.getInstance(this).getScriptList();
    }

    /**
     * Builds a new adapter over the current mDataList on every call, which is also how
     * onRefreshResult redraws the list after a reply.
     */
    protected void initPullList()
    {
        mAdapter = new ScriptInfoListAdapter(this, mDataList, mIconFetcher);
        addLoadingLayout();
        mAdapter.setListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        mListView.setOnScrollListener(mAutoLoadListener);
        setPullEnabled(true);
        loadLastUpdate();
        startImageLoader();
    }

    @Override
    public void onCollectRing(int deleteObjIndex)
    {
        // deleteObjIndex must be a valid position in mDataList; the item is removed through
        // ScriptOptSyncManager, then the list is saved and redrawn.
        ScriptInfoV2 cur = mDataList.get(deleteObjIndex);
        ScriptOptSyncManager.getInstance(getContext()).removeCollectItem(cur);
        save();
        mAdapter.notifyDataSetChanged();
        showOrHideListView(-1);
    }

    /**
     * Logged-in users get a server sync (type 1) with a progress label; others re-query details
     * for the ids stored locally (type 0). Neither path starts the timeout timer.
     */
    public void onRefresh()
    {
        ConfigInfo config = App.getInstance().getConfig();
        if(config != null && !config.isNotLogin())
        {
            mListView.prepareForRefresh("正在同步收藏列表");
            queryInterface(1, false, false);
        }
        else
        {
            mListView.prepareForRefresh();
            queryInterface(0, false, false);
        }
    }
    
    @Override
    public void execute(boolean isFirst)
    {
        // Pages only when no page load is running, a previous result exists, the server reports
        // more and the last page was full. For example, a page size of 20 with 20 scripts returned
        // allows the next page, but 12 does not; queryInterface comes last so the request is sent
        // only when the other checks pass.
        if(!mIsGetMore && null != mResult && mResult.hasMore() && 
                mResult.getScriptListSize() >= mResult.getPageSize() && 
                queryInterface(1, true, true))
        {
            mIsGetMore = true;
            showLoadingLayout();
            // Fallback message after 30 s; both response handlers remove it when a reply arrives
            // first.
            mRemoveLoadingHandler.sendEmptyMessageDelayed(0, 30000L);
        }
    }
    
    /**
     * Save failures are only logged, so the UI flow carries on after a failed write.
     */
    private void save()
    {
        try
        {
            ScriptCollectManager.getInstance(this).save(this);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * An empty list hides the view behind the no-collect image only for users who are not logged
     * in; logged-in users keep the empty list visible. A tipsId of -1 suppresses the toast.
     */
    private void showOrHideListView(int tipsId)
    {
        if(mDataList != null && mDataList.size() > 0)
        {
            mListView.setVisibility(View.VISIBLE);
            mNoCollectTipIv.setVisibility(View.GONE);
        }
        else
        {
            ConfigInfo config = App.getInstance().getConfig();
            if(config.isNotLogin())
            {
                mListView.setVisibility(View.INVISIBLE);
                mNoCollectTipIv.setVisibility(View.VISIBLE);
                if(tipsId != -1)
                {
                    CustomToast.makeText(getContext(), tipsId,
                            Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                mListView.setVisibility(View.VISIBLE);
                mNoCollectTipIv.setVisibility(View.GONE);
            }
        }
    }
    
    public void onCollectChanged(ScriptInfoV2 scriptInfo, int deleteType)
    {
        // Only deletion type 1 re-queues icons; every call still refreshes visibility below.
        if(scriptInfo != null && 1 == deleteType)
        {
            if(mScriptIconLoader != null)
            {
                List<ScriptItemV2> itemList = scriptInfo.getClipList();
                if(itemList != null && itemList.size() > 0)
                {
                    for(ScriptItemV2 itemV2 : itemList)
                    {
                        if(itemV2 != null)
                        {
                            // picture item
                            if(itemV2.getItemType() == 3)
                            {
                                String picName = FolderMgr.getInstance().getImageName(
                                        itemV2.getItemPicUrl(), "");
                                // The key joins script id and clip id with '&', so the same clip
                                // id under two scripts gives two keys.
                                mScriptIconLoader.addUrl(itemV2.getItemPicUrl(), scriptInfo.mId + "&" + itemV2.getItemId(), picName);
                                // While the tab is paused the URL stays queued until the loader is
                                // resumed elsewhere.
                                if(!mIsPaused)
                                {
                                    mScriptIconLoader.resume();
                                }
                                if(null == mAudioBitamp)
                                {
                                }
                                itemV2.setItemBitmap(mAudioBitamp);
                            }
                            // record item
                            else if(itemV2.getItemType() == 2)
                            {
                                if(null == mRecordBitmap)
                                {
                                }
                                itemV2.setItemBitmap(mRecordBitmap);
                            }
                        }
                    }
                }
            }
        }
        // Posted through runOnUiThread so the view change runs on the UI thread whichever thread
        // delivers this callback.
        runOnUiThread(new Runnable()
        {
            
            @Override
            public void run()
            {
                showOrHideListView(-1);
            }
        });
    }

    /**
     * Returns false when refreshCollectList sent nothing. In that case it stops the header, shows
     * the empty-list tip and cancels the timer if this call would have started it.
     */
    private boolean queryInterface(int requestType, boolean isMore, boolean needTimer)
    {
        boolean requestStart = true;
        int ret = refreshCollectList(requestType, isMore, needTimer);
        if(ret < 0)
        {
            resetHeaderProgressBar();
            showOrHideListView(R.string.no_collect_refresh_tip);
            if (needTimer)
            {
                mTimer.cancel();
            }
            requestStart = false;
        }
        return requestStart;
    }
    
    // type 0 queries the local items, type 1 syncs with the server
    private int refreshCollectList(int type, boolean isMore, boolean needTimer)
    {
        // Returns -1 only for type 0 with no local items to query; otherwise the request is sent
        // and 0 is returned.
        int result = 0;
        if(0 == type && (mDataList == null || mDataList.size() <= 0))
        {
           result = -1;
        }
        else
        {
            // Any earlier request is cancelled first, so only one is in flight and mRequest
            // matches the reply handled in onRefreshResult.
            if(mRequestHandler != null)
            {
                mRequestHandler.cancel();
                mRequest = null;
                mRequestHandler = null;
            }
            // Set before sending; every reply, error and timeout path clears it again.
            ScriptOptSyncManager.getInstance(getContext()).setIsRefreshingCollect(true);
            mRequest = buildRequestPacket(type, isMore);
            IFlytekHttpRequestInvoker requestInvoker = new IFlytekHttpRequestInvoker(null);
            // This activity is passed as the listener, so the reply comes back through
            // onHttpRequestCompleted or onHttpRequestError.
            mRequestHandler = requestInvoker.execute(mRequest, this,
                    mRequest.getPostContent(), getContext());
            if (needTimer)
            {
                mTimer.start();
            }
        }
        return result;
    }
    
    /**
     * Type 0 sends the non-null ids from mDataList, with null items and null ids skipped. Type 1
     * sends the caller and the last page id, and paging asks for mPage + 1, so right after a sync
     * (mPage 0) it asks for page 1. Any other type returns null.
     */
    private QueryStoreListV2Request buildRequestPacket(int type, boolean isMore)
    {
        QueryStoreListV2Request req = null;
        switch(type)
        {
        case 0:
            int size = mDataList.size();
            List<String> list = new ArrayList<String>();
            for(int i = 0; i < size; i++)
            {
                ScriptInfoV2 info = mDataList.get(i);
                if(info != null && info.getId() != null)
                {
                    list.add(info.getId());
                }
            }
            req = QueryStoreListV2Request.getQueryReq(list);
            req.setRequestTypeId(REQID_QUERY_SCRIPT);
            break;
        case 1:
            String uid = App.getInstance().getConfig().getCaller();
            String pgid = null;
            if(mResult != null)
            {
                pgid = mResult.getPageId();
            }
            if(isMore)
            {
                req = QueryStoreListV2Request.getMoreReq(uid, pgid, mPage + 1);
                req.setRequestTypeId(REQID_GET_MORE);
            }
            else
            {
                req = QueryStoreListV2Request.getSyncReq(uid, pgid);
            }
            break;
        default:
            break;
        }
        return req;
    }
    
    private void resetHeaderProgressBar()
    {
        if(mListView != null)
        {
            mListView.onRefreshComplete();
        }
    }
    
    public void onHttpRequestCompleted(BaseResult result, int requestTypeId)
    {
        // The timer is cancelled straight away so a late timeout cannot fire after the reply.
        mTimer.cancel();
        runOnUiThread(new Runnable()
        {
            
            @Override
            public void run()
            {
                if(mIsGetMore)
                {
                    mIsGetMore = false;
                    mRemoveLoadingHandler.removeCallbacksAndMessages(null);
                    hideLoadingLayout();
                }
            }
        });
        // The cast assumes every reply on this listener is a QueryStoreListV2Result.
        onRefreshResult((QueryStoreListV2Result)result, requestTypeId);
    }

    public void onHttpRequestError(int errorId, int requestTypeId, String exceptionMessage)
    {
        mTimer.cancel();
        runOnUiThread(new Runnable()
        {
            
            @Override
            public void run()
            {
                if(mIsGetMore)
                {
                    mIsGetMore = false;
                    mRemoveLoadingHandler.removeCallbacksAndMessages(null);
                    hideLoadingLayout();
                }
                resetHeaderProgressBar();
                CustomToast.makeText(getContext(), getString(R.string
                        .network_exception_retry_later), Toast.LENGTH_SHORT).show();
                ScriptOptSyncManager.getInstance(getContext()).setIsRefreshingCollect(false);
            }
        });
    }
    
    private void onRefreshResult(final QueryStoreListV2Result result,
            final int reqId)
    {
        // A null result only stops the header and clears the refreshing flag, with no toast.
        if(result == null)
        {
            runOnUiThread(new Runnable()
            {
                
                @Override
                public void run()
                {
                    resetHeaderProgressBar();
                    ScriptOptSyncManager.getInstance(getContext()).setIsRefreshingCollect(false);
                }
            });
            
            return;
        }
        // Reset for each reply; only handleSync sets a new target.
        mSelectionIndex = -1;
        // mRequest is null when onTimeout has already dropped the request, and that reply is then
        // handled as an error.
        if(mRequest == null || mDataList == null)
        {
            onHttpRequestError(-1, -1, null);
        }
        else if(result.requestSuccess())
        {
            runOnUiThread(new Runnable()
            {
                
                @Override
                public void run()
                {
                    // Id-query replies are merged in place. Paging stores the result and advances
                    // mPage, and sync (122) stores the result and resets mPage to 0.
                    switch(reqId)
                    {
                    case REQID_QUERY_SCRIPT:
                        handleQueryInfo(result);
                        break;
                    case REQID_GET_MORE:
                        mResult = result;
                        mPage++;
                        handleMore(result);
                        break;
                    case 122:
                        mResult = result;
                        mPage = 0;
                        
                        handleSync(result);
                        break;
                    default:
                        break;
                    }
                    updateRefreshTime(null);
                    save();
                    resetHeaderProgressBar();
                    ScriptOptSyncManager.getInstance(getContext()).setIsRefreshingCollect(false);
                    // Only sync and paging change the list through the manager's addAll, so
                    // mDataList is read again before the adapter is rebuilt.
                    if(reqId == 122 || reqId == REQID_GET_MORE)
                    {
                        initData();
                    }
                    // Each author's user icon is cleared before the adapter is rebuilt.
                    if(mAdapter != null && mDataList != null)
                    {
                        int size = mDataList.size();
                        for(int i = 0; i < size; i++)
                        {
                            ScriptInfoV2 info = mDataList.get(i);
                            if(info != null)
                            {
                                BaseUserInfo bui = info.getAuthorInfo();
                                if(bui != null)
                                {
                                    bui.setUserIcon(null);
                                }
                            }
                        }
                    }
                    initPullList();
                    if(mSelectionIndex >= 0)
                    {
                        // A target of 0 is moved to 1; for example, a sync into an empty list
                        // selects row 1, not 0.
                        if(mSelectionIndex == 0)
                        {
                            mSelectionIndex = 1;
                        }
                        mListView.setSelection(mSelectionIndex);
                    }
                    showOrHideListView(-1);
                    if(reqId == 122)
                    {
                        CustomToast.makeText(getContext(), "所有收藏已经同步",
                                Toast.LENGTH_SHORT).show();
                    }
                    else if(reqId == REQID_QUERY_SCRIPT)
                    {
                        CustomToast.makeText(getContext(), "刷新完成",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else
        {
            //这里需要将正在播放的音乐复原
            runOnUiThread(new Runnable()
            {
                
                @Override
                public void run()
                {
                    if(result != null)
                    {
                        CustomToast.makeText(ScriptCollectTabActivity.this,
                                result.getReturnDesc(), Toast.LENGTH_SHORT).show();
                    }
                    // Only id-query and sync failures restore the play anchor; paging failures do
                    // not.
                    if(reqId == REQID_QUERY_SCRIPT || reqId == 122)
                    {
                        reStorePlayAchor();
                    }
                    resetHeaderProgressBar();
                    ScriptOptSyncManager.getInstance(getContext()).setIsRefreshingCollect(false);
                }
            });
        }
    }
    
    /**
     * For each requested id it looks up the local item and the server item. If the server lacks
     * the id, the local item is removed. Otherwise the server copy keeps the old commit status,
     * replaces the old item at its index in the server list and is then taken out of that list.
     */
    private void handleQueryInfo(QueryStoreListV2Result result)
    {
        List<String> idList = mRequest.getIdList();
        if(idList != null)
        {
            List<ScriptInfoV2> newList = result.getScriptList();
            ScriptInfoV2 oldItem = null;
            ScriptInfoV2 newItem = null;
            Iterator<String> idIter = idList.iterator();
            Iterator<ScriptInfoV2> oldIter;
            Iterator<ScriptInfoV2> newIter;
            int index;
            while(idIter.hasNext())
            {
                String id = idIter.next();
                if(id != null)
                {
                    oldItem = null;
                    newItem = null;
                    oldIter = mDataList.iterator();
                    newIter = newList.iterator();
                    index = 0;
                    while(oldIter.hasNext())
                    {
                        ScriptInfoV2 temp = oldIter.next();
                        if(temp != null && id.equals(temp.getId()))
                        {
                            oldItem = temp;
                            break;
                        }
                    }
                    while(newIter.hasNext())
                    {
                        ScriptInfoV2 temp = newIter.next();
                        if(temp != null && id.equals(temp.getId()))
                        {
                            newItem = temp;
                            break;
                        }
                        index++;
                    }
                    if(newItem == null)
                    {
                        ScriptCollectManager.getInstance(getContext()).removeItem(oldItem, false);
                    }
                    else if(oldItem != null)
                    {
                        newItem.setCommitStatus(oldItem.getCommitStatus());
                        // When the op status for this id is 1 and the server count is higher, it
                        // is lowered by one; for example, local 5 and server 6 gives 5.
                        if(mOptCollectManager.getOptStatus(newItem.getId()) == 1)
                        {
                            if(oldItem.getUpCount() < newItem.getUpCount())
                            {
                                newItem.setUpCount(newItem.getUpCount() - 1);
                            }
                        }
                        ScriptCollectManager.getInstance(getContext()).replace(oldItem, newItem, index);
                        // Removing the match shortens newList, so later indexes count from the
                        // shortened list. For example, ids [a, b] with server [a, b] give index 0
                        // for both.
                        newList.remove(newItem);
                    }
                }
            }
        }
    }
    
    /**
     * Each server item with an id is merged through removeItemAndReplaceInfo, or taken as is when
     * that returns null. Its up count is lowered by one when op status is 1, with no comparison
     * unlike handleQueryInfo, and its commit status is set to 2. All the merged items are then
     * added in one addAll. A null list changes nothing and leaves mSelectionIndex at -1.
     */
    private void handleSync(QueryStoreListV2Result result)
    {
        List<ScriptInfoV2> infoList = result.getScriptList();
        ScriptCollectManager mgr = ScriptCollectManager.getInstance(getContext());
        if(infoList != null)
        {
            int size = infoList.size();
            ScriptInfoV2 info = null;
            List<ScriptInfoV2> list = new ArrayList<ScriptInfoV2>();
            ScriptInfoV2 newItem = null;
            for(int i = 0; i < size; i++)
            {
                info = infoList.get(i);
                if(info == null || info.getId() == null)
                {
                    continue;
                }
                newItem = mgr.removeItemAndReplaceInfo(info);
                if(newItem == null)
                {
                    newItem = info;
                }
                if(mOptCollectManager.getOptStatus(newItem.getId()) == 1)
                {
                    newItem.setUpCount(newItem.getUpCount() - 1);
                }
                newItem.setCommitStatus(2);
                list.add(newItem);
            }
            mSelectionIndex = mDataList.size();
            mgr.addAll(list);
        }
    }
    
    /**
     * A page is merged exactly like a sync reply.
     */
    private void handleMore(QueryStoreListV2Result result)
    {
        handleSync(result);
    }
    
    @Override
    protected String getLastUpdateFileName()
    {
        return "com.iflytek.ringdiyclient.collect.lastupdate.xml";
    }
    
    /**
     * Empty, since save() writes the list through ScriptCollectManager.
     */
    @Override
    public void saveResult()
    {
    }
    
    /**
     * Unlike the cancel in refreshCollectList and onTimeout, this leaves mRequest set.
     */
    public void cancelRequest()
    {
        if(mRequestHandler != null)
        {
            mRequestHandler.cancel();
            mRequestHandler = null;
        }
        mIsGetMore = false;
    }
    
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.handleActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && mIsSyncList)
        {
            mIsSyncList = false;
            ConfigInfo config = App.getInstance().getConfig();
            if(config != null && !config.isNotLogin())
            {
                onRefresh();
            }
        }
    }
    
    /**
     * One-shot timer on message 0: start replaces any pending timeout and cancel removes it. Being
     * created with the activity, it runs onTimeout on the thread that built the activity.
     */
    public class TimerHandler extends Handler
    {
        
        public void start()
        {
            cancel();
            sendEmptyMessageDelayed(0, TIMER_PERIOD);
        }
        
        public void cancel()
        {
            removeMessages(0);
        }
        
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if(msg.what == 0)
            {
                onTimeout();
            }
        }
    }
}
