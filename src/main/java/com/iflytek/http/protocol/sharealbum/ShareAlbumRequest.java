/*
 * Builds the "sharealbum" request for one album number, grouped under "shareparam". Replies are
 * parsed by a ShareAlbumParser fixed to type "3", so any returned format is cached under the album
 * key.
 */
package com.iflytek.http.protocol.sharealbum;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;

/**
 * 分享专辑
 * 
 * 
 */
public final class ShareAlbumRequest extends BaseProtocol {

	private String albumNo;

	/**
	 * @param albumNo
	 *            专辑编号
	 */
	public ShareAlbumRequest(String albumNo) {
		protocolName = "sharealbum";
		requestCode = 210;
		this.albumNo = albumNo;
	}

	@Override
	public final RequestHandle createRequestHandle() {
		return new ProtocolRequest2(protocolName, new ShareAlbumParser("3"), true);
	}

	@Override
	public final String buildRequest() {
		final ProtocolParams params = new ProtocolParams();
		params.addStringParam("albumno", albumNo);
		ProtocolClient client = new ProtocolClient();
		// No extra parameters are passed.
		String request = client.buildRequest(params, "shareparam", null);
		return request;
	}
}
