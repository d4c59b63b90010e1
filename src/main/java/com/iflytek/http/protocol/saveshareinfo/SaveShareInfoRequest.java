/*
 * Sends a free-send ("s_share_info", code 239) made of the ring id, the theme id, the joined
 * picture addresses and the words. SaveShareInfoParser then reads the share page address and the
 * id back into a SaveShareInfoResult.
 */
package com.iflytek.http.protocol.saveshareinfo;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol2;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;

/**
 * 保存点送信息：点送的铃音、主题、点送图片和寄语存到服务器，返回可分享的点送页地址
 * （SaveShareInfoResult）。
 */
public final class SaveShareInfoRequest extends BaseProtocol2 {

	private final String ringId;
	private final String themeId;
	private final String[] picUrls;
	private final String words;

	/**
	 * @param ringId  点送的铃音 id
	 * @param themeId 点送主题 id
	 * @param picUrls 点送图片地址（空串表示用主题图片）
	 * @param words   寄语
	 */
	public SaveShareInfoRequest(String ringId, String themeId, String[] picUrls, String words) {
		protocolName = "s_share_info";
		requestCode = 239;
		this.ringId = ringId;
		this.themeId = themeId;
		this.picUrls = picUrls;
		this.words = words;
	}

	@Override
	public final RequestHandle createRequestHandle() {
		return new ProtocolRequest2(protocolName, new SaveShareInfoParser(), true);
	}

	@Override
	public final String buildRequest() {
		final ProtocolParams params = new ProtocolParams();
		// The ring id is sent under the "wkno" key.
		params.addStringParam("wkno", ringId);
		params.addStringParam("thmid", themeId);
		// The pictures travel as one "|"-separated value; blank entries are left out.
		StringBuilder pics = new StringBuilder();
		// A null array sends an empty "pics" value.
		if (picUrls != null) {
			for (String url : picUrls) {
				if (url == null || url.length() == 0) {
					continue;
				}
				// The separator goes only between kept entries: {"a", "", null, "b"} gives "a|b",
				// and an array of only empty strings also sends "".
				if (pics.length() > 0) {
					pics.append('|');
				}
				pics.append(url);
			}
		}
		params.addStringParam("pics", pics.toString());
		params.addStringParam("words", words);
		return new ProtocolClient().buildRequest(params, "qpm", null);
	}

	@Override
	public final ResultParser createParser() {
		return new SaveShareInfoParser();
	}
}
