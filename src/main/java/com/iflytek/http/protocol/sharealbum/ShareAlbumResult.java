/*
 * Carries the share URL of an album reply, and caches the returned share format under the album or
 * suit key depending on the type string.
 */
package com.iflytek.http.protocol.sharealbum;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.StringUtils;

/**
 * 分享专辑接口返回结果
 * 
 */
public class ShareAlbumResult extends BaseResult {
	public String mShareUrl;

	/**
	 * Types are compared as exact strings, so "3" matches but " 3" does not. A null type matches
	 * neither branch and stores nothing.
	 */
	public void setShareFormat(String shareType, String shareFormat) {
		if ("3".equals(shareType)) {
			if (!StringUtils.isBlank(shareFormat)) {
				CacheForEverHelper.putWithMemory("album_share_format", shareFormat, -1, false);
			}
		} else if ("2".equals(shareType)) {
			if (!StringUtils.isBlank(shareFormat)) {
				CacheForEverHelper.putWithMemory("suit_share_format", shareFormat, -1, false);
			}
		}

	}
}
