/*
 * Carries the fields of a share reply. Calling setShareFormat also caches the returned
 * share-format text under a key chosen by the share type.
 */
package com.iflytek.http.protocol.setcolorringbyidv3;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.StringUtils;

/**
 * 分享接口返回结果
 */
public class ShareResult extends BaseResult {

	private static final long serialVersionUID = 4855872166949869887L;

	public static final int SHARE_TYPE_DYNAMIC = 1; // 动态
	public static final int SHARE_TYPE_EVENT = 2; // 活动
	public static final int SHARE_TYPE_THEME = 3; // 主题
	public static final int SHARE_TYPE_EXC = 4;

	public String mShareUrl;
	public String mAudioUrl; // 铃声快照地址
	public String mWorkId;
	public String mWorkType;
	public String mDymId;

	public String mEffecttime; // 有效时间
	public String mEffecttimetips; // 有效时间说明

	/**
	 * Maps types 1 to 4 onto the ring, event, theme and exc cache keys. For example, type 3 with a
	 * non-blank format writes under "theme_share_format". Any other type, or a blank format,
	 * stores nothing, so a format cached earlier is kept.
	 */
	public void setShareFormat(int type, String shareFormat) {
		switch (type) {
			case SHARE_TYPE_DYNAMIC:
				if (!StringUtils.isBlank(shareFormat)) {
					CacheForEverHelper.putWithMemory("ring_share_format", shareFormat, -1, false);
				}
				break;
			case SHARE_TYPE_EVENT:
				if (!StringUtils.isBlank(shareFormat)) {
					CacheForEverHelper.putWithMemory("evt_share_format", shareFormat, -1, false);
				}
				break;
			case SHARE_TYPE_THEME:
				if (!StringUtils.isBlank(shareFormat)) {
					CacheForEverHelper.putWithMemory("theme_share_format", shareFormat, -1, false);
				}
				break;
			case SHARE_TYPE_EXC:
				if (!StringUtils.isBlank(shareFormat)) {
					CacheForEverHelper.putWithMemory("exc_share_format", shareFormat, -1, false);
				}
				break;
			default:
				break;
		}
	}
}
