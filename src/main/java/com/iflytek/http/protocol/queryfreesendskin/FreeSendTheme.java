/*
 * Holds one theme entry read from a JSON object. The JSONObject constructor copies each key that
 * is present into its matching string field and leaves the field null when the key is absent. The
 * text color is the one exception: it goes through setTextColor, which keeps only a '#' followed
 * by six hex digits and otherwise stores black. The no-argument constructor leaves every field
 * unset.
 */
package com.iflytek.http.protocol.queryfreesendskin;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * 点送皮肤或点送主题
 */
public class FreeSendTheme implements Serializable {
	private static final long serialVersionUID = -3900499124114575950L;
	/**
	 * Fallback stored for every rejected text color.
	 */
	private final String DEFAULT_TEXT_COLOR = "#000000";
	/**
	 * 主题类型：普通
	 */
	public final static String FREE_SEND_THEME_TYPE_NOR = "0";
	/**
	 * 主题类型：新
	 */
	public final static String FREE_SEND_THEME_TYPE_NEW = "1";
	/**
	 * 主题类型：热
	 */
	public final static String FREE_SEND_THEME_TYPE_HOT = "2";
	/**
	 * id
	 */
	public String mThemeId;
	/**
	 * 名字
	 */
	public String mThemeName;
	/**
	 * 缩略图url
	 */
	public String mThumbnailsUrl;
	/**
	 * 背景url
	 */
	public String mBackgoundUrl;
	/**
	 * 前景url
	 */
	public String mFregroundUrl;
	/**
	 * 描述
	 */
	public String mDesc;
	/**
	 * 文字颜色
	 */
	private String mTextColor;
	/**
	 * 被使用的次数
	 */
	public String mUserdTimes;
	
	/**
	 * 图标类型
	 */
	public String mIconType;

	
	public FreeSendTheme() {
		
	}

	/**
	 * 创建FreeSendTheme对象
	 * 
	 * @param obj
	 *            主题json
	 */
	public FreeSendTheme(JSONObject obj) {
		
		// 主题id
		if (obj.containsKey("id")) {
			mThemeId = obj.getString("id");
		}
		// 主题名称
		if (obj.containsKey("name")) {
			mThemeName = obj.getString("name");
		}
		// 主题缩略图url
		if (obj.containsKey("thumbnails")) {
			mThumbnailsUrl = obj.getString("thumbnails");
		}
		if (obj.containsKey("background")) {
			mBackgoundUrl = obj.getString("background");

		}
		if (obj.containsKey("foreground")) {
			mFregroundUrl = obj.getString("foreground");
		}
		// 描述
		if (obj.containsKey("description")) {
			mDesc = obj.getString("description");
		}
		if (obj.containsKey("textColor")) {
			// Routed through the setter so a malformed color is replaced rather than stored; when
			// the key is missing, mTextColor stays null, not the default.
			setTextColor(obj.getString("textColor"));
		}
		if (obj.containsKey("usedTimes")) {
			mUserdTimes = obj.getString("usedTimes");
		}
		if (obj.containsKey("iconType")) {
			mIconType = obj.getString("iconType");

		}
	}

	public void setTextColor(String s) {
		// A blank value also falls back to the default color and is logged.
		if (!StringUtils.isBlank(s)) {
			// Accepts only exactly seven characters starting with '#' whose last six are hex
			// digits in either case: "#1A2b3C" is kept, "#12345" fails this length test and
			// "#12345G" fails the pattern below, and both of those store "#000000".
			if (s.startsWith("#") && (s.length() == 7)) {
				if (Pattern.matches("[a-f0-9A-F]{6}", s.substring(1, s.length()))) {
					mTextColor = s;
				} else {
					mTextColor = DEFAULT_TEXT_COLOR;
					LogUtils.log("devuser","字体颜色值不正确2");
				}
			} else {
				mTextColor = DEFAULT_TEXT_COLOR;
				LogUtils.log("devuser","字体颜色值不正确1");
			}
		} else {
			mTextColor = DEFAULT_TEXT_COLOR;
			LogUtils.log("devuser","字体颜色值不正确1");
		}
	}
	

	public String getTextColor() {
		return mTextColor;
	}
}
