package com.iflytek.corebusiness.helper.reqestmergeuserinfo;

import com.iflytek.corebusiness.model.User;

import java.util.List;
import java.util.Map;

/**
 * 列表结果只带作者的用户id：先取出其中的用户id，查到用户后再把用户信息并回列表
 */
public interface IRequestMergeUserInfo {

    /**
     * 列表中不重复的用户id；没有时为null
     */
    List<String> getUsidList();

    /**
     * 按用户id把查到的用户写回列表
     */
    void mergeUserInfo(Map<String, User> userInfoMap);
}
