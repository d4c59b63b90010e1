/*
 * Turns ids into URL-safe Base64 of their UTF-8 bytes and puts a ring's encoded id into the
 * share-page address format.
 */
package com.iflytek.ui.helper;

import android.util.Base64;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;

import java.nio.charset.Charset;

/**
 * 分享链接里的邀请人 id 与铃声 id：以 URL 安全的 Base64（无填充、无换行）写入链接。
 */
public final class InviteIdEncoder {

	/**
	 * URL_SAFE uses '-' and '_' instead of '+' and '/'; with no '=' padding or line breaks, the
	 * result can sit in a link as it is.
	 */
	private static final int FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

	private InviteIdEncoder() {
	}

	/** 编码 id；空 id 得到空串 */
	public static String encode(String id) {
		if (id == null || id.length() == 0) {
			return "";
		}
		return Base64.encodeToString(id.getBytes(Charset.forName("UTF-8")), FLAGS);
	}

	/** 铃声分享页的地址，带编码后的铃声 id */
	public static String getRingShareUrl(String ringId) {
		return String.format(MyApplication.getInstance().getString(R.string.uicc_ring_share_url), encode(ringId));
	}
}
