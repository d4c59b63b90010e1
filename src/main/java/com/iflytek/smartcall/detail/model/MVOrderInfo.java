/*
 * Carried as MVOrderInfoResult.data. Every field is a String except state, which is an int.
 * couponbalance is an amount in fen but is kept as text.
 */
package com.iflytek.smartcall.detail.model;

import java.io.Serializable;

/**
 * 一个炫铃 / MV 订单：订单号、状态和各支付方式所需的参数
 */
public class MVOrderInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String orderid;
    /** 订单状态：2 失败，3、4 支付状态变化 */
    public int state;
    /** 微信 / QQ 钱包支付参数 */
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
    public String signtype;
    public String pkg;
    public String pubacc;
    /** 支付宝订单串 */
    public String orderstr;
    /** 优惠券余额（分） */
    public String couponbalance;
}
