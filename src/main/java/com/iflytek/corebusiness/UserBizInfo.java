/*
 * Keeps the current user's business status in memory as a single shared object: ring DIY state,
 * charge-ring VIP, MV VIP and operator info. Only the ring DIY result is also saved, as fastjson
 * text in the "userbizinfo" preferences. loadRingDiyResult restores it on a later start. The VIP
 * checks prefer their own query result and fall back to fields of the ring DIY result. clear
 * empties everything, including the saved copy.
 */
package com.iflytek.corebusiness;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.iflytek.corebusiness.model.biz.MVVip;
import com.iflytek.corebusiness.model.biz.OperateNode;
import com.iflytek.corebusiness.request.biz.QueryOpInfoResult;
import com.iflytek.corebusiness.request.biz.QueryPayRingVipResult;
import com.iflytek.corebusiness.request.biz.QueryRingDiyResult;

/**
 * 当前用户的业务信息：个性彩铃/彩铃状态、包月铃声会员、视频会员与运营商节点
 */
public class UserBizInfo {

    /**
     * This class holds only this log tag.
     */
    private static final String TAG = "UserBizInfo";

    /**
     * Only KEY_RING_DIY is stored in this file.
     */
    private static final String SP_NAME = "userbizinfo";
    private static final String KEY_RING_DIY = "ring_diy_result";

    /**
     * Volatile for the double-checked getInstance.
     */
    private static volatile UserBizInfo sInstance;

    /**
     * Null until set or loaded. Every check below treats null as "not".
     */
    private QueryRingDiyResult mRingDiyResult;
    private QueryPayRingVipResult mChargeRingVipResult;
    private MVVip mMVVip;
    private QueryOpInfoResult mOpInfoResult;

    private UserBizInfo() {
    }

    public static UserBizInfo getInstance() {
        if (sInstance == null) {
            synchronized (UserBizInfo.class) {
                if (sInstance == null) {
                    sInstance = new UserBizInfo();
                }
            }
        }
        return sInstance;
    }

    public QueryRingDiyResult getRingDiyResult() {
        return mRingDiyResult;
    }

    /**
     * 保存个性彩铃查询结果（本地也存一份，下次启动时用 loadRingDiyResult 读回）
     */
    public void setRingDiyResult(Context context, QueryRingDiyResult result) {
        // Memory is updated first, so a null context still changes the in-memory value; only
        // saving is skipped.
        mRingDiyResult = result;
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        // Null deletes the saved copy, so the next load gives null.
        if (result == null) {
            editor.remove(KEY_RING_DIY);
        } else {
            // Stored as fastjson text, which loadRingDiyResult parses back with the same library.
            editor.putString(KEY_RING_DIY, JSON.toJSONString(result));
        }
        editor.apply();
    }

    public void loadRingDiyResult(Context context) {
        // The context must be non-null here. A missing or empty entry leaves the result null.
        String data = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_RING_DIY, null);
        mRingDiyResult = TextUtils.isEmpty(data) ? null : JSON.parseObject(data, QueryRingDiyResult.class);
    }

    public QueryPayRingVipResult getChargeRingVipResult() {
        return mChargeRingVipResult;
    }

    public void setChargeRingVipResult(QueryPayRingVipResult result) {
        mChargeRingVipResult = result;
    }

    public MVVip getMVVip() {
        return mMVVip;
    }

    public void setMVVip(MVVip mvVip) {
        mMVVip = mvVip;
    }

    public QueryOpInfoResult getOpInfoResult() {
        return mOpInfoResult;
    }

    public void setOpInfoResult(QueryOpInfoResult result) {
        mOpInfoResult = result;
    }

    /**
     * 个性彩铃用户
     */
    public boolean isDiyUser() {
        // Needs the status field to equal DIY_COLOR. A null status is false.
        return mRingDiyResult != null && QueryRingDiyResult.DIY_COLOR.equals(mRingDiyResult.diysts);
    }

    /**
     * 已开通彩铃
     */
    public boolean isColorRingUser() {
        return mRingDiyResult != null && QueryRingDiyResult.COLOR_RING.equals(mRingDiyResult.ringsts);
    }

    /**
     * 包月铃声会员：以包月查询结果为准，没有时看个性彩铃结果里的状态
     */
    public boolean isChargeRingVip() {
        // The dedicated result wins even when it says no. For example, a charge result saying not
        // VIP returns false even if the ring DIY result says VIP.
        if (mChargeRingVipResult != null) {
            return mChargeRingVipResult.isChargeRingVip();
        }
        return mRingDiyResult != null && mRingDiyResult.isChargeRingVip();
    }

    public boolean needRegistChargeRingVip() {
        // Known only from the charge-ring query. Without it the answer is false.
        return mChargeRingVipResult != null && mChargeRingVipResult.needRegistChargeRingVip();
    }

    /**
     * 视频会员：以会员查询结果为准，没有时看个性彩铃结果里的状态
     */
    public boolean isMVVip() {
        // Same order as the charge-ring check. The fallback counts only the exact string "1" as
        // VIP.
        if (mMVVip != null) {
            return mMVVip.isMVVip();
        }
        return mRingDiyResult != null && "1".equals(mRingDiyResult.mvvipsts);
    }

    public boolean needRegistMVVip() {
        // False when no MV VIP query result is held.
        return mMVVip != null && mMVVip.needRegistMVVip();
    }

    /**
     * 当前用户手机号的运营商节点
     */
    public OperateNode getOperateNode() {
        // The node from the last operator query, whichever number it was for.
        return mOpInfoResult != null ? mOpInfoResult.operateNode : null;
    }

    /**
     * 指定手机号的运营商节点：只有查询的正是这个号码时才有
     */
    public OperateNode getOperateNode(String phoneNum) {
        // For example, a query held for 13800000000 answers only that exact number. Another number
        // or an empty one gives null.
        if (mOpInfoResult == null || TextUtils.isEmpty(phoneNum)
                || !TextUtils.equals(phoneNum, mOpInfoResult.phoneNum)) {
            return null;
        }
        return mOpInfoResult.operateNode;
    }

    /**
     * 包月铃声业务的运营商节点
     */
    public OperateNode getChargeRingOperateNode() {
        // Null when no operator query result is held.
        return mOpInfoResult != null ? mOpInfoResult.dopnd : null;
    }

    /**
     * 退出登录时清空
     */
    public void clear(Context context) {
        // The three in-memory-only results are dropped directly. The ring DIY result goes through
        // setRingDiyResult, so its saved copy is removed too, unless context is null.
        mChargeRingVipResult = null;
        mMVVip = null;
        mOpInfoResult = null;
        setRingDiyResult(context, null);
    }
}
