/*
 * Base presenter for ring list pages. It turns taps on list rows into actions: expand and play,
 * download, set a local ring, set a color ring, follow an author, open an author page, show the
 * more menu or open the linked MV. It also shares the global PlayerController with other pages and
 * tracks a single file download. mCurOptRing and mCurOptRingPos hold the item last acted on;
 * dialog dismiss listeners, download-check callbacks and login callbacks read them later.
 * mPlayContinue pauses auto-advance while another screen is in front. Loaded pages can get a
 * ring-tag lookup and ad interleaving before notificationResult or the ad callbacks pass them to
 * the view.
 */
package com.iflytek.kuyin.bizringbase.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.audioPlayer.AutoNextPlayHelper;
import com.iflytek.corebusiness.audioPlayer.IPlayResItem;
import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.audioPlayer.OnPlayerControllerListener;
import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.helper.SdPermissionHelper;
import com.iflytek.corebusiness.helper.ringorderstatus.RingChargeStatusMergeManager;
import com.iflytek.corebusiness.idata.IDataHelper;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.model.ad.AdConfig;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.presenter.AbstractBaseListPresenter;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.corebusiness.stats.StatsRingBaseParams;
import com.iflytek.corebusiness.stats.StatsRingOptParamsMgr;
import com.iflytek.corebusiness.stats.StatsSearchParams;
import com.iflytek.corebusiness.store.IStoreView;
import com.iflytek.corebusiness.store.StoreUserPresenter;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.kuyin.bizringbase.chargering.h5charge.CheckSetLocalOrDownloadRingHelper;
import com.iflytek.kuyin.bizringbase.colorring.ColorRingSetActivity;
import com.iflytek.kuyin.bizringbase.colorring.ColorringSetresultLog;
import com.iflytek.kuyin.bizringbase.colorring.GetRingTagMgr;
import com.iflytek.kuyin.bizringbase.more.RingMoreDialog;
import com.iflytek.kuyin.bizringbase.setlocalring.SetLocalRingDialog;
import com.iflytek.kuyin.libad.ADApiFactory;
import com.iflytek.kuyin.libad.AbstractAdApi;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.kuyin.libad.impl.MultiAdImpl;
import com.iflytek.kuyin.libad.listener.OnListAdsListener;
import com.iflytek.lib.http.fileload.FileLoadAPI;
import com.iflytek.lib.http.fileload.MultiFileDownloader;
import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.http.result.BaseListResult;
import com.iflytek.lib.utility.ContextHelper;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.utility.system.ApnHelper;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 铃声列表模块基类
 * 
 */
