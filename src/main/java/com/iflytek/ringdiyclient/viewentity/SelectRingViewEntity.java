/*
 * Lets the user pick audio from three tabs and apply it as the kind of ring the caller asked for.
 * The tabs are the signed-in user's own works and liked works, both paged from the server, and
 * device audio found by a local scan. Server lists are fetched through HttpRequestInvoker, and
 * their listeners post results to mUIHandler. Those results are kept in mMakeResult and
 * mLikeResult, which also hold the paging state for pull-to-refresh and get-more. Tapping a row
 * previews it through the inherited player, with mPlayType recording which tab is playing. Setting
 * a local file applies it at once; server items go through the inherited download or colour-ring
 * paths. A successful set finishes the activity with RESULT_OK.
 */
package com.iflytek.ringdiyclient.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.CustomToast;
import com.iflytek.control.DropDownToRefreshListView;
import com.iflytek.control.DropDownToRefreshListView2;
import com.iflytek.control.dialog.SetMyWorkPopupWindow;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.querylikelist.QueryLikeListRequest;
import com.iflytek.http.protocol.querymyringwork.QueryMyRingWorkRequest;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.data.ContactListCache;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.ringdiyclient.helper.PlayerHelper;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.AudioInfoHelper;
import com.iflytek.utility.ConnectionMgr;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.FileNameUtil;
import com.iflytek.utility.RingtoneManagerEnhanced;
import com.iflytek.utility.RingtoneManagerStanderd;
import com.iflytek.utility.SDCardHelper;
import com.iflytek.utility.UrlHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Tab index 0 is the make list, 1 the like list and 2 the local list. The same index is given to
 * each SelectMusicAdapter, returned in onPlayItem and onSetItem, and stored as the PlayableItem
 * tag. mUIHandler, the wait dialog, the timers, mCurPlayIndex, mSetMyWorkWindow, mDownloadHelper
 * and mSetLocalInfo are all inherited.
 */
