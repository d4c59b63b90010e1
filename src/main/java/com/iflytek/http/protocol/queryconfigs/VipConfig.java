/*
 * A serializable holder of membership and app configuration values, kept as public fields with
 * built-in defaults.
 */
package com.iflytek.http.protocol.queryconfigs;

import java.io.Serializable;

public class VipConfig implements Serializable {
	private static final long serialVersionUID = -5005792194009270324L;

	/**
	 * The clause switch reads as off only for exactly "0". Its default of "1", null and any other
	 * value all count as on.
	 */
	public boolean isClauseOff(){
		return "0".equals(cluseswitch);
	}
	public static final int MVVIP_ORIGNAL_PRICE = 1000;		// MV会员默认原价
	public String netuc;
	public String cluseswitch = "1";
	public int nextcouponday;
	public String apkurl;		//最新版本的apk地址
	public String shareroot;
	public String ctpsize;
	/**
	 * Starts at 1000, the same as MVVIP_ORIGNAL_PRICE, but it is a separate field that can be
	 * overwritten.
	 */
	public int oprice = 1000;			//mv会员原来的价格
	public String advurl;  		// 广告
	public int setcouponday;
	public String free;
}
