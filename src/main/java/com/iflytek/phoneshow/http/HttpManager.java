/*
 * Sends service requests as POST to the configured base URL and turns the replies into
 * BaseResultJson objects for the caller's callbacks. loadUrl adds a gzip Accept-Encoding header
 * and copies every name-value pair from the ServiceValuePair into the body. It stores the caller's
 * context on the callback and hands the request, with the callback's inner response adapter, to an
 * HttpHandler. That adapter decrypts the reply body when salt and body are present, then forwards
 * to the abstract onSuccess or onFailure.
 */
package com.iflytek.phoneshow.http;

import android.app.Activity;
import android.content.Context;

import com.iflytek.phoneshow.config.URLConfig;
import com.iflytek.phoneshow.domain.BaseResultJson;
import com.iflytek.phoneshow.utils.AppTools;
import com.iflytek.phoneshow.utils.Base64;
import com.iflytek.phoneshow.utils.Des3Utils;
import com.iflytek.phoneshow.utils.JSONFIX;
import com.iflytek.phoneshow.utils.LengthUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.g;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.e;
import com.lidroid.xutils.http.f;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpManager {

	public static void loadUrl(Context context, ServiceValuePair param,
			HttpRequestCallBack cb) {
		RequestParams params = new RequestParams();
		// request headers
		if (params.b == null) {
			params.b = new ArrayList<>();
		}
		params.b.add(new e(params, "Accept-Encoding", "gzip"));
		List<NameValuePair> nvps = param.getPair();
		for (NameValuePair p : nvps) {
			// body parameters
			if (params.d_3 == null) {
				params.d_3 = new ArrayList<>();
			}
			params.d_3.add(new BasicNameValuePair(p.getName(), p.getValue()));
		}
		g http = new g();

		// The context must be set before dispatch, because the response adapter checks it to drop
		// replies for a finishing Activity and clears it after delivering.
		cb.context = context;
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		String url = URLConfig.getBaseUrl();
		com.lidroid.xutils.http.a.d requestCallBack = cb.requestCallBack;
		// The URL is checked only after the params are built; a null base URL throws before any
		// request is sent.
		if (url == null) {
			throw new IllegalArgumentException("url may not be null");
		}
		// builds the POST request and runs it on the client's executor
		HttpRequest request = new HttpRequest(method, url);
		HttpHandler handler = new HttpHandler<>(http.b, http.c, http.e, requestCallBack);
		handler.a = http.f;
		handler.a(http.d);
		request.a(params, handler);
		handler.d_3 = params.e;
		handler.a(g.g, new Object[]{request});
	}

	private static String printlnURL(String url, List<NameValuePair> pairs) {
		if (pairs != null && pairs.size() != 0) {
			boolean first = true;
			StringBuilder temp = new StringBuilder();
			temp.append(url).append("?");
			for (NameValuePair v : pairs) {
				if (first) {
					first = false;
					temp.append(v.getName()).append("=");
				} else {
					temp.append("&").append(v.getName()).append("=");
				}
				temp.append(v.getValue());
			}
			url = temp.toString();
		}
		return url;
	}

	public static abstract class HttpRequestCallBack {

		public Context context;
		
		public abstract void onSuccess(BaseResultJson json);
		public abstract void onFailure(HttpException e, String content);
		
		
		
		/**
		 * Each HttpRequestCallBack owns one such adapter, so its context and parsed json belong to
		 * that instance alone.
		 */
		public com.lidroid.xutils.http.a.d<String> requestCallBack = new com.lidroid.xutils.http.a.d<String>(){

			private BaseResultJson json;

			@Override
			public void onSuccess(f<String> arg0) {
				// Replies that arrive after the Activity has started finishing are dropped without
				// calling either abstract method.
				if( isFinishing() )
					context = null;
				else {
					
					json = JSONFIX.parseObject(arg0.a, BaseResultJson.class);
					
					// Only replies with a non-empty salt and body are decrypted; any other parsed
					// object is delivered as it is.
					if( json != null  
							&& LengthUtils.isNotEmpty(json.salt)
							&& LengthUtils.isNotEmpty(json.body))
					{
						// The key is the MD5 of the salt followed by a fixed string, so each
						// reply's salt yields its own key.
						String code = AppTools.MD5(json.salt
								+ "YOUR_API_SECRET_KEY");
						try {
							// The body is Base64 text. It is decoded to bytes, passed to
							// des3DecodeECB with the key, and replaced by the result read as
							// UTF-8.
							byte body[] = json.body == null ? null : Base64.decode(json.body.getBytes("utf-8"));
							byte[] results = Des3Utils.des3DecodeECB(code, body);
							json.body = new String(results,"utf-8");
						} catch (Exception e) {
							e.printStackTrace();
							// Any error while decoding or decrypting is reported through
							// onFailure, wrapped in an HttpException, and onSuccess is then
							// skipped.
							HttpRequestCallBack.this.onFailure(new HttpException(e), e.getMessage());
							context = null;
							return;
						}
					}
					// A null parse result still reaches onSuccess, as an empty BaseResultJson.
					if( json == null )
						json = new BaseResultJson();
					HttpRequestCallBack.this.onSuccess(json);
					context = null;
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if( isFinishing() )
					context = null;
				else {
					HttpRequestCallBack.this.onFailure(arg0, arg1);
					context = null;
				}
			}
			
			
			private boolean isFinishing(){
				// Contexts that are not Activities, including null, never count as finishing.
				return context instanceof Activity && ((Activity)context).isFinishing();
			}
			
		};

	}

}