public class SelectRingViewEntity extends BaseBLIViewEntity implements
        View.OnClickListener, SelectMusicAdapter.OnPlayItemListener,
        AudioInfoHelper.OnGetLocalAudioListener {
    private Button mScanBtn;
    private TextView mLocalTv;
    private ListView mLocalListView;
    private SelectMusicAdapter mLocalAdapter;
    /**
     * A new helper is made on each scan. It is kept so that cancelling the scan dialog (id -1000)
     * can stop it.
     */
    private AudioInfoHelper mLocalSearchEngine = null;
    /**
     * Holds the last scan result. When it is null or empty, opening the local tab or resuming with
     * that tab visible starts a new scan.
     */
    private ArrayList<AudioInfo> mAudioInfos;
    private TextView mMakeTv;
    private DropDownToRefreshListView2 mMakeListView;
    /**
     * Holds every page fetched so far. Its page index, page id and hasMore drive requestMake's
     * get-more path. It may already be filled by the constructor.
     */
    private QueryUserActivityResult mMakeResult;
    private SelectMusicAdapter mMakeAdapter;
    /**
     * The handle of the pending make request. Each new request overwrites it, and cancelMake
     * cancels it and clears it.
     */
    private BaseRequestHandler mMakeReqHandler = null;
    private TextView mLikeTv;
    private DropDownToRefreshListView2 mLikeListView;
    private QueryUserActivityResult mLikeResult;
    private SelectMusicAdapter mLikeAdapter;
    private BaseRequestHandler mLikeReqHandler = null;
    private ContactInfo mContactInfo;
    /**
     * The row view passed to the latest onSetItem. onDownloadRingring anchors the set popup to it.
     */
    private View mView;

    private View mMakeLayout;
    private View mLikeLayout;
    private View mLocalLayout;
    private ImageView mMakeIV;
    private ImageView mLikeIV;
    private ImageView mLocalIV;

    /**
     * The tab index of the item now playing, or -1 when nothing is. It is written by
     * createPlayableItem and onPlayItem, read by onPlayerStarted, isTheSamePlayableItem and
     * onPlayerError, and reset on stop or error.
     */
    private int mPlayType = -1;
    /**
     * A refresh request uses this id in place of its own request type id. That lets the listener,
     * onCancel and onTimeout tell a full reload from a page load.
     */
    public static final int ID_MAKE_REFRESH = -200;
    /**
     * A pull-down reloads from the first page with no wait dialog. A timer still guards the
     * request.
     */
    private DropDownToRefreshListView.OnRefreshListener mMakeRefreshListener = new DropDownToRefreshListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestMake(true, false);
        }
    };
    /**
     * Returns requestMake's result: false when no config, not logged in or no further page exists,
     * in which case no request is sent.
     */
    private DropDownToRefreshListView2.OnGetMoreListener mMakeMoreListener = new DropDownToRefreshListView2.OnGetMoreListener() {
        @Override
        public boolean onGetMore() {
            return requestMake(false, false);
        }
    };

    /**
     * Both callbacks do their work in a runnable posted to mUIHandler, so list, adapter and dialog
     * changes happen there.
     */
    private HttpRequestListener mMakeHttpListener = new HttpRequestListener() {

        @Override
        public void onHttpRequestError(int errorCode, final int requestTypeId,
                String err) {
            mUIHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Teardown comes before the result is read: stop this id's timer, cancel the
                    // handle, reset the list's refresh and loading indicators, then dismiss the
                    // dialog. Success and failure therefore both leave the list idle.
                    stopTimer(requestTypeId);
                    cancelMake();
                    dismissWaitDialog();
                    Toast.makeText(mContext, R.string.network_timeout,
                            Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onHttpRequestCompleted(final BaseResult result,
                final int requestTypeId) {
            // A null result goes down the error path with code -1, so the user sees the timeout
            // toast.
            if (null == result) {
                onHttpRequestError(-1, requestTypeId, null);
                return;
            }

            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopTimer(requestTypeId);
                    cancelMake();
                    dismissWaitDialog();
                    if (result.requestSuccess()) {
                        switch (requestTypeId) {
                        // A page result is stored as is the first time and merged into the stored
                        // result afterwards. The adapter always gets the whole list: with 20 rows
                        // shown and a 20-row page arriving, replaceInfo receives 40.
                        case 141:
                            if (mMakeResult == null) {
                                mMakeResult = (QueryUserActivityResult) result;
                            } else {
                                mMakeResult
                                        .mergeInfo((QueryUserActivityResult) result);
                            }
                            if (null != mMakeAdapter) {
                                mMakeAdapter.replaceInfo(mMakeResult
                                        .getDymList());
                            } else {
                                // The adapter is created lazily with tab index 0 when no preloaded
                                // result existed. It is attached to the list only then.
                                mMakeAdapter = new SelectMusicAdapter(mContext,
                                        mMakeResult.getDymList(),
                                        SelectRingViewEntity.this, 0);
                                mMakeListView.setAdapter(mMakeAdapter);
                            }
                            break;

                        // A reload stops playback first, then replaces the stored result instead
                        // of merging. Paging starts over from the new result's page index and page
                        // id.
                        case ID_MAKE_REFRESH:
                            CustomToast
                                    .makeText(mContext, "刷新完成", Toast.LENGTH_LONG)
                                    .show();
                            stopPlayer();
                            mMakeResult = (QueryUserActivityResult) result;
                            if (null != mMakeAdapter) {
                                mMakeAdapter
                                        .replaceInfo(mMakeResult.getDymList());
                            } else {
                                mMakeAdapter = new SelectMusicAdapter(mContext,
                                        mMakeResult.getDymList(),
                                        SelectRingViewEntity.this, 0);
                                mMakeListView.setAdapter(mMakeAdapter);
                            }
                            break;
                        }
                    } else {
                        // The server's description is shown either way; a reload uses CustomToast
                        // and a page load a standard Toast.
                        if (requestTypeId == ID_MAKE_REFRESH) {
                            CustomToast.makeText(mContext,
                                    result.getReturnDesc(), Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            Toast.makeText(mContext, result.getReturnDesc(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

        }
    };
    /**
     * Plays the same role for the like list as ID_MAKE_REFRESH does for the make list.
     */
    public static final int ID_LIKE_REFRESH = -300;
    /**
     * A pull-down on the like list reloads from the first page, guarded by a timer instead of a
     * wait dialog.
     */
    private DropDownToRefreshListView.OnRefreshListener mLikeRefreshListener = new DropDownToRefreshListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestLike(true, false);
        }
    };
    /**
     * Returns false when requestLike sends nothing, because the user is not logged in or no more
     * pages exist.
     */
    private DropDownToRefreshListView2.OnGetMoreListener mLikeMoreListener = new DropDownToRefreshListView2.OnGetMoreListener() {
        @Override
        public boolean onGetMore() {
            return requestLike(false, false);
        }
    };

    /**
     * Mirrors mMakeHttpListener for the like list, using cancelLike, tab index 1, id 142 for page
     * results and ID_LIKE_REFRESH for reloads.
     */
    private HttpRequestListener mLikeHttpListener = new HttpRequestListener() {

        @Override
        public void onHttpRequestError(int errorCode, final int requestTypeId,
                String err) {
            mUIHandler.post(new Runnable() {

                @Override
                public void run() {
                    stopTimer(requestTypeId);
                    cancelLike();
                    dismissWaitDialog();
                    Toast.makeText(mContext, R.string.network_timeout,
                            Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onHttpRequestCompleted(final BaseResult result,
                final int requestTypeId) {
            if (null == result) {
                onHttpRequestError(-1, requestTypeId, null);
                return;
            }

            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopTimer(requestTypeId);
                    cancelLike();
                    dismissWaitDialog();
                    if (result.requestSuccess()) {
                        switch (requestTypeId) {
                        // Later pages are merged into mLikeResult, so the adapter always shows
                        // every page fetched so far.
                        case 142:
                            if (mLikeResult == null) {
                                mLikeResult = (QueryUserActivityResult) result;
                            } else {
                                mLikeResult
                                        .mergeInfo((QueryUserActivityResult) result);
                            }
                            if (null != mLikeAdapter) {
                                mLikeAdapter.replaceInfo(mLikeResult
                                        .getDymList());
                            } else {
                                mLikeAdapter = new SelectMusicAdapter(mContext,
                                        mLikeResult.getDymList(),
                                        SelectRingViewEntity.this, 1);
                                mLikeListView.setAdapter(mLikeAdapter);
                            }
                            break;

                        // A reload stops playback and replaces mLikeResult, which resets paging to
                        // the new result.
                        case ID_LIKE_REFRESH:
                            CustomToast
                                    .makeText(mContext, "刷新完成", Toast.LENGTH_LONG)
                                    .show();
                            stopPlayer();
                            mLikeResult = (QueryUserActivityResult) result;
                            if (null != mLikeAdapter) {
                                mLikeAdapter
                                        .replaceInfo(mLikeResult.getDymList());
                            } else {
                                mLikeAdapter = new SelectMusicAdapter(mContext,
                                        mLikeResult.getDymList(),
                                        SelectRingViewEntity.this, 1);
                                mLikeListView.setAdapter(mLikeAdapter);
                            }
                            break;
                        }
                    } else {
                        if (requestTypeId == ID_LIKE_REFRESH) {
                            CustomToast.makeText(mContext,
                                    result.getReturnDesc(), Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            Toast.makeText(mContext, result.getReturnDesc(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

        }

    };
    /**
     * The set type chosen by the caller. 0 is a colour ring with no local tab, 1 the incoming-call
     * ring (or one contact's ring when mContactInfo is set), 2 the alarm and 3 the SMS sound. It
     * selects the title, the popup icon, the visible tabs and the set action.
     */
    private int mBliType;

    /**
     * make and like may be results the caller already fetched, or null. info is the contact whose
     * ring is set; when it is null the default ringtone is set. Only fields are stored here; views
     * are built in createView.
     */
    public SelectRingViewEntity(Context context, Application app,
            Activity activity, int setType, QueryUserActivityResult make,
            QueryUserActivityResult like, ContactInfo info) {
        super(context, app, activity);

        mBliType = setType;
        mMakeResult = make;
        mLikeResult = like;
        mContactInfo = info;
    }

    @Override
    protected View createView() {
        // The view is inflated with no parent, and all tab widgets are looked up from it.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.choose_and_set_ring_layout, null);
        mScanBtn = (Button) view.findViewById(R.id.scan_local_audio);
        mMakeLayout = view.findViewById(R.id.make_layout);
        mMakeTv = (TextView) view.findViewById(R.id.make_list_tv);
        mMakeIV = (ImageView) view.findViewById(R.id.make_list_iv);
        mLikeLayout = view.findViewById(R.id.like_layout);
        mLikeTv = (TextView) view.findViewById(R.id.like_list_tv);
        mLikeIV = (ImageView) view.findViewById(R.id.like_list_iv);
        mLocalLayout = view.findViewById(R.id.local_layout);
        mLocalTv = (TextView) view.findViewById(R.id.local_list_tv);
        mLocalIV = (ImageView) view.findViewById(R.id.local_list_iv);

        mMakeListView = (DropDownToRefreshListView2) view
                .findViewById(R.id.make_list);
        mLikeListView = (DropDownToRefreshListView2) view
                .findViewById(R.id.like_list);
        mLocalListView = (ListView) view.findViewById(R.id.local_list);
        mMakeTv.setOnClickListener(this);
        mLikeTv.setOnClickListener(this);
        mLocalTv.setOnClickListener(this);
        mScanBtn.setOnClickListener(this);
        // A preloaded result gets its adapter at once. Otherwise the list stays empty until its
        // title is tapped or it is pulled.
        if (mMakeResult != null) {
            mMakeAdapter = new SelectMusicAdapter(mContext,
                    mMakeResult.getDymList(), this, 0);
            mMakeListView.setAdapter(mMakeAdapter);
        }
        // The paging and refresh listeners are attached even with no data, so a result fetched
        // later can still page and reload.
        mMakeListView.setGetMoreListener(mMakeMoreListener);
        mMakeListView.setOnRefreshListener(mMakeRefreshListener);

        if (mLikeResult != null) {
            mLikeAdapter = new SelectMusicAdapter(mContext,
                    mLikeResult.getDymList(), this, 1);
            mLikeListView.setAdapter(mLikeAdapter);
        }
        mLikeListView.setGetMoreListener(mLikeMoreListener);
        mLikeListView.setOnRefreshListener(mLikeRefreshListener);

        // The first tab shown is make if preloaded, then like if preloaded, else local. For type 0
        // with nothing preloaded, no show method runs and the layout's own visibility stands.
        if (mMakeResult != null) {
            showMake();
        } else if (mLikeResult != null) {
            showLike();
        } else {
            if (mBliType != 0) {
                showLocal();
            }
        }

        // the color ring type has no local audio tab
        if (mBliType == 0) {
            mLocalLayout.setVisibility(View.GONE);
            mScanBtn.setVisibility(View.GONE);
            mLocalListView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * After resuming, a scan starts only when the local tab is current and holds nothing.
     * getCurIndex counts it as current whenever neither server list is visible.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getCurIndex() == 2) {
            if (null == mAudioInfos || mAudioInfos.isEmpty()) {
                startScan();
            }
        }
    }

    /**
     * Each show method makes one list visible and hides the other two. It marks that tab's title
     * colour as selected and shows only that tab's indicator image. The scan button appears only
     * on the local tab.
     */
    private void showMake() {
        mMakeListView.setVisibility(View.VISIBLE);
        mLikeListView.setVisibility(View.GONE);
        mLocalListView.setVisibility(View.GONE);
        mScanBtn.setVisibility(View.GONE);

        mMakeTv.setTextColor(mContext.getResources().getColor(
                R.color.select_ring_tabtitle_select));
        mLikeTv.setTextColor(mContext.getResources().getColor(
                R.color.select_ring_tabtitle_normal));
        mLocalTv.setTextColor(mContext.getResources().getColor(
                R.color.select_ring_tabtitle_normal));
        
        mMakeIV.setVisibility(View.VISIBLE);
        mLikeIV.setVisibility(View.INVISIBLE);
        mLocalIV.setVisibility(View.INVISIBLE);
    }

    private void showLike() {
        mMakeListView.setVisibility(View.GONE);
        mLikeListView.setVisibility(View.VISIBLE);
        mLocalListView.setVisibility(View.GONE);
        mScanBtn.setVisibility(View.GONE);

        mMakeTv.setTextColor(mContext.getResources().getColor(
                R.color.select_ring_tabtitle_normal));
        mLikeTv.setTextColor(mContext.getResources().getColor(
                R.color.select_ring_tabtitle_select));
        mLocalTv.setTextColor(mContext.getResources().getColor(
                R.color.select_ring_tabtitle_normal));

        mMakeIV.setVisibility(View.INVISIBLE);
        mLikeIV.setVisibility(View.VISIBLE);
        mLocalIV.setVisibility(View.INVISIBLE);
    }

    private void showLocal() {
        mMakeListView.setVisibility(View.GONE);
        mLikeListView.setVisibility(View.GONE);
        mLocalListView.setVisibility(View.VISIBLE);
        mScanBtn.setVisibility(View.VISIBLE);

        mMakeTv.setTextColor(mContext.getResources().getColor(
                R.color.select_ring_tabtitle_normal));
        mLikeTv.setTextColor(mContext.getResources().getColor(
                R.color.select_ring_tabtitle_normal));
        mLocalTv.setTextColor(mContext.getResources().getColor(
                R.color.select_ring_tabtitle_select));

        mMakeIV.setVisibility(View.INVISIBLE);
        mLikeIV.setVisibility(View.INVISIBLE);
        mLocalIV.setVisibility(View.VISIBLE);
    }

    /**
     * The first tap on a server tab title starts a reload with a wait dialog; later taps only
     * switch tabs. The local title scans only when the list is empty, while the scan button always
     * rescans.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.make_list_tv:
            if (mMakeResult == null) {
                requestMake(true, true);
            }
            showMake();
            break;

        case R.id.like_list_tv:
            if (mLikeResult == null) {
                requestLike(true, true);
            }
            showLike();
            break;

        case R.id.local_list_tv:
            if (null == mAudioInfos || mAudioInfos.isEmpty()) {
                startScan();
            }
            showLocal();
            break;

        case R.id.scan_local_audio:
            startScan();
            break;

        default:
            break;
        }
    }

    /**
     * When bFromLocal is true, fetches the first page under ID_MAKE_REFRESH. When it is false,
     * fetches the page after the stored one, for example page index 2 gives page "3" with the
     * stored page id. Returns false and sends nothing with no config, no login, or no further
     * page; otherwise returns true once sent.
     */
    private boolean requestMake(boolean bFromLocal, boolean bShowWaiting) {
        boolean bResult = false;

        ConfigInfo cfg = App.getInstance().getConfig();
        if (null == cfg || cfg.isNotLogin()) {
            return bResult;
        }

        String userId = cfg.getUserId();
        // Both list requests send type "1" with the user id.
        String type = "1";
        QueryMyRingWorkRequest request = new QueryMyRingWorkRequest(userId,
                type);
        if (!bFromLocal) {
            if (null != mMakeResult && mMakeResult.hasMore()) {
                request.setPage(String.valueOf(mMakeResult.getPageIndex() + 1));
                request.setPageId(mMakeResult.getPageId());
            } else {
                return bResult;
            }
        } else {
            request.setRequestTypeId(ID_MAKE_REFRESH);
        }

        String content = request.getPostContent();
        // The handle is kept before the dialog or timer starts, so a cancel or timeout can reach
        // it through cancelMake.
        mMakeReqHandler = HttpRequestInvoker.execute(request,
                mMakeHttpListener, content, mContext);
        // The wait dialog carries the request type id so onCancel can map it back. Without the
        // dialog, the timer carries the same id so onTimeout can.
        if (bShowWaiting) {
            showWaitDilaog(0, true,
                    request.getRequestTypeId());
        } else {
            startTimer(request.getRequestTypeId(),
                    0);
        }
        return true;
    }

    /**
     * Cancels and clears the handle only when one is pending. It always resets the pull-refresh
     * header and loading footer, so it is also the normal cleanup after a response.
     */
    private void cancelMake() {
        if (null != mMakeReqHandler) {
            mMakeReqHandler.cancel();
            mMakeReqHandler = null;
        }

        if (null != mMakeListView) {
            mMakeListView.onRefreshComplete();
            mMakeListView.removeLoadingLayout();
        }
    }

    /**
     * Same paging and refresh rules as requestMake, using mLikeResult and ID_LIKE_REFRESH. Returns
     * false when nothing is sent.
     */
    private boolean requestLike(boolean bFromLocal, boolean bShowWaiting) {
        boolean bResult = false;

        ConfigInfo cfg = App.getInstance().getConfig();
        if (null == cfg || cfg.isNotLogin()) {
            return bResult;
        }

        String userId = cfg.getUserId();
        String type = "1";

        QueryLikeListRequest request = new QueryLikeListRequest(userId, type);
        if (!bFromLocal) {
            if (null != mLikeResult && mLikeResult.hasMore()) {
                request.setPage(String.valueOf(mLikeResult.getPageIndex() + 1));
                request.setPageId(mLikeResult.getPageId());
            } else {
                return bResult;
            }
        } else {
            request.setRequestTypeId(ID_LIKE_REFRESH);
        }

        String content = request.getPostContent();
        mLikeReqHandler = HttpRequestInvoker.execute(request, mLikeHttpListener,
                content, mContext);

        if (bShowWaiting) {
            showWaitDilaog(0, true,
                    request.getRequestTypeId());
        } else {
            startTimer(request.getRequestTypeId(),
                    0);
        }
        return true;
    }

    /**
     * Cancels the pending like request if any and always clears the like list's refresh and
     * loading state.
     */
    private void cancelLike() {
        if (null != mLikeReqHandler) {
            mLikeReqHandler.cancel();
            mLikeReqHandler = null;
        }

        if (null != mLikeListView) {
            mLikeListView.onRefreshComplete();
            mLikeListView.removeLoadingLayout();
        }
    }

    /**
     * Each scan gets a fresh helper. It reports to onLoadLocalAudioComplete, and the wait dialog
     * id -1000 marks the scan for onCancel.
     */
    private void startScan() {
        mLocalSearchEngine = new AudioInfoHelper();
        mLocalSearchEngine.start(mContext, this);
        showWaitDilaog(-1, true, -1000);
    }

    /**
     * The dialog is cast to CustomProgressDialog to read its id. -1000 stops the scan; 141 and
     * ID_MAKE_REFRESH cancel the make request; 142 and ID_LIKE_REFRESH cancel the like request.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        CustomProgressDialog dialog2 = (CustomProgressDialog) dialog;
        int id = dialog2.getDialogId();
        switch (id) {
        case -1000:
            if (null != mLocalSearchEngine) {
                mLocalSearchEngine.cancel();
                mLocalSearchEngine = null;
            }
            break;

        case 141:
        case ID_MAKE_REFRESH:
            cancelMake();
            break;

        case 142:
        case ID_LIKE_REFRESH:
            cancelLike();
            break;

        default:
            break;
        }

    }

    /**
     * After the base handling, the request for the timed-out id is cancelled and a timeout toast
     * is shown. Reloads use CustomToast and page loads a standard Toast; other ids, including the
     * scan, get nothing here.
     */
    @Override
    public void onTimeout(CustomProgressDialog dialog, int id) {
        super.onTimeout(dialog, id);
        switch (id) {
        case 141:
        case ID_MAKE_REFRESH:
            cancelMake();
            if (id == ID_MAKE_REFRESH) {
                CustomToast.makeText(mContext, R.string.network_timeout,
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, R.string.network_timeout,
                        Toast.LENGTH_LONG).show();
            }
            break;

        case 142:
        case ID_LIKE_REFRESH:
            cancelLike();
            if (id == ID_LIKE_REFRESH) {
                CustomToast.makeText(mContext, R.string.network_timeout,
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, R.string.network_timeout,
                        Toast.LENGTH_LONG).show();
            }
            break;

        default:
            break;
        }
    }

    /**
     * Maps set type 1 to "0", 2 to "1" and 3 to "2". Type 0, or any other value, yields null;
     * onSetItem only calls this for non-zero types.
     */
    private String convertSetType() {
        String result = null;

        switch (mBliType) {
        case 0:
            break;

        case 1:
            result = "0";
            break;

        case 2:
            result = "1";
            break;

        case 3:
            result = "2";
            break;
        }

        return result;
    }

    /**
     * Applies an existing local file at once, using a title parsed from its path. Type 1 sets the
     * default ringtone without a contact, or that contact's ring plus a cache update with one.
     * Types 2 and 3 set the alarm and SMS sound, and type 0 does nothing. A null path is ignored
     * silently; a deleted file shows a toast.
     */
    private void doSetLocalRing(String aPath) {
        if (null != aPath) {
            File aFile = new File(aPath);
            if (aFile.exists()) {
                String title = FileNameUtil.parseFileName(aPath);
                switch (mBliType) {
                case 0:
                    break;
                case 1:
                    if (mContactInfo == null) {
                        RingtoneManagerEnhanced.setRingtone(mContext, aPath,
                                title);
                    } else {
                        RingtoneManagerStanderd.setSpecifyRing(mContext,
                                aPath, title, mContactInfo.getId());
                        updateContactList(aPath, title);
                    }
                    break;
                case 2:
                    RingtoneManagerEnhanced.setAlarm(mContext, aPath, title);
                    break;
                case 3:
                    RingtoneManagerEnhanced.setSmsAudio(mContext, aPath, title);
                    break;
                }
            } else {
                Toast.makeText(mContext, "设置失败：文件已被删除!", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Left empty: reloading and paging are driven by the refresh and get-more listeners above.
     */
    @Override
    protected void refreshDymList() {

    }

    /**
     * Always false; more rows come only through the get-more listeners.
     */
    @Override
    protected boolean requestMoreDym() {
        return false;
    }

    /**
     * A server item maps to the cache path for its audio URL, while a scanned file is played from
     * its own path. Any other object yields null.
     */
    @Override
    protected String formatAudioCacheFileName(Object aObj) {
        String result = null;
        if (aObj instanceof FriendsDymInfo) {
            FriendsDymInfo info = (FriendsDymInfo) aObj;
            String url = info.mAudioUrl;
            result = FolderMgr.getInstance().getAudioCacheFilePath(url);
        } else if (aObj instanceof AudioInfo) {
            AudioInfo item = (AudioInfo) aObj;
            result = item.mPath;
        }

        return result;
    }

    @Override
    protected PlayableItem createPlayableItem(Object aObj, String filePath) {
        PlayableItem result = null;
        PlayItemHelper helper = (PlayItemHelper) aObj;
        switch (helper.mResType) {
        case 0: // makes
        case 1: // likes
            FriendsDymInfo info = helper.mDymInfo;
            if (null != info) {
                result = new NetUrlItem(info.mAudioUrl, mContext);
                result.setTag(helper.mResType);
                mPlayType = helper.mResType;
            }
            break;

        default:
            AudioInfo audio = helper.mAudioInfo;
            if (null != audio && null != audio.mPath) {
                result = new LocalMusicItem(audio.mPath);
                result.setTag(helper.mResType);
                mPlayType = helper.mResType;
            }
            break;
        }

        return result;
    }

    @Override
    public void onGetContactsSuccess() {

    }

    /**
     * Two items match only if they are the same object at the same row as mCurPlayIndex, on the
     * tab now shown. For a local play, tab 2 is checked whatever the tag says. For example, make
     * row 3 playing while the like tab is shown gives isCurIndex(0) false, so no match.
     */
    @Override
    protected boolean isTheSamePlayableItem(PlayableItem aItem,
            PlayableItem aItem2, int position) {
        boolean bResult = false;
        if (null != aItem2) {
            Object obj = aItem2.getTag();
            if (mPlayType == 2) {
                if (aItem == aItem2 && position == mCurPlayIndex
                        && isCurIndex(2)) {
                    bResult = true;
                }
            } else if (null != obj) {
                int type = (Integer) obj;
                boolean flag = isCurIndex(type);
                if (flag && aItem == aItem2 && position == mCurPlayIndex) {
                    bResult = true;
                }
            }

        }

        return bResult;
    }

    /**
     * Returns the heading for the set type, or null for any value outside 0 to 3.
     */
    @Override
    public String getTitle() {
        String title = null;
        switch (mBliType) {
        case 0:
            title = "设置彩铃";
            break;

        case 1:
            title = "设置来电铃音";
            break;

        case 2:
            title = "设置闹铃";
            break;

        case 3:
            title = "设置短信音";
            break;
        }

        return title;
    }

    @Override
    public String getMenuTip() {
        return null;
    }

    @Override
    public void pullTitleBtn(View v) {

    }

    /**
     * Runs on mUIHandler. It stores the list even when null or empty and then shows a "nothing
     * found" toast. The first result creates the tab 2 adapter; later scans replace its data.
     */
    @Override
    public void onLoadLocalAudioComplete(final ArrayList<AudioInfo> list) {
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                mAudioInfos = list;
                dismissWaitDialog();
                if (null == mAudioInfos || mAudioInfos.isEmpty()) {
                    Toast.makeText(mContext, "没有扫描到音乐", Toast.LENGTH_LONG)
                            .show();
                }

                if (null == mLocalAdapter) {
                    mLocalAdapter = new SelectMusicAdapter(mContext,
                            mAudioInfos, SelectRingViewEntity.this, 2);
                    mLocalListView.setAdapter(mLocalAdapter);
                } else {
                    mLocalAdapter.replaceInfo(mAudioInfos);
                }
            }
        });

    }

    /**
     * index is the tab index. All three adapters lose their highlight before the toggle;
     * onPlayerStarted puts the highlight back on the tab in mPlayType.
     */
    @Override
    public void onPlayItem(int position, int index) {
        switch (index) {
        case 0:
            if (null != mMakeAdapter) {
                mMakeAdapter.setPlayIndex(-1);
            }
            if (null != mLikeAdapter) {
                mLikeAdapter.setPlayIndex(-1);
            }

            if (null != mLocalAdapter) {
                mLocalAdapter.setPlayIndex(-1);
            }
            FriendsDymInfo info = mMakeResult.getDymList().get(position);
            PlayItemHelper helper = new PlayItemHelper(null, info, 0);
            playOrStop(helper, position);
            mPlayType = index;
            break;

        case 1:
            if (null != mMakeAdapter) {
                mMakeAdapter.setPlayIndex(-1);
            }
            if (null != mLikeAdapter) {
                mLikeAdapter.setPlayIndex(-1);
            }

            if (null != mLocalAdapter) {
                mLocalAdapter.setPlayIndex(-1);
            }
            FriendsDymInfo info2 = mLikeResult.getDymList().get(position);
            PlayItemHelper helper2 = new PlayItemHelper(null, info2, 1);
            playOrStop(helper2, position);
            mPlayType = index;

            break;

        case 2:
            if (null != mMakeAdapter) {
                mMakeAdapter.setPlayIndex(-1);
            }
            if (null != mLikeAdapter) {
                mLikeAdapter.setPlayIndex(-1);
            }

            if (null != mLocalAdapter) {
                mLocalAdapter.setPlayIndex(-1);
            }
            // A local file is checked on disk first; a missing file shows a toast and nothing is
            // played.
            AudioInfo item = mAudioInfos.get(position);
            File f = new File(item.mPath);
            if (f.exists()) {
            	new PlayItemHelper(item, null, 2);
            	playOrStop(item, position);
            	mPlayType = index;
            }
            else{
            	Toast.makeText(mContext, "歌曲无法播放，格式不支持或者文件不存在", Toast.LENGTH_SHORT).show();
            }
            break;
        }

    }

    /**
     * Keeps the row view for anchoring the popup. Server rows go to setLocalRing with the
     * converted type for types 1 to 3, or to setColorRing with the item's unchecked flag for type
     * 0. Local rows are applied, marked as selected and the activity finishes, but only for
     * non-zero types.
     */
    @Override
    public void onSetItem(int position, int index, View v) {
        mView = v;
        if (index == 0) {
            FriendsDymInfo info = mMakeResult.getDymList().get(position);
            if (mBliType != 0) {
                setLocalRing(convertSetType(), info);
            } else {
                setColorRing(info, info.isUnCheck());
            }

        } else if (index == 1) {
            FriendsDymInfo info2 = mLikeResult.getDymList().get(position);
            if (mBliType != 0) {
                setLocalRing(convertSetType(), info2);
            } else {
                setColorRing(info2, info2.isUnCheck());
            }
        } else if (index == 2) {
            AudioInfo info3 = mAudioInfos.get(position);
            if (mBliType != 0) {
                doSetLocalRing(info3.mPath);
                if (mLocalAdapter != null) {
                    mLocalAdapter.setSelection(position);
                }
                onSetOK();
            }
        }
    }

    /**
     * Reports success to the calling activity and closes it. Every successful set in this class
     * ends here.
     */
    private void onSetOK() {
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    /**
     * Bundles either a scanned file or a server item with the tab index it came from, for
     * createPlayableItem.
     */
    private static class PlayItemHelper {
        AudioInfo mAudioInfo;
        FriendsDymInfo mDymInfo;
        int mResType;

        public PlayItemHelper(AudioInfo aInfo, FriendsDymInfo aDym, int aType) {
            mAudioInfo = aInfo;
            mDymInfo = aDym;
            mResType = aType;
        }
    }

    /**
     * Builds the set popup with the icon and text for types 1 to 3; type 0 keeps the layout's
     * defaults. setDismissOnError is called after super because the base call is what builds
     * mDownloadHelper.
     */
    @Override
    protected void createDownloadHelper(boolean bGetRingBaseDir) {
        mSetMyWorkWindow = new SetMyWorkPopupWindow(mContext, null,
                R.layout.setmywork_popupwindow_normal_layout);
        if (mBliType == 1) {
            mSetMyWorkWindow.setSelectTypeView(
                    R.drawable.setmywork_phonering_normal,
                    R.string.set_phonering);
        } else if (mBliType == 2) {
            mSetMyWorkWindow.setSelectTypeView(
                    R.drawable.setmywork_alarmring_normal,
                    R.string.set_alarmring);
        } else if (mBliType == 3) {
            mSetMyWorkWindow.setSelectTypeView(
                    R.drawable.setmywork_smsring_normal, R.string.set_smsring);
        }

        super.createDownloadHelper(bGetRingBaseDir);
        mDownloadHelper.setDismissOnError(true);
    }

    /**
     * Runs on mUIHandler. With no network (type -1), dismisses the popup and shows a retry toast.
     * A blank URL shows a failure toast. Otherwise, once external storage is available, the popup
     * opens above the row and the download starts.
     */
    @Override
    public void onDownloadRingring(final String url) {

        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                if (-1 == ConnectionMgr.getInstance(mContext)
                        .getCurrentNetworkType()) {
                    if (mSetMyWorkWindow != null) {
                        mSetMyWorkWindow.dismiss();
                    }
                    Toast.makeText(
                            mContext,
                            mContext.getString(R.string.network_exception_retry_later),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                if (null != url && !"".equals(url.trim())) {
                    if (SDCardHelper.isExternalStorageAvailableWithTip(mContext)) {
                        // A first download builds the helper; later ones reuse it after resetting
                        // its flag.
                        if (null == mDownloadHelper) {
                            createDownloadHelper(false);
                        } else {
                            mDownloadHelper.setFlag(false);
                        }
                        Rect frame = new Rect();
                        Window window = mActivity.getWindow();
                        window.getDecorView().getWindowVisibleDisplayFrame(
                                frame);
                        int statusBarHeight = frame.top;

                        int[] location = new int[2];
                        mView.getLocationOnScreen(location);

                        View topView = mView;
                        Rect rect = new Rect();
                        topView.getHitRect(rect);

                        int offsetX = mView.getWidth() / 2;
                        // Places the popup relative to the row's screen position, minus the row's
                        // bottom within its parent and the status bar. For example, a screen top
                        // of 700, a hit-rect bottom of 300 and a status bar of 50 give 350.
                        int offsetY = location[1] - rect.bottom - statusBarHeight;

                        mSetMyWorkWindow.showUpside(mView, offsetX, offsetY, 1);
                        // The file is named after mSetLocalInfo's name plus the name taken from
                        // the URL. execute later drops the part after the last dot to get the
                        // title.
                        String fileName = mSetLocalInfo.mName + "."
                                + UrlHelper.getFileNameFromUrl(url);
                        WebMusicItem item = new WebMusicItem();
                        item.setFileDownloadUrl(url);
                        item.setFileName(fileName);
                        mDownloadHelper.start(item);
                    }

                } else {
                    Toast.makeText(mContext, "设置失败，请稍后再试", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    /**
     * Applies a file already in the ring base folder. The title is the name without its last
     * extension: "Song.v2.mp3" becomes "Song.v2", while ".mp3" stays whole because pos is 0. Type
     * 2 sets the alarm and 3 the SMS sound; any other type sets the ringtone, per contact when the
     * contact has an id. Success toasts and finishes the activity; failure only toasts.
     */
    @Override
    public void execute(WebMusicItem item) {// 本地设置来电铃音 闹铃 短信提示音
        if (null != item) {
            String fileName = item.getFileName();
            File f = new File(FolderMgr.getInstance().getRingringBaseDir()
                    + fileName);
            if (f.exists()) {
                boolean ok = false;
                int pos = fileName.lastIndexOf('.');
                if (pos > 0) {
                    fileName = fileName.substring(0, pos);
                }
                int successId = 0;
                int failedId = 0;
                if (mBliType == 2) {
                    ok = RingtoneManagerEnhanced.setAlarm(mContext,
                            f.getAbsolutePath(), fileName);
                    successId = R.string.set_alarm_success;
                    failedId = R.string.set_alarm_failed;
                } else if (mBliType == 3) {
                    ok = RingtoneManagerEnhanced.setSmsAudio(mContext,
                            f.getAbsolutePath(), fileName);
                    successId = R.string.set_sms_success;
                    failedId = R.string.set_sms_failed;
                } else {
                    if (mContactInfo == null || mContactInfo.getId() == null) {
                        ok = RingtoneManagerEnhanced.setRingtone(mContext,
                                f.getAbsolutePath(), fileName);
                    } else {
                        ok = RingtoneManagerStanderd.setSpecifyRing(mContext,
                                f.getAbsolutePath(), fileName,
                                mContactInfo.getId());
                        // The contact cache is updated only after the contact's ring was actually
                        // set.
                        if (ok) {
                            updateContactList(f.getAbsolutePath(), fileName);
                        }
                    }
                    successId = R.string.set_special_ringring_success;
                    failedId = R.string.set_ringring_failed;
                }

                if (ok) {
                    Toast.makeText(mContext, mContext.getString(successId),
                            Toast.LENGTH_LONG).show();
                    onSetOK();
                } else {
                    Toast.makeText(mContext, mContext.getString(failedId),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(mContext, "设置失败：文件已被删除", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Finds the first cached contact whose id matches ignoring case and records the ring's title
     * and path. The list is saved back even when no contact matched. Nothing happens without a
     * contact id or a cached list.
     */
    @SuppressWarnings("unchecked")
    private void updateContactList(String ringPath, String title) {
        if (null != mContactInfo && mContactInfo.getId() != null) {
            ArrayList<ContactInfo> infoList = (ArrayList<ContactInfo>) ContactListCache
                    .getInstance().getContactList();
            if (infoList != null) {
                for (int i = 0; i < infoList.size(); i++) {
                    ContactInfo info = infoList.get(i);
                    if (info.getId() != null
                            && info.getId().equalsIgnoreCase(
                                    mContactInfo.getId())) {
                        info.mRingName = title;
                        info.mRingPath = ringPath;
                        break;
                    }
                }
                ContactListCache.getInstance().save(infoList);
            }
        }
    }

    /**
     * True only when index equals the tab that is visible now.
     */
    private boolean isCurIndex(int index) {
        int curIndex = getCurIndex();
        if (index == curIndex) {
            return true;
        }

        return false;
    }

    /**
     * Reads the current tab from visibility: 0 if the make list shows, 1 if the like list shows,
     * otherwise 2. So 2 is also returned when no list is visible.
     */
    private int getCurIndex() {
        int curIndex = 2;
        if (mMakeListView.getVisibility() == View.VISIBLE) {
            curIndex = 0;
        } else if (mLikeListView.getVisibility() == View.VISIBLE) {
            curIndex = 1;
        }
        return curIndex;
    }
    
    /**
     * Stops the shared player so a preview does not keep playing after this screen is gone.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        PlayerService player = PlayerHelper.getPlayer();
        if (null != player) {
            player.stop();
        }
    }
    
    /**
     * Highlights row mCurPlayIndex in the adapter of the playing tab and clears the other two. An
     * unknown mPlayType clears all three.
     */
    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        switch (mPlayType) {
        case 0:
            if (null != mMakeAdapter) {
                mMakeAdapter.setPlayIndex(mCurPlayIndex);
            }
            if (null != mLikeAdapter) {
                mLikeAdapter.setPlayIndex(-1);
            }
            if (null != mLocalAdapter) {
                mLocalAdapter.setPlayIndex(-1);
            }
            break;

        case 1:
            if (null != mMakeAdapter) {
                mMakeAdapter.setPlayIndex(-1);
            }
            if (null != mLikeAdapter) {
                mLikeAdapter.setPlayIndex(mCurPlayIndex);
            }
            if (null != mLocalAdapter) {
                mLocalAdapter.setPlayIndex(-1);
            }
            break;

        case 2:
            if (null != mMakeAdapter) {
                mMakeAdapter.setPlayIndex(-1);
            }
            if (null != mLikeAdapter) {
                mLikeAdapter.setPlayIndex(-1);
            }
            if (null != mLocalAdapter) {
                mLocalAdapter.setPlayIndex(mCurPlayIndex);
            }
            break;

        default:
            if (null != mMakeAdapter) {
                mMakeAdapter.setPlayIndex(-1);
            }
            if (null != mLikeAdapter) {
                mLikeAdapter.setPlayIndex(-1);
            }
            if (null != mLocalAdapter) {
                mLocalAdapter.setPlayIndex(-1);
            }
            break;
        }
    }

    /**
     * Forgets the playing tab and clears every highlight.
     */
    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
        mPlayType = -1;
        if (null != mMakeAdapter) {
            mMakeAdapter.setPlayIndex(-1);
        }
        if (null != mLikeAdapter) {
            mLikeAdapter.setPlayIndex(-1);
        }
        if (null != mLocalAdapter) {
            mLocalAdapter.setPlayIndex(-1);
        }
    }

    /**
     * A failed local play only shows a toast and skips the base handling and resets. A failed
     * server play goes through the base handler, then clears mPlayType and every highlight.
     */
    @Override
    protected void onPlayerError(String msg) {
    	if (mPlayType == 2)
    		Toast.makeText(mContext, "歌曲无法播放，格式不支持或者文件不存在", Toast.LENGTH_SHORT).show();
    	else{
        super.onPlayerError(msg);
        mPlayType = -1;
        if (null != mMakeAdapter) {
            mMakeAdapter.setPlayIndex(-1);
        }
        if (null != mLikeAdapter) {
            mLikeAdapter.setPlayIndex(-1);
        }
        if (null != mLocalAdapter) {
            mLocalAdapter.setPlayIndex(-1);
        }
    	}
    }
    
	/**
	 * After the base handling of a colour-ring order, the activity returns RESULT_OK and finishes,
	 * on the UI thread.
	 */
	@Override
	public void onOrderRingtoneSuccess(BaseResult result) {
		super.onOrderRingtoneSuccess(result);
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mActivity.setResult(Activity.RESULT_OK);
		        mActivity.finish();
			}
		});
	}

}
