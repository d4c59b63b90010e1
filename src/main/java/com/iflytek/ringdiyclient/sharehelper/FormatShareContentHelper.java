/*
 * Builds the text posted when content is shared, from string-resource templates that take the app
 * name, the user content and a link. The script and Kx methods fit the content into a length
 * budget. They format the template with empty content to find the fixed overhead, then cut the
 * content and append "..." so the whole stays within maxNum. lengthType 0 counts Java chars; any
 * other value counts with TextCounter.countTextLengthCN. Non-Wx variants link to the item's audio
 * URL, and the Wx variants link to the app download URL. Methods return null when their required
 * input is missing.
 */
package com.iflytek.ringdiyclient.sharehelper;

import android.content.Context;

import com.iflytek.http.protocol.querykxtexttemplate.QueryKxTemplateResult;
import com.iflytek.http.protocol.scriptlistv2.ScriptInfoV2;
import com.iflytek.http.protocol.scriptlistv2.ScriptItemV2;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.TextCounter;

import java.util.List;

/**
 * Title: class 功能: 创作秀分享时，分享内容长度的处理，及格式化
 */
public class FormatShareContentHelper {
	/**
	 * Formats as the title in 【】, then the link, then "@" and the app name.
	 */
	public static final String SHARE_FORMAT_TEXT = "【%1$s】%2$s @%3$s";

	public static final String formatShareScript(Context context,
			ScriptInfoV2 script, int maxNum, int lengthType) {
		// A null script or a null audio URL gives null.
		if (script != null && script.getAudioUrl() != null) {
			String shareText = "";
			int oriLength = 0;
			List<ScriptItemV2> itemList = script.getClipList();
			// The description, when present, is wrapped in 【】 and put before the clip text.
			if (null != script.mScriptDesc) {
				shareText = "【" + script.mScriptDesc + "】";
			}
			// Only clips whose item type is 1 add their text; all other clips are skipped.
			for (ScriptItemV2 scriptItem : itemList) {
				if (null != scriptItem
						&& 1 == (scriptItem.getItemType())) {
					shareText = shareText + scriptItem.getItemText();
				}
			}
			String sharePostfix;
			// Content that is empty or whitespace only uses the empty template, which holds just
			// the app name and the link, and skips truncation.
			if ("".equals(shareText.trim())) {
				sharePostfix = " " + script.getAudioUrl() + " ";
				shareText = String
						.format(context
								.getString(R.string.share_format_script_empty),
								context.getString(R.string.share_app_name),
								sharePostfix);
			} else {
				sharePostfix = " " + script.getAudioUrl() + " ";
				// formatText is the template with empty content, so its length is the overhead
				// that the content budget is measured against.
				String formatText = String
						.format(context.getString(R.string.share_format_script),
								context.getString(R.string.share_app_name), "",
								sharePostfix);
				if (lengthType == 0) {
					// Example: maxNum 140 and a 40-char overhead give a 100-char budget, so 120
					// chars of content become the first 97 chars plus "...", which is 100.
					oriLength = maxNum - formatText.length();
					if (shareText.length() > oriLength) {
						shareText = shareText.substring(0,
								oriLength - "...".length()) + "...";
					}
				} else {
					oriLength = maxNum
							- TextCounter.countTextLengthCN(formatText);
					if (TextCounter.countTextLengthCN(shareText) > oriLength) {
						// Drops one trailing char at a time until the counted length is at most
						// oriLength - 1, and only then appends "...".
						while (TextCounter.countTextLengthCN(shareText) > (oriLength - 1)) {
							shareText = shareText.substring(0,
									shareText.length() - 1);
						}
						shareText += "...";
					}
				}
				shareText = String
						.format(context.getString(R.string.share_format_script),
								context.getString(R.string.share_app_name),
								shareText, sharePostfix);
			}
			return shareText;
		}
		return null;
	}

	/**
	 * Same steps as formatShareScript, but with the Wx templates and the download URL. The audio
	 * URL is only checked for null, not placed in the text.
	 */
	public static final String formatWxShareScript(Context context,
			ScriptInfoV2 script, int maxNum, int lengthType) {
		if (script != null && script.getAudioUrl() != null) {
			String shareText = "";
			int oriLength = 0;
			List<ScriptItemV2> itemList = script.getClipList();
			if (null != script.mScriptDesc) {
				shareText = "【" + script.mScriptDesc + "】";
			}
			for (ScriptItemV2 scriptItem : itemList) {
				if (null != scriptItem
						&& 1 == (scriptItem.getItemType())) {
					shareText = shareText + scriptItem.getItemText();
				}
			}
			String sharePostfix;
			// Whitespace-only content falls back to the Wx empty template without truncation.
			if ("".equals(shareText.trim())) {
				sharePostfix = " " + context.getString(R.string.apk_download_url) + " ";
				shareText = String
						.format(context
								.getString(R.string.share_format_script_wx_empty),
								context.getString(R.string.share_app_name),
								sharePostfix);
			} else {
				sharePostfix = " " + context.getString(R.string.apk_download_url) + " ";
				String formatText = String
						.format(context.getString(R.string.share_format_script_wx),
								context.getString(R.string.share_app_name), "",
								sharePostfix);
				if (lengthType == 0) {
					oriLength = maxNum - formatText.length();
					if (shareText.length() > oriLength) {
						shareText = shareText.substring(0,
								oriLength - "...".length()) + "...";
					}
				} else {
					oriLength = maxNum
							- TextCounter.countTextLengthCN(formatText);
					if (TextCounter.countTextLengthCN(shareText) > oriLength) {
						while (TextCounter.countTextLengthCN(shareText) > (oriLength - 1)) {
							shareText = shareText.substring(0,
									shareText.length() - 1);
						}
						shareText += "...";
					}
				}
				shareText = String
						.format(context.getString(R.string.share_format_script_wx),
								context.getString(R.string.share_app_name),
								shareText, sharePostfix);
			}
			return shareText;
		}
		return null;
	}

