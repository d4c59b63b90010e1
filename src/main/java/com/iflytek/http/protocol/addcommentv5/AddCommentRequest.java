/*
 * Posts a comment or reply on a work under the name "addcommentv5". The request text comes from
 * getTag, which buildRequest returns unchanged, and the reply is read by AddCommentv5Parser. The
 * type id a listener sees is the public requestId field, 185 unless the caller changes it.
 */
package com.iflytek.http.protocol.addcommentv5;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;

/**
 * 给作品发表评论, 或回复一条评论 (commentId: 被回复的评论, reCommentId: 被回复的回复).
 * 评论可带一首铃音和一张图片
 */
public final class AddCommentRequest extends ProtocolRequest {

	/** 请求编号, 回复监听中以此区分 */
	public int requestId = 185;

	public String userId;
	/** 被评论作品的编号 */
	public String resId;
	public String commentId;
	public String reCommentId;
	public String content;
	public String ringId;
	public String ringName;
	public String ringType;
	public String picUrl;
	public String picWidth;
	public String picHeight;

	public AddCommentRequest() {
		protocolName = "addcommentv5";
	}

	/**
	 * requestId is read on each call, so a change after construction changes the id reported.
	 */
	@Override
	public int getRequestTypeId() {
		return requestId;
	}

	@Override
	public final RequestHandle createHandle() {
		return new ProtocolRequest2(protocolName, new AddCommentv5Parser(), true);
	}

	/** The text of the request, which HttpRequestSender sends. */
	public String getTag() {
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("userid", userId);
		// resId is sent as workno, commentId as commentid and reCommentId as recommentid.
		pp.addStringParam("workno", resId);
		pp.addStringParam("commentid", commentId);
		pp.addStringParam("recommentid", reCommentId);
		// 用户输入的内容用CDATA包裹
		pp.addStringCDATAParam("content", content);
		pp.addStringParam("ringid", ringId);
		pp.addStringCDATAParam("ringname", ringName);
		pp.addStringParam("ringtype", ringType);
		pp.addStringParam("picurl", picUrl);
		pp.addStringParam("picwidth", picWidth);
		pp.addStringParam("picheight", picHeight);
		return ProtocolClient.buildRequest(pp);
	}

	@Override
	public final String buildRequest() {
		// Each call builds a fresh ProtocolParams from the current field values, so the text
		// follows any change made before sending.
		return getTag();
	}
}
