package com.iflytek.stat;

/**
 * Statistics extra of a ring request (seek ring): who asked, what, and the reward.
 */
public class SeekRingSimpleExt extends Ext {

	private static final long serialVersionUID = 1L;

	public String id;

	public String userId;

	public String userName;

	public String userPicUrl;

	public String desc;

	public String appendDesc;

	public String rewards;
}
