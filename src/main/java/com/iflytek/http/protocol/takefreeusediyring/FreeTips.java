package com.iflytek.http.protocol.takefreeusediyring;

import java.io.Serializable;

/**
 * 免费试用DIY短铃的活动：活动 id、免费类型和用户能否领取。
 */
public class FreeTips implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String mActId;
	public String mFreeType;
	/** "1": the user may take the offer. */
	public String mTake;

	public boolean isTake()
	{
		return "1".equals(mTake);
	}
}
