package com.iflytek.kuyin.bizringbase.chargering.h5charge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.iflytek.corebusiness.helper.ringorderstatus.RingChargeStatusMergeManager;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.model.biz.H5ChargeRingResult;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingPresenter;
import com.iflytek.kuyin.bizringbase.impl.CopyrightHelper;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ContextHelper;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;

/**
 * 下载或设为本地铃声前的检查：版权、登录、包月/购买状态；都通过后交给监听者下载。
 * 需要登录时先登录，尚未查询购买状态时先查询，需要购买时打开h5购买页，回来后再继续
 */
public class CheckSetLocalOrDownloadRingHelper {
    /**
     * Request codes for the login page and the purchase page. Each is passed with its own
     * ActivityResultTask that handles the reply.
     */
    public static final int REQUEST_CODE_LOGIN = 0x11;
    public static final int REQUEST_CODE_CHARGE_RING = 0x12;

    /**
     * Receives the outcome of the checks. It is also told about login results and item refreshes
     * along the way.
     */
    public interface OnCheckSetRingListener {
        /**
         * 检查通过，可以下载
         *
         * @param url            下载地址
         * @param isCopy2SysDir  下载后是否要复制到系统铃声目录
         */
        void onCheckDownloadUrl(String url, boolean isCopy2SysDir);

        /**
         * 铃声的购买/免费状态变了，刷新条目
         */
        void onCheckRefreshItem();

        /**
         * Called after the login page returns RESULT_OK, just before the check runs again.
         */
        void onLoginSuccess();

        /**
         * Called when no user module is routed, or when the login page returns anything other than
         * RESULT_OK.
         */
        void onLoginFailed();
    }

    private final Context mContext;
    private final RingResItem mRingResItem;
    private final OnCheckSetRingListener mListener;
    private final int mPos;
    private final String mLocPage;
    private final String mLocName;
    private final String mLocId;
    private final StatsEntryInfo mStatsEntryInfo;
    /**
     * Set once by destroy and never cleared. Every asynchronous callback tests it first.
     */
    private boolean mDestroyed;

    public CheckSetLocalOrDownloadRingHelper(Context context, RingResItem ringResItem, OnCheckSetRingListener listener,
                                             int pos, String locPage, String locName, String locId,
                                             StatsEntryInfo statsEntryInfo) {
        mContext = context;
        mRingResItem = ringResItem;
        mListener = listener;
        mPos = pos;
        mLocPage = locPage;
        mLocName = locName;
        mLocId = locId;
        mStatsEntryInfo = statsEntryInfo;
    }

    /**
     * 是否换了一首铃声（换了就要新建检查）
     */
    public boolean ringChanged(RingResItem ringResItem) {
        // Compares by reference, so a different object with the same content still counts as a
        // changed ring.
        return ringResItem != mRingResItem;
    }

    public void checkSetLocalOrDownload() {
        if (mDestroyed) {
            return;
        }
        switch (AbstractRingPresenter.checkSetLocalOrDownload(mContext, mRingResItem)) {
            case AbstractRingPresenter.CHECK_DOWNLOAD_SHOW_COPYRIGHT_DIALOG:
                CopyrightHelper.showCopyrightDialog(getActivity(), mRingResItem, mPos, mRingResItem.pageNo,
                        mLocPage, mLocName, mLocId, mStatsEntryInfo);
                break;
            case AbstractRingPresenter.CHECK_DOWNLOAD_NEED_LOGIN:
                goLogin();
                break;
            case AbstractRingPresenter.CHECK_DOWNLOAD_NEED_REQUEST_CHARGE_STATUS:
                requestChargeStatus();
                break;
            case AbstractRingPresenter.CHECK_DOWNLOAD_NEED_CHARGE:
                goChargeRing();
                break;
            case AbstractRingPresenter.CHECK_DOWNLOAD_REAL_DOWNLOAD:
                // All checks passed. The listener gets the URL and whether to copy into the system
                // ringtone directory.
                mListener.onCheckDownloadUrl(mRingResItem.getDownloadUrl(), mRingResItem.copy2SysDir);
                break;
            default:
                // 下载失败：已提示
                break;
        }
    }

