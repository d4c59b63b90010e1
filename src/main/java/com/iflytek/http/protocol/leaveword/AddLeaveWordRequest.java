package com.iflytek.http.protocol.leaveword;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;

/**
 * 在用户的留言板上留言, 或回复一条留言 (wordid: 被回复的留言或回复, rootwordid: 所属留言,
 * rptype: 回复类型). 返回新留言的编号 (S_leaveword_Result, 请求编号 296)
 */
public final class AddLeaveWordRequest extends ProtocolRequest {

	private final String userId;
	private final String wordId;
	private final String rootWordId;
	private final String rpType;
	private final boolean visible;
	private final String content;

	/**
	 * @param userId 留言板主人
	 * @param wordId 被回复的留言, 新留言为空
	 * @param rootWordId 所属的留言, 新留言为空
	 * @param rpType 回复类型
	 * @param visible 是否公开
	 * @param content 内容
	 */
	public AddLeaveWordRequest(String userId, String wordId, String rootWordId, String rpType, boolean visible,
			String content) {
		protocolName = "s_leaveword";
		mRequestTypeId = 296;
		this.userId = userId;
		this.wordId = wordId;
		this.rootWordId = rootWordId;
		this.rpType = rpType;
		this.visible = visible;
		this.content = content;
	}

	@Override
	public final RequestHandle createHandle() {
		return new ProtocolRequest2(protocolName, new LeaveWordParsers.AddParser(), true);
	}

	@Override
	public final String buildRequest() {
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("msid", userId);
		pp.addStringParam("wordid", wordId);
		pp.addStringParam("rootwordid", rootWordId);
		pp.addStringParam("rptype", rpType);
		// "1" 公开, "2" 仅双方可见
		pp.addStringParam("visible", visible ? "1" : "2");
		// 用户输入的内容用CDATA包裹
		pp.addStringCDATAParam("cnt", content);
		return ProtocolClient.buildRequest(pp);
	}
}
