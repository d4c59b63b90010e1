/*
 * A Serializable holder of the single field userid, with a fixed serialVersionUID.
 */
package com.iflytek.smartcall.detail.model;

import java.io.Serializable;

/**
 * 来电秀平台的用户（联合会员）
 */
public class MatrixUser implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 用户扩展 id */
    public String userid;
}
