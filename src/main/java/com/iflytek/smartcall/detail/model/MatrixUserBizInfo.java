/*
 * Two int counters, scbuycnt and mvbuycnt, which stay 0 when never set.
 */
package com.iflytek.smartcall.detail.model;

import java.io.Serializable;

/**
 * 用户的来电秀业务信息：已购买的炫铃数和 MV 数
 */
public class MatrixUserBizInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int scbuycnt;
    public int mvbuycnt;
}
