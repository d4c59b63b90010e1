/*
 * Holds the agreement query result: the base status fields plus title and content, which
 * QueryRingDiyProtocolParser fills directly.
 */
package com.iflytek.http.protocol.diyprotocol;

import com.iflytek.http.protocol.BaseResult;

public class QueryRingDiyProtocolResult extends BaseResult
{
	public String mTitle;
	public String mContent;
}
