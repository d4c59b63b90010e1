/*
 * Queries one ring album and picks one of two handles in the constructor. When caching is
 * requested, cached text is present and free flow is unavailable, an AlbumCachedHandler parses
 * that text locally under command 219. Otherwise a ProtocolRequest2 with QueryAlbumParser goes to
 * the server under command 177. createHandle returns the chosen handle, and buildRequestUrl uses
 * commandId to tell the two cases apart.
 */
package com.iflytek.http.protocol.queryalbum;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.ProtocolRequest2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

/**
 * 描述：查询专辑
 */
public final class QueryAlbumRequest extends ProtocolRequest
{
	private String albumNo = null;
	/**是否使用缓存*/
	private boolean useCache = false;
	private RequestHandle protocolHandler;
	private String albumParam;
		
    /**
     * 查询铃声专辑
     * @param albumNo 铃声专辑ID
     * @param useCache 是否使用缓存内容作为请求处理
     * @param albumParam 缓存内容，可为空
     */
    public QueryAlbumRequest(String albumNo, boolean useCache, String albumParam)
    {
    	this.protocolName = "queryalbum";
    	
    	this.albumNo = albumNo;
    	this.useCache = useCache;
    	this.albumParam = albumParam;
    	// Example: with useCache true and non-blank albumParam, free flow unavailable selects 219.
    	// Free flow available selects 177, ignoring the cache. The free-flow check runs once here,
    	// so the choice is fixed for the life of the request.
    	if(this.useCache && StringUtils.isNotBlank(this.albumParam) &&
    			!FreeFlowHelper.isFreeFlowAvailable(MyApplication.getInstance())){
        	
        	this.protocolHandler = new AlbumCachedHandler(this.albumParam);
        	this.commandId = 219;        	
        }else{
        	
            this.protocolHandler = new ProtocolRequest2(this.protocolName, 
            		new QueryAlbumParser(), true);
            this.commandId = 177;
        }   
         
    }
    
    @Override
	public RequestHandle createHandle()
	{
		return this.protocolHandler;
	}	
	
	@Override
    public ResultParser createParser()
    {
    	return new QueryAlbumParser();    	
    }

	@Override
	public String buildRequestUrl() 
	{
		String protocolUrl = null;
		// 使用缓存内容时不需要请求地址
		if(this.commandId != 219)
		{
        	ProtocolParams protocolParams = new ProtocolParams();
	    	protocolParams.addStringParam("albumno", this.albumNo);
	    	new ProtocolClient();	    	
	    	// Encodes albumno under the "albumparam" key with the inherited extra, the limit
	    	// parsed with default 0, and no start index.
	    	protocolUrl = ProtocolClient.encode(protocolParams, "albumparam",
	    			super.getExtra(), NumberParser.parseInt(getLimit(), 0), null);
    	}
		return protocolUrl;
	}
}
