package com.iflytek.corebusiness.helper.reqestmergeuserinfo;

/**
 * 需要并入作者信息的列表结果（见 {@link IRequestMergeUserInfo}）
 */
public interface IUserInfoResult extends IRequestMergeUserInfo {
}
