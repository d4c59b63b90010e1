/*
 * Describes the "q_col_list" request (protocol id 242) for the contents of one column. It builds
 * the query URL from the column id and the paging values and pairs the request with
 * ColumnListParser. It supplies no request handle of its own.
 */
package com.iflytek.http.protocol.querycolumnlist;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

public final class ColumnListRequest extends ProtocolRequest {

	private String columnId;

	/** The type id the reply is told back with (242; the caller may change it, e.g. for a further page). */
	public int requestId;

	public ColumnListRequest( String columnId) {
		super();
		this.protocolName = "q_col_list";
		this.protocolId = 242;
		this.columnId = columnId;
		// The type id starts equal to the protocol id, so getRequestTypeId reports 242 until a
		// caller assigns requestId.
		this.requestId = this.protocolId;
	}

	@Override
	public int getRequestTypeId() {
		return requestId;
	}

	@Override
	public final RequestHandle createHandle() {
		return null;
	}

	@Override
	public final ResultParser createParser() {
		return new ColumnListParser();
	}

	@Override
	public final String buildUrl() {
		ProtocolParams pp = new ProtocolParams();
		pp.addStringParam("id", columnId);
		ProtocolClient pc = new ProtocolClient();
		// A blank page size sends null as the column count. Otherwise the page size is parsed by
		// NumberParser, with 0 given as the default.
		Integer colNum = StringUtils.isBlank((CharSequence) getPageSize()) ? null : NumberParser
				.parseInt(getPageSize(), 0);
		return pc.buildRequest(pp, "qpm", getPageId(), NumberParser.parseInt(getPage(), 0), colNum);
	}

}