	/**
	 * Returns an empty string for a null or blank title, and otherwise fits the title into maxNum
	 * chars counted with String.length.
	 */
	public static final String formatShareContent(Context context, String title,
			int maxNum) {
		String showTitle = "";
		if (null != title && !"".equals(title.trim())) {
			// The overhead is SHARE_FORMAT_TEXT filled with an empty title, the space-padded
			// download URL and the app name.
			int oriLength = String
					.format(SHARE_FORMAT_TEXT,
							"",
							" "
									+ context.getString(R.string.apk_download_url)
									+ " ", context
									.getString(R.string.share_app_name))
					.length();
			oriLength = maxNum - oriLength;
			// Example: maxNum 140 and an overhead of 30 leave 110 chars, so a 115-char title
			// becomes its first 107 chars plus "...".
			if (title.length() > oriLength) {
				title = title.substring(0, oriLength - "...".length()) + "...";
			}
			showTitle = String.format(SHARE_FORMAT_TEXT, title,
					" " + context.getString(R.string.apk_download_url) + " ",
					context.getString(R.string.share_app_name));
		}
		return showTitle;
	}

	/**
	 * No length limit applies; the title is padded with a space on each side.
	 */
	public static final String formatMyCreateContent(Context context,
			String title) {

		return String.format(context.getString(R.string.share_format_create),
				context.getString(R.string.share_app_name), " " + title + " ",
				" " + context.getString(R.string.apk_download_url) + " ");
	}

	/**
	 * Fills the Wx create template with only the app name and the padded download URL.
	 */
	public static final String formatMyCreateWxContent(Context context) {

		return String.format(
				context.getString(R.string.share_format_create_wx),
				context.getString(R.string.share_app_name),
				" " + context.getString(R.string.apk_download_url) + " ");
	}

	/**
	 * Unlike formatMyCreateContent, the title is passed without padding and without length limits.
	 */
	public static final String formatYoutuContent(Context context, String title) {
		return String.format(context.getString(R.string.share_format_youtu),
				context.getString(R.string.share_app_name), title,
				" " + context.getString(R.string.apk_download_url) + " ");
	}

	public static final String formatYoutuWxContent(Context context) {
		return String.format(context.getString(R.string.share_format_youtu_wx),
				context.getString(R.string.share_app_name),
				" " + context.getString(R.string.apk_download_url) + " ");
	}

	/**
	 * Applies the same budget truncation to the item's text list string and links to the item's
	 * audio URL; a null item gives null.
	 */
	public static final String formatKxItemContent(Context context,
			QueryKxTemplateResult.TextModItem item, int maxLength, int lengthType) {
		if (item != null) {
			String textResultStr = item.getTextListStr();
			String formatText = String
					.format(context.getString(R.string.share_format_kaixin),
							context.getString(R.string.share_app_name), "",
							" " + item.getAudioUrl() + " ");
			int oriLength;
			if (lengthType == 0) {
				oriLength = maxLength - formatText.length();
				if (textResultStr.length() > oriLength) {
					textResultStr = textResultStr.substring(0,
							oriLength - "...".length()) + "...";
				}
			} else {
				oriLength = maxLength - TextCounter.countTextLengthCN(formatText);
				if (TextCounter.countTextLengthCN(textResultStr) > oriLength) {
					while (TextCounter.countTextLengthCN(textResultStr) > (oriLength - 1)) {
						textResultStr = textResultStr.substring(0,
								textResultStr.length() - 1);
					}
					textResultStr += "...";
				}
			}
			return String.format(
					context.getString(R.string.share_format_kaixin),
					context.getString(R.string.share_app_name), textResultStr,
					" " + item.getAudioUrl() + " ");
		}
		return null;
	}

	/**
	 * Same as formatKxItemContent, but with the Wx template and the padded download URL in place
	 * of the audio URL.
	 */
	public static final String formatKxItemWxContent(Context context,
			QueryKxTemplateResult.TextModItem item, int maxLength, int lengthType) {
		if (item != null) {
			String textResultStr = item.getTextListStr();
			String formatText = String
					.format(context.getString(R.string.share_format_kaixin_wx),
							context.getString(R.string.share_app_name), "",
							" " + context.getString(R.string.apk_download_url) + " ");
			int oriLength;
			if (lengthType == 0) {
				oriLength = maxLength - formatText.length();
				if (textResultStr.length() > oriLength) {
					textResultStr = textResultStr.substring(0,
							oriLength - "...".length()) + "...";
				}
			} else {
				oriLength = maxLength - TextCounter.countTextLengthCN(formatText);
				if (TextCounter.countTextLengthCN(textResultStr) > oriLength) {
					while (TextCounter.countTextLengthCN(textResultStr) > (oriLength - 1)) {
						textResultStr = textResultStr.substring(0,
								textResultStr.length() - 1);
					}
					textResultStr += "...";
				}
			}
			return String.format(
					context.getString(R.string.share_format_kaixin_wx),
					context.getString(R.string.share_app_name), textResultStr,
					" " + context.getString(R.string.apk_download_url) + " ");
		}
		return null;
	}
}
