/*
 * Drives the purchase flow for one SmartCallInfo and reports the final result to a weakly held
 * PayCallback. startPurchase stores the activity, item, MV-check flag and owner id, then calls the
 * base class's checkBeforePay; onCheckResult then receives whether the item is basic-free and
 * picks a route. The routes are a direct order through SmartCallOrderHelper, a PayDialog for paid
 * items, or a pay channel chosen directly. A channel creates or swaps a BasePayPresenter from
 * PayPresenterFactory, which answers through onPayStateChanged, isOrderUsable, onOrderFailed and
 * onResult. Each of these stores the returned MV member info in OptAndRingStatusManager and
 * notifies memberListener when membership flips. Accepted results also save the item as the user's
 * net show through UserManager.
 */
package com.iflytek.smartcall.detail.presenter;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;

import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.common.util.CollectionUtils;
import com.iflytek.control.dialog.PayDialog;
import com.iflytek.control.dialog.ShareDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.mvmemberstatus.MVMemberInfo;
import com.iflytek.pay.BasePayPresenter;
import com.iflytek.pay.PayPresenterFactory;
import com.iflytek.phoneshow.model.BaseSmartCallResult;
import com.iflytek.phoneshow.module.res.SmartCallInfo;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.netshow.UserManager;
import com.iflytek.share.ShareConstants;
import com.iflytek.smartcall.detail.model.MVOrderInfoResult;
import com.iflytek.smartcall.detail.model.MvSetResult;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.StringUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 购买时的统一处理逻辑
 *
 */
