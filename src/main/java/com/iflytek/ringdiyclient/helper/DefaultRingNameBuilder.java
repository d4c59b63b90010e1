/*
 * Builds a default work name from the first eight usable characters of the text plus the anchor
 * name. Whitespace, control characters and characters not allowed in file names are stripped from
 * both parts.
 */
package com.iflytek.ringdiyclient.helper;

import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult.AnchorItem;

/**
 * 作品的缺省名称：文字的前几个字加主播名，例如"生日快乐祝你_小燕"；也用作文件名，
 * 所以去掉文件名中不能用的字符与空白。
 */
public final class DefaultRingNameBuilder {

	/** 名称中取文字的最多字数 */
	public static final int MAX_TEXT_LENGTH = 8;

	private DefaultRingNameBuilder() {
	}

	public static String defaultRingNameBulider(String content, AnchorItem anchor) {
		String text = filter(content);
		if (text.length() > MAX_TEXT_LENGTH) {
			// Cut after filtering, so stripped characters don't use up the eight.
			text = text.substring(0, MAX_TEXT_LENGTH);
		}
		if (text.length() == 0) {
			// Text that filters to nothing gets a name made unique by the current time in
			// milliseconds.
			text = "我的彩铃" + System.currentTimeMillis();
		}
		String anchorName = anchor == null ? "" : filter(anchor.mName);
		// Without an anchor name there is no trailing "_".
		return anchorName.length() == 0 ? text : text + "_" + anchorName;
	}

	static String filter(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// e.g. "a b/c?" becomes "abc".
			if (Character.isWhitespace(c) || Character.isISOControl(c) || "\\/:*?\"<>|".indexOf(c) >= 0) {
				continue;
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
