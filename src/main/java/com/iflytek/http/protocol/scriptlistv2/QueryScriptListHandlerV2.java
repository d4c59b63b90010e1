/*
 * Handles the V2 script-list queries. Each handler holds an interface name that the URL builder
 * resolves to an address. Replies are parsed with QueryScriptListParserV2.
 */
package com.iflytek.http.protocol.scriptlistv2;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ringdiyclient.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryScriptListHandlerV2 extends BaseRequestHandler{

	/**
	 * Passed to the URL builder as is; QueryScriptListRequestV2 supplies its own request name
	 * here.
	 */
	private String mReqName;

	public QueryScriptListHandlerV2(String reqName){
		mReqName = reqName;
	}

	@Override
	protected String getUrl(BaseRequest request, String pack){
		return App.getInstance().getUrlBuilder().getRequestUrlByInterfaceName(mReqName, pack);
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream bos) {
		try{
			return new QueryScriptListParserV2().parse(bos);
		}
		catch(XmlPullParserException e){
			e.printStackTrace();
		}
		catch(IOException e){
			e.printStackTrace();
		}

		// Reached only after a caught parse failure.
		return null;
	}
}
