/*
 * Keeps one process-wide instance that records the operator of the current user's phone number,
 * read from UserBizInfo's operate node. init stores the application context and reads the
 * operator; initH5 reads it again.
 */
package com.iflytek.kuyin.bizmvbase.filter;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.model.biz.OperateNode;

/**
 * 视频铃声列表的标签：视频彩铃标签随当前用户手机号的运营商而定。
 * 应用启动时 init，首页启动后 initH5 重新读取用户的运营商。
 */
public class GetMVTagMgr {

    private static volatile GetMVTagMgr sInstance;

    private Context mContext;
    /**
     * 当前用户手机号的运营商类型（1移动，2联通，3电信），未知时为0
     */
    private int mOperatorType;

    private GetMVTagMgr() {
    }

    /**
     * Double-checked locking; because sInstance is volatile, other threads see a fully built
     * instance.
     */
    public static GetMVTagMgr getInstance() {
        if (sInstance == null) {
            synchronized (GetMVTagMgr.class) {
                if (sInstance == null) {
                    sInstance = new GetMVTagMgr();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        refreshOperator();
    }

    public void initH5() {
        refreshOperator();
    }

    private void refreshOperator() {
        OperateNode node = UserBizInfo.getInstance().getOperateNode();
        // Resets to 0 first, so a missing node or an empty ct leaves the operator unknown; ct is
        // trimmed, so " 2" gives 2, and non-numeric text gives 0.
        mOperatorType = 0;
        if (node != null && !TextUtils.isEmpty(node.ct)) {
            try {
                mOperatorType = Integer.parseInt(node.ct.trim());
            } catch (NumberFormatException e) {
                mOperatorType = 0;
            }
        }
    }
}
