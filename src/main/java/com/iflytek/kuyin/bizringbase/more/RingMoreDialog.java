/*
 * Shows a bottom-anchored dialog of actions for one ring item: like or unlike, open comments, and
 * download, with share kept hidden. Taps go through onClick to one helper per action. Likes go
 * through a lazily built RingStorePresenter, whose store callbacks redraw the like button.
 * Downloads go through CheckSetLocalOrDownloadRingHelper, which is handed this dialog as its
 * listener, then through an SD-permission request and FileLoadAPI, whose progress, complete and
 * error callbacks redraw the download button. Login, comment and charge pages run through
 * startActivityForResult with ActivityResultTask callbacks that resume the action. Results are
 * reported through onRingOptEvent, and dismissing cancels the running download and destroys the
 * check helper.
 */
package com.iflytek.kuyin.bizringbase.more;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.helper.RedPointManager;
import com.iflytek.corebusiness.helper.SdPermissionHelper;
import com.iflytek.corebusiness.idata.IDataHelper;
import com.iflytek.corebusiness.model.biz.H5ChargeRingResult;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.corebusiness.stats.StatsRingBaseParams;
import com.iflytek.corebusiness.stats.StatsRingOptParamsMgr;
import com.iflytek.corebusiness.store.IStoreView;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.kuyin.bizringbase.chargering.h5charge.CheckSetLocalOrDownloadRingHelper;
import com.iflytek.kuyin.bizringbase.chargering.h5charge.H5ChargeRingFragment;
import com.iflytek.kuyin.bizringbase.comment.RingCommentFragment;
import com.iflytek.kuyin.bizringbase.download.DownloadRingCacheInfo;
import com.iflytek.kuyin.bizringbase.download.DownloadRingResCache;
import com.iflytek.kuyin.bizringbase.impl.RingItemHelper;
import com.iflytek.kuyin.bizringbase.store.RingStorePresenter;
import com.iflytek.lib.http.fileload.FileLoadAPI;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.http.fileload.MultiFileDownloader;
import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.utility.ContextHelper;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.MediaHelper;
import com.iflytek.lib.utility.ToastUtil;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseDialog;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.dialog.KuyinWaitingDialog;
import com.iflytek.lib.view.inter.ActivityResultTask;

import java.io.File;
import java.util.HashMap;

/**
 * 铃音更多操作弹框：喜欢、评论、分享、下载
 */
