/*
 * Lists the user module's page entries. Several of them take a BaseActivity, a request code and an
 * ActivityResultTask, so the outcome comes back to the caller later; the overloads that take only
 * a Context just open the page. checkMobileLogin also returns whether it opened a page, so a
 * caller continues directly only on false.
 */
package com.iflytek.corebusiness.inter;

import android.content.Context;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;

/**
 * 用户模块对外提供的页面入口（登录、绑定手机、个人主页、会员中心、留言板）
 */
public interface IUser {

    /**
     * 打开登录页
     *
     * @param showBindPhone 登录后是否提示绑定手机
     * @param requestCode   返回结果的请求码
     * @param task          登录页关闭后的回调
     */
    void goLogin(BaseActivity activity, boolean showBindPhone, int requestCode, ActivityResultTask task);

    /**
     * Overload of goLogin that also takes statistics entry information.
     */
    void goLogin(BaseActivity activity, boolean showBindPhone, int requestCode, StatsEntryInfo entryInfo,
                 ActivityResultTask task);

    /**
     * 打开绑定手机页
     */
    void goBindPhone(BaseActivity activity, boolean fromLogin, boolean forceBind, int requestCode,
                     ActivityResultTask task);

    /**
     * 设置彩铃前检查是否已用手机号登录：需要登录或绑定时打开相应页面并返回true，
     * 已满足条件时返回false，由调用方直接继续
     *
     * @param listener 校验结果回调（已满足条件时不回调，返回false）
     * @param task     登录/绑定页关闭后的回调
     */
    boolean checkMobileLogin(BaseActivity activity, boolean needBindPhone, int requestCode, StatsEntryInfo entryInfo,
                             RingResItem ringResItem, OnCheckMobileListener listener, ActivityResultTask task);

    void goUserMainPage(Context context, String usid);

    /**
     * Overload that also takes a request code and a result task, unlike the Context-only form
     * above.
     */
    void goUserMainPage(BaseActivity activity, String usid, int requestCode, ActivityResultTask task);

    void goToLeaveMsgBoard(Context context, String usid);

    /**
     * 打开会员中心
     *
     * @param entryInfo 统计来源，可为null
     * @param aim       开通目的，可为null
     */
    void goVipCenterPage(Context context, StatsEntryInfo entryInfo, String aim);

    /**
     * Receives the result of checkMobileLogin; it is not called when that method returned false.
     */
    interface OnCheckMobileListener {
        void onCheckResult(int resultCode);
    }
}
