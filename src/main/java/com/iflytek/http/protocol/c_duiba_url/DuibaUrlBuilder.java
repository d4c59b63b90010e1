/*
 * Builds the GET address for the Duiba URL request and turns the reply body into a result.
 * buildUrl joins the protocol server address, a fixed v5/ segment, the path given at construction
 * and a query string made from the non-blank parameters. parseResponse hands the body text to
 * DuibaUrlResultParser.
 */
package com.iflytek.http.protocol.c_duiba_url;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.ui.SdkManager;
import com.iflytek.utility.StringUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 兑吧地址url拼接类
 * 
 */
public final class DuibaUrlBuilder extends RequestHandle {

	private String path;
	private ProtocolParams params;

	public DuibaUrlBuilder(String path, ProtocolParams params) {
		this.path=path;
		this.params=params;
	}

	/**
	 * The address is made from the protocol's server address, the version segment and the request path.
	 * The passed baseUrl, timestamp and body flags do not change it.
	 */
	@Override
	protected final String buildUrl(String baseUrl, boolean timestamp, boolean body) {
		SdkManager.getInstance().getProtocol();
		String mPath =path;
			ProtocolParams mParams=params;
		// The local builder named params hides the field, so the field was first copied into
		// mParams.
		StringBuilder params = new StringBuilder();
		params.append(HttpProtocol.getServerUrl());
		params.append("v5/");
		
		params.append(mPath);
		if (mParams != null) {
			ArrayList<ProtocolParams.ProtocolParam> list = mParams.getParams();
			// isFirst puts ? before the first kept pair and & before the rest. For example,
			// userid=7, a blank redirect and cn=3 give path?userid=7&cn=3.
			boolean isFirst = true;
			for (int i = 0; i < list.size(); ++i) {
				String value = list.get(i).Value;
				if (StringUtils.isNotBlank(value) ) {
					if (isFirst) {
						params.append("?");
						isFirst = false;
					} else {
						params.append("&");
					}
					params.append(list.get(i).Name + "=");
					params.append(value);
				}
			}
		}
		return params.toString();
	}

	@Override
	protected final BaseResult parseResponse(ByteArrayOutputStream bos) {
			return new DuibaUrlResultParser().parseText(bos.toString());
	}

}