    private BaseActivity getActivity() {
        // The context must resolve to a BaseActivity, because both the login page and the purchase
        // page need its result-callback form of startActivityForResult.
        return (BaseActivity) ContextHelper.converseActivityContext(mContext);
    }

    private void goLogin() {
        IUser user = Router.getInstance().getUserImpl();
        // With no routed user module there is no way to log in, so this is reported as a failed
        // login.
        if (user == null) {
            mListener.onLoginFailed();
            return;
        }
        user.goLogin(getActivity(), false, REQUEST_CODE_LOGIN, new ActivityResultTask() {
            @Override
            public void execute(int resultCode, Intent data) {
                if (mDestroyed) {
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    mListener.onLoginSuccess();
                    // Reruns the whole check, because the logged-in state can change the next
                    // outcome, for example to a charge status request.
                    checkSetLocalOrDownload();
                } else {
                    mListener.onLoginFailed();
                }
            }
        });
    }

    private void requestChargeStatus() {
        RingChargeStatusMergeManager.getInstance().requestChargeStatus(mRingResItem, new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                if (mDestroyed) {
                    return;
                }
                // The check reruns only when the manager now holds a status for this ring's id. A
                // response that leaves none shows the download-failed toast instead.
                if (RingChargeStatusMergeManager.getInstance().hasRequesteChargeStatus(mRingResItem.id)) {
                    mListener.onCheckRefreshItem();
                    checkSetLocalOrDownload();
                } else {
                    Toast.makeText(mContext, R.string.biz_rb_download_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                // A network failure only shows a toast; the listener is not called.
                if (!mDestroyed) {
                    Toast.makeText(mContext, R.string.biz_rb_download_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 打开h5购买页；买了（或变为免费）就刷新条目，页面要求继续时开始下载
     */
    private void goChargeRing() {
        Intent intent = new Intent(mContext, BaseFragmentActivity.class);
        // The purchase page is the H5ChargeRingFragment, shown inside the generic
        // BaseFragmentActivity and given the ring item as an extra.
        intent.putExtra(BaseFragmentActivity.KEY_FRAGMENT_CLASS_NAME, H5ChargeRingFragment.class.getName());
        intent.putExtra(H5ChargeRingFragment.EXTRA_RING_RES_ITEM, mRingResItem);
        getActivity().startActivityForResult(intent, REQUEST_CODE_CHARGE_RING, new ActivityResultTask() {
            @Override
            public void execute(int resultCode, Intent data) {
                // A cancelled page, or one that returns no data, leaves the item and the listener
                // untouched.
                if (mDestroyed || resultCode != Activity.RESULT_OK || data == null) {
                    return;
                }
                H5ChargeRingResult result = (H5ChargeRingResult) data.getSerializableExtra("result_charge_ring");
                if (result == null) {
                    return;
                }
                if (result.isFree()) {
                    // A charge of "0" marks the item as free. The two flags are independent, so
                    // both updates can apply.
                    mRingResItem.charge = "0";
                }
                if (result.charged()) {
                    mRingResItem.mBought = true;
                }
                // The item is refreshed for any parsed result, even when neither flag is set.
                mListener.onCheckRefreshItem();
                // When the page asks to continue, the download starts directly without rerunning
                // the checks.
                if (result.doTarget()) {
                    mListener.onCheckDownloadUrl(mRingResItem.getDownloadUrl(), mRingResItem.copy2SysDir);
                }
            }
        });
    }

    /**
     * 页面关闭：之后回来的结果都不再处理
     */
    public void destroy() {
        // Pending login, status and purchase callbacks all check this flag and stop.
        mDestroyed = true;
    }
}
