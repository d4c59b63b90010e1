/*
 * Requests resources recommended for a given resource id and type, under command 287 and protocol
 * q_recom_res. buildRequestUrl encodes id, type and the optional recm together with paging values
 * from the inherited offset and limit. createHandle wraps QueryRecomResParser in a
 * ProtocolRequest2, and createParser returns the same parser type. getRequestTypeId reports the
 * public requestId, which starts equal to the command id.
 */
package com.iflytek.http.protocol.query_recom_res;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

/**
 * 描述：查询与指定资源相关的推荐资源的请求
 */
public final class QueryRecomResRequest extends ProtocolRequest 
{

	/**资源Id*/
	public String resourceId = null;
	
	/** 资源类型*/
	public String resourceType = null;
	
	/**推荐参数recm*/
 	public String recm = "2";

	/** The type id the reply is told back with (287; the caller may change it, e.g. for a further page). */
	public int requestId;
 	
 	public QueryRecomResRequest(String resId, String resType)
	{
		this.protocolName = "q_recom_res";
		this.commandId = 287;
		this.requestId = this.commandId;
		
		this.resourceId = resId;
		this.resourceType = resType;
	}

	@Override
	public int getRequestTypeId()
	{
		return requestId;
	}
 	
 	@Override
	public RequestHandle createHandle()
	{
		return new ProtocolRequest2(this.protocolName, new QueryRecomResParser(), true);
	}
 	
 	@Override
    public ResultParser createParser()
    {
    	return new QueryRecomResParser();    	
    }

	@Override
	public String buildRequestUrl() 
	{
		new ProtocolClient(); 
		ProtocolParams protocolParams = new ProtocolParams();		
		// id为空时使用默认值0
		if(StringUtils.isBlank(resourceId)){
			// The default is written back into the field, so resourceId itself reads "0" after the
			// first build.
			resourceId = "0";
		}	
		protocolParams.addStringParam("id", resourceId);		
		protocolParams.addStringParam("type", resourceType);		
		// recm defaults to "2"; setting it to null leaves the parameter out.
		if(recm != null)
			protocolParams.addStringParam("recm", recm);
		// The offset text becomes the start index, for example "20" becomes 20. A blank offset
		// gives null, and non-numeric text gives 0.
		Integer startIndex = StringUtils.isBlank(getOffset()) ? null :
            Integer.valueOf(NumberParser.parseInt(getOffset(), 0));
		// The variable named offset actually holds the parsed limit; a blank or unparsable limit
		// gives 0. It is passed as encode's fourth argument, ahead of the start index.
		int offset = StringUtils.isBlank(getLimit()) ? 0 : NumberParser.parseInt(getLimit(), 0);		
		return ProtocolClient.encode(protocolParams, "qpm", getExtra(),
				offset, startIndex);
	}

}
