/*
 * Holds the ring and personalised-ring status returned by QueryBizParams. It also carries
 * client-only fields marked serialize = false, which fastjson leaves out: the expiry, two open
 * flags and the temporary rights. The two helper methods read the monthly flag dvipsts.
 */
package com.iflytek.corebusiness.request.biz;

import com.alibaba.fastjson.annotation.JSONField;

import com.iflytek.corebusiness.model.biz.DiyDetail;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.StringUtil;

import java.util.List;

/**
 * 彩铃个性铃
 */
public class QueryRingDiyResult extends BaseResult {

    public static final String DIY_COLOR = "1";
    public static final String COLOR_RING = "1";
    public static final long serialVersionUID = 5174460779253274701L;
    @JSONField(name = "diysts")
    public String diysts;
    @JSONField(name = "ringsts")
    public String ringsts;
    public String rights;//： 限制参数
    public int cttp;//：“服务”类型
    /**
     * QueryBizParams sets this expiry to 30 minutes after parsing. Because it is not serialized, a
     * copy rebuilt from fastjson output has validTime 0.
     */
    @JSONField(serialize = false)
    public long validTime;//： 过期时间

    /**
     * 服务余量
     */
    public int et;
    /**
     * 服务提前预存金额
     */
    public int feetp;
    /**
     * 个性化铃音详情列表
     */
    public List<DiyDetail> diyds;


    /**
     * 包月信息标记
     */
    public String dvipsts;

    /**
     * 普通彩铃包月，仅用于登录之前的登记Fragment
     */
    public List<DiyDetail> dds;

    /**
     * 服务动画，K5专用，是否开启
     */
    public String mvvipsts;

    /**
     * 彩铃是否开启Ring
     */
    @JSONField(serialize = false)
    public boolean isRingOpenAsync;

    /**
     * 服务是否开启Diy
     */
    @JSONField(serialize = false)
    public boolean isDiyOpenAsync;

    /**
     * 临时权限，记录开通彩铃、个性铃请求中的设置的权限
     */
    @JSONField(serialize = false)
    public String tempRights;

    /**
     * @return 是否有包月信息标记
     */
    @JSONField(serialize = false)
    public boolean hasChargeRingVipResult() {
        // True for any non-empty dvipsts, even a value other than "1".
        return StringUtil.isNotEmpty(dvipsts);
    }

    /**
     * @return 是否开通普通彩铃包月
     */
    @JSONField(serialize = false)
    public boolean isChargeRingVip() {
        // Putting the constant first in equals makes a null dvipsts read as false.
        return "1".equals(dvipsts);
    }

}
