/*
 * Drives an anchor-picker dialog for one script: it takes the anchor list from AnchorListCacheV2
 * or pages it from the server, fills three per-anchor images through shared static ImageLoaders,
 * and reports the chosen anchor (or null for the random cell) to a SelectAnchorListener. Anchors
 * the user may not yet use start a chain of login or subscription screens. mBussnessType and
 * mBussnessCondition remember what to resume, and the host must call onActivityResult when the
 * user returns. The same helper previews an anchor's voice through the shared PlayerService, and
 * it orders a color ring or downloads a ringring and sets it as the ringtone. The host registers
 * the PlayerEventReceiver from registerBroadcast so that playback events reach the helper, and it
 * calls the static release() to drop the loaders.
 */
package com.iflytek.ringdiyclient.bussness;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.AnchorDialog1;
import com.iflytek.control.dialog.AnchorImageAdapter;
import com.iflytek.control.dialog.DownloadProgressDialog;
import com.iflytek.http.ImageLoader;
import com.iflytek.http.WebMusicDownload;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListRequest;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.http.protocol.scriptlistv2.ScriptInfoV2;
import com.iflytek.http.protocol.setringbytext.SetRingByTextRequest;
import com.iflytek.http.protocol.setringringbytext.SetRingringByTextRequest;
import com.iflytek.http.protocol.setringringbytext.SetRingringResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.TTSPlayItem;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.ClientLoginActivity;
import com.iflytek.ringdiyclient.MOLoginActivity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.VoiceShowFrameworkActivityGroup;
import com.iflytek.ringdiyclient.data.AnchorListCache;
import com.iflytek.ringdiyclient.data.AnchorListCacheV2;
import com.iflytek.ringdiyclient.data.PlayRingringCache;
import com.iflytek.ringdiyclient.helper.AnchorItemPermHelper;
import com.iflytek.ringdiyclient.helper.DefaultRingNameBuilder;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.ringdiyclient.helper.IFlytekHttpRequestInvoker;
import com.iflytek.ringdiyclient.helper.LoginHelper;
import com.iflytek.ringdiyclient.helper.VoiceShowImageStrechHelper;
import com.iflytek.utility.ConnectionMgr;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.RingtoneManagerEnhanced;

import java.io.File;
import java.util.List;

/**
 * One helper instance serves as the listener for the dialog, the HTTP request, the ring business
 * objects, the download and the progress dialog, so all of these callbacks share the fields below.
 */