public class RingMoreDialog extends BaseDialog implements View.OnClickListener, IStoreView, OnDownloadListener, DialogInterface.OnDismissListener,
        CheckSetLocalOrDownloadRingHelper.OnCheckSetRingListener {
    /**
     * Request code passed to goLogin in doLogin; the result is handled by the ActivityResultTask
     * passed alongside it.
     */
    public static final int REQUEST_CODE_LOGIN = 0x01;//登录
    public static final int REQUEST_CODE_CHARGE_RING = 0x0a;//购买铃音
    /**
     * Request code used by clickComment when it opens the comment page.
     */
    public static final int STARTACTIVITY_REQ_CODE_COMMENT = 0x0a;//打开评论页面

    /**
     * Read in onCreate to choose which of like and share stay visible. It also feeds the last
     * argument of every displayDownloadStatus call, which is false only for TYPE_FOR_CHARGED.
     */
    public static final int TYPE_NORMAL = 1;//默认类型
    public static final int TYPE_FORSTORE = 2;//收藏页，隐藏喜欢按钮
    public static final int TYPE_FORDIY = 3;//自制铃音
    public static final int TYPE_FOR_CHARGED = 4;//已购铃音

    /**
     * Download widgets are redrawn by RingItemHelper.displayDownloadStatus and changed directly by
     * onDownloadProgress.
     */
    public View mDownloadView;
    public TextView mDownloadTv;
    public ProgressBar mDownloadPb;
    public TextView mLikeTv;//喜欢
    public TextView mCommentTv;//评论
    public TextView mShareTv;//分享
    public View mCloseTv;//关闭

    /**
     * The constructor's context. realDownloadRing and goChargeRing cast it straight to
     * BaseActivity, so those paths throw ClassCastException unless the dialog was built with a
     * BaseActivity. clickComment and doLogin go through ContextHelper.converseActivityContext
     * instead.
     */
    public Context mContext;
    public RingResItem mRingResItem;
    public int mPosition;
    /**
     * Both colours are read once in the constructor and passed to every displayDownloadStatus
     * call.
     */
    public int mHasDownloadColor;
    public int mUnDownloadColor;


    /**
     * The running download. realDownloadRing replaces it on each permitted start, and
     * cancelDownload cancels it and clears it on dismiss.
     */
    public MultiFileDownloader mFileDownloader;
    /**
     * Created on the first download tap, reused on later taps and destroyed in onDismiss.
     */
    public CheckSetLocalOrDownloadRingHelper mCheckSetLocalOrDownloadRingHelper;
    public StatsRingBaseParams mStatsBaseParams;
    /**
     * Like and unlike icons are cached on first use by setStoreStatus. The disabled icons are not
     * cached.
     */
    public Drawable mUnLikeDb;
    public Drawable mLikeDb;
    /**
     * Set in onCreate and used as the bounds of every drawable from createDb, so they must be set
     * before any icon is built.
     */
    public int mDbWidth;
    public int mDbHeight;
    /**
     * Created on the first like tap by a logged-in user, then reused.
     */
    public RingStorePresenter mStorePresenter;
    public KuyinWaitingDialog mWaitingDialog;

    /**
     * 使用的类型，默认为1默认类型
     */
    public int mType = TYPE_NORMAL;

    /**
     * Styles the window full width, bottom aligned and with a transparent decor background. It
     * stores the item, position, type and stats params, and reads the two download colours.
     */
    public RingMoreDialog(Context context, int themeResId, RingResItem ringItem, int position, int type, StatsRingBaseParams statsBaseParams) {
        super(context, themeResId);
        mContext = context;
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(wlp);
        // onCreate later sets this back to true, so taps outside do close the dialog once it is
        // shown.
        this.setCanceledOnTouchOutside(false);
        mRingResItem = ringItem;
        mPosition = position;
        mType = type;

        mHasDownloadColor = getContext().getResources().getColor(R.color.biz_rb_text_color_downloaded);
        mUnDownloadColor = getContext().getResources().getColor(R.color.biz_rb_text_size_light);

        mStatsBaseParams = statsBaseParams;
        // The dialog registers itself so that onDismiss cleanup runs on every way the dialog
        // closes.
        setOnDismissListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.biz_rb_dlg_ring_more);

        mLikeTv = (TextView) findViewById(R.id.like_tv);
        mCommentTv = (TextView) findViewById(R.id.comment_tv);
        // Comment and share are set GONE right after lookup. The blocks below still style them and
        // attach click listeners when the item allows it.
        mCommentTv.setVisibility(View.GONE);
        mDownloadView = findViewById(R.id.download_flyt);
        mDownloadTv = (TextView) findViewById(R.id.download_tv);
        mDownloadPb = (ProgressBar) findViewById(R.id.ring_download_pb);
        mShareTv = (TextView) findViewById(R.id.share_tv);
        mShareTv.setVisibility(View.GONE);
        mCloseTv = findViewById(R.id.tv_close);
        mDownloadTv.setOnClickListener(this);
        mCloseTv.setOnClickListener(this);
        // The 25x23 dp size, in pixels, becomes the bounds createDb puts on each icon.
        // setCompoundDrawables relies on those bounds.
        mDbWidth = DisplayUtil.dip2px(25, getContext());
        mDbHeight = DisplayUtil.dip2px(23, getContext());
        // The listener is attached only when canCollect is true. Otherwise taps on like do nothing
        // and setStoreStatus draws the disabled icon.
        if (mRingResItem.canCollect) {
            mLikeTv.setOnClickListener(this);
        }
        if (mRingResItem.canCmt) {
            mCommentTv.setOnClickListener(this);
            mCommentTv.setCompoundDrawables(null, createDb(R.mipmap.biz_rb_ring_comment), null, null);
            mCommentTv.setTextColor(mContext.getResources().getColor(R.color.biz_rb_text_title));
            // Count text: 0 or below shows the plain label, 1 to 999 shows the number, and above
            // 999 shows the max tip. For example, cmtct 42 gives "评论（42）" and cmtct 1500 gives the
            // max tip string.
            if (mRingResItem.cmtct <= 0) {
                mCommentTv.setText(R.string.biz_rb_comment);
            } else if (mRingResItem.cmtct <= 999) {
                mCommentTv.setText("评论（" + mRingResItem.cmtct + "）");
            } else {
                mCommentTv.setText(R.string.biz_rb_comment_max_tip);
            }
        } else {
            mCommentTv.setCompoundDrawables(null, createDb(R.mipmap.biz_rb_ring_comment_disable), null, null);
            mCommentTv.setTextColor(mContext.getResources().getColor(R.color.biz_rb_ring_disable_status));
        }

        if (mRingResItem.canShare) {
            mShareTv.setOnClickListener(this);
            mShareTv.setTextColor(mContext.getResources().getColor(R.color.biz_rb_text_title));
            // setCompoundDrawablesWithIntrinsicBounds resets the icon to its intrinsic size, which
            // replaces the 25x23 bounds that createDb set.
            mShareTv.setCompoundDrawablesWithIntrinsicBounds(null, createDb(R.mipmap.biz_rb_ring_share), null, null);
        } else {
            mShareTv.setTextColor(mContext.getResources().getColor(R.color.biz_rb_ring_disable_status));
            mShareTv.setCompoundDrawables(null, createDb(R.mipmap.biz_rb_ring_share_disable), null, null);
        }

        // NORMAL, FOR_CHARGED or a UGC source shows the like button with its stored state and sets
        // share GONE again. A non-UGC FORSTORE item hides like. FORDIY shows like. Any other type
        // leaves like with its layout text.
        if (mType == TYPE_NORMAL || mType == TYPE_FOR_CHARGED ||
                mRingResItem.isUgcSource()) {
            setStoreStatus(mRingResItem.isLiked());
            mShareTv.setVisibility(View.GONE);
        } else if (mType == TYPE_FORSTORE) {
            mLikeTv.setVisibility(View.GONE);
        } else if (mType == TYPE_FORDIY) {
            setStoreStatus(mRingResItem.isLiked());
        }
        // Draws the initial download state. The same call is repeated after refreshes, completion,
        // errors and charge results.
        RingItemHelper.displayDownloadStatus(mRingResItem, mDownloadView, mDownloadPb, mDownloadTv, mHasDownloadColor, mUnDownloadColor,
                createDb(R.mipmap.biz_rb_opt_has_download), createDb(R.mipmap.biz_rb_opt_download), mType != TYPE_FOR_CHARGED);
        // Logs the dialog-open event once the views are ready.
        onRingOptEvent("FT01019", null);
    }

    @Override
    public void onCheckRefreshItem() {
        RingItemHelper.displayDownloadStatus(mRingResItem, mDownloadView, mDownloadPb, mDownloadTv, mHasDownloadColor, mUnDownloadColor,
                createDb(R.mipmap.biz_rb_opt_has_download), createDb(R.mipmap.biz_rb_opt_download), mType != TYPE_FOR_CHARGED);
    }

    @Override
    public void onLoginSuccess() {
        // The check helper logged in for a download; logged like the download path of doLogin.
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("d_invokedby", "1");
        dataMap.put("d_result", "0");
        onRingOptEvent("FT62007", dataMap);
    }

    @Override
    public void onLoginFailed() {
        // Same event and map as onLoginSuccess, except that d_result "1" marks the failure.
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("d_invokedby", "1");
        dataMap.put("d_result", "1");
        onRingOptEvent("FT62007", dataMap);
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the stored views. Like and comment only arrive here if
        // onCreate attached their listeners. The download listener is on mDownloadTv, not on
        // mDownloadView.
        if (mLikeTv == v) {
            clickLike();
        } else if (mCommentTv == v) {
            clickComment();
        } else if (mShareTv == v) {
            //分享按钮无操作
        } else if (mDownloadTv == v) {
            clickDownloadRing();
        } else if (mCloseTv == v) {
            // Close dismisses first, which triggers onDismiss cleanup, and then logs the close
            // event.
            dismiss();
            onRingOptEvent("FT01020", null);
        }
    }

    /**
     * Error code -2 shows the network-exception toast and -1 shows the timeout toast. Any other
     * code shows defstrId.
     */
    private void failTip(int errorCode, int defstrId) {
        if (errorCode == -2)
            Toast.makeText(getContext(), R.string.lib_view_network_exception_retry_later, Toast.LENGTH_SHORT).show();
        else if (errorCode == -1)
            Toast.makeText(getContext(), R.string.lib_view_network_timeout_retry_later, Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(getContext(), defstrId, Toast.LENGTH_SHORT).show();
    }

    //点击喜欢按钮
    private void clickLike() {
        // A logged-in user goes to clickStore with this dialog as the view, and the results come
        // back through onStoreResult, onUnStoreResult and onChangeStoreStatus. A logged-out user
        // goes to doLogin(false) when a user implementation exists, and its OK result calls
        // clickLike again.
        if (UserMgr.getInstance().isLogin()) {
            if (mStorePresenter == null) {
                mStorePresenter = new RingStorePresenter();
            }
            mStorePresenter.clickStore(getContext(), mRingResItem, this);
        } else {
            if (Router.getInstance().getUserImpl() != null)
                doLogin(false);
        }
    }

    /**
     * Opens RingCommentFragment inside BaseFragmentActivity with the ring id, count, item and
     * stats params. The event is logged after launch. A null item does nothing.
     */
    public void clickComment() {
        if (mRingResItem != null) {
            Intent intent = new Intent(getContext(), BaseFragmentActivity.class);
            intent.putExtra("fragment_class_name", RingCommentFragment.class.getName());
            intent.putExtra("key_ring_id", mRingResItem.id);
            intent.putExtra("key_comment_count", mRingResItem.cmtct);
            intent.putExtra("ringresitem", mRingResItem);
            intent.putExtra("statsring", mStatsBaseParams);
            BaseActivity baseActivity = (BaseActivity) ContextHelper.converseActivityContext(getContext());
            baseActivity.startActivityForResult(intent, STARTACTIVITY_REQ_CODE_COMMENT, new ActivityResultTask() {
                @Override
                public void execute(int resultCode, Intent data) {
                    // The comment count is copied back only if a result
                    // Intent came with it, and it defaults to 0 when the extra is absent. The
                    // dialog is dismissed on any OK result.
                    if (resultCode == Activity.RESULT_OK) {
                        if (mRingResItem != null && data != null) {
                            long commentCount = data.getLongExtra("key_comment_count", 0);
                            mRingResItem.cmtct = commentCount;
                        }
                        dismiss();
                    }
                }
            });
            onRingOptEvent("FT01021", null);
        }
    }

    /**
     * 铃音下载
     */
    private void clickDownloadRing() {
        // Logs two download events before the download flow starts.
        onRingOptEvent("FT01010", null);
        IDataHelper.onRingEvent("A001_0002", null, mRingResItem);
        doDownloadRing();
    }

    /**
     * 下载铃音逻辑
     */
    private void doDownloadRing() {
        // The helper is built once with this dialog as its listener, so its callbacks
        // (onCheckDownloadUrl, onCheckRefreshItem, onLoginSuccess, onLoginFailed) continue the
        // flow in this class.
        if (mCheckSetLocalOrDownloadRingHelper == null) {
            mCheckSetLocalOrDownloadRingHelper = new CheckSetLocalOrDownloadRingHelper(mContext, mRingResItem,
                    RingMoreDialog.this, 0, "", "", "", null);
        }
        mCheckSetLocalOrDownloadRingHelper.checkSetLocalOrDownload();
        // Playback is force-stopped right after the check starts, whatever the check decides.
        PlayerController.getInstance().forceStopPlayer();
    }

    @Override
    public void onCheckDownloadUrl(String dlUrl, boolean isNeedCopyToLocal) {
        // When a copy to local storage is needed, the item is flagged copy2SysDir and takes the
        // returned URL. That flag makes onDownloadComplete delete the downloaded file instead of
        // caching it. Otherwise dlUrl is left unchanged.
        if (isNeedCopyToLocal) {
            mRingResItem.copy2SysDir = true;
            mRingResItem.dlUrl = dlUrl;
        }
        realDownloadRing();
    }

    /**
     * 真正的下载铃音
     */
    private void realDownloadRing() {
        // Asks for SD permission first. On grant, nothing starts when getFileLoadState() returns
        // 1. Otherwise any earlier downloader is cancelled and a new one is keyed by the item id,
        // with this dialog as listener. A denial does nothing.
        SdPermissionHelper sdPermissionHelper = new SdPermissionHelper((BaseActivity) mContext, new SdPermissionHelper.OnSdPermissionListener() {
            @Override
            public void onSdPermissionGranted() {
                if (mRingResItem.getFileLoadState() != 1) {
                    if (mFileDownloader != null)
                        mFileDownloader.cancel();
                    mFileDownloader = FileLoadAPI.getInstance().downLoad(mRingResItem.id, RingMoreDialog.this, mRingResItem);
                }
            }

            @Override
            public void onSdPermissionDenied() {

            }
        });
        sdPermissionHelper.requestSdPermission();
    }

    @Override
    public boolean onKeyBack() {
        // Back press logs the same close event as the close button, then defers to the base
        // handling.
        onRingOptEvent("FT01020", null);
        return super.onKeyBack();
    }

    private void cancelDownload() {
        // The field is cleared after cancelling, so repeated dismiss cleanup does nothing the
        // second time.
        if (mFileDownloader != null) {
            mFileDownloader.cancel();
            mFileDownloader = null;
        }
    }

    /**
     * 登录，成功后继续下载或喜欢
     */
    private void doLogin(final boolean isDownload) {
        // Both branches behave the same except that the first also passes mStatsEntryInfo to
        // goLogin. Without a user implementation nothing happens.
        if (Router.getInstance().getUserImpl() != null) {
            if(mStatsBaseParams != null){
                Router.getInstance().getUserImpl().goLogin((BaseActivity) ContextHelper.converseActivityContext(getContext()), false, REQUEST_CODE_LOGIN, mStatsBaseParams.mStatsEntryInfo, new ActivityResultTask() {
                    @Override
                    public void execute(int resultCode, Intent data) {
                        HashMap<String, String> dataMap = new HashMap<>();
                        if (resultCode == Activity.RESULT_OK) {
                            // After a successful login, a download resumes and is logged as a
                            // success, while a like simply re-runs clickLike. A failed login is
                            // logged only for downloads.
                            if (isDownload) {
                                doDownloadRing();
                                dataMap.put("d_invokedby", "1");
                                dataMap.put("d_result", "0");
                                onRingOptEvent("FT62007", dataMap);
                            } else
                                clickLike();
                        } else {
                            if(isDownload){
                                dataMap.put("d_invokedby", "1");
                                dataMap.put("d_result", "1");
                                onRingOptEvent("FT62007", dataMap);
                            }
                        }
                    }
                });
            }else{
                Router.getInstance().getUserImpl().goLogin((BaseActivity) ContextHelper.converseActivityContext(getContext()), false, REQUEST_CODE_LOGIN, new ActivityResultTask() {
                    @Override
                    public void execute(int resultCode, Intent data) {
                        HashMap<String, String> dataMap = new HashMap<>();
                        if (resultCode == Activity.RESULT_OK) {
                            if (isDownload) {
                                doDownloadRing();
                                dataMap.put("d_invokedby", "1");
                                dataMap.put("d_result", "0");
                                onRingOptEvent("FT62007", dataMap);
                            } else
                                clickLike();
                        } else {
                            if(isDownload){
                                dataMap.put("d_invokedby", "1");
                                dataMap.put("d_result", "1");
                                onRingOptEvent("FT62007", dataMap);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 去购买这首铃音
     */
    private void goChargeRing() {
        // Opens H5ChargeRingFragment for this item. The result is applied only when it is OK with
        // a non-null Intent that carries a non-null H5ChargeRingResult.
        Intent intent = new Intent(mContext, BaseFragmentActivity.class);
        intent.putExtra("fragment_class_name", H5ChargeRingFragment.class.getName());
        intent.putExtra("ring_res_item", mRingResItem);
        ((BaseActivity) mContext).startActivityForResult(intent,
                REQUEST_CODE_CHARGE_RING,
                new ActivityResultTask() {
                    @Override
                    public void execute(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            if (data == null) {
                                return;
                            }
                            H5ChargeRingResult h5ChargeRingResult = (H5ChargeRingResult) data.getSerializableExtra("result_charge_ring");
                            if (h5ChargeRingResult == null) {
                                return;
                            }
                            // vipChange is called before the free and charged flags are read.
                            h5ChargeRingResult.vipChange();

                            // isFree sets charge to "0" and charged sets mBought. Both can apply
                            // to the same result, and the redraw below shows the new state.
                            if (h5ChargeRingResult.isFree())
                                mRingResItem.charge = "0";
                            if (h5ChargeRingResult.charged())
                                mRingResItem.mBought = true;
                            RingItemHelper.displayDownloadStatus(mRingResItem, mDownloadView, mDownloadPb, mDownloadTv,
                                    mHasDownloadColor, mUnDownloadColor,
                                    createDb(R.mipmap.biz_rb_opt_has_download),
                                    createDb(R.mipmap.biz_rb_opt_download),
                                    (mType != TYPE_FOR_CHARGED));
                            // When doTarget is true, the download starts straight away through the
                            // permission step.
                            if (h5ChargeRingResult.doTarget())
                                realDownloadRing();
                        }
                    }
                });
    }

    @Override
    public void onDownloadProgress(String mediaId, long current, long total, long startPos, IDownloadItem... downLoadItems) {
        // For the dialog's own item, this shows the bar, clears the label and scales the progress.
        // For example, with max 100, current 30 and total 120, it sets 100*30/120 = 25.
        if (TextUtils.equals(mediaId, mRingResItem.id)) {
            mDownloadPb.setVisibility(View.VISIBLE);
            mDownloadPb.bringToFront();
            mDownloadTv.setText("");
            // A total of zero or less becomes 1, so the division below cannot divide by zero.
            if (total <= 0)
                total = 1;
            // The multiply happens in long before dividing, so large byte counts do not overflow
            // int.
            mDownloadPb.setProgress((int) ((long) mDownloadPb.getMax() * current / total));
        } else {
            // Progress for another id hides the bar, restores the download label and makes the
            // download view clickable again.
            mDownloadPb.setVisibility(View.GONE);
            mDownloadTv.setText(R.string.biz_rb_opt_download);
            mDownloadView.setClickable(true);
        }
    }

    @Override
    public void onDownloadComplete(String mediaId, IDownloadItem... downLoadItems) {
        // A null item exits before anything is logged. The A001_0009 success event is sent for any
        // id, but the redraw happens only when the id matches.
        if (mRingResItem == null)
            return;
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "1");
        IDataHelper.onRingEvent("A001_0009", map, mRingResItem);

        if (TextUtils.equals(mediaId, mRingResItem.id)) {
            RingItemHelper.displayDownloadStatus(mRingResItem, mDownloadView, mDownloadPb, mDownloadTv,
                    mHasDownloadColor, mUnDownloadColor, createDb(R.mipmap.biz_rb_opt_has_download), createDb(R.mipmap.biz_rb_opt_download), mType != TYPE_FOR_CHARGED);
        }
        // Both branches read downLoadItems[0], so at least one item must be passed. A copy2SysDir
        // download has its saved file deleted.
        if (mRingResItem.copy2SysDir) {
            File file = new File(downLoadItems[0].getDestFileSavePath(), downLoadItems[0].getDestFileSaveName());
            FileHelper.deleteIfExist(file.getAbsolutePath());
        } else {
            // Otherwise the dialog shows a toast and sets the new-download red point. It then
            // caches the ring's metadata with the absolute file path, asks the media store to
            // index it, and logs the result event.
            Toast.makeText(getContext(), R.string.biz_rb_download_success, Toast.LENGTH_SHORT).show();
            RedPointManager.getInstance().setHasNewDownloadRing();
            File file = new File(downLoadItems[0].getDestFileSavePath(), downLoadItems[0].getDestFileSaveName());
            String realPath = file.getAbsolutePath();
            //缓存下载的铃音信息
            DownloadRingResCache cacheUtil = new DownloadRingResCache();
            DownloadRingCacheInfo cacheInfo = new DownloadRingCacheInfo(mRingResItem.id,
                    mRingResItem.usid, mRingResItem.title, mRingResItem.singer,
                    mRingResItem.aWordDesc, mRingResItem.url, realPath);
            cacheUtil.saveCacheInfo(cacheInfo);
            //更新到媒体库
            MediaHelper.updateToMediaStore(getContext(), new String[]{realPath});
            onRingOptEvent("FT01011", StatsRingOptParamsMgr.getDownloadResultMap(true));
        }
    }

    @Override
    public void onDownloadError(String mediaId, int errorCode, IDownloadItem... downLoadItems) {
        if (mRingResItem == null)
            return;
        if (TextUtils.equals(mediaId, mRingResItem.id)) {
            RingItemHelper.displayDownloadStatus(mRingResItem, mDownloadView, mDownloadPb, mDownloadTv,
                    mHasDownloadColor, mUnDownloadColor, createDb(R.mipmap.biz_rb_opt_has_download), createDb(R.mipmap.biz_rb_opt_download), mType != TYPE_FOR_CHARGED);
        }
        // Only -2 gets its own message here, and -1 falls back to the generic failure text. The
        // chosen text is also sent as desc in the A001_0009 event.
        int tipID = R.string.biz_rb_download_failed;
        if (errorCode == -2) {
            tipID = R.string.lib_view_network_exception_retry_later;
        }
        Toast.makeText(getContext(), tipID, Toast.LENGTH_SHORT).show();
        onRingOptEvent("FT01011", StatsRingOptParamsMgr.getDownloadResultMap(false));
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "0");
        map.put("desc", mContext.getString(tipID));
        IDataHelper.onRingEvent("A001_0009", map, mRingResItem);
    }

    @Override
    public void onChangeStoreStatus(boolean isStore) {
        // The presenter reports the new state. The button is redrawn, and FT01012 is logged for
        // stored and FT01014 for unstored.
        setStoreStatus(isStore);
        if (isStore) {
            onRingOptEvent("FT01012", null);
        } else {
            onRingOptEvent("FT01014", null);
        }
    }


    /**
     * A stored item shows the unstore label, and an unstored item shows the store label. With
     * canCollect the cached normal icons are used. Without it, a disabled icon and colour are
     * drawn, with a new drawable each call.
     */
    private void setStoreStatus(boolean isStore) {
        if (isStore) {
            mLikeTv.setText(R.string.lib_view_unstore);
            if (mRingResItem.canCollect) {
                if (mUnLikeDb == null) {
                    mUnLikeDb = createDb(R.mipmap.biz_rb_ring_unlike);
                }
                mLikeTv.setCompoundDrawables(null, mUnLikeDb, null, null);
                mLikeTv.setTextColor(mContext.getResources().getColor(R.color.biz_rb_text_title));
            } else {
                mLikeTv.setTextColor(mContext.getResources().getColor(R.color.biz_rb_ring_disable_status));
                mLikeTv.setCompoundDrawables(null, createDb(R.mipmap.biz_rb_ring_like_disable), null, null);
            }
        } else {
            mLikeTv.setText(R.string.lib_view_store);
            if (mRingResItem.canCollect) {
                if (mLikeDb == null) {
                    mLikeDb = createDb(R.mipmap.biz_rb_ring_like);
                }
                mLikeTv.setCompoundDrawables(null, mLikeDb, null, null);
                mLikeTv.setTextColor(mContext.getResources().getColor(R.color.biz_rb_text_title));
            } else {
                mLikeTv.setTextColor(mContext.getResources().getColor(R.color.biz_rb_ring_disable_status));
                mLikeTv.setCompoundDrawables(null, createDb(R.mipmap.biz_rb_ring_like_disable), null, null);
            }
        }
    }

    /**
     * Returns null for an id of 0 or below, or when the resource has no drawable. Null passed to
     * setCompoundDrawables leaves the top icon empty.
     */
    private Drawable createDb(int id) {
        if (id > 0) {
            Drawable disableDb = ContextCompat.getDrawable(getContext(), id);
            if (disableDb != null) {
                disableDb.setBounds(0, 0, mDbWidth, mDbHeight);
                return disableDb;
            }
        }
        return null;
    }

    @Override
    public void onStoreResult(boolean isSuccess, int errorCode) {
        // On failure a toast explains the error and the button goes back to unstored. The result
        // event is logged either way.
        if (isSuccess) {
            ToastUtil.toast(getContext(), R.string.lib_view_stored_success);
        } else {
            failTip(errorCode, R.string.lib_view_stored_failed);
            setStoreStatus(false);
        }
        onRingOptEvent("FT01013", StatsRingOptParamsMgr.getCollectResultMap(isSuccess));
    }

    @Override
    public void onUnStoreResult(boolean isSuccess, int errorCode) {
        if (isSuccess) {
            ToastUtil.toast(getContext(), R.string.lib_view_unstored_success);
        } else {
            // On a failed unstore the button goes back to stored, mirroring onStoreResult.
            failTip(errorCode, R.string.lib_view_unstored_failed);
            setStoreStatus(true);
        }
        onRingOptEvent("FT01015", StatsRingOptParamsMgr.getCollectResultMap(isSuccess));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal: close button, back, outside tap, or the comment page's OK
        // result.
        cancelDownload();
        if (mCheckSetLocalOrDownloadRingHelper != null)
            mCheckSetLocalOrDownloadRingHelper.destroy();
    }

    private void onRingOptEvent(final String btnName, final HashMap<String, String> dataMap) {
        // The event is dropped without notice unless there is a name, stats params with a
        // non-empty locType, and an item.
        if (!TextUtils.isEmpty(btnName)
                && null != mStatsBaseParams && !TextUtils.isEmpty(mStatsBaseParams.locType)
                && mRingResItem != null) {
            // Sort and page numbers are sent as strings built with String.valueOf.
            String sortNo = String.valueOf(mStatsBaseParams.d_sortno);
            String pageNo = String.valueOf(mStatsBaseParams.d_pageno);
            StatsHelper.onOptRingEvent(btnName, mRingResItem, sortNo, pageNo,
                    mStatsBaseParams.locType, mStatsBaseParams.locName,
                    mStatsBaseParams.locId, mStatsBaseParams.mStatsEntryInfo,
                    mStatsBaseParams.searchParams, dataMap);
        }
    }

    private void onShareResultEvent(int platType, String result) {
        // Maps platType to a share code: 0 to "1", 1 to "2", 2 to "5", 3 to "3" and 4 to "4". Any
        // other value sends an empty code. For example, platType 2 logs d_sharedst "5".
        String sharedst = "";
        switch (platType) {
            case 0:
                sharedst = "1";
                break;
            case 1:
                sharedst = "2";
                break;
            case 2:
                sharedst = "5";
                break;
            case 3:
                sharedst = "3";
                break;
            case 4:
                sharedst = "4";
                break;
            default:
                break;
        }

        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("d_result", result);
        dataMap.put("d_sharedst", sharedst);
        onRingOptEvent("FT01018", dataMap);
    }

    /**
     * 显示加载框
     */
    private void showWaitingDialog() {
        // Built once, made non-cancelable, and reused on later calls.
        if (mWaitingDialog == null) {
            mWaitingDialog = new KuyinWaitingDialog(getContext());
            mWaitingDialog.setCancelable(false);
        }
        mWaitingDialog.show();
    }

    /**
     * 隐藏加载框
     */
    private void dismissWaitingDialog() {
        // Dismisses only when the waiting dialog exists and is showing, so calling it early or
        // twice is harmless.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

}
