/*
 * Builds the cache path of a sung TTS audio file from the script id, template id, template name
 * and user id joined by @, with an .mp3 extension.
 */
package com.iflytek.ringdiyclient.helper;

import com.iflytek.http.protocol.querysingttstemplatelist.QuerySingTTSTemplateListResult;

public class TTSCacheHelper {
	public static String formatCacheSingTTSFileName(String scriptId, String uid,
			QuerySingTTSTemplateListResult.SingTTSTemplateItem subItem, boolean isTmpFile) {
		String rawFileName = scriptId + "@" + subItem.getId() + "@" + subItem.getName() + "@" + uid;
		String mediaFileName = FolderMgr.getInstance().getAudioCacheFilePath(rawFileName, ".mp3");
		// The temporary variant appends .tmp after .mp3.
		if (isTmpFile)
			mediaFileName += ".tmp";
		return mediaFileName;
	}
}
