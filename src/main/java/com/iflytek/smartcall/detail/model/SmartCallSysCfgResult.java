/*
 * Reply type declared by q_userconfig. data carries the user's SmartCallSysCfg next to the base
 * result fields.
 */
package com.iflytek.smartcall.detail.model;

import com.iflytek.phoneshow.model.BaseSmartCallResult;
import com.iflytek.phoneshow.module.res.SmartCallSysCfg;

/**
 * 查询用户来电秀配置（q_userconfig）的返回
 */
public class SmartCallSysCfgResult extends BaseSmartCallResult {
    private static final long serialVersionUID = 1L;

    public SmartCallSysCfg data;
}