public final class SmartCallPurchasePresenter extends BaseSmartCallPresenter implements PayDialog.PayListener,
        com.iflytek.pay.BasePayPresenter.PayListener, SmartCallOrderHelper.HelperCallback<BaseSmartCallResult>
{

    private SmartCallInfo smartCallInfo;
    private FragmentActivity activity;
    private BasePayPresenter payHelper;
    private SmartCallOrderHelper orderHelper;
    /**
     * Held weakly so the presenter does not keep the caller alive; once it is cleared, results are
     * dropped without a callback.
     */
    private WeakReference<PayCallback> listenerRef;
    private boolean needMvCheck;
    private String ownerId;

    /**
     * Passed to PayDialog and, when no dialog is shown, forces pay channel "3".
     */
    private boolean payOnly;

    public SmartCallPurchasePresenter(PayCallback callback, String subSourceFrom, boolean onlyPay)
    {
        super(subSourceFrom);
        this.payOnly = onlyPay;
        listenerRef = new WeakReference<PayCallback>(callback);
    }

    @Override
    public void startPurchase(FragmentActivity activity, SmartCallInfo smartCallInfo, boolean fromPush,
            boolean needMvCheck, String ownerId)
    {
        // Null input ends the flow with no callback at all.
        if (null == smartCallInfo || null == activity)
        {
            return;
        }
        this.ownerId = ownerId;
        this.smartCallInfo = smartCallInfo;
        this.activity = activity;
        this.needMvCheck = needMvCheck;
        checkBeforePay();
    }

    @Override
    protected final void onCheckResult(boolean isBasicFree)
    {
        // Basic-free items, or a callback already released or collected, stop here before any
        // order.
        if (isBasicFree || null == listenerRef.get())
        {
            return;
        }

        if (null == orderHelper)
        {
            orderHelper = new SmartCallOrderHelper();
        }

        // Priority: ispay "1" orders directly, then the MV-check dialog, then payOnly, then WeChat
        // channel "0", else "1". For example, ispay "0", needMvCheck false, payOnly false and
        // WeChat installed gives channel "0".
        if ("1".equals(smartCallInfo.ispay))
        {
            isOwnUser();
            // The helper's result comes back through onResult as the HelperCallback.
            orderHelper.order(activity, smartCallInfo.id, smartCallInfo.ispay, "3", smartCallInfo.ressrc, this);
        }
        else if (needMvCheck 
                && !smartCallInfo.isFree()
                && !OptAndRingStatusManager.getInstance().isMvMember())
        {
            PayDialog mPayDialog = new PayDialog(activity, payOnly);
            mPayDialog.listener = SmartCallPurchasePresenter.this;
            mPayDialog.show();
            // Logs event "132" for the dialog when stat info is present.
            if (statInfo != null)
            { // 功能功效
                StatHelper.getInstance().logEvent(statInfo.loc, statInfo.locId, statInfo.locName,
                        statInfo.locType, null, null,
                        "132", 0, statInfo.ext);
            }
        }
        else if (payOnly)
        {
            onPayTypeSelected("3");
        }
        else if (WXAPIFactory.createWXAPI(activity, ShareConstants.WEIXIN_APP_ID, true).isWXAppInstalled())
        {
            // 检测微信安装
            onPayTypeSelected("0");
        }
        else
        {
            onPayTypeSelected("1");
        }
    }
    
    /**
     * True only when ownerId is non-blank, a user is logged in and both ids are equal, ignoring
     * case.
     */
    private boolean isOwnUser()
    {
        boolean flag = false;
        if (StringUtils.isNotBlank(ownerId))
        {
            ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
            if (configInfo.isLogin() && StringUtils.isNotBlank(configInfo.getUserId())
                    && ownerId.equalsIgnoreCase(configInfo.getUserId()))
            {
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public final void onPayTypeSelected(String payChannel)
    {
        if (statInfo != null)
        { // 功能功效
            StatHelper.getInstance().logEvent(statInfo.loc, statInfo.locId, statInfo.locName, statInfo.locType, null,
                    null, "133", 0, statInfo.ext);
        }

        // The helper is reused while the channel is unchanged; a new channel ends the old helper
        // before creating the next one.
        if (null == payHelper)
        {
            payHelper = PayPresenterFactory.create(activity, payChannel, this);
        }
        else if (!payChannel.equals(payHelper.getPayType()))
        {
            payHelper.onPayEnd();
            payHelper = PayPresenterFactory.create(activity, payChannel, SmartCallPurchasePresenter.this);
        }

        // A null from the factory skips the purchase request.
        if (null != payHelper)
        {
            payHelper.requestBuy(smartCallInfo.id, "3", smartCallInfo.ressrc, isOwnUser());
        }
    }

    @Override
    public final void onPayFinish()
    {
        if (null != payHelper)
        {
            payHelper.onPayEnd();
        }

        // Cleared so the next channel choice builds a fresh helper.
        payHelper = null;
    }

    @Override
    public final void onMemberRefresh()
    {
        if (null != memberListener)
        {
            memberListener.refreshMember();
        }
    }

    @Override
    public void onResult(BaseSmartCallResult result, int nResultCode)
    {
        if (result instanceof MvSetResult)
        {
            if (null != ((MvSetResult) result).vip)
            {
                // The member listener is notified when no info was stored or the member flag
                // differs; the stored info is replaced either way.
                MVMemberInfo memberInfo = OptAndRingStatusManager.getInstance().mvMemberInfo;
                if (memberInfo == null || 
                        ((MvSetResult) result).vip.isMVMember() != memberInfo.isMVMember())
                {
                    if (null != memberListener)
                    {
                        memberListener.onMvSetMemberChanged(((MvSetResult) result).vip);
                    }
                }
                OptAndRingStatusManager.getInstance().setMvMemberInfo(((MvSetResult) result).vip);
            }
        }

        PayCallback callback = listenerRef.get();
        if (null == result)
        {
            if (null != callback)
            {
                callback.onPayResult(null, nResultCode, isFreeBasic);
            }
        }
        else
        {
            if (null != callback)
            {
                // Codes "4044" and "4035" are handled like success here, but only when an item was
                // set.
                if ((result.requestSuc() || "4044".equals(result.retcode) || "4035".equals(result.retcode)) && null != smartCallInfo) 
                {
                    NetShowBean netShowBean = new NetShowBean();
                    String phoneNum = SdkManager.getInstance().getConfigInfo().getCaller();
                    netShowBean.name = smartCallInfo.name;
                    netShowBean.scid = smartCallInfo.id;
                    netShowBean.phoneNumber = phoneNum;
                    netShowBean.resType = smartCallInfo.type;
                    netShowBean.url = new ArrayList<String>();
                    netShowBean.ressrc = smartCallInfo.ressrc; 
                    if (CollectionUtils.isNotEmpty(smartCallInfo.rsurl)) {
                        netShowBean.url.addAll(smartCallInfo.rsurl);
                    }
                    if (StringUtils.isNotBlank(smartCallInfo.thumbnail)) {
                        netShowBean.poster = smartCallInfo.thumbnail;
                    } else {
                        // With no thumbnail, the first resource URL becomes the poster.
                        netShowBean.poster = netShowBean.url.get(0);
                    }
                    // A failure to save the net show is ignored; the caller still gets the result.
                    try {
                        UserManager.getInstance(activity).setNetShow(netShowBean, 
                                SdkManager.getInstance().getConfigInfo().matrixUser.userid);
                    } catch (Exception e) {
                    }
                }
                
                // The callback receives the result whether or not it was accepted above.
                callback.onPayResult(result, nResultCode, isFreeBasic);
            }
        }

    }

    @Override
    public void onPayStateChanged(MVOrderInfoResult result, int nResultCode)
    {
        if (null != result.vip)
        {
            MVMemberInfo memberInfo = OptAndRingStatusManager.getInstance().mvMemberInfo;
            if (memberInfo == null || result.vip.isMVMember() != memberInfo.isMVMember())
            {
                if (null != memberListener)
                {
                    memberListener.onMemberStateChanged(result.vip);
                }
            }
            OptAndRingStatusManager.getInstance().setMvMemberInfo(result.vip);
        }
        
        // Result code 4038 opens a ShareDialog with result 2, but only if an activity was set.
        if (nResultCode == 4038)
        {
            if (null != activity)
            {
                ShareDialog mShareDialog = new ShareDialog(activity);
                mShareDialog.showResult(2, null);
                mShareDialog.setStatInfo(statInfo);
                mShareDialog.show();
            }
        }
    }

    @Override
    public boolean isOrderUsable(MVOrderInfoResult result)
    {
        // true：订单有效；false：订单无效
        boolean isUsable = true;

        if (null != result.vip)
        {
            MVMemberInfo memberInfo = OptAndRingStatusManager.getInstance().mvMemberInfo;
            if (memberInfo == null || result.vip.isMVMember() != memberInfo.isMVMember())
            {
                if (null != memberListener)
                {
                    memberListener.onMemberStateChanged(result.vip);
                }

                // 新的会员状态非会员，旧的状态为会员
                if (memberInfo != null && !result.vip.isMVMember())
                {
                    isUsable = false;
                }
            }

            OptAndRingStatusManager.getInstance().setMvMemberInfo(result.vip);
        }

        return isUsable;
    }

    @Override
    public void onOrderFailed(MVOrderInfoResult result, int nResultCode)
    {
        if (null != result.vip)
        {
            MVMemberInfo memberInfo = OptAndRingStatusManager.getInstance().mvMemberInfo;
            if (memberInfo == null || result.vip.isMVMember() != memberInfo.isMVMember())
            {
                if (null != memberListener)
                {
                    memberListener.onMemberStateChanged(result.vip);
                }
            }

            OptAndRingStatusManager.getInstance().setMvMemberInfo(result.vip);
        }

        // After syncing membership, the failure goes through onResult so it reaches the
        // PayCallback.
        onResult(result, nResultCode);
    }

    @Override
    protected final Context getContext()
    {
        return this.activity;
    }

    @Override
    protected final void release()
    {
        if (null != orderHelper)
        {
            orderHelper.cancel();
        }

        // Replaced rather than nulled, so later listenerRef.get() calls return null instead of
        // throwing.
        listenerRef = new WeakReference<PayCallback>(null);
    }

    @Override
    public final void resumePay()
    {
        if (null != payHelper)
        {
            // Restarts the current helper's payment, if any.
            payHelper.onPayStart();
        }
    }

    @Override
    public final void destroy()
    {
        // The pay helper is ended before the base class's destroy runs.
        if (null != payHelper)
        {
            payHelper.onPayEnd();
        }
        super.destroy();
    }

    public static interface PayCallback
    {
        /**
         * @param result 购买结果，可为null
         * @param statusCode 请求状态码
         */
        void onPayResult(BaseSmartCallResult result, int statusCode, boolean isFreeBasic);
    }

}
