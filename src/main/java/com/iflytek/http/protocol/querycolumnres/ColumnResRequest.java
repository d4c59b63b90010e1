/*
 * Describes the "q_col_res" request (protocol id 243) for the resources of one column. The URL
 * carries the column id and the paging values, and replies may be cached.
 */
package com.iflytek.http.protocol.querycolumnres;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

public final class ColumnResRequest extends ProtocolRequest {

	private String columnId;

	public ColumnResRequest( String columnId) {
		super();
		this.protocolName = "q_col_res";
		this.protocolId = 243;
		this.columnId = columnId;
	}

	@Override
	public final boolean isCacheable() {
		return true;
	}

	@Override
	public final RequestHandle createHandle() {
		// The handle wraps the protocol name with its own ColumnResParser, so it never shares a
		// parser instance with createParser.
		return new ProtocolRequest2(this.protocolName, new ColumnResParser(),
				true);
	}

	@Override
	public final ResultParser createParser() {
		return new ColumnResParser();
	}

	@Override
	public final String buildUrl() {
		ProtocolParams pp = new ProtocolParams();
		// This follows the same rule as the column list request: a blank page size sends null, and
		// otherwise the value is parsed with 0 given as the default.
		Integer colNum = StringUtils.isBlank((CharSequence) getPageSize()) ? null : NumberParser
				.parseInt(getPageSize(), 0);
		pp.addStringParam("id", columnId);
		ProtocolClient pc = new ProtocolClient();
		return pc
				.buildRequest(pp, "qpm", getPageId(), NumberParser.parseInt(getPage(), 0), colNum);
	}

}