public abstract class AbstractRingPresenter<T extends IRingListView> extends AbstractBaseListPresenter<T>
        implements OnPlayerControllerListener, OnListAdsListener, CheckSetLocalOrDownloadRingHelper.OnCheckSetRingListener {
    public static final int REQUEST_CODE_CHARGE_RING = 10;
    public static final String BUNDLE_ARG_SAVED_CURPLAYITEM = "bundle_arg_saved_curplayitem";
    /** 无版权，需弹出版权弹窗 */
    public static final int CHECK_DOWNLOAD_SHOW_COPYRIGHT_DIALOG = 1;
    /** 可直接下载 */
    public static final int CHECK_DOWNLOAD_REAL_DOWNLOAD = 2;
    /** 需要支付，但是用户没有登陆 */
    public static final int CHECK_DOWNLOAD_NEED_LOGIN = 3;
    /** 尚未查询用户支付状态 */
    public static final int CHECK_DOWNLOAD_NEED_REQUEST_CHARGE_STATUS = 4;
    /** 需要支付 */
    public static final int CHECK_DOWNLOAD_NEED_CHARGE = 5;
	/**
	 * Returned by checkSetLocalOrDownload when the item is null or has an empty url, after a
	 * failure toast; the other CHECK_DOWNLOAD_ codes run from 1 to 5.
	 */
	public static final int CHECK_DOWNLOAD_FAILED =0;
    /**
     * Passed as clickLinkMvType to clickRingLinkMv and sent unchanged as the d_iconloc stats
     * field.
     */
    public static final String CLICK_LINK_MV_TYPE_EXPEND = "1";
    public static final String CLICK_LINK_MV_TYPE_LIST = "0";

    /**
     * Set by clickSetLocalRing, doDownloadRing and clickMore. It is read later by dismiss
     * listeners, onCheckDownloadUrl, onCheckRefreshItem and the login callbacks. Starting a second
     * operation before the first one's callback fires therefore sends that callback to the newer
     * item and position.
     */
    public int mCurOptRingPos;
    public RingResItem mCurOptRing;
    /**
     * Updated only in onPlayIndexChanged. isCurPlayPage compares it by identity with the
     * controller's item, and every stopPlayer call here passes it together with this listener.
     */
    public IPlayResItem mCurPlayResItem;
    public StoreUserPresenter mStorePresenter;
    public RingMoreDialog mRingMoreDialog;
    public AbstractAdApi mAdApi;
    public SetLocalRingDialog mSetLocalDlg;

    public boolean mCancelSetLocalOrDownload = false;
    /**
     * Cleared before opening the color-ring, login or author screens and set back in their result
     * tasks. canPlayNext returns it as its final answer, so auto-advance pauses while those
     * screens are open.
     */
    public boolean mPlayContinue = true;
    /**
     * Refilled from each loaded page just before the ad API is called. The same list object then
     * goes to the view in onAdLoadSuccess or onAdLoadFailed.
     */
    public List<IAdAbleData> mAdViewList = new ArrayList<IAdAbleData>();
    /**
     * True for a refresh and false for a load-more. It is set before the asynchronous tag and ad
     * steps because notificationResult, loadRingListAd and the ad callbacks read it later to
     * choose between replacing and appending rows.
     */
    public boolean mIsRefresh = true;

    /** 每RINGLIST_AD_INTERVAL条铃声插入一条广告 */
    public static final int RINGLIST_AD_INTERVAL = 5;
    /**
     * Reused while the same ring is operated on; doDownloadRing builds a new one when the field is
     * null or ringChanged reports a different ring.
     */
    public CheckSetLocalOrDownloadRingHelper mCheckSetLocalOrDownloadRingHelper;

    /**
     * Only one download is tracked at a time: realDownloadRing cancels the previous downloader
     * before starting a new one, and cancelDownload clears this field.
     */
    public MultiFileDownloader mFileDownloader;
    public OnDownloadListener mCurDownloadListener;

    /**
     * Request codes for activities started with an ActivityResultTask; the color-ring and
     * author-page flows pass these values.
     */
    public static final int STARTACTIVITY_REQUESTCODE_SETCOLORRING = 1;
    public static final int STARTACTIVITY_REQUESTCODE_FOLLOWUSER_LOGIN = 2;
    public static final int STARTACTIVITY_REQUESTCODE_GOUSERMAIN = 3;

    public AbstractRingPresenter(Context context, T view, StatsLocInfo statsLocInfo) {
        super(context, view, statsLocInfo);
    }

    /**
     * Sends the click stat first, then runs the shared download check. The listener is stored so
     * it receives progress once the check reaches a real download.
     */
    public void clickDownloadRing(RingResItem ringResItem, int position, OnDownloadListener downloadListener) {
        IDataHelper.onRingEvent("A001_0002", null, ringResItem);
        doDownloadRing(ringResItem, position, downloadListener);
    }

    public void clickSetLocalRing(RingResItem ringItem, int pos, onSetDlgDismissListener listener, String loc) {
        Map<String, String> map = new HashMap<>();
        map.put("from", loc);
        IDataHelper.onRingEvent("A001_0001", map, ringItem);
        mCurOptRing = ringItem;
        mCurOptRingPos = pos;
        if (!mCurOptRing.canDownloadOrSetLocal) {
            CopyrightHelper.showCopyrightDialog((BaseActivity) mContext, mCurOptRing, mCurOptRingPos,
                    ringItem.pageNo, mLocPage, mLocName, mLocId, mStatsEntryInfo);
            return;
        }
        // Being offline blocks the action only when neither a downloaded file nor a valid cache
        // file exists; a ring with a valid cache file still opens the dialog without a network.
        if (!ApnHelper.hasNetwork(mContext) && !mCurOptRing.hasDownloaded() && !RingResItem.RingFileValid(mCurOptRing.getCacheFilePath())) {
            Toast.makeText(mContext, R.string.core_biz_player_network_error_tip, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // Any running list download is stopped before the dialog opens, and its row is refreshed
        // by cancelDownload.
        cancelDownload();
        mSetLocalDlg = new SetLocalRingDialog(mContext, 0, mCurOptRing, () -> {});
        // mCurOptRingPos is read at dismiss time, not when the dialog was created, so the row
        // refreshed is whichever position was set most recently.
        mSetLocalDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onSetDlgDismiss();
                }
                if (mCurOptRing != null && mBaseView != null) {
                    mBaseView.onRefreshItem(mCurOptRingPos);
                }
            }
        });
        mSetLocalDlg.setStatsParams(
                new StatsRingBaseParams(mLocPage, mLocName, mLocId, mStatsEntryInfo, mCurOptRingPos, mCurOptRing.pageNo, getStatsSearchParams(ringItem.id)));
        mSetLocalDlg.show();
    }

    /**
     * Stores the item, position and listener, then hands the decision to the check helper. The
     * helper answers through onCheckDownloadUrl, which starts realDownloadRing, or through
     * onCheckRefreshItem. Playback is forced to stop after the check is launched.
     */
    public void doDownloadRing(RingResItem item, int pos, OnDownloadListener listener) {
        mCurOptRing = item;
        mCurOptRingPos = pos;
        mCurDownloadListener = listener;
        if (null == mCheckSetLocalOrDownloadRingHelper || mCheckSetLocalOrDownloadRingHelper
                .ringChanged(mCurOptRing)) {
            // Passing this registers the presenter as the helper's OnCheckSetRingListener.
            mCheckSetLocalOrDownloadRingHelper = new CheckSetLocalOrDownloadRingHelper(mContext,
                    mCurOptRing, this,mCurOptRingPos,mLocPage,mLocName,mLocId,mStatsEntryInfo);
        }
        mCheckSetLocalOrDownloadRingHelper.checkSetLocalOrDownload();
        PlayerController.getInstance().forceStopPlayer();
    }

    public static int checkSetLocalOrDownload(Context context, RingResItem ringResItem) {
        if (ringResItem == null || TextUtils.isEmpty(ringResItem.url)) {
            Toast.makeText(context, R.string.biz_rb_download_failed, Toast.LENGTH_SHORT).show();
            return CHECK_DOWNLOAD_FAILED;
        }
        if (!ringResItem.canDownloadOrSetLocal) {
            // 弹窗提示版权不能下载
            return CHECK_DOWNLOAD_SHOW_COPYRIGHT_DIALOG;
        }
        if (ringResItem.needCharge() && !UserBizInfo.getInstance().isChargeRingVip()) {
            if (!UserMgr.getInstance().isLogin()) {
                return CHECK_DOWNLOAD_NEED_LOGIN;// 没有登陆
            }
            // The paid check is meaningful only after the status has been requested, so the
            // unqueried case returns 4 before isCharged is asked.
            if (!RingChargeStatusMergeManager.getInstance().hasRequesteChargeStatus(ringResItem.id)) {
                return CHECK_DOWNLOAD_NEED_REQUEST_CHARGE_STATUS;// 尚未查询用户支付状态
            }
            if (RingChargeStatusMergeManager.getInstance().isCharged(ringResItem.id)) {
                return CHECK_DOWNLOAD_REAL_DOWNLOAD;// 用户已支付 正常下载
            } else {
                return CHECK_DOWNLOAD_NEED_CHARGE;// 需要支付
            }
        }
        return CHECK_DOWNLOAD_REAL_DOWNLOAD;
    }

    /**
     * data is only checked for null. Playback uses the full list from getRingResItems, starting at
     * positon, so positon must index that list. The controller's return value is passed through,
     * and -1 is returned for null data.
     */
    public int clickPlay(RingResItem data, int positon, IPlayStatusChange iPPlayStatusChange) {
        if (data != null) {
            return PlayerController.getInstance()
                    .play(getRingResItems(), positon, this, iPPlayStatusChange);
        }
        return -1;
    }

    public boolean isCurPlayPage() {
        IPlayResItem curItem = PlayerController.getInstance().getCurPlayResItem();
        // Identity comparison: a different object with the same ring id does not count as this
        // page's item.
        return null != curItem && curItem == mCurPlayResItem;
    }

    /**
     * Default scene 0. It is sent to the color-ring screen as extra_scene and to the ring-tag
     * lookup.
     */
    public int getScene() {
        return 0;
    }

    /**
     * Auto-advance pauses first. If a user implementation exists and checkMobileLogin returns
     * true, it handles the login, and both of its callbacks later open the color-ring screen with
     * login type 1 (the first only when its result code is 0), while this page stops playing now.
     * Otherwise the screen opens at once with login type 0.
     */
    public void clickSetCr(final RingResItem ringResItem, final int position) {
        mPlayContinue = false;
        if (Router.getInstance().getUserImpl() != null && Router.getInstance().getUserImpl()
                .checkMobileLogin((BaseActivity) ContextHelper.converseActivity(mContext), true,
                        1, mStatsEntryInfo, ringResItem,
                        resultCode -> goColorRingH5Activity(ringResItem, position,
                                resultCode == 0 ? 1 : 0),
                        new ActivityResultTask() {

                            @Override
                            public void execute(int resultCode, Intent data) {
                                goColorRingH5Activity(ringResItem, position, 1);
                            }
                        })) {
            stopPlayer();
        } else {
            goColorRingH5Activity(ringResItem, position, 0);
        }
    }

    /**
     * Opens the color-ring activity for the ring. It tags the flow with a 32-character session id
     * made from a random UUID with its dashes removed, so the start event sent below and the
     * result event from the callback carry the same i_sid. mContext must be a BaseActivity for the
     * cast to succeed.
     */
    private void goColorRingH5Activity(final RingResItem ringResItem, final int position,
            final int cotion) {
        Intent intent = new Intent(mContext, ColorRingSetActivity.class);
        intent.putExtra("ringresitem", ringResItem);
        intent.putExtra("login_type", cotion);
        intent.putExtra("extra_scene",getScene());
        final String sId = UUID.randomUUID().toString().replace("-", "");
        intent.putExtra("i_sid", sId);
        ((BaseActivity) mContext).startActivityForResult(intent,
                STARTACTIVITY_REQUESTCODE_SETCOLORRING, new ActivityResultTask() {

                    @Override
                    public void execute(int resultCode, Intent data) {
                        // Only an OK result that carries a ColorringSetresultLog produces the
                        // result event; other results just restore auto-advance.
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            final ColorringSetresultLog resultlog = (ColorringSetresultLog) data
                                    .getSerializableExtra(ColorRingSetActivity.KEY_SYNC_RESULTLOG);
                            if (resultlog != null) {
                                final HashMap<String, String> rst = new HashMap<String, String>();
                                rst.put("d_cropentype", resultlog.d_cropentype);
                                rst.put("d_vipopentype", resultlog.d_vipopentype);
                                rst.put("d_type", resultlog.d_type);
                                rst.put("d_result", resultlog.d_result);
                                rst.put("d_failreason", resultlog.d_failreason);
                                rst.put("i_sid", sId);
                                onRingOptEvent("FT01004", ringResItem, position, ringResItem.pageNo,
                                        rst);
                            }
                        }
                        // Restored on every result, including a cancelled one, so auto-advance
                        // does not stay paused.
                        mPlayContinue = true;
                    }
                });
        // Sent right after launching. A ringtype of "1" is reported as "1" and every other value,
        // including null, as "2".
        onRingOptEvent("FT01003", ringResItem, position,
                ringResItem.pageNo, StatsRingOptParamsMgr.getSetCrStartMap(
                        UserMgr.getInstance().hasPhoneNumber(), UserMgr.getInstance().isLogin(),
                        sId, TextUtils.equals(ringResItem.ringtype, "1") ? "1" : "2"));
    }

    /**
     * Keeps at most one expanded row, like an accordion. The target row is marked and refreshed
     * first, then each other expanded row is collapsed. Only rows whose state actually changed are
     * refreshed. Matching is by identity.
     */
    public void expandItem(RingResItem expandItem, int selPosition) {
        expandItem.mExpandStatus = true;
        mBaseView.onRefreshItem(selPosition);
        List<RingResItem> items = getRingResItems();
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                RingResItem theItem = items.get(i);
                if (theItem != expandItem) {
                    if (theItem.mExpandStatus) {
                        theItem.mExpandStatus = false;
                        mBaseView.onRefreshItem(i);
                    }
                }
            }
        }
    }

    /**
     * Toggles the row's expansion without starting playback. Either way it stops this page's
     * player and cancels any running download.
     */
    public void clickViewItemOnlyExpand(RingResItem viewRing, int selPosition,
            IPlayStatusChange iPlayStatusChange) {
        if (viewRing == null) {
            return;
        }
        if (!viewRing.mExpandStatus) {
            expandItem(viewRing, selPosition);
        } else {
            viewRing.mExpandStatus = false;
            mBaseView.onRefreshItem(selPosition);
        }
        PlayerController.getInstance().stopPlayer(mCurPlayResItem, this);
        cancelDownload();
    }

    /**
     * Gray items ignore taps entirely. A collapsed row expands and starts playback from its
     * position; an expanded row collapses and stops playback. Any download is cancelled in both
     * cases.
     */
    public void clickViewItem(RingResItem viewRing, int selPosition,
            IPlayStatusChange iPlayStatusChange) {
        if (viewRing == null) {
            return;
        }
        if (viewRing.isGray) {
            return;
        }
        if (!viewRing.mExpandStatus) {
            expandItem(viewRing, selPosition);
            clickPlay(viewRing, selPosition, iPlayStatusChange);
        } else {
            viewRing.mExpandStatus = false;
            mBaseView.onRefreshItem(selPosition);
            PlayerController.getInstance().stopPlayer(mCurPlayResItem, this);
        }
        cancelDownload();
    }

    public void clickRingLinkMv(RingResItem ringItem, int position, String clickLinkMvType) {
        HashMap<String, String> rst = new HashMap<String, String>();
        rst.put("d_iconloc", clickLinkMvType);
        onRingOptEvent("FT48001", ringItem, position, ringItem.pageNo, rst);
        if (!ringItem.canLinkMV()) {
            CopyrightHelper.showCopyrightDialog((BaseActivity) mContext, ringItem, position,
                    ringItem.pageNo, mLocPage, mLocName, mLocId, mStatsEntryInfo);
            return;
        }
        // Playback stops only when navigation to the MV is allowed.
        stopPlayer();
        if (Router.getInstance().getMVRingImpl() != null) {
            Router.getInstance().getMVRingImpl().goLinkMv(mContext, ringItem, position, mLocPage, mLocName, mLocId, getStatsSearchParams(ringItem.id));
        }
    }

    public void stopPlayer() {
        PlayerController.getInstance().stopPlayer(mCurPlayResItem, this);
    }

    /**
     * A logged-in user follows at once. Otherwise auto-advance pauses for the login screen, and
     * the follow runs only if login returns RESULT_OK.
     */
    public void clickFollowAuthor(final RingResItem ringItem,final int index,final IStoreView view) {
        if (UserMgr.getInstance().isLogin()) {
            followUser(ringItem, view);
        } else {
            mPlayContinue = false;
            if (Router.getInstance().getUserImpl() != null) {
                Router.getInstance().getUserImpl().goLogin((BaseActivity) mContext, false,
                        1, new ActivityResultTask() {

                            @Override
                            public void execute(int resultCode, Intent data) {
                                mPlayContinue = true;
                                if (resultCode == Activity.RESULT_OK) {
                                    followUser(ringItem, view);
                                }
                            }
                        });
            }
        }
    }

    /**
     * The StoreUserPresenter is created on first use and then reused. A ring without author data
     * shows a retry toast instead.
     */
    private void followUser(RingResItem ringItem, IStoreView view) {
        if (ringItem.author != null) {
            if (mStorePresenter == null) {
                mStorePresenter = new StoreUserPresenter();
            }
            mStorePresenter.clickStore(mContext, ringItem.author, view);
        } else {
            Toast.makeText(mContext, R.string.lib_view_network_exception_retry_later,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any open more-menu dialog is dismissed and dropped before a new one is built, so only one
     * exists at a time. canPlayNext checks whether it is showing.
     */
    public void clickMore(RingResItem ringResItem, int position, int type) {
        if (ringResItem != null) {
            mCurOptRing = ringResItem;
            mCurOptRingPos = position;
            if (null != mRingMoreDialog) {
                mRingMoreDialog.dismiss();
                mRingMoreDialog = null;
            }
            mRingMoreDialog = new RingMoreDialog(mContext, -1,
                    ringResItem, position, type,
                    new StatsRingBaseParams(mLocPage, mLocName, mLocId, mStatsEntryInfo, mCurOptRingPos, ringResItem.pageNo, getStatsSearchParams(ringResItem.id)));
            mRingMoreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mCurOptRing != null) {
                        mBaseView.onRefreshItem(mCurOptRingPos);
                    }
                }
            });
            mRingMoreDialog.show();
        }
    }

    /**
     * Requires a non-empty usid, a user implementation and author data; a missing usid shows a
     * toast, and the other two cases return silently. On RESULT_OK the author page's
     * BUNDLE_ARG_IS_LIKED flag, defaulting to the current value, updates isLiked. The row is
     * refreshed only when that value changed.
     */
    public void clickAuthor(final RingResItem ringResItem, final int pos) {
        if (ringResItem != null && !TextUtils.isEmpty(ringResItem.usid)) {
            IUser iUser = Router.getInstance().getUserImpl();
            if (null != iUser) {
                if (ringResItem.author == null) {
                    return;
                }
                Logger.log().e("clickAuthor",
                        "is ring vip: " + ringResItem.author.diyvip + " mv vip:" + ringResItem.author.mvvip);
                mPlayContinue = false;
                iUser.goUserMainPage((BaseActivity) mContext, ringResItem.usid,
                        STARTACTIVITY_REQUESTCODE_GOUSERMAIN, new ActivityResultTask() {
                            @Override
                            public void execute(int resultCode, Intent data) {
                                mPlayContinue = true;
                                if (resultCode == Activity.RESULT_OK) {
                                    boolean isFollow = data.getBooleanExtra(
                                            "BUNDLE_ARG_IS_LIKED",
                                            ringResItem.author.isLiked);
                                    if (isFollow != ringResItem.author.isLiked) {
                                        ringResItem.author.isLiked = isFollow;
                                        mBaseView.onRefreshItem(pos);
                                    }
                                }
                            }
                        });
            }
        } else {
            Toast.makeText(mContext, R.string.lib_view_userinfo_empty, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears playback, download and expansion state before reloading page one, so reloaded rows
     * don't inherit state from the old list.
     */
    @Override
    public void requestFirstPage(boolean cache) {
        stopPlayer();
        cancelDownload();
        shrinkItems();
        super.requestFirstPage(cache);
    }

    /**
     * Collapses every expanded row and refreshes only the rows that changed.
     */
    public void shrinkItems() {
        List<RingResItem> items = getRingResItems();
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                RingResItem theItem = items.get(i);
                if (theItem.mExpandStatus) {
                    theItem.mExpandStatus = false;
                    mBaseView.onRefreshItem(i);
                }
            }
        }
    }

    /**
     * @return List of tone combined from V component
     */
    public abstract List<RingResItem> getRingResItems();

    /**
     * 搜索统计参数，默认无
     */
    public StatsSearchParams getStatsSearchParams(String id) {
        // Search pages override this; a null return is passed through to every stats call.
        return null;
    }

    @Override
    public void cancelRequest() {
        // The file download is cancelled together with the list request.
        super.cancelRequest();
        cancelDownload();
    }
    /**
     * getRingTag's boolean decides the timing. On false the page is delivered immediately. On true
     * the callback delivers it later, and an empty list there shows error tips with code -4. A
     * null result or manager delivers nothing.
     */
    public void getCrRingTag(final BaseListResult result){
        GetRingTagMgr getRingTagMgr = GetRingTagMgr.getInstance();
        if (null != result && null != getRingTagMgr && !getRingTagMgr
                .getRingTag(result.getList(),getScene(), () -> {
                    if (ListUtils.isNotEmpty(result.getList())) {
                        if (supportAd()) {
                            // 有广告逻辑，走广告
                            loadRingListAd(result);
                        } else {
                            // 无广告逻辑
                            notificationResult(result);
                        }
                    } else {
                        mBaseView.onRefreshErrorTips(-4, null);
                    }
                })) {
            if (supportAd()) {
                // 有广告逻辑，走广告
                loadRingListAd(result);
            } else {
                // 无广告逻辑
                notificationResult(result);
            }
        }

    }

    /**
     * Subclasses return false to skip the tag step; the success handlers then call the superclass
     * directly and bypass the ad step.
     */
    public boolean needGetCrRingTag(){return true;}

    @Override
    public void onLoadMoreSuccess(final BaseListResult result) {
        // Set before the tag step because later, possibly asynchronous, steps read it to pick
        // append mode.
        mIsRefresh = false;
        if (needGetCrRingTag()){
            getCrRingTag(result);
        }else {
            super.onLoadMoreSuccess(result);
        }
    }

    @Override
    public void onRefreshSuccess(final BaseListResult result) {
        // Set before the tag step so that notificationResult and the ad callbacks replace the
        // list.
        mIsRefresh = true;
        if (needGetCrRingTag()) {
            getCrRingTag(result);
        } else {
            super.onRefreshSuccess(result);
        }
    }

    /**
     * Calls the superclass handlers directly so delivery does not run the tag and ad steps again.
     */
    public void notificationResult(BaseListResult result) {
        if (mIsRefresh) {
            super.onRefreshSuccess(result);
        } else {
            super.onLoadMoreSuccess(result);
        }
    }

    @Override
    public void onAskIsContinuallyPlayAtPhoneNet() {
        // Asks the user whether to keep auto-playing on a mobile network.
        AutoNextPlayHelper.showPhoneNetWorkTip(mContext, PlayerController.getInstance());
    }

    /**
     * Only RingResItem playback is reported. Times go from milliseconds to whole seconds by
     * integer division, for example 12345 ms becomes 12. d_isauto is "0" when isPlayNext is true
     * and "1" otherwise.
     */
    @Override
    public void onPlayerStop(IPlayResItem playItem, int index, int currentPosition,
            int totalDuration, boolean isPlayNext) {
        if (playItem instanceof RingResItem) {
            final HashMap<String, String> rst = new HashMap<String, String>();
            rst.put("i_ptime", String.valueOf(currentPosition / 1000));
            rst.put("i_totaltime", String.valueOf(totalDuration / 1000));
            rst.put("d_isauto", isPlayNext ? "0" : "1");
            final RingResItem item = (RingResItem) playItem;
            onRingOptEvent("FT01002", item, index, item.pageNo, rst);
        }
    }

    /**
     * Records the new item as this page's current item, expands and scrolls to its row, and sends
     * the listen stat. The item must be a RingResItem for the cast to succeed; !isAutoPlay is
     * passed as the manual flag.
     */
    @Override
    public void onPlayIndexChanged(IPlayResItem playItem, int selPosition, boolean isAutoPlay) {
        mCurPlayResItem = playItem;
        final RingResItem viewRingRes = (RingResItem) playItem;
        expandItem(viewRingRes, selPosition);
        if (mBaseView != null) {
            mBaseView.onScrollItemVisible(selPosition);
        }
        onRingOptEvent("FT01001", viewRingRes, selPosition, viewRingRes.pageNo,
                StatsRingOptParamsMgr.getListenMap(viewRingRes, !isAutoPlay));
    }

    @Override
    public boolean canPlayNext(int selPosition) {
        List<RingResItem> items = getRingResItems();
        if (ListUtils.isIndexValid(items, selPosition)) {
            RingResItem item = items.get(selPosition);
            if (item.getFileLoadState() == 0) {
                return false;
            }

            // 更多菜单弹窗显示时不自动播放
            if (null != mRingMoreDialog && mRingMoreDialog.isShowing()) {
                return false;
            }

            // 设置本地铃声弹窗显示时不自动播放
            if (null != mSetLocalDlg && mSetLocalDlg.isShowing()) {
                return false;
            }

            return mPlayContinue;
        }
        return false;
    }

    /**
     * Stops playback, releases the ad API so the next loadRingListAd creates a new one, and
     * destroys the check helper.
     */
    @Override
    public void destroy() {
        super.destroy();
        stopPlayer();
        if (null != mAdApi) {
            mAdApi.destroy();
            mAdApi = null;
        }
        if (null != mCheckSetLocalOrDownloadRingHelper) {
            mCheckSetLocalOrDownloadRingHelper.destroy();
        }
    }

    /**
     * Drops the event silently when the event id or mLocPage is empty or the ring is null. Pages
     * without a location page send no ring stats. Position and page number are sent as strings.
     */
    public void onRingOptEvent(String eventId, RingResItem ringResItem, int position,
            int pageno, HashMap<String, String> map) {
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(mLocPage) || ringResItem == null) {
            return;
        }
        StatsHelper.onOptRingEvent(eventId, ringResItem, String.valueOf(position),
                String.valueOf(pageno), mLocPage, mLocName, mLocId, mStatsEntryInfo, getStatsSearchParams(ringResItem.id), map);
    }

    /**
     * Default is off; with this default, getCrRingTag always delivers through notificationResult.
     */
    public boolean supportAd() {
        return false;
    }

    /**
     * 加载广告(个别页面需要广告功能)
     */
    public void loadRingListAd(BaseListResult result) {
        /**
         * 获取广告配置 判断加载否广告逻辑
         */
        AdConfig mAdConfig = GlobalConfigCenter.getInstance().getAdConfig("ad.sdk.rl");
        if (mAdConfig.isValidQihuType()) {
            mAdViewList.clear();
            mAdViewList.addAll(result.getList());
            if (null == mAdApi) {
                mAdApi = ADApiFactory.getAdApi(1);
            }
            mAdApi.loadListAds(mContext,
                    mContext.getString(R.string.biz_rb_qihu_ringlist_recomtab_ad_placeid),
                    mAdViewList, RINGLIST_AD_INTERVAL, this, mIsRefresh, 3);
            // Reports which ad type code was chosen, together with the source page.
            optAdEvent("2");
        } else if (mAdConfig.isValidBaiDuType()) {
            mAdViewList.clear();
            mAdViewList.addAll(result.getList());
            if (null == mAdApi) {
                mAdApi = ADApiFactory.getAdApi(2);
            }
            mAdApi.loadListAds(mContext, getBaiduAdPlaceId(), mAdViewList,
                    RINGLIST_AD_INTERVAL, this, mIsRefresh, 3);
            optAdEvent("1");
        } else if (mAdConfig.isValidAppicType()) {
            mAdViewList.clear();
            mAdViewList.addAll(result.getList());
            if (null == mAdApi) {
                mAdApi = ADApiFactory.getAdApi(3);
                // Native images are 50dp wide with height = width*3/2; for example, if 50dp
                // converts to 100 px the height is 150 px. The size is set only when the API is
                // first created.
                int imageWidth = DisplayUtil.dip2px(50, mContext);
                mAdApi.setNativeAdImgSize(imageWidth, (imageWidth * 3) / 2);
            }
            mAdApi.loadListAds(mContext, getAppicAdPlaceId(), mAdViewList, RINGLIST_AD_INTERVAL,
                    this, mIsRefresh, 3);
            optAdEvent("3");
        } else if (mAdConfig.isValidIflytekType()) {
            mAdViewList.clear();
            mAdViewList.addAll(result.getList());
            if (null == mAdApi) {
                mAdApi = ADApiFactory.getAdApi(4);
                // Place ids come from a resource array and are set once, at creation, in this
                // branch.
                mAdApi.setListAdPlaceIds(
                        mContext.getResources().getStringArray(R.array.biz_rb_iflytek_ringlist_ad_placeids));
            }
            mAdApi.loadListAds(mContext, "", mAdViewList, RINGLIST_AD_INTERVAL, this, mIsRefresh, 3);
            optAdEvent("4");
        } else if (mAdConfig.isValidAdMobType()) {
            mAdViewList.clear();
            mAdViewList.addAll(result.getList());
            if (null == mAdApi) {
                mAdApi = ADApiFactory.getAdApi(5);
            }
            mAdApi.loadListAds(mContext, getAdMobAdPlaceId(), mAdViewList, RINGLIST_AD_INTERVAL,
                    this, mIsRefresh, 3);
            optAdEvent("5");
        } else if (mAdConfig.isValidGdtType()) {
            mAdViewList.clear();
            mAdViewList.addAll(result.getList());
            if (null == mAdApi) {
                mAdApi = ADApiFactory.getAdApi(8);
            }
            mAdApi.loadListAds(mContext, getAdYhlGdtAdPlaceId(), mAdViewList, RINGLIST_AD_INTERVAL,
                    this, mIsRefresh, 3);
            optAdEvent("8");
        } else {
            // When no single type is valid, a non-empty multi-type list builds a combined ad API
            // with every place id. Unlike the single-type branches, this path sends no ad-type
            // stat.
            List<Integer> multiAdTypes = GlobalConfigCenter.getInstance().getMultiAdConfigList();
            if (ListUtils.isNotEmpty(multiAdTypes)) {
                mAdViewList.clear();
                mAdViewList.addAll(result.getList());
                if (null == this.mAdApi) {
                    this.mAdApi = ADApiFactory.getAdApi(7);
                    ((MultiAdImpl) mAdApi).initAdParams(multiAdTypes, mContext
                            .getString(R.string.biz_rb_appic_ringlist_recomtab_ad_placeid), mContext
                            .getResources().getStringArray(R.array.biz_rb_iflytek_ringlist_ad_placeids),
                            mContext.getString(R.string.biz_rb_baidu_ringlist_recomtab_ad_placeid),
                            mContext.getString(R.string.biz_rb_admob_ringlist_ranktop_ad_placeid),
                            mContext.getString(R.string.biz_rb_qihu_ringlist_recomtab_ad_placeid));
                }
                mAdApi.loadListAds(mContext, "", mAdViewList, RINGLIST_AD_INTERVAL, this, mIsRefresh,
                        3);
            } else {
                // With no ad configuration at all, the page goes to the view without ads.
                notificationResult(result);
            }
        }
    }

    /**
     * Sends the ad-type code and mLocPage as the source page.
     */
    private void optAdEvent(String type) {
        Map<String, String> rs = new HashMap<>();
        rs.put("d_advertype", type);
        rs.put("d_srcpage", mLocPage);
        StatsHelper.onOptEvent("FT75001", rs);
    }

    /**
     * Place-id getters that list pages can override to use their own resource strings.
     */
    public String getBaiduAdPlaceId() {
        return mContext.getString(R.string.biz_rb_baidu_ringlist_recomtab_ad_placeid);
    }

    public String getAdMobAdPlaceId() {
        return mContext.getString(R.string.biz_rb_admob_ringlist_recomtab_ad_placeid);
    }

    public String getAdYhlGdtAdPlaceId() {
        return mContext.getString(R.string.biz_rb_ylh_gdt_ringlist_recomtab_ad_placeid);
    }

    public String getAppicAdPlaceId() {
        return mContext.getString(R.string.biz_rb_appic_ringlist_recomtab_ad_placeid);
    }

    /**
     * Sends mAdViewList, the page list passed to the ad API, to the view. !hasMore() on the
     * superclass's mListResult marks the last page.
     */
    @Override
    public void onAdLoadSuccess(int type) {
        if (mIsRefresh) {
            mBaseView.onRefreshData(mAdViewList,!mListResult.hasMore());
        } else {
            mBaseView.onLoadMoreData(mAdViewList, !mListResult.hasMore());
        }
    }

    /**
     * On failure the same list still goes to the view, so the loaded page appears without ads
     * rather than not at all.
     */
    @Override
    public void onAdLoadFailed(int type, int resultCode, String message) {
        Logger.log().e("dev_a1", "列表广告加载失败：" + message);
        if (mIsRefresh) {
            mBaseView.onRefreshData(mAdViewList,!mListResult.hasMore());
        } else {
            mBaseView.onLoadMoreData(mAdViewList, !mListResult.hasMore());
        }
    }

    @Override
    public void onAdClicked(int adType) {

    }

    /**
     * Asks for SD permission first. After a grant, a download starts only when the item must be
     * copied to the system directory or its file load state is not 1; any previous downloader is
     * cancelled first. A denial does nothing.
     */
    public void realDownloadRing(final RingResItem downloadItem, final OnDownloadListener downloadListener) {
        new SdPermissionHelper((BaseActivity) mContext, new SdPermissionHelper.OnSdPermissionListener() {
            @Override
            public void onSdPermissionGranted() {
                if (downloadItem.copy2SysDir || downloadItem.getFileLoadState() != 1) {
                    if (null != mFileDownloader) {
                        mFileDownloader.cancel();
                    }
                    mFileDownloader = FileLoadAPI.getInstance().downLoad(downloadItem.id, downloadListener,downloadItem);
                }
            }

            @Override
            public void onSdPermissionDenied() {
            }
        }).requestSdPermission();
    }

    /**
     * Check-helper callback. For a system-directory copy the current ring is marked and its dlUrl
     * replaced before downloading. It uses the ring and listener stored by doDownloadRing.
     */
    @Override
    public void onCheckDownloadUrl(String url,boolean isCoby2Sysdir) {
        if(isCoby2Sysdir){
            mCurOptRing.copy2SysDir = true;
            mCurOptRing.dlUrl = url;
        }
        realDownloadRing(mCurOptRing,mCurDownloadListener);
    }

    @Override
    public void onCheckRefreshItem() {
        // Refreshes the row of the ring stored by the last operation.
        mBaseView.onRefreshItem(mCurOptRingPos);
    }

   /**
    * Cancels the tracked download, refreshes the first row whose id matches the download id so its
    * progress view resets, and clears the field. A second call does nothing because the field is
    * then null.
    */
   public void cancelDownload(){
       if(null != mFileDownloader){
           mFileDownloader.cancel();
           if(null != mBaseView && !TextUtils.isEmpty(mFileDownloader.getDownloadId())){
               List<RingResItem> list = getRingResItems();
               if(null != list && !list.isEmpty()){
                   for (int i = 0; i < list.size(); i++) {
                       RingResItem ringResItem = list.get(i);
                       if(mFileDownloader.getDownloadId().equals(ringResItem.id)){
                           mBaseView.onRefreshItem(i);
                           break;
                       }
                   }
               }
           }
           mFileDownloader = null;
       }
   }

    @Override
    public void restorePlayListStatus(){
        // After the play list is restored, every expanded row is collapsed.
        shrinkItems();
    }

    /**
     * Maps share result codes to d_sharedst: 0→"1", 1→"2", 3→"3", 4→"4", 2→"5", and any other code
     * leaves it empty. shareto is stored under d_result.
     */
    private void onShareResultEvent(int result, String shareto, RingResItem item, int pos) {

        String type = "";
        switch (result) {
        case 3:
            type = "3";
            break;
        case 1:
            type = "2";
            break;
        case 0:
            type = "1";
            break;
        case 4:
            type = "4";
            break;
        case 2:
            type = "5";
            break;
        }
        final HashMap<String, String> rst = new HashMap<String, String>();
        rst.put("d_result", shareto);
        rst.put("d_sharedst", type);
        onRingOptEvent("FT01018", item, pos, item.pageNo, rst);
    }

    /**
     * Callback given to clickSetLocalRing; it runs when the set-local dialog is dismissed, before
     * the row refresh.
     */
    public interface onSetDlgDismissListener {
        public void onSetDlgDismiss();
    }

	@Override
	public void onLoginSuccess() {
		// Reports a successful login for the current ring with d_result "0"; does nothing when no
		// ring has been acted on.
		if (mCurOptRing == null) {
			return;
		}
		HashMap<String, String> rst = new HashMap<>();
		rst.put("d_invokedby", "1");
		rst.put("d_result", "0");
		onRingOptEvent("FT62007", mCurOptRing, mCurOptRingPos, mCurOptRing.pageNo, rst);
	}

	@Override
	public void onLoginFailed() {
		// Same event as onLoginSuccess but with d_result "1"; does nothing when no ring has been
		// acted on.
		if (mCurOptRing == null) {
			return;
		}
		HashMap<String, String> rst = new HashMap<>();
		rst.put("d_invokedby", "1");
		rst.put("d_result", "1");
		onRingOptEvent("FT62007", mCurOptRing, mCurOptRingPos, mCurOptRing.pageNo, rst);
	}
}
