package com.iflytek.corebusiness.inter;

/**
 * 开通视频会员的流程（由视频基础模块实现，IMvBase.getOpenMVVipHelper 返回）
 */
public interface IOpenMVVip {

    /**
     * 已是视频会员时直接回答成功，否则打开开通页，回来后按会员状态回答
     */
    void openMVVip();
}
