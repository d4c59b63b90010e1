/*
 * Holds the state shared by the pay flows for a single show or a monthly membership: stat info, an
 * optional member listener, a silent flag and a paused flag. Subclasses supply show, resumePay,
 * getContext and release. A pause followed by a resume re-enters the flow through resumePay
 * exactly once. destroy calls release before it drops the listener.
 */
package com.iflytek.smartcall.detail.presenter;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;

import com.iflytek.http.protocol.mvmemberstatus.MVMemberInfo;
import com.iflytek.phoneshow.module.res.SmartCallInfo;
import com.iflytek.stat.StatInfo;

/**
 * 来电秀付费页（单次购买或包月）的公共部分：统计信息、会员状态监听、静默标记，
 * 以及页面暂停 / 恢复 / 销毁。
 */
public abstract class BasePayPresenter
{
    /** 付费过程中会员状态的变化 */
    public interface MemberListener
    {
        void onMemberOpened(MVMemberInfo memberInfo);

        void onMemberRenewed(MVMemberInfo memberInfo);

        /** 下单 / 查询返回的会员状态与本地的不同 */
        default void onMemberStateChanged(MVMemberInfo memberInfo)
        {
            // By default a mismatched member state is handled as a renewal, so a listener that
            // implements only the two required methods still reacts to it.
            onMemberRenewed(memberInfo);
        }

        /** 设置来电秀时返回的会员状态与本地的不同 */
        default void onMvSetMemberChanged(MVMemberInfo memberInfo)
        {
            // By default a changed member state seen while setting a show is handled as a fresh
            // opening.
            onMemberOpened(memberInfo);
        }

        /** 用户在付费页要开通会员；没有会员页的监听者无须刷新 */
        default void refreshMember()
        {
        }
    }

    protected StatInfo statInfo;
    protected MemberListener memberListener;
    /** 静默：只刷新付费状态，不再弹出选择 */
    protected boolean silent;
    protected boolean paused;

    public void setStatInfo(StatInfo statInfo)
    {
        this.statInfo = statInfo;
    }

    public void setMemberListener(MemberListener memberListener)
    {
        this.memberListener = memberListener;
    }

    public void setSilent(boolean silent)
    {
        this.silent = silent;
    }

    /**
     * 打开付费流程
     *
     * @param showDetail 展示详情
     * @param needPay    非会员付费资源先弹出支付方式
     * @param sourceTag  来源
     */
    public abstract void show(FragmentActivity activity, SmartCallInfo smartCallInfo, boolean showDetail,
            boolean needPay, String sourceTag);

    public void pause()
    {
        paused = true;
    }

    /** 从支付页（微信、支付宝）回来时继续付费流程 */
    public void resume()
    {
        // Only a resume that follows a pause calls resumePay. The flag is cleared first, so a
        // second resume without a new pause does nothing.
        if (paused)
        {
            paused = false;
            resumePay();
        }
    }

    public void destroy()
    {
        // Subclass resources go first; the listener is cleared afterwards, so any later callback
        // finds null.
        release();
        memberListener = null;
    }

    public abstract void resumePay();

    protected abstract Context getContext();

    protected abstract void release();
}
