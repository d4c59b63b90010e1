/*
 * Describes the "querycommentv5" request (protocol id 182) for the comments on one work,
 * identified by its work number. Both the request handle and the parser use CommentV5Parser.
 */
package com.iflytek.http.protocol.querycommentv5;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.utility.NumberParser;

public final class CommentV5Request extends ProtocolRequest {

	private String workNo;

	public CommentV5Request(String workNo) {
		super();
		protocolName = "querycommentv5";
		protocolId = 182;
		this.workNo = workNo;
	}

	@Override
	public final RequestHandle createHandle() {
		return new ProtocolRequest2(this.protocolName, new CommentV5Parser(),
				true);
	}

	@Override
	public final ResultParser createParser() {
		return new CommentV5Parser();
	}

	@Override
	public final String buildUrl() {
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("workno", workNo);
		ProtocolClient pc = new ProtocolClient();
		// Uses "qcomparam" as the paging key and passes null in place of a page size, unlike the
		// column requests, which derive one from getPageSize.
		return pc.buildRequest(pp, "qcomparam", getPageId(),
				NumberParser.parseInt(getPage(), 0), null);
	}
}
