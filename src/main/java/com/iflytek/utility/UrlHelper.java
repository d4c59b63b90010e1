/*
 * String helpers for URLs: taking the decoded last path segment and checking for an http or https
 * prefix.
 */
package com.iflytek.utility;

public class UrlHelper {
	
	public static final String getFileNameFromUrl(String urlStr) {
		// A null or blank input is returned unchanged.
		if (urlStr == null || "".equalsIgnoreCase(urlStr.trim())) {
			return urlStr;
		}
		String res = null;
		String checkStr = "/";
		// The text after the last slash is lowercased and then decoded. A URL ending in a slash
		// returns null; one with no slash decodes the whole string, since the index is -1.
		String urlCompair = urlStr.toLowerCase();
		int index = urlCompair.lastIndexOf(checkStr);
		if (index != (urlStr.length() - 1)) {
			res= UrlEncode.decode(urlCompair.substring(index + 1));
		}
		return res;
	}
	
	public static boolean isUrlValid(String urlStr) {
		boolean result = false;
		if (urlStr != null && !"".equals(urlStr.trim())) {
			String compairUrl = urlStr.trim();
			if (compairUrl.startsWith("http://") || compairUrl.startsWith("https://")) {
				result = true;
			}
		}
		return result;
	}
}
