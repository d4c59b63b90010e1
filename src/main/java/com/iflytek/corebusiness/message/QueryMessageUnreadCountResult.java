package com.iflytek.corebusiness.message;

import com.iflytek.lib.http.result.BaseResult;

import java.util.List;

/**
 * 消息数目统计 Result
 */
public class QueryMessageUnreadCountResult extends BaseResult {

    /**
     * 消息类型列表
     */
    public List<MessageCategory> data;
}
