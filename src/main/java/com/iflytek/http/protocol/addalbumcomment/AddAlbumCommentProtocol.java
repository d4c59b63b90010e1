/*
 * Posts a comment or a reply on a ring album as protocol 183, "addalbumcomment". buildRequest
 * packs the public fields under the server's parameter names, and ProtocolClient.buildRequest
 * turns them into the request text. The reply goes to AddCommentv5Parser, the same parser that
 * work comments use, and becomes an AddCommentv5Result.
 */
package com.iflytek.http.protocol.addalbumcomment;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.addcommentv5.AddCommentv5Parser;

/**
 * 给铃声专辑发表评论, 或回复一条评论 (pcommentId: 被回复的评论, commentId: 被回复的回复).
 * 新评论可带一首铃音. 返回 AddCommentv5Result
 */
public final class AddAlbumCommentProtocol extends ProtocolRequest {

	public String uid;
	public String albumNo;
	public String pcommentId;
	public String commentId;
	public String content;
	public String ringId;
	public String ringName;
	public String ringSinger;
	public String ringType;
	public String ringUrl;
	public String ringDuration;

	public AddAlbumCommentProtocol() {
		protocolName = "addalbumcomment";
		protocolId = 183;
	}

	@Override
	public final RequestHandle createHandle() {
		return new ProtocolRequest2(protocolName, new AddCommentv5Parser(), true);
	}

	@Override
	public final String buildRequest() {
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("userid", uid);
		pp.addStringParam("albumno", albumNo);
		// Field and parameter names do not match: pcommentId is sent as commentid and commentId as
		// recommentid.
		pp.addStringParam("commentid", pcommentId);
		pp.addStringParam("recommentid", commentId);
		// 用户输入的内容用CDATA包裹
		pp.addStringCDATAParam("content", content);
		pp.addStringParam("ringid", ringId);
		// Ring name and singer, like content, go through addStringCDATAParam; the ids, type, URL
		// and duration are plain params.
		pp.addStringCDATAParam("ringname", ringName);
		pp.addStringCDATAParam("singer", ringSinger);
		pp.addStringParam("ringtype", ringType);
		pp.addStringParam("ringurl", ringUrl);
		pp.addStringParam("duration", ringDuration);
		return ProtocolClient.buildRequest(pp);
	}
}
