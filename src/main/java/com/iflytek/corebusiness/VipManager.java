/*
 * Forwards every membership query to UserBizInfo.getInstance() at call time and keeps no state, so
 * its answers always follow UserBizInfo's current values. Several methods are aliases that differ
 * only in the casing of their names.
 */
package com.iflytek.corebusiness;

import com.iflytek.corebusiness.model.biz.MVVip;
import com.iflytek.corebusiness.model.biz.OperateNode;
import com.iflytek.corebusiness.request.biz.QueryRingDiyResult;

/**
 * The membership view some modules use: the state of {@link UserBizInfo}, under their names.
 */
public class VipManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final VipManager sInstance = new VipManager();

    private VipManager() {
    }

    public static VipManager getInstance() {
        return sInstance;
    }

    public boolean isMVVip() {
        return UserBizInfo.getInstance().isMVVip();
    }

    /**
     * Alias of isMVVip.
     */
    public boolean isMvVip() {
        return isMVVip();
    }

    /**
     * 视频会员需要登记/续订（已退订）
     */
    public boolean isMvVipUnsubscribed() {
        return UserBizInfo.getInstance().needRegistMVVip();
    }

    public MVVip getMVVip() {
        return UserBizInfo.getInstance().getMVVip();
    }

    public MVVip getMvVip() {
        return getMVVip();
    }

    public boolean isDiyVip() {
        return UserBizInfo.getInstance().isDiyUser();
    }

    public boolean isRingVip() {
        // Ring membership here is the same check as DIY membership.
        return isDiyVip();
    }

    public boolean isColorRingOpened() {
        return UserBizInfo.getInstance().isColorRingUser();
    }

    /**
     * 个性彩铃状态，未查询时为null
     */
    public QueryRingDiyResult getRingStatus() {
        return UserBizInfo.getInstance().getRingDiyResult();
    }

    public OperateNode getOperateNode() {
        return UserBizInfo.getInstance().getOperateNode();
    }
}
