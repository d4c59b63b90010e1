package com.iflytek.push;

import java.io.Serializable;

/**
 * The push channel registration of this device: the push service's user id and channel id.
 */
public class BaiduUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mBaiduUserID;
	public String mBaiduChannelID;

	public BaiduUserInfo(String userId, String channelId) {
		mBaiduUserID = userId;
		mBaiduChannelID = channelId;
	}
}
