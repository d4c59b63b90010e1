/*
 * Adds the single-show purchase path on top of BasePayPresenter, and show delegates to
 * startPurchase. Subclasses call checkBeforePay, which requires a logged-in config with a caller
 * number, reports member status and then hands the free flag to onCheckResult. The three
 * PayDialog.PayListener callbacks are final and only forward to abstract hooks, so subclasses
 * implement the hooks rather than the dialog interface.
 */
package com.iflytek.smartcall.detail.presenter;

import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;

import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.control.dialog.PayDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.phoneshow.module.res.SmartCallInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.SdkManager;

/**
 * 单个来电秀的购买：付费前检查（须登录且有手机号；包月会员的基础来电秀免费），
 * 支付方式对话框的回调转给子类。
 */
public abstract class BaseSmartCallPresenter extends BasePayPresenter implements PayDialog.PayListener
{
    /** 购买来源 */
    protected String subSourceFrom;
    /** 包月会员免费使用基础来电秀 */
    protected boolean isFreeBasic;

    public BaseSmartCallPresenter(String subSourceFrom)
    {
        this.subSourceFrom = subSourceFrom;
    }

    public abstract void startPurchase(FragmentActivity activity, SmartCallInfo smartCallInfo, boolean fromPush,
            boolean needMvCheck, String ownerId);

    @Override
    public void show(FragmentActivity activity, SmartCallInfo smartCallInfo, boolean showDetail, boolean needPay,
            String sourceTag)
    {
        // Silent mode switches off the pay check: with silent true, needMvCheck is false even when
        // needPay is true. showDetail and sourceTag are not used on this path.
        startPurchase(activity, smartCallInfo, false, needPay && !silent, null);
    }

    /**
     * 未登录或没有手机号时提示并停止；否则算出 isFreeBasic（会员免费）交给 onCheckResult。
     */
    protected final void checkBeforePay()
    {
        ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
        // A null config counts as not logged in. In that case the toast is skipped when there is
        // no context, and onCheckResult is never reached, so the flow simply stops.
        if (null == configInfo || configInfo.isNotLogin() || !configInfo.hasCaller())
        {
            if (null != getContext())
            {
                Toast.makeText(getContext(), R.string.phone_show_detail_need_login, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Kept in the field as well as passed on, so later steps can read it after the check.
        isFreeBasic = OptAndRingStatusManager.getInstance().isMvMember();
        if (isFreeBasic && null != memberListener)
        {
            // Only members notify the listener, with the member info currently held by the status
            // manager; non-members go straight to onCheckResult(false).
            memberListener.onMemberRenewed(OptAndRingStatusManager.getInstance().mvMemberInfo);
        }
        onCheckResult(isFreeBasic);
    }

    protected abstract void onCheckResult(boolean isBasicFree);

    /** 选择了支付方式：0 微信 1 支付宝 2 手机钱包 3 优惠券 */
    public abstract void onPayTypeSelected(String payChannel);

    /** 支付对话框关闭 */
    public abstract void onPayFinish();

    /** 要开通会员 */
    public abstract void onMemberRefresh();

    @Override
    public final void onPaySelected(String payType)
    {
        onPayTypeSelected(payType);
    }

    @Override
    public final void onRegisterRequested()
    {
        onMemberRefresh();
    }

    @Override
    public final void onDismissRequested()
    {
        onPayFinish();
    }
}
