/*
 * Builds the sethisandcheckring request from values fixed once in the constructor. buildRequest
 * turns them into string params, sending the colour-ring flag as "1" or "0", and hands them to
 * ProtocolClient with its default tag. The reply goes to a plain JsonResultParser.
 */
package com.iflytek.http.protocol.sethisandcheckring;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ResultParser;

/**
 * 记一次本地设铃（写进设铃历史，并让服务端检查这首铃声）：设成什么（type："1" 来电，"2" 短信，
 * "3" 闹钟，"4" 通知），是不是彩铃，铃声 id，以及可选的铃声名和歌手。回复只有状态。
 */
public final class SetHisAndCheckRingRequest extends ProtocolRequest {

	private final String mType;
	private final boolean mIsColorRing;
	private final String mRingId;
	private final String mRingName;
	private final String mSinger;

	public SetHisAndCheckRingRequest(String type, boolean isColorRing, String ringId, String ringName,
			String singer) {
		// protocolName and requestCode are inherited fields, and the constructor sets them before
		// any other use of the object.
		protocolName = "sethisandcheckring";
		requestCode = 158;
		mType = type;
		mIsColorRing = isColorRing;
		mRingId = ringId;
		mRingName = ringName;
		mSinger = singer;
	}

	@Override
	public final String buildRequest() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("type", mType);
		params.addStringParam("iscr", mIsColorRing ? "1" : "0");
		params.addStringParam("ringid", mRingId);
		params.addStringParam("ringname", mRingName);
		// The optional name and singer are passed as given, with no check for null or empty.
		params.addStringParam("singer", mSinger);
		return ProtocolClient.buildRequest(params, ProtocolClient.DEFAULT_TAG, null);
	}

	/** The reply carries its status only. */
	@Override
	protected final ResultParser createParser() {
		return new JsonResultParser();
	}
}
