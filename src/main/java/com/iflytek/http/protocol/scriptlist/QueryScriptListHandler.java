/*
 * Handles the first-version script-list queries. An int request type picks one of four URL builder
 * endpoints: query list, refresh list, my work, and my-work refresh. parseResult parses the reply
 * and also stores the raw XML text on the result.
 */
package com.iflytek.http.protocol.scriptlist;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryScriptListHandler extends BaseRequestHandler{

	/**
	 * Must be 1 to 4 to match a case in getUrl; any other value makes getUrl return null.
	 */
	private int mReqType;

	public QueryScriptListHandler(int type){
		mReqType = type;
	}


	@Override
	protected String getUrl(BaseRequest request, String pack){
		String url;
		switch(mReqType){
			case 1:
				url = App.getInstance().getUrlBuilder().getQueryScriptListUrl(pack);
				break;
			case 2:
				url = App.getInstance().getUrlBuilder().getRefreshScriptListUrl(pack);
				break;
			case 3:
				url = App.getInstance().getUrlBuilder().getMyWorkScriptListUrl(pack);
				break;
			case 4:
				url = App.getInstance().getUrlBuilder().getMyWorkRefreshUrl(pack);
				break;
			// Unknown types return null before logging, so no URL is printed for them.
			default:
				return null;
		}
		IFlytekLog.e("****url****", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream bos) {
		BaseResult result = null;
		try{
			result = new QueryScriptListParser().parse(bos);
			// The raw bytes are decoded with the platform default charset and kept on the result.
			// The cast assumes the parser returns a QueryScriptListResult.
			String xml = new String(bos.toByteArray());
			((QueryScriptListResult)result).setXml(xml);
		}
		catch(XmlPullParserException e){
			e.printStackTrace();
		}
		catch(IOException e){
			e.printStackTrace();
		}

		return result;
	}
}
