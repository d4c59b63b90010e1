/*
 * Reply of q_scdetail. PhoneShowDetailActivity treats a null data as a failed load.
 */
package com.iflytek.smartcall.detail.model;

import com.iflytek.phoneshow.model.BaseSmartCallResult;
import com.iflytek.phoneshow.module.res.SmartCallInfo;

/**
 * 炫铃详情（q_scdetail）的返回
 */
public class QScDetailResult extends BaseSmartCallResult {
    private static final long serialVersionUID = 1L;

    public SmartCallInfo data;
}
