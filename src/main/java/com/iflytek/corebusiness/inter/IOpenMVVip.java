package com.iflytek.corebusiness.inter;

/**
 * 开通视频会员的流程（由视频基础模块实现，IMvBase.getOpenMVVipHelper 返回）
 */
public interface IOpenMVVip {
}
