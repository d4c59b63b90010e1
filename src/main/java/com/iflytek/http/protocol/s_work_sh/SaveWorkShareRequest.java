/*
 * Saves a work's share data ("s_work_sh", code 247), and SaveWorkShareParser reads back the share
 * number and address. The two public constructors cover two paths: after editing a send (words,
 * theme, picture) or before sharing a recorded work (voice template, title). Both pass into the
 * private constructor, which leaves the other path's fields null.
 */
package com.iflytek.http.protocol.s_work_sh;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol2;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;

/**
 * 保存作品的分享信息, 返回分享编号和分享地址 (SaveWorkShareResult, 请求编号 247)
 */
public final class SaveWorkShareRequest extends BaseProtocol2 {

	private final String workNo;
	private final String words;
	private final String themeId;
	private final String picUrl;
	private final String tplId;
	private final String audioUrl;
	private final String title;
	private final String workName;

	/**
	 * 点送编辑后保存
	 *
	 * @param workNo 作品编号
	 * @param words 寄语
	 * @param themeId 点送主题编号
	 * @param picUrl 点送图片地址
	 * @param audioUrl 作品的试听地址
	 * @param workName 作品名称
	 */
	public SaveWorkShareRequest(String workNo, String words, String themeId, String picUrl, String audioUrl,
			String workName) {
		// On this path the voice template and title are null.
		this(workNo, words, themeId, picUrl, null, audioUrl, null, workName);
	}

	/**
	 * 录制的作品分享前保存
	 *
	 * @param workNo 作品编号
	 * @param tplId 声音模版编号
	 * @param audioUrl 作品的试听地址
	 * @param title 分享标题
	 * @param workName 作品名称
	 */
	public SaveWorkShareRequest(String workNo, String tplId, String audioUrl, String title, String workName) {
		// On this path the words, theme and picture are null.
		this(workNo, null, null, null, tplId, audioUrl, title, workName);
	}

	private SaveWorkShareRequest(String workNo, String words, String themeId, String picUrl, String tplId,
			String audioUrl, String title, String workName) {
		protocolName = "s_work_sh";
		requestCode = 247;
		this.workNo = workNo;
		this.words = words;
		this.themeId = themeId;
		this.picUrl = picUrl;
		this.tplId = tplId;
		this.audioUrl = audioUrl;
		this.title = title;
		this.workName = workName;
	}

	@Override
	public final RequestHandle createRequestHandle() {
		return new ProtocolRequest2(protocolName, new SaveWorkShareParser(), true);
	}

	@Override
	public final String buildRequest() {
		// All eight parameters are added on every call, whichever constructor ran, and the unused
		// path's values are passed as null.
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("wkno", workNo);
		// The free-text values (words, title, work name) use the CDATA variant, while ids and
		// addresses are added as plain strings.
		params.addStringCDATAParam("words", words);
		params.addStringParam("thmid", themeId);
		params.addStringParam("pics", picUrl);
		params.addStringParam("tplid", tplId);
		params.addStringParam("audiourl", audioUrl);
		params.addStringCDATAParam("title", title);
		params.addStringCDATAParam("wkname", workName);
		return new ProtocolClient().buildRequest(params, "qpm", null);
	}

	@Override
	public final ResultParser createParser() {
		return new SaveWorkShareParser();
	}
}
