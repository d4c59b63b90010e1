/*
 * Runs the monthly membership pay step. show records the activity and the show, then stops if the
 * user is already a member (reporting it through onMemberRenewed) or if the presenter is silent.
 * Otherwise it reads the current discount and opens the member dialog with this presenter as its
 * listener. The dialog's choices arrive in onConfirm and onSingleBuy and go to DiscountCallback
 * with the stored discount and show; resumePay asks the listener to refresh member status.
 */
package com.iflytek.smartcall.detail.presenter;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;

import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.cache.runtime.DiscountActRuntime;
import com.iflytek.http.protocol.discountact.DiscountAct;
import com.iflytek.phoneshow.module.res.SmartCallInfo;
import com.iflytek.smartcall.member.compat.MemberBuyDialog;
import com.iflytek.smartcall.member.compat.MemberDialogHelper;

/**
 * 包月会员的付费页：已是会员时只报告会员状态；否则（非静默）弹出开通会员 / 单次购买
 * 对话框，用户的选择交给 DiscountCallback。
 */
public final class MemberPayPresenter extends BasePayPresenter implements MemberBuyDialog.MemberBuyListener
{
    /** 开通会员对话框上的选择 */
    public interface DiscountCallback
    {
        /** 同意协议，开通包月会员（带当前优惠活动，可为null） */
        void onOpenMember(DiscountAct discountAct, boolean autoRenew);

        /** 不开会员，单次购买该来电秀 */
        void onSingleBuy(SmartCallInfo smartCallInfo);
    }

    /** 来电秀资源的下载目录 */
    private final String downloadDir;
    /**
     * May be null; dialog choices are then dropped.
     */
    private final DiscountCallback discountCallback;
    /**
     * Passed unchanged to onOpenMember on confirm.
     */
    private final boolean autoRenew;
    private FragmentActivity activity;
    private SmartCallInfo smartCallInfo;
    private DiscountAct discountAct;

    public MemberPayPresenter(String downloadDir, DiscountCallback discountCallback, boolean autoRenew)
    {
        this.downloadDir = downloadDir;
        this.discountCallback = discountCallback;
        this.autoRenew = autoRenew;
    }

    public String getDownloadDir()
    {
        return downloadDir;
    }

    @Override
    public void show(FragmentActivity activity, SmartCallInfo smartCallInfo, boolean showDetail, boolean needPay,
            String sourceTag)
    {
        // Without an activity nothing is stored or shown, and the previous activity and show stay
        // as they were.
        if (null == activity)
        {
            return;
        }
        // Stored before the member check, so getContext and onSingleBuy see them even when no
        // dialog is opened.
        this.activity = activity;
        this.smartCallInfo = smartCallInfo;
        if (OptAndRingStatusManager.getInstance().isMvMember())
        {
            if (null != memberListener)
            {
                memberListener.onMemberRenewed(OptAndRingStatusManager.getInstance().mvMemberInfo);
            }
            return;
        }
        if (silent)
        {
            return;
        }
        // Captured here so that onConfirm passes the same discount the dialog was built with, even
        // if the runtime value changes later.
        discountAct = DiscountActRuntime.getInstance().getDiscountAct();
        // mode 1：对话框带单次购买入口
        new MemberDialogHelper(activity).showMemberDialog(discountAct, smartCallInfo,
                null != smartCallInfo && showDetail ? 1 : 0, this);
    }

    @Override
    public void onConfirm()
    {
        if (null != discountCallback)
        {
            discountCallback.onOpenMember(discountAct, autoRenew);
        }
    }

    @Override
    public void onSingleBuy()
    {
        if (null != discountCallback)
        {
            discountCallback.onSingleBuy(smartCallInfo);
        }
    }

    /** 从微信签约页回来：会员状态要重新查询 */
    @Override
    public void resumePay()
    {
        if (null != memberListener)
        {
            memberListener.refreshMember();
        }
    }

    @Override
    protected Context getContext()
    {
        return activity;
    }

    @Override
    protected void release()
    {
        // discountAct is not cleared, so onConfirm after release still passes it, while
        // onSingleBuy after release passes a null show.
        activity = null;
        smartCallInfo = null;
    }
}
