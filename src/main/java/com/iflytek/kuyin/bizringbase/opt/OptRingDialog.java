/*
 * Shows a bottom sheet of actions for one ring: set as color ring, set as local ring, download and
 * collect. Views come from data binding in onCreate, where the set-local and download buttons are
 * drawn from the item's state and, for charged items, redrawn once the charge status request
 * answers. Taps go to OptRingPresenter, except collect, which goes through RingStorePresenter and
 * a login round trip when needed. The dialog passes itself as the view and as the download
 * listener, so store results, the waiting state and download progress, errors and completion all
 * come back into its own callbacks.
 */
package com.iflytek.kuyin.bizringbase.opt;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.helper.RedPointManager;
import com.iflytek.corebusiness.helper.ringorderstatus.RingChargeStatusMergeManager;
import com.iflytek.corebusiness.idata.IDataHelper;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.store.IStoreView;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.kuyin.bizringbase.databinding.BizRbOptRingDialogBinding;
import com.iflytek.kuyin.bizringbase.download.DownloadRingCacheInfo;
import com.iflytek.kuyin.bizringbase.download.DownloadRingResCache;
import com.iflytek.kuyin.bizringbase.impl.IRingListView;
import com.iflytek.kuyin.bizringbase.impl.RingItemHelper;
import com.iflytek.kuyin.bizringbase.store.RingStorePresenter;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.MediaHelper;
import com.iflytek.lib.utility.ToastUtil;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptRingDialog extends BaseDialog implements View.OnClickListener, IStoreView, OnDownloadListener,
        IRingListView {
    /**
     * Request code handed to the login flow started from doLogin.
     */
    public static final int REQUEST_CODE_LOGIN = 1;
    public BizRbOptRingDialogBinding mBinding;
    public RingResItem mRingResItem;

    /**
     * Label colour for the download button once the ring is downloaded; the next field is the
     * colour used before download.
     */
    public int mHasDownloadColor;
    public int mUnDownloadColor;

    /**
     * Built in onCreate with this dialog as its view.
     */
    public OptRingPresenter mPresenter;
    /**
     * Created lazily on the first collect tap by a logged-in user and reused after that.
     */
    public RingStorePresenter mStorePresenter;
    public BaseActivity mActivity;

    /**
     * Cached on first use by setStoreStatus; the disabled icon is not cached and is rebuilt each
     * time.
     */
    public Drawable mLikeDb;
    public Drawable mUnLikeDb;

    /**
     * Icon size in pixels from 25 x 23 dp. createDb applies it as bounds because
     * setCompoundDrawables draws a drawable at the bounds it already has.
     */
    public int mDbWidth;
    public int mDbHeight;

    public OptRingDialog(BaseActivity activity, RingResItem ringResItem) {
        super(activity, R.style.lib_view_bottom_dialogStyle);
        Window window = getWindow();
        // Transparent decor, full width, content height and bottom gravity make the dialog sit as
        // a sheet along the bottom edge; setAttributes applies the edited params.
        if (null != window) {
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(wlp);
        }
        setCanceledOnTouchOutside(true);
        this.mActivity = activity;
        this.mRingResItem = ringResItem;
        mHasDownloadColor = getContext().getResources().getColor(R.color.biz_rb_text_color_downloaded);
        mUnDownloadColor = getContext().getResources().getColor(R.color.biz_rb_text_size_light);
        mDbWidth = DisplayUtil.dip2px(25, getContext());
        mDbHeight = DisplayUtil.dip2px(23, getContext());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initView, which reads its views.
        mBinding = (BizRbOptRingDialogBinding) DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.biz_rb_opt_ring_dialog, null, false);
        setContentView(mBinding.getRoot());
        initView();
        mPresenter = new OptRingPresenter(mActivity, this, null);
        // Only charged items ask for charge status; free items keep what initView drew.
        if (mRingResItem.needCharge()) {
            requestChargeStatus();
        }
    }

    private void initView() {

        //展示 设置彩铃按钮信息
        RingItemHelper.displayCrBtnInfoSdv(mRingResItem, mBinding.ringOptSetcrLlyt, mBinding.ringOptSetcrSdv, mBinding.ringOptSetcrTv);
        mBinding.ringOptSetcrLlyt.setOnClickListener(this);

        //设置本地铃声
        RingItemHelper.displaySetLocalStatus(mRingResItem, mBinding.ringOptSetLoclringTv, true);
        mBinding.ringOptSetLoclringTv.setOnClickListener(this);

        mBinding.downloadOptFlyt.setOnClickListener(this);
        mBinding.ringOptDownloadTv.setOnClickListener(this);
        mBinding.ringDownloadPb.setOnClickListener(this);

        // Both download icons are built fresh with bounds already set, so they can be used as
        // compound drawables.
        RingItemHelper.displayDownloadStatus(mRingResItem, mBinding.downloadOptFlyt, mBinding.ringDownloadPb, mBinding.ringOptDownloadTv, mHasDownloadColor, mUnDownloadColor, createDb(R.mipmap.biz_rb_opt_has_download), createDb(R.mipmap.biz_rb_opt_download), true);
        setStoreStatus(mRingResItem.isLiked());
        // Without canCollect the collect button gets no listener, so taps do nothing while
        // setStoreStatus shows the disabled look.
        if (mRingResItem.canCollect) {
            mBinding.likeTv.setOnClickListener(this);
        }
    }

    private void requestChargeStatus() {
        // On a response both status buttons are redrawn; a failed request is ignored, so the
        // buttons keep their initial state.
        RingChargeStatusMergeManager.getInstance().requestChargeStatus(mRingResItem, new OnRequestListener<BaseResult>() {
            @Override
            public void onRequestFailed(int i, String s) {

            }

            @Override
            public void onResponse(BaseResult baseResult) {
                updateChargeState();
            }
        });
    }

    /**
     * Redraws only the set-local and download buttons from the item's current state. It is called
     * after the charge status answer, after a local ring is set, and after a download of this ring
     * ends.
     */
    private void updateChargeState() {
        //展示 设置本地铃状态
        RingItemHelper.displaySetLocalStatus(mRingResItem, mBinding.ringOptSetLoclringTv, true);
        //更新下载按钮状态
        RingItemHelper.displayDownloadStatus(mRingResItem, mBinding.downloadOptFlyt, mBinding.ringDownloadPb, mBinding.ringOptDownloadTv, mHasDownloadColor, mUnDownloadColor, createDb(R.mipmap.biz_rb_opt_has_download), createDb(R.mipmap.biz_rb_opt_download), true);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity; the download frame, its label and its progress bar all
        // start the same download.
        if (view == mBinding.ringOptSetcrLlyt) {
            mPresenter.clickSetCr(mRingResItem, 0);
        } else if (view == mBinding.ringOptSetLoclringTv) {
            //设置本地铃声
            mPresenter.clickSetLocalRing(mRingResItem, 0, () -> updateChargeState(), "mv详情");
        } else if (view == mBinding.downloadOptFlyt || view == mBinding.ringOptDownloadTv || view == mBinding.ringDownloadPb) {
            // Passing this as the listener routes download callbacks to onDownloadProgress,
            // onDownloadError and onDownloadComplete below.
            mPresenter.clickDownloadRing(mRingResItem, 0, this);
        } else if (view == mBinding.likeTv) {
            clickLike();
        }
    }

    /**
     * When logged in, the tap goes straight to the store presenter. Otherwise login starts only
     * when a user module is routed, and with no user module the tap does nothing.
     */
    private void clickLike() {
        if (UserMgr.getInstance().isLogin()) {
            if (null == mStorePresenter) {
                mStorePresenter = new RingStorePresenter();
            }
            mStorePresenter.clickStore(getContext(), mRingResItem, this);
        } else {
            if (null != Router.getInstance().getUserImpl()) {
                doLogin();
            }
        }
    }

    private void doLogin() {
        if (null != Router.getInstance().getUserImpl()) {
            // The callback re-enters clickLike on success, so the collect runs after login.
            Router.getInstance().getUserImpl().goLogin(mActivity, false, REQUEST_CODE_LOGIN, (resultCode, data) -> {
                // Any other result drops the tap.
                if (Activity.RESULT_OK == resultCode) {
                    clickLike();
                }
            });
        }
    }

    /**
     * Returns null for a non-positive id or a missing resource; otherwise the drawable gets fixed
     * 25 x 23 dp bounds.
     */
    private Drawable createDb(int resId) {
        Drawable drawable = null;
        if (resId > 0) {
            drawable = ContextCompat.getDrawable(getContext(), resId);
            if (null != drawable) {
                drawable.setBounds(0, 0, mDbWidth, mDbHeight);
            }
        }
        return drawable;
    }

    /**
     * The list-view callbacks below are left empty; the dialog shows one item and has no list to
     * refresh.
     */
    @Override
    public void onRefreshList() {

    }

    @Override
    public void onRefreshData(List<?> datas, boolean clearAll) {

    }

    @Override
    public void onLoadMoreData(List<?> datas, boolean hasMore) {

    }

    @Override
    public void onRefreshErrorTips(int headFootType, String error) {

    }

    @Override
    public void onLoadMoreErrorTips(int headFootType, String error) {

    }

    @Override
    public void onScrollItemVisible(int position) {

    }

    @Override
    public void onNoMore() {

    }

    @Override
    public void onNoRefresh() {

    }

    @Override
    public void onRefreshItem(int position) {

    }

    @Override
    public void onChangeStoreStatus(boolean storeStatus) {
        setStoreStatus(storeStatus);
    }

    /**
     * The label follows the collected state, showing the unstore text when collected and the store
     * text when not. Icon and colour depend on canCollect: with it, the cached like or unlike icon
     * in title colour; without it, a freshly built disabled icon in the disabled colour.
     */
    private void setStoreStatus(boolean collected) {
        if (collected) {
            mBinding.likeTv.setText(R.string.lib_view_unstore);
            if (mRingResItem.canCollect) {
                if (null == mUnLikeDb) {
                    mUnLikeDb = createDb(R.mipmap.biz_rb_ring_unlike);
                }
                mBinding.likeTv.setCompoundDrawables(null, mUnLikeDb, null, null);
                mBinding.likeTv.setTextColor(getContext().getResources().getColor(R.color.biz_rb_text_title));
            } else {
                mBinding.likeTv.setTextColor(getContext().getResources().getColor(R.color.biz_rb_ring_disable_status));
                mBinding.likeTv.setCompoundDrawables(null, createDb(R.mipmap.biz_rb_ring_like_disable), null, null);
            }
        } else {
            mBinding.likeTv.setText(R.string.lib_view_store);
            if (mRingResItem.canCollect) {
                if (null == mLikeDb) {
                    mLikeDb = createDb(R.mipmap.biz_rb_ring_like);
                }
                mBinding.likeTv.setCompoundDrawables(null, mLikeDb, null, null);
                mBinding.likeTv.setTextColor(getContext().getResources().getColor(R.color.biz_rb_text_title));
            } else {
                mBinding.likeTv.setTextColor(getContext().getResources().getColor(R.color.biz_rb_ring_disable_status));
                mBinding.likeTv.setCompoundDrawables(null, createDb(R.mipmap.biz_rb_ring_like_disable), null, null);
            }
        }
    }

    /**
     * Success only shows a toast; failure shows a message and sets the button back to not
     * collected.
     */
    @Override
    public void onStoreResult(boolean success, int result) {
        if (success) {
            ToastUtil.toast(getContext(), R.string.lib_view_stored_success);
        } else {
            failTip(result, R.string.lib_view_stored_failed);
            setStoreStatus(false);
        }
    }

    /**
     * Code -2 picks the network-exception message, -1 picks the timeout message, and any other
     * code shows the caller's fallback resId.
     */
    private void failTip(int code, int resId) {
        if (code == -2) {
            Toast.makeText(getContext(), R.string.lib_view_network_exception_retry_later, Toast.LENGTH_SHORT).show();
        } else if (code == -1) {
            Toast.makeText(getContext(), R.string.lib_view_network_timeout_retry_later, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirrors onStoreResult: a failed uncollect sets the button back to collected.
     */
    @Override
    public void onUnStoreResult(boolean success, int result) {
        if (success) {
            ToastUtil.toast(getContext(), R.string.lib_view_unstored_success);
        } else {
            failTip(result, R.string.lib_view_unstored_failed);
            setStoreStatus(true);
        }
    }

    @Override
    public void toast(CharSequence message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void toast(@StringRes int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * The waiting state is an inline overlay inside the dialog; the cancel listener and the
     * message are not used.
     */
    @Override
    public void showWaitingDialog(DialogInterface.OnCancelListener listener) {
        mBinding.waitLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showWaitingDialog(DialogInterface.OnCancelListener listener, String message) {
        mBinding.waitLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissWaitingDialog() {
        mBinding.waitLayout.setVisibility(View.GONE);
    }

    @Override
    public void setWaittingDlgCancel(boolean isCancel) {

    }

    /**
     * Always reports attached, and isViewDetached always reports not detached, so presenters
     * deliver every callback.
     */
    @Override
    public boolean isViewAttached() {
        return true;
    }

    @Override
    public boolean isViewDetached() {
        return false;
    }

    //----------------------------------------- 下载回调  ------------------------------------------

    @Override
    public void onDownloadProgress(String url, long downloadedBytes, long totalBytes, long speed, IDownloadItem... downloadItems) {
        // Callbacks are keyed by ring id in the url argument; progress for this ring shows the bar
        // and clears the label.
        if (TextUtils.equals(url, mRingResItem.id)) {
            mBinding.ringDownloadPb.setVisibility(View.VISIBLE);
            mBinding.ringDownloadPb.bringToFront();
            mBinding.ringOptDownloadTv.setText("");
            // A zero or negative total becomes 1, so the division below cannot divide by zero.
            if (totalBytes <= 0) {
                totalBytes = 1l;
            }
            // The product stays in long before dividing: 512 of 2048 bytes with a max of 100 gives
            // 512 * 100 / 2048 = 25.
            mBinding.ringDownloadPb.setProgress((int) (downloadedBytes * mBinding.ringDownloadPb.getMax() / totalBytes));
        } else {
            // Progress for any other ring resets this dialog's download button to its idle label.
            mBinding.ringDownloadPb.setVisibility(View.GONE);
            mBinding.ringOptDownloadTv.setText(R.string.biz_rb_opt_download);
            mBinding.downloadOptFlyt.setClickable(true);
        }
    }

    @Override
    public void update(String id) {

    }

    @Override
    public void onDownloadError(String url, int code, IDownloadItem... downloadItems) {
        // Only this ring's error redraws the buttons, but the toast and the failure event, with
        // result 0 and the shown text, are sent for any url.
        if (null != mRingResItem) {
            if (TextUtils.equals(url, mRingResItem.id)) {
                updateChargeState();
            }

            int msgId = R.string.biz_rb_download_failed;
            if (code == -2) {
                msgId = R.string.lib_view_network_exception_retry_later;
            }
            Toast.makeText(getContext(), msgId, Toast.LENGTH_SHORT).show();

            Map<String, String> extra = new HashMap<>();
            extra.put("result", "0");
            extra.put("desc", getContext().getString(msgId));
            IDataHelper.onRingEvent("A001_0009", extra, mRingResItem);
        }
    }

    /**
     * The success event with result 1 is logged for any url; only this ring's completion redraws
     * the buttons.
     */
    @Override
    public void onDownloadComplete(String url, final IDownloadItem... downloadItems) {
        //-------------- 下载完成，同步数据到媒体库  ----------------
        if (null != mRingResItem) {
            Map<String, String> extra = new HashMap<>();
            extra.put("result", "1");
            IDataHelper.onRingEvent("A001_0009", extra, mRingResItem);

            if (TextUtils.equals(url, mRingResItem.id)) {
                updateChargeState();
            }

            // When copy2SysDir is set, the downloaded file is removed and no success toast or
            // cache record is made.
            if (mRingResItem.copy2SysDir) {
                //clean download file
                FileHelper.deleteIfExist(new File(downloadItems[0].getDestFileSavePath(), downloadItems[0].getDestFileSaveName()).getAbsolutePath());
            } else {
                Toast.makeText(getContext(), R.string.biz_rb_download_success, Toast.LENGTH_SHORT).show();
                // Marks a new downloaded ring in RedPointManager.
                RedPointManager.getInstance().setHasNewDownloadRing();

                // The full path joins the save directory and file name of the first download item.
                // It is cached with the ring's details and handed to the media store so the file
                // shows up there.
                String fullPath = new File(downloadItems[0].getDestFileSavePath(), downloadItems[0].getDestFileSaveName()).getAbsolutePath();
                //记录下载缓存数据
                DownloadRingResCache resCache = new DownloadRingResCache();
                resCache.saveCacheInfo(new DownloadRingCacheInfo(mRingResItem.id, mRingResItem.usid, mRingResItem.title, mRingResItem.singer, mRingResItem.aWordDesc, mRingResItem.url, fullPath));
                MediaHelper.updateToMediaStore(getContext(), new String[]{fullPath});
            }
        }
    }

}
