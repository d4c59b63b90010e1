/*
 * Holds one ring entry bound from a JSON reply and converts it to a RingResItem. The item is
 * marked with ring type "2" and operator "1|0|0", and its validity text is reformatted as a
 * deadline.
 */
package com.iflytek.http.protocol.q_rlib;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CrRingInfo
{
	/** 彩铃的mobilemusicid */
	public String mobileMusicId;
	/** 彩铃的Title */
	public String title;
	/** 彩铃的歌手 */
	public String singer;
	/** 彩铃的音频地址 */
	public String audioUrl;
	/** 彩铃的计费信息 */
	public String feeInfo;
	/** 彩铃的有效期 */
	public String validity;

	public RingResItem toRingResItem()
	{
		RingResItem ringResItem = new RingResItem();
		ringResItem.mRingType = "2";
		ringResItem.mOperator = "1|0|0";
		ringResItem.mMobileMusicID = this.mobileMusicId;
		ringResItem.mFeeInfo = this.feeInfo;
		ringResItem.setTitle(this.title);
		ringResItem.mSinger = this.singer;
		ringResItem.setAudioUrl(this.audioUrl);
		// A null validity returns the item with mDeadLine left unset.
		if (this.validity == null)
		{
			return ringResItem;
		}
		try
		{
			// Text in yyyy-MM-dd HH:mm:ss form is reparsed and written as yyyy.MM.dd, dropping the
			// time of day. Both patterns use the default locale.
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(this.validity);
			ringResItem.mDeadLine = new SimpleDateFormat("yyyy.MM.dd",Locale.getDefault()).format(date);
		}
		catch (ParseException e)
		{
			// Text that does not match the pattern is logged and kept unchanged as the deadline,
			// so the item is still returned.
			LogUtils.warn("CrRingInfo", "返回有效期时间正则格式不正确 validity:" + this.validity);
			ringResItem.mDeadLine = this.validity;
		}
		return ringResItem;
	}
}
