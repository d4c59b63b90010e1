/*
 * Asks the server for a Duiba address for a user. createRequestHandle gathers the user id, an
 * optional redirect target and the client's version, channel, product, device and an values into
 * ProtocolParams. It hands them, with the request name as the path, to DuibaUrlBuilder, which
 * sends them in the query string. DuibaUrlResultParser reads the reply.
 */
package com.iflytek.http.protocol.c_duiba_url;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol2;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.phoneshow.model.KuyinReqParamsUtils;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 类说明 取得兑吧地址请求
 * 
 */
public final class DuibaUrlRequest extends BaseProtocol2 {
	private String userId;
	private String redirectUrl;

	public DuibaUrlRequest(String userId,String redirectUrl) {
		requestName = "c_duiba_gurl";
		requestType = 286;
		this.userId = userId;
		this.redirectUrl=redirectUrl;
	}

	@Override
	public final RequestHandle createRequestHandle() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", userId);
		// The redirect is URL-encoded here because DuibaUrlBuilder appends values to the query
		// string without encoding them, and a blank redirect is left out.
		if(StringUtils.isNotBlank(redirectUrl)){
			String encodeRedirect=null;
			try {
				  encodeRedirect=URLEncoder.encode(redirectUrl,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if(StringUtils.isNotBlank(encodeRedirect)){
			params.addStringParam("redirect",encodeRedirect);
			}
		}
		params.addStringParam("v", KuyinReqParamsUtils.getVersion());
		params.addStringParam("cn", KuyinReqParamsUtils.getChannel());
		params.addStringParam("pi", KuyinReqParamsUtils.getProductID());
		params.addStringParam("di",
				KuyinReqParamsUtils.getAndroidID(MyApplication.getInstance()));
		params.addStringParam("an",KuyinReqParamsUtils.getAn());
		DuibaUrlBuilder Request = new DuibaUrlBuilder(requestName, params);
		return Request;

	}

	@Override
	public final String getPostContent() {
		return null;
	}

	@Override
	public final ResultParser createResultParser() {
		ResultParser parser = new DuibaUrlResultParser();
		return parser;
	}
}
