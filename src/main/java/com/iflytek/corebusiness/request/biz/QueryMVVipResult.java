/*
 * mvVip starts null; QueryMVVipParams.parseResult sets it on every result it returns.
 */
package com.iflytek.corebusiness.request.biz;

import com.iflytek.corebusiness.model.biz.MVVip;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 视频铃声会员状态的查询结果
 */
public class QueryMVVipResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public MVVip mvVip;
}
