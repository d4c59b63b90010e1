/*
 * Adds public token fields to BaseResult's status. ep is kept as text while validTime is a long,
 * and this class does no conversion between them.
 */
package com.iflytek.corebusiness.request.biz;

import com.iflytek.lib.http.result.BaseResult;

import java.io.Serializable;

/**
 * 登录/绑定/刷新后得到的访问令牌
 */
public class RftokenResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 访问令牌
     */
    public String actk;
    /**
     * 刷新令牌
     */
    public String rftk;
    /**
     * 有效期（秒）
     */
    public String ep;
    /**
     * 失效时刻（毫秒）
     */
    public long validTime;
    /**
     * 申请令牌时的终端编号
     */
    public String ui;

    public RftokenResult() {
    }
}