public class AnchorListDialogHelper implements DialogInterface.OnCancelListener,
        CustomProgressDialog.OnTimeoutListener, HttpRequestListener,
        AnchorDialog1.onAnchorDialogItemClickListener, RingtoneBussness.OnRingtoneBussnessListener,
        RingringBussness.OnRingringBussnessListener, RingringBussness.OnDownloadRingringListener,
        WebMusicDownload.DownloadInfoListener, DownloadProgressDialog.OnDownProgressDialogListener {

    private Activity mActivity;
    private CustomProgressDialog mWaitDialog = null;
    private Handler mUIHandler = new Handler();
    private BaseRequestHandler mReqHandler;
    private SelectAnchorListener mSelectAnchorListener;

    /**
     * The anchor list shown in the dialog. It is filled from the cache or the first page, and
     * later pages are merged into it by onAnchorListResult.
     */
    private QueryAnchorListResult mAnchorResult;
    /**
     * The anchor used for ordering, downloading and previewing. It is set by a permitted grid
     * click, by doListen after permission is granted, or to the first anchor of a freshly fetched
     * list.
     */
    private QueryAnchorListResult.AnchorItem mCurAnchor;

    private AnchorImageAdapter mAdapter = null;
    /**
     * The anchor the user clicked that failed the permission check. It waits here while login or
     * registration happens, and doListen(false) clears it once it is played.
     */
    private QueryAnchorListResult.AnchorItem mPendingItem = null;

    /**
     * List index of mPendingItem (grid position minus one). The value -1 means nothing is pending.
     */
    private int mPendingIndex = -1;

    /**
     * Which action (one of the BUSSNESS_TYPE_* constants) to resume after the user returns from a
     * login or registration screen. The value -1 means none.
     */
    private int mBussnessType = -1;

    /**
     * What must be true after returning before the action resumes: -1 needs login only, 1 needs a
     * ringtone user, 2 needs a DIY ring user, and 3 needs both.
     */
    private int mBussnessCondition = -1;

    /**
     * The item this helper last handed to the player. Broadcast handling compares it with the
     * player's current item so that it ignores playback started elsewhere.
     */
    private PlayableItem mPlayItem = null;

    private WebMusicItem mItem;
    private WebMusicDownload mWebDownload;
    private Thread mDownloadThread;

    /**
     * While a TTS preview streams, mFileTMPPath is the temporary file it writes and mFilePath is
     * the cache path the temporary file is renamed to on streamdata_end. Both are null otherwise.
     */
    private String mFileTMPPath;
    private String mFilePath;

    private String mScriptId;
    private String mName;
    private String mScriptContent;
    /**
     * True when the script is either unchecked or has passed checking. It is passed on to both the
     * order and ringring requests.
     */
    private boolean mIsUncheck;

    /**
     * Index last passed to doPlayItem. playOrStopTTS compares a new click with it to decide
     * between play and stop.
     */
    private int mPlayIndex = -1;

    private int mDialogStyle;
    private CustomProgressDialog mBufDialog = null;
    private DownloadProgressDialog mDownProgressDlg;
    private AnchorDialog1 mDialog = null;

    /**
     * Guards paging so that only one "more anchors" request runs at a time. Both HTTP callbacks
     * reset it.
     */
    private boolean mRequesting = false;

    /**
     * The loaders are static and are created once by the load*Image methods, so their listeners
     * stay bound to the helper instance that created them until release() clears them.
     */
    private static ImageLoader mImageLoader = null;
    private static ImageLoader mDisplayImageLoader = null;
    private static ImageLoader mMainLoader = null;

    /**
     * Action codes stored in mBussnessType. onActivityResult maps them back to
     * startSetRingringBussness, doOrderRing or doListen(false).
     */
    public static final int BUSSNESS_TYPE_ORDER_COLOR_RING = 1;

    public static final int BUSSNESS_TYPE_DOWNLOAD_RINGRING = 2;

    public static final int BUSSNESS_TYPE_LISTEN = 3;
    
    
    /** 展示主播列表 */
    public void show(Activity activity, ScriptInfoV2 scriptInfo, SelectAnchorListener listener){
    	// State for the whole session is taken from the script here. Later ordering, downloading
    	// and preview all read these fields rather than the ScriptInfoV2.
    	mSelectAnchorListener = listener;
    	mActivity = activity;
    	mScriptId = scriptInfo.getId();
    	mScriptContent = scriptInfo.getAllClipText();
    	mName = scriptInfo.getScriptName();
    	mIsUncheck = scriptInfo.isUnCheck() || scriptInfo.isCheckPass();
    	
    	// Clears any action left pending from a previous show, so a stale onActivityResult cannot
    	// resume it against this script.
    	resetCondAndType();
        mAnchorResult = AnchorListCacheV2.getInstance(activity).getResult();
        //设置当前主播
        AnchorListCacheV2.getInstance(activity).setCurrentAnchor(scriptInfo.getPlayAnchor());
        // With no cached anchors, the first page is fetched from offset 0 and the dialog opens
        // from onAnchorListResult. Otherwise the dialog opens at once from the cache.
        if (mAnchorResult == null || mAnchorResult.getAnchorListSize() <= 0) {
            request(0);
        } else {
            showAnchorListDialog();
        }
    }

    /**
     * Refreshes the grid only while the dialog is actually visible.
     */
    public void update() {
        if (mAdapter != null && mDialog != null && mDialog.isShow()) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears all three shared loaders and nulls them, so the next showAnchorListDialog builds
     * fresh ones bound to the then-current helper.
     */
    public static void release() {
        if (mImageLoader != null) {
            mImageLoader.clear();
            mImageLoader = null;
        }
        if (mDisplayImageLoader != null) {
            mDisplayImageLoader.clear();
            mDisplayImageLoader = null;
        }
        if (mMainLoader != null) {
            mMainLoader.clear();
            mMainLoader = null;
        }
    }

    /**
     * Returns the receiver so that the caller can keep it and pass the same object to
     * unRegisterBroadcast. volchenged and buffering are registered, but onReceive has no branch
     * for them.
     */
    public PlayerEventReceiver registerBroadcast(Context context) {
        PlayerEventReceiver recv = new PlayerEventReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.ringdiy.requesturl.start");
        filter.addAction("com.iflytek.ringdiy.requesturl.end");
        filter.addAction("com.iflytek.ringdiy.playstatechanged");
        filter.addAction("com.iflytek.ringdiy.playbackcomplete");
        filter.addAction("com.iflytek.ringdiy.playbackprepare");
        filter.addAction("com.iflytek.ringdiy.playbackerror");
        filter.addAction("com.iflytek.ringdiy.volchenged");
        filter.addAction("com.iflytek.ringdiy.buffering");
        filter.addAction("com.iflytek.ringdiy.streamdata_end");
        context.registerReceiver(recv, filter);
        return recv;
    }

    public void unRegisterBroadcast(Context context, PlayerEventReceiver recv) {
        if (recv != null) {
            context.unregisterReceiver(recv);
        }
    }

    /**
     * Type and condition are read and reset first, so each login or registration round trip
     * resumes its action at most once, even if the user comes back again.
     */
    public void onActivityResult() {
        int type = mBussnessType;
        int cond = mBussnessCondition;
        mBussnessType = -1;
        mBussnessCondition = -1;

        // Nothing resumes unless the dialog is still open and an action was recorded by login() or
        // openBussness().
        if (mDialog != null && mDialog.isShow() && type != -1) {
            ConfigInfo config = App.getInstance().getConfig();
            boolean flag = false;
            boolean tip = false;
            switch (cond) {
                // Condition -1 comes from login(), so being logged in is enough. For example,
                // after a BUSSNESS_TYPE_LISTEN login the check here is isLogin, and on success
                // doListen(false) plays the pending anchor.
                case -1:
                    flag = config.isLogin();
                    break;
                case 1:
                    flag = config.isRingtoneUser();
                    // When the ringtone service must be opened on the official website and the
                    // user still is not a ringtone user, a toast with the opening instructions is
                    // shown instead of resuming.
                    if (config.isNeedOpenOnOfficeWebsite() && !config.isRingtoneUser()) {//show tip
                        tip = true;
                    }
                    break;
                case 2:
                    flag = config.isDiyRingUser();
                    break;
                case 3:
                    flag = config.isDiyRingUser() && config.isRingtoneUser();
                    if (config.isNeedOpenOnOfficeWebsite() && !config.isRingtoneUser()) {//show tip
                        tip = true;
                    }
                    break;
                // Unknown conditions drop the pending action silently; it was already cleared
                // above.
                default:
                    return;
            }

            // 已经开通了所有需要开通的业务，则接着处理剩余的业务
            if (flag) {
                if (type == BUSSNESS_TYPE_DOWNLOAD_RINGRING) {
                    startSetRingringBussness();
                } else if (type == BUSSNESS_TYPE_ORDER_COLOR_RING) {
                    doOrderRing();
                } else if (type == BUSSNESS_TYPE_LISTEN) {
                    doListen(false);
                }
            } else if (tip) {
                Toast.makeText(mActivity, config.getOpenRingTypeDesc(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requests one page of anchors starting at the given offset: 0 for the first page, or the
     * current list size when paging.
     */
    private void request(int start) {
    	
    	QueryAnchorListRequest request = new QueryAnchorListRequest();
    	request.setStart(start);
    	
    	// The invoker shows and dismisses the wait dialog through these callbacks while it runs
    	// the request.
    	IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(new IFlytekHttpRequestInvoker.WaitDialogHandler() {
			
			@Override
			public void onShowWaitDialog() {
				AnchorListDialogHelper.this.showWaitDialog();
			}
			
			@Override
			public void onDismissWaitDialog() {
				AnchorListDialogHelper.this.dismissWaitDialog();
			}
		});
        // The returned handler is kept so that cancelReq can abort the request on timeout, cancel
        // or dialog dismissal.
        mReqHandler = invoker.execute(request, this, request.getPostContent(), mActivity);
        showWaitDialog(invoker.getTimeout());
    }

    private void showWaitDialog() {
        showWaitDialog(0);
    }

    private void showWaitDialog(int timeout) {
        showWaitDialog(true, timeout);
    }

    /**
     * The dialog calls back this helper, so a cancel aborts both a request and a pending download
     * (onCancel), and a timeout aborts the request with a toast.
     */
    private void showWaitDialog(boolean cancel, int timeout) {
        mWaitDialog = new CustomProgressDialog(mActivity);
        mWaitDialog.setOnCancelListener(this);
        mWaitDialog.setOnTimeoutListener(this);
        mWaitDialog.show();
    }

    private void dismissWaitDialog() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    /**
     * Reuses the buffering dialog while it is showing. Otherwise it builds a new one with a 60 *
     * 1000 = 60000 ms timeout.
     */
    private void showBufDialog() {
        if (mBufDialog == null || !mBufDialog.isShowing()) {
            mBufDialog = null;
            mBufDialog = new CustomProgressDialog(mActivity, 60 * 1000);
            mBufDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    PlayerService player = getPlayer();
                    if (player != null) {
                        player.stop();
                        mPlayItem = null;
                        onPlayerStopped();
                        mAdapter.refreshUI(mPlayIndex, player.getPlayState());
                    }
                }

            });

            mBufDialog.setOnTimeoutListener(new CustomProgressDialog.OnTimeoutListener() {

                @Override
                public void onTimeout(CustomProgressDialog dlg, int id) {
                    PlayerService player = getPlayer();
                    if (player != null) {
                        player.stop();
                    }
                }
            });
            mBufDialog.show();
        }
    }

    private void dismissBufDialog() {
        if (mBufDialog != null) {
            mBufDialog.dismiss();
            mBufDialog = null;
        }
    }

    @Override
    public void onTimeout(CustomProgressDialog dlg, int id) {
        cancelReq();
        Toast.makeText(mActivity, mActivity.getString(R.string.network_timeout), Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        cancelReq();
        cancelDownload();
    }

    private void cancelReq() {
        if (mReqHandler != null) {
            mReqHandler.cancel();
            mReqHandler = null;
        }
    }

    /**
     * The result is handled on mUIHandler's thread, which is the thread that built the helper,
     * because it touches dialogs and toasts. mRequesting is cleared first so that a failed page
     * can be requested again.
     */
    @Override
    public void onHttpRequestCompleted(final BaseResult result, int requestTypeId) {
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
            	
            	mRequesting = false;
            	dismissWaitDialog();
                // A null result only dismisses the wait dialog, with no message.
                if (result != null) {
                    if (result.requestSuccess()) {
                        onAnchorListResult((QueryAnchorListResult) result);
                    } else {
                        Toast.makeText(mActivity, result.getReturnDesc(), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });
    }

    /**
     * This handles two cases. With no list yet, the result becomes the list, its first anchor
     * becomes current, and the dialog opens. With a list already, the result is a further page to
     * merge.
     */
    private void onAnchorListResult(QueryAnchorListResult result) {
        if (mAnchorResult == null || mAnchorResult.getAnchorListSize() <= 0) {
            mAnchorResult = result;
            // An empty first page leaves mAnchorResult set to the empty result, so the next show
            // or paging attempt sees no anchors and requests again.
            if (mAnchorResult.getAnchorList().size() <= 0) {
                Toast.makeText(mActivity, "返回的主播数量为0", Toast.LENGTH_LONG).show();
            } else {
                mCurAnchor = mAnchorResult.getAnchorList().get(0);
                AnchorListCacheV2.getInstance(mActivity).setAnchorList(mAnchorResult);
                showAnchorListDialog();
            }
        }
        else if(result.getAnchorListSize() > 0) {
            // The loaders are cancelled before new URLs are queued and resumed afterwards, so that
            // the queue is not consumed while it is being extended.
            if (mImageLoader != null) {
                mImageLoader.cancel();
            }

            if (mDisplayImageLoader != null) {
                mDisplayImageLoader.cancel();
            }
            
            if (mMainLoader != null) {
            	mMainLoader.cancel();
			}

            int size = result.getAnchorListSize();
            List<QueryAnchorListResult.AnchorItem> list = result.getAnchorList();
            for (int i = 0; i < size; i++) {
                QueryAnchorListResult.AnchorItem item = list.get(i);

                // Only anchors that addAnchorCheck reports as added get their images queued. The
                // item is still offered to AnchorListCache in every case.
                boolean add = mAnchorResult.addAnchorCheck(item);
                AnchorListCache.getInstance(mActivity).addAnchor(item);

                if (add && mImageLoader != null) {
                    mImageLoader.addUrl(item.mPicUrl, item.mId,
                            FolderMgr.getInstance().getImageName(item.mPicUrl, "anchor",
									item.mId));
                }

                if (add && mDisplayImageLoader != null) {
                	mDisplayImageLoader.addUrl(item.mSpeakingPicUrl, item.mId, FolderMgr.getInstance()
                            .getImageName(item.mSpeakingPicUrl, "anchor_display", item.mId));
                }
                
                if (add && mMainLoader != null) {
					mMainLoader.addUrl(item.mMainPicUrl, item.mId, FolderMgr.getInstance()
							.getImageName(item.mMainPicUrl, "anchor_mainpic", item.mId));
				}

            }
            
            if (mImageLoader != null) {
                mImageLoader.resume();
            }

            if (mDisplayImageLoader != null) {
            	mDisplayImageLoader.resume();
            }
            
            if (mMainLoader != null) {
            	mMainLoader.resume();
			}

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Network errors reset the paging guard and dismiss the wait dialog on the UI thread, then ask
     * the user to retry later.
     */
    @Override
    public void onHttpRequestError(int errorCode, int requestTypeId, String err) {
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                mRequesting = false;
                dismissWaitDialog();
                Toast.makeText(mActivity, mActivity.getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    private void showAnchorListDialog() {
        // Does nothing when the list is empty, so callers must have a non-empty mAnchorResult for
        // a dialog to appear.
        List<QueryAnchorListResult.AnchorItem> list = mAnchorResult.getAnchorList();
        if (list.size() > 0) {
            mAnchorResult.getTotal();
            mAnchorResult.getCount();
            // Grid position 0 is the random-anchor cell, so the cached index is shifted by one.
            // For example, a current anchor at list index 2 is highlighted at position 3. Any
            // negative index becomes -1, which gives position 0 (random).
            int curAnchorIndex = AnchorListCacheV2.getInstance(mActivity).getCurrentAnchorIndex();
            if (curAnchorIndex < 0) {
                curAnchorIndex = -1;
            }

            mAdapter = new AnchorImageAdapter(mActivity, list, curAnchorIndex + 1);
            // An earlier dialog from this helper is dismissed before it is replaced, so only one
            // is open.
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = new AnchorDialog1(mActivity, mAdapter);
            mDialog.setListener(this);
            mDialog.setOnDismissListener(new AnchorDialog1.OnAnchorDialogDismissListener() {

                @Override
                public void onDismiss() {
                    cancelReq();

                    if (mImageLoader != null) {
                        mImageLoader.cancel();
                    }

                    if (mDisplayImageLoader != null) {
                        mDisplayImageLoader.cancel();
                    }
                    
                    if (mMainLoader != null) {
                    	mMainLoader.cancel();
					}

                    PlayerService player = getPlayer();
                    if (player != null) {
                        PlayableItem item = player.getCurrentItem();
                        if (item != null && item.isTheSameItem(mPlayItem)) {
                            player.stop();
                        }
                    }
                }
            });
            mDialog.show();

            // Image loading starts after the dialog is shown. Each loader writes results into the
            // AnchorItem objects that the adapter draws.
            loadStaticImage(list);
            loadDisplayImage(list);
            loadMainImage(list);
        }
    }

    /**
     * The first call builds the static loader, attaches a listener, queues every anchor's picture
     * and starts loading. Later calls only resume the existing loader, because onAnchorListResult
     * queues pictures for new pages.
     */
    public void loadStaticImage(List<QueryAnchorListResult.AnchorItem> list) {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(mActivity);
            VoiceShowImageStrechHelper processor = new VoiceShowImageStrechHelper(mActivity,
                    R.drawable.default_singer);
            mImageLoader.setImageProcessor(processor);
            mImageLoader.addOnImageLoaderListener(new ImageLoader.OnImageLoaderListener() {

                @Override
                public void onItemComplete(ImageLoader loader, String id, Bitmap bmp) {
                    if (mAnchorResult == null || mAnchorResult.getAnchorListSize() <= 0) {
                    	mAnchorResult = AnchorListCacheV2.getInstance(mActivity).getResult();
                    }

                    List<QueryAnchorListResult.AnchorItem> list = mAnchorResult.getAnchorList();
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            QueryAnchorListResult.AnchorItem item = list.get(i);
                            if (id.equals(item.mId)) {
                                item.mBitmap = bmp;
                                break;
                            }
                        }
                    }

                    // mAdapter is that of the helper that created the loader, so the callback
                    // assumes showAnchorListDialog has run on that helper.
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(ImageLoader loader, String id, int err) {
                    IFlytekLog.e("helper_log", "图片：" + id + ": 加载出错");
                }

                @Override
                public void onComplete(ImageLoader loader) {
                }

                @Override
                public void onCancel(ImageLoader loader) {
                }
            });

            // The cache file name comes from FolderMgr, keyed by URL, the "anchor" category and
            // the anchor id, so each anchor's picture has its own file.
            for (int i = 0; i < list.size(); i++) {
                QueryAnchorListResult.AnchorItem item = list.get(i);
                mImageLoader.addUrl(item.mPicUrl, item.mId,
                        FolderMgr.getInstance().getImageName(item.mPicUrl, "anchor", item.mId));
            }
            mImageLoader.load();
        }
        else {
            mImageLoader.resume();
        }
    }

    /**
     * Loads the speaking pictures as raw bytes (Data mode) into AnchorItem.mDisplayData. When the
     * loader already exists this method does nothing; new pages are queued by onAnchorListResult.
     */
    public void loadDisplayImage(List<QueryAnchorListResult.AnchorItem> list) {
        if (mDisplayImageLoader == null) {
            mDisplayImageLoader = new ImageLoader(mActivity);
            mDisplayImageLoader.setImageLoaderMode(ImageLoader.ImageLoaderMode.Data);
            mDisplayImageLoader.setOnImageLoaderDataListener(new ImageLoader.OnImageDataListener() {

                @Override
                public void onItemComplete(ImageLoader loader, String id, byte[] data) {
                    // Unlike the other two listeners, this one has no fallback to the cache, so
                    // mAnchorResult must be non-null when data arrives.
                    List<QueryAnchorListResult.AnchorItem> list = mAnchorResult.getAnchorList();
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            QueryAnchorListResult.AnchorItem item = list.get(i);
                            if (id.equals(item.mId)) {
                                item.mDisplayData = data;
                                break;
                            }
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                }

            });

            for (int i = 0; i < list.size(); i++) {
                QueryAnchorListResult.AnchorItem item = list.get(i);
                mDisplayImageLoader.addUrl(item.mSpeakingPicUrl, item.mId, FolderMgr.getInstance()
                        .getImageName(item.mSpeakingPicUrl, "anchor_display", item.mId));
            }
            mDisplayImageLoader.load();
        }
    }
    
    /**
     * Loads the main pictures into AnchorItem.mMainBitmap with a processor given -1 in place of a
     * default drawable. The listener stores the bitmap but does not refresh the adapter.
     */
    public void loadMainImage(List<QueryAnchorListResult.AnchorItem> list) {
		if (mMainLoader == null) {
			mMainLoader = new ImageLoader(mActivity);
			VoiceShowImageStrechHelper processor = new VoiceShowImageStrechHelper(mActivity, -1);
			mMainLoader.setImageProcessor(processor);
			mMainLoader.addOnImageLoaderListener(new ImageLoader.OnImageLoaderListener() {
				
				@Override
				public void onItemComplete(ImageLoader loader, String id, Bitmap bmp) {
					if (mAnchorResult == null || mAnchorResult.getAnchorListSize() <= 0) {
						mAnchorResult = AnchorListCacheV2.getInstance(mActivity).getResult();
						
					}
					List<QueryAnchorListResult.AnchorItem> list = mAnchorResult.getAnchorList();
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							QueryAnchorListResult.AnchorItem item = list.get(i);
							if (id.equals(item.mId)) {
								item.mMainBitmap = bmp;
								break;
							}
						}
					}
				}
				
				@Override
				public void onError(ImageLoader loader, String id, int err) {
					IFlytekLog.e("helper_log", "图片：" + id + ": 加载出错");
				}
				
				@Override
				public void onCancel(ImageLoader loader) {
				}
				
				@Override
				public void onComplete(ImageLoader loader) {
				}
			});
			
			for (int i = 0; i < list.size(); i++) {
				QueryAnchorListResult.AnchorItem item = list.get(i);
				mMainLoader.addUrl(item.mMainPicUrl, item.mId, FolderMgr.getInstance()
						.getImageName(item.mMainPicUrl, "anchor_mainpic", item.mId));
			}
			mMainLoader.load();
        }
		else {
			mMainLoader.resume();
		}
	}

    private PlayerService getPlayer() {
        return VoiceShowFrameworkActivityGroup.getStaticPlayer();
    }

    @Override
    public void onGridViewItemClick(int position) {
        // Falls back to the cached list so that a click still resolves when this helper's own
        // result is empty.
        if (mAnchorResult == null || mAnchorResult.getAnchorListSize() <= 0) {
            mAnchorResult = AnchorListCacheV2.getInstance(mActivity).getResult();
        }

        if (position == 0) {
        	//随机主播
        	if(mSelectAnchorListener != null){
        		mSelectAnchorListener.onSelectAnchor(null);
        	}
            mDialog.dismiss();
        } else {
            int index = position - 1;
            int count = mAnchorResult.getAnchorListSize();
            // Positions outside the list are ignored and leave the dialog open.
            if (index >= 0 && index < count) {
                QueryAnchorListResult.AnchorItem item = mAnchorResult.getAnchorList().get(index);
                boolean flag = AnchorItemPermHelper.checkPermission(item);
                // Anchors that pass the permission check are selected at once and close the
                // dialog.
                if (flag) {
                    mCurAnchor = item;
                    if(mSelectAnchorListener != null){
                    	mSelectAnchorListener.onSelectAnchor(mCurAnchor);
                    }
                    mDialog.dismiss();
                } else {
                    // Otherwise the anchor is parked. A logged-in user goes straight to the
                    // registration screens, and anyone else logs in first, with
                    // BUSSNESS_TYPE_LISTEN as the action to resume.
                    mPendingItem = item;
                    mPendingIndex = index;
                    ConfigInfo config = App.getInstance().getConfig();
                    if (config != null && !config.isNotLogin()) {
                        doListen(true);
                    } else{
                        login(BUSSNESS_TYPE_LISTEN);
                    }
                }
            }
        }

    }

    /**
     * Runs in two phases on the parked anchor. jump=true opens the registration screen for
     * whatever the anchor lacks. jump=false runs from onActivityResult and, if the permission now
     * holds, selects the anchor and previews it.
     */
    private void doListen(boolean jump) {
        if (mPendingItem != null && mPendingIndex >= 0) {
            if (jump) {
                int regtype = -1;
                // The register type matches the conditions in onActivityResult: 3 when both DIY
                // ring and ringtone registration are needed, 2 for DIY ring only, and 1 for
                // ringtone only. If neither is needed, nothing happens.
                if (AnchorItemPermHelper.needRegisterDiyRingBli(mPendingItem)
                        && AnchorItemPermHelper.needRegisterRingtoneBli(mPendingItem)) {
                    regtype = 3;
                } else if (AnchorItemPermHelper.needRegisterDiyRingBli(mPendingItem)) {
                    regtype = 2;
                } else if (AnchorItemPermHelper.needRegisterRingtoneBli(mPendingItem)) {
                    regtype = 1;
                } else {
                    return;
                }

                openBussness(regtype, BUSSNESS_TYPE_LISTEN);
            } else {
                // The permission is checked again here, because returning from the registration
                // screen does not prove the user subscribed. On failure the item stays parked.
                boolean flag = AnchorItemPermHelper.checkPermission(mPendingItem);
                if (flag) {
                    PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
                    mCurAnchor = mPendingItem;
                    mAdapter.refreshUI(mPendingIndex, player.getPlayState());
                    // The chosen anchor is also saved in AnchorListCache, so it persists beyond
                    // this dialog.
                    AnchorListCache.getInstance(mActivity).setCurrentAnchor(mCurAnchor);
                    AnchorListCache.getInstance(mActivity).saveCurrentAnchor(mActivity);

                    playOrStopTTS(mPendingIndex, player);
                    // The parked state is cleared only after a successful preview start, so a
                    // failed attempt can be retried by the next onActivityResult.
                    mPendingItem = null;
                    mPendingIndex = -1;
                }
            }
        }
    }

    @Override
    public void onOrderRing(String content) {
        ConfigInfo config = App.getInstance().getConfig();
        if (config == null || config.isNotLogin()) {
            login(BUSSNESS_TYPE_ORDER_COLOR_RING);
            return;
        }

        if (mCurAnchor == null) {
            Toast.makeText(mActivity, "请选择一个主播", Toast.LENGTH_SHORT).show();
            return;
        }
        doOrderRing();
    }

    /**
     * Builds a ring-by-text order from the current anchor and the script. The ring name always
     * comes from DefaultRingNameBuilder, unlike the ringring path, which prefers the script name.
     * Results come back through the RingtoneBussness listener methods below.
     */
    private void doOrderRing() {
        if (mCurAnchor == null) {
            return;
        }

        SetRingByTextRequest request = new SetRingByTextRequest();
        request.setAnchorId(mCurAnchor.mId);
        request.setTextContent(mScriptContent);
        request.setBGMusicUrl(null);
        String ringName = DefaultRingNameBuilder.defaultRingNameBulider(mScriptContent, mCurAnchor);
        request.setName(ringName);
        request.setUncheck(mIsUncheck);
        request.setCaller(App.getInstance().getConfig().getCaller());
        request.setId(mScriptId);

        RingtoneBussness bussness = BussnessFactory.getInstance().getRingtoneBussness(null);
        bussness.setListener(this);
        bussness.order(mActivity, request);
    }

    @Override
    public void onDownloadAndSetRing(String content) {
        ConfigInfo config = App.getInstance().getConfig();
        if (config == null || config.isNotLogin()) {
            login(BUSSNESS_TYPE_DOWNLOAD_RINGRING);
            return;
        }

        if (mCurAnchor == null) {
            Toast.makeText(mActivity, "请选择一个主播", Toast.LENGTH_SHORT).show();
            return;
        }

        startSetRingringBussness();
    }

    @Override
    public void onGetMoreAnchor() {
    	if(mRequesting){
    		return;
    	}
        if (mAnchorResult == null || mAnchorResult.getAnchorListSize() <= 0) {
            // This fallback reads AnchorListCache, whereas show() and the grid click read
            // AnchorListCacheV2.
            mAnchorResult = AnchorListCache.getInstance(mActivity).getResult();
        }

        if (mAnchorResult == null) {
            return;
        }

        int total = mAnchorResult.getTotal();
        int count = mAnchorResult.getAnchorListSize();
        if (total > count) {
        	mRequesting = true;
            request(count);
        }
    }

    /**
     * Also called from onActivityResult, so the anchor check is repeated here rather than relied
     * on from onDownloadAndSetRing.
     */
    private void startSetRingringBussness() {
    	if (mCurAnchor == null) {
    		Toast.makeText(mActivity, "请选择一个主播", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	ConfigInfo config = App.getInstance().getConfig();
        SetRingringByTextRequest request = new SetRingringByTextRequest();
        request.setAnchorId(mCurAnchor.mId);
        request.setCaller(config.getCaller());
        request.setTextContent(mScriptContent);
        request.setBGMusicUrl(null);
        request.setUnCheck(mIsUncheck);
        request.setId(mScriptId);

        // A blank or missing script name is replaced by a generated one. The same name later
        // becomes the downloaded file name.
        if (mName == null || "".equalsIgnoreCase(mName.trim())) {
            mName = DefaultRingNameBuilder.defaultRingNameBulider(mScriptContent, mCurAnchor);
        }
        request.setName(mName);

        RingringBussness bussness = BussnessFactory.getInstance().getRingringBussness();
        // Tells RingringBussness how to get the audio URL out of this request's result. The result
        // is cast to SetRingringResult, the result type for this request.
        bussness.setUrlParser(new RingringBussness.OnParseUrlFromResult() {

            @Override
            public String parseUrlFromResult(BaseResult result) {
                SetRingringResult r = (SetRingringResult) result;
                return r.getAudioUrl();
            }

        });
        bussness.setListener(this);
        bussness.setOnDownloadListener(this);
        bussness.download(mActivity, request);
    }

    /**
     * Records the action with condition -1 (login only) so that onActivityResult can resume it.
     * Both login screens get request code 1.
     */
    private void login(int type) {
        mBussnessCondition = -1;
        mBussnessType = type;

        Intent clientIntent = new Intent(mActivity, ClientLoginActivity.class);
        clientIntent.putExtra("tag_request_code", 1);
        Intent moIntent = new Intent(mActivity, MOLoginActivity.class);
        moIntent.putExtra("tag_request_code", 1);

        LoginHelper lh = new LoginHelper();
        lh.login(mActivity, clientIntent, moIntent, 1);
    }

    /**
     * Redraws the last played cell from the player's state and closes any buffering dialog. The
     * adapter may be null here because broadcasts can arrive before any dialog exists.
     */
    private void onPlayerStopped() {
        if (mAdapter != null) {
            mAdapter.refreshUI(mPlayIndex, getPlayer().getPlayState());
        }
        dismissBufDialog();
    }

    private void onPlayerStarted() {
        mAdapter.refreshUI(mPlayIndex, getPlayer().getPlayState());
        dismissBufDialog();
    }

    /**
     * A click on the cell that is already loaded toggles playback: UNINIT or READY plays, PLAYING
     * or PAUSED stops, and other states are left alone. A click on a different cell, or with a
     * different item in the player, always starts a fresh preview.
     */
    private void playOrStopTTS(int index, PlayerService player) {
        // The old index is captured before doPlayItem overwrites mPlayIndex.
        int curPlayIndex = mPlayIndex;
        mAdapter.refreshUI(index, getPlayer().getPlayState());
        PlayableItem item = player.getCurrentItem();
        if (mPlayItem != null && mPlayItem.isTheSameItem(item) && index == curPlayIndex) {
            PlayState state = player.getPlayState();
            switch (state) {
            // 没有播放过，可以播放
                case UNINIT:
                case READY:
                    doPlayItem(index, player);
                    break;
                case PLAYING:
                case PAUSED:
                    player.stop();
                    onPlayerStopped();
                    break;
            }
        } else {
            doPlayItem(index, player);
        }
    }

    /**
     * Plays a finished MP3 when one exists. It first looks at the text-keyed cache path, then at a
     * downloaded ringring recorded in PlayRingringCache, and a file counts only when it exists and
     * is not empty. Otherwise it streams TTS to a .tmp file and shows the buffering dialog.
     */
    private void doPlayItem(int index, PlayerService player) {
        mPlayIndex = index;
        boolean exist = false;

        String path = formatFileName();
        String playPath = null;
        if (path != null) {
            File file = new File(path);
            if (file.exists() && file.length() > 0) {
                exist = true;
            } else {
                exist = false;
            }

            if (!exist) {
                playPath = PlayRingringCache.getInstance(mActivity).getPath(mScriptId,
                        mCurAnchor.mId);
                if (playPath != null) {
                    File cachedFile = new File(playPath);
                    if (cachedFile.exists() && cachedFile.length() > 0) {
                        exist = true;
                    } else {
                        exist = false;
                    }
                }
            } else {
                playPath = path;
            }
        }

        // The stream paths are reset on each play, so a rename on streamdata_end only applies to
        // the preview started here.
        mFilePath = null;
        mFileTMPPath = null;

        if (exist) {
            mPlayItem = new LocalMusicItem(playPath);
        } else {
            // For example, a cache path P streams into P.tmp. The PlayerEventReceiver renames
            // P.tmp to P when the stream ends, so the next preview of the same anchor and text
            // plays P locally.
            mFilePath = path;
            mFileTMPPath = path + ".tmp";
            mPlayItem = new TTSPlayItem(mScriptContent, mCurAnchor.mId, null, mScriptId,
                    mFileTMPPath);
            showBufDialog();
        }
        if (player != null) {
            player.play(mPlayItem);
        }
    }

    /**
     * The cache key combines the anchor id and the full script text, so editing the text or
     * changing the anchor leads to a different file.
     */
    private String formatFileName() {
        String text = mCurAnchor.mId + "@" + mScriptContent;
        return FolderMgr.getInstance().getAudioCacheFilePath(text, ".mp3");
    }

    @Override
    public void onOpenRingtoneSuccess(BaseResult result) {

    }

    @Override
    public void onOrderRingtoneSuccess(final BaseResult result) {
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mActivity, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onNoCaller() {

    }

    /**
     * The ring business reports a missing subscription. The registration screen is opened with the
     * order recorded for resumption.
     */
    @Override
    public void onNeedRegRingtoneUser(int type) {
        openBussness(type, BUSSNESS_TYPE_ORDER_COLOR_RING);
    }

    @Override
    public void onRingTipError(String err) {
        tipError(err);
    }

    @Override
    public void onDownloadLogin() {

    }

    /**
     * Same as onNeedRegRingtoneUser, but the action resumed afterwards is the ringring download.
     */
    @Override
    public void onNeedRegRingtone(int type) {
        openBussness(type, BUSSNESS_TYPE_DOWNLOAD_RINGRING);
    }

    @Override
    public void onDownloadTipError(String err) {
        tipError(err);
    }

    /**
     * Receives the audio URL from RingringBussness and downloads it into the ringring folder on a
     * background thread. It stops early with a toast when there is no network (type -1) or no
     * external storage.
     */
    @Override
    public void onDownloadRingring(final String url) {
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                if (-1 == ConnectionMgr.getInstance(mActivity).getCurrentNetworkType()) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.network_exception_retry_later),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                if (FolderMgr.getInstance().isExternalStorageAvailabl()) {
                    // The wait dialog covers the time until onProgressMax reports the file length
                    // and swaps in the progress dialog. Cancelling it runs cancelDownload through
                    // onCancel.
                    showWaitDialog(true, -1);
                    if (mName == null || "".equalsIgnoreCase(mName.trim())) {
                        mName = DefaultRingNameBuilder
                                .defaultRingNameBulider(mScriptContent, mCurAnchor);
                    }
                    String fileName = mName + ".mp3";

                    mItem = new WebMusicItem();
                    mItem.setFileDownloadUrl(url);
                    mItem.setFileName(fileName);
                    mWebDownload = new WebMusicDownload(mItem, mActivity, FolderMgr.getInstance().getRingringBaseDir());
                    mDownloadThread = new Thread(mWebDownload);

                    // The listener is attached before the thread starts, so no progress or
                    // completion callback can come before it is set.
                    mWebDownload.setDownloadInfoListener(AnchorListDialogHelper.this);

                    mDownloadThread.setDaemon(false);
                    mDownloadThread.start();
                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.please_insert_sdcard),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void tipError(final String err) {
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mActivity, err, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs on the UI thread. A return of 0 from the jump helper means the registration screen was
     * opened, so the type and action are kept for onActivityResult. Any other value clears them so
     * nothing resumes.
     */
    private void openBussness(final int type, final int bussness) {

        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                int ret = RegisterBussnessJumpHelper.gotoRegisterActivity(mActivity, type);
                if (ret == 0) {
                    mBussnessCondition = type;
                    mBussnessType = bussness;
                } else {
                    mBussnessCondition = -1;
                    mBussnessType = -1;
                }
            }
        });
    }

    private void resetCondAndType() {
        mBussnessCondition = -1;
        mBussnessType = -1;
    }

    /**
     * Download progress is read from the shared mItem rather than the callback argument, and is
     * drawn only once the progress dialog exists.
     */
    @Override
    public void onProgress(WebMusicItem item) {
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mDownProgressDlg != null && mItem != null) {
                    mDownProgressDlg.onProgressChanged(mItem.getCurrentDownloadingSize(),
                            mItem.getFileLength());
                }
            }
        });
    }

    /**
     * The error callbacks dismiss the wait dialog directly and post their toast to the UI thread
     * through tipError.
     */
    @Override
    public void onError() {
        dismissWaitDialog();
        tipError("下载出错");
    }

    @Override
    public void onSdcardSpaceError() {
        dismissWaitDialog();
        tipError(mActivity.getString(R.string.sd_no_storage_tips));
    }

    @Override
    public void onSdcardInvalid() {
        dismissWaitDialog();
        tipError("请检查SD卡");
    }

    @Override
    public void onProgressMax() {
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                IFlytekLog.e("somusic", "onProgressMax");
                dismissWaitDialog();
                showDownloadProgressDlg();
                if (mItem != null) {
                    IFlytekLog.e("download_log", "下载文件总大小更新" + mItem.getFileLength());
                    mDownProgressDlg.setProgressDialogMax(mItem.getFileLength());
                }
            }
        });

    }

    @Override
    public void onDownloadCompleted() {
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mDownProgressDlg != null) {
                    mDownProgressDlg.dismiss();
                    mDownProgressDlg = null;
                }

                if (mItem != null) {
                    String fileName = mItem.getFileName();
                    if (fileName != null) {
                        File file = new File(FolderMgr.getInstance().getRingringBaseDir() + fileName);
                        // If the file is missing, the ringtone is not set and no message is shown.
                        if (file.exists()) {
                            int pos = fileName.lastIndexOf('.');
                            if (pos > 0) {
                                fileName = fileName.substring(0, pos);
                            }

                            boolean b = RingtoneManagerEnhanced.setRingtone(mActivity,
                                    file.getAbsolutePath(), fileName);
                            if (b) {
                                Toast.makeText(mActivity,
                                        mActivity.getString(R.string.set_ringring_success), Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                Toast.makeText(mActivity,
                                        mActivity.getString(R.string.set_ringring_failed), Toast.LENGTH_LONG)
                                        .show();
                            }

                            // Recording the file against the script and anchor lets doPlayItem
                            // later preview it from disk. The cache is saved only when addItem
                            // reports a change.
                            boolean add = PlayRingringCache.getInstance(mActivity).addItem(
                                    mScriptId, mCurAnchor, file.getAbsolutePath());
                            if (add) {
                                PlayRingringCache.getInstance(mActivity).save(mActivity);
                            }
                        }

                        mItem = null;
                    }
                }
            }
        });
    }

    /**
     * Wired to this helper, so cancelling the progress dialog cancels the download.
     */
    private void showDownloadProgressDlg() {

        mDownProgressDlg = new DownloadProgressDialog(mActivity);
        mDownProgressDlg.setOnDownProgressDialogListener(this);
        mDownProgressDlg.show();

    }

    @Override
    public void onDownProgressDialogCancel() {
        cancelDownload();
    }

    /**
     * Stops the downloader and interrupts its thread. It deletes the target file when progress is
     * below 100, so a download cancelled at, say, 42.5 leaves no partial ringtone behind.
     */
    private void cancelDownload() {
        if (mWebDownload != null) {
            mWebDownload.stopDownload();
            mWebDownload = null;
        }

        if (mDownloadThread != null) {
            mDownloadThread.interrupt();
            mDownloadThread = null;
        }

        if (mItem != null) {
            String name = mItem.getFileName();
            IFlytekLog.e("helper_log", "要删除的文件名：" + name);

            double progress = mItem.getDownloadProgress();
            if (progress < 100.0d) {
                File f = new File(FolderMgr.getInstance().getRingringBaseDir() + name);
                if (f.exists()) {
                    f.delete();
                }
            }

            mItem = null;
        }
    }

    /**
     * An inner class, so it reads and updates this helper's playback fields. Events with no
     * player, no action, no item of ours or no current player item are all treated as playback
     * stopped.
     */
    public class PlayerEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            PlayerService player = getPlayer();
            if (player == null || action == null) {
                onPlayerStopped();
                return;
            }

            PlayableItem item = player.getCurrentItem();
            if (mPlayItem == null || item == null) {
                onPlayerStopped();
                return;
            }

            // The URL request start and end events need no handling.
            if ("com.iflytek.ringdiy.requesturl.start".equals(action)
                    || "com.iflytek.ringdiy.requesturl.end".equals(action)) {
                // 请求地址的开始和结束事件不做处理
            }
            else if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
                PlayState state = player.getPlayState();
                if (null == state) {
                    onPlayerStopped();
                }
                else if(item.isTheSameItem(mPlayItem)){
                    if (state == PlayState.PLAYING || state == PlayState.PREPARE) {
                        onPlayerStarted();
                    }
                }
            }
            else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
                onPlayerStopped();
            }
            else if ("com.iflytek.ringdiy.streamdata_end".equals(action)) {
                // This checks identity (==) rather than isTheSameItem, so only the exact TTS item
                // created by doPlayItem moves its .tmp file into the cache. An existing target is
                // removed first, and the paths are cleared so the move happens once.
                if (item == mPlayItem && mFilePath != null && mFileTMPPath != null) {
                    File tmpFile = new File(mFileTMPPath);
                    File file = new File(mFilePath);
                    if (file.exists()) {
                        file.delete();
                    }

                    // A temporary file that is empty or missing is not promoted, so doPlayItem
                    // will stream again next time.
                    if (tmpFile.exists() && tmpFile.length() > 0) {
                        tmpFile.renameTo(file);
                    }

                    mFilePath = null;
                    mFileTMPPath = null;
                }
            }
            else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
                if(mPlayItem.isTheSameItem(item)){
                    onPlayerStarted();
                }
            }
            else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
            	// Only an error on our own item shows the message and forgets the item. The
            	// player-extra description is used when present, otherwise a default text. The
            	// cell is redrawn as stopped either way.
            	if(mPlayItem.isTheSameItem(item)){
            		String desc = intent.getStringExtra("playerrordesc");
                    if (desc == null || desc.trim().length() <= 0) {
                        desc = "播放出错";
                    }
                    Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
                    mPlayItem = null;
            	}
                onPlayerStopped();
            }
        }

    }

    /**
     * Requires that the current preview is a TTS item; a LocalMusicItem here would make the cast
     * fail.
     */
    public String getCurUrl() {
        return ((TTSPlayItem) mPlayItem).getUrl();
    }

    /**
     * Returns the streamed MP3 path only while a TTS preview's paths are still set and a file
     * already exists there. After streamdata_end clears the paths it returns null.
     */
    public String getCurMP3() {
        if (mFilePath != null) {
            File f = new File(mFilePath);
            if (f.exists()) {
                return mFilePath;
            }
        }
        return null;
    }

	public void setSelectAnchorListener(SelectAnchorListener mSelectAnchorListener) {
		this.mSelectAnchorListener = mSelectAnchorListener;
	}
	
	/**
	 * Receives the chosen anchor, or null when the user picked the random-anchor cell.
	 */
	public static interface SelectAnchorListener{
		
		void onSelectAnchor(QueryAnchorListResult.AnchorItem anchor);
	}
}
