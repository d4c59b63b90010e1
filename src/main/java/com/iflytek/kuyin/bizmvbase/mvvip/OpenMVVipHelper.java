/*
 * Results can come from three places. openMVVip answers itself when the user is already a member
 * or when there is no activity. The activity-result callback answers when the page closes.
 * onResume answers while the page is still open. destroy drops the listener and the activity, and
 * after that no results are delivered.
 */
package com.iflytek.kuyin.bizmvbase.mvvip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.corebusiness.VipManager;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.inter.IMvBase;
import com.iflytek.corebusiness.inter.IOpenMVVip;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.IBaseView;
import com.iflytek.lib.view.inter.ActivityResultTask;

/**
 * 开通视频彩铃会员的流程：已是会员时直接回答成功；否则打开开通页，回来后按会员状态回答
 */
public class OpenMVVipHelper implements IOpenMVVip {

    public static final int REQUEST_CODE_OPEN_MVVIP = 5;

    private Context mContext;
    private BaseActivity mActivity;
    private IBaseView mBaseView;
    private boolean mFromOtw;
    private IMvBase.OnOpenMVVipListener mListener;
    private StatsEntryInfo mEntryInfo;
    /**
     * 开通页已打开、还没有回答结果
     */
    private boolean mWaitingResult;

    public OpenMVVipHelper(Context context, BaseActivity activity, IBaseView baseView, boolean fromOtw,
                           IMvBase.OnOpenMVVipListener listener) {
        mContext = context;
        mActivity = activity;
        mBaseView = baseView;
        mFromOtw = fromOtw;
        mListener = listener;
    }

    public void openMVVip() {
        if (VipManager.getInstance().isMVVip()) {
            notifyResult(true);
            return;
        }
        if (mActivity == null) {
            notifyResult(false);
            return;
        }
        Intent intent = new Intent(mContext, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", OpenMVVipFragment.class.getName());
        intent.putExtra("bundle_argument_entry_stats", mEntryInfo);
        // Set before the page is started, so onResume can tell that the page is open and has not
        // answered yet.
        mWaitingResult = true;
        mActivity.startActivityForResult(intent, REQUEST_CODE_OPEN_MVVIP, new ActivityResultTask() {
            @Override
            public void execute(int resultCode, Intent data) {
                mWaitingResult = false;
                // Success needs both RESULT_OK from the page and membership now. For example, a
                // page left with back returns RESULT_CANCELED and yields false.
                notifyResult(resultCode == Activity.RESULT_OK && VipManager.getInstance().isMVVip());
            }
        });
    }

    private void notifyResult(boolean success) {
        if (mListener != null) {
            mListener.onOpenMVVipResult(success);
        }
    }

    /**
     * 统计来源：随开通页一起带上
     */
    public void setStatInfo(String locPage, String locName, StatsEntryInfo entryInfo, String locId, long position) {
        mEntryInfo = entryInfo;
    }

    /**
     * 页面回到前台：开通页还没回答结果而用户已是视频会员时（如在别处开通），回答成功
     */
    public void onResume() {
        if (mWaitingResult && VipManager.getInstance().isMVVip()) {
            mWaitingResult = false;
            notifyResult(true);
        }
    }

    public void destroy() {
        // After destroy, notifyResult finds no listener, and openMVVip treats the missing activity
        // as a failure without notifying anyone.
        mListener = null;
        mActivity = null;
    }
}
