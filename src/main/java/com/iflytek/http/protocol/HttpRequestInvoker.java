/*
 * Chooses how a request is sent and starts it on the request's own handler. Requests with post
 * content are DES-encrypted and sent as a body; all others go out with only a generated time
 * value.
 */
package com.iflytek.http.protocol;

import android.content.Context;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DESEncrypter;
import com.iflytek.utility.FileLogger;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.ProductClientKey;

public class HttpRequestInvoker {
	public static BaseRequestHandler execute(BaseRequest request,HttpRequestListener listener) {
		String postContent = request.getPostContent();
		// Post content is routed to the encrypting overload together with the application context.
		if(postContent != null){
			return execute(request, listener, postContent, MyApplication.getInstance());
		}
		BaseRequestHandler requestHandler = null;
		try{
			String t = ProductClientKey.generateTime();
			requestHandler = request.getRequestHandler();
			// No context is passed on this path. Any exception here makes the method return null
			// instead of a handler.
			requestHandler.execute(request, listener, t, null);
		}catch(Exception e){
			e.printStackTrace();
			requestHandler = null;
		}
		return requestHandler;
	}
	
	public static BaseRequestHandler execute(BaseRequest request,HttpRequestListener listener, String postContent, Context c){
		BaseRequestHandler requestHandler = null;
		if(postContent != null){
			IFlytekLog.e("somusic","request body length " + postContent.length());
			FileLogger.log("request ---> " + request.getClass().getSimpleName());
			try {
				requestHandler = request.getRequestHandler();
				String t = ProductClientKey.generateTime();
				// The key comes from the context and the time t, and t is passed to execute along
				// with the encrypted body, so the key and the URL share the same time.
				byte[] productClientKey = ProductClientKey.productClientKey(c, t);
				final byte[] bb = DESEncrypter.desEncrypt(postContent.getBytes("utf-8"), productClientKey);
				requestHandler.execute(request, listener, bb, t, c);
			} catch (Exception e) {
				e.printStackTrace();
				requestHandler = null;
			}
		}
		return requestHandler;
	}
	
	public static void cancel(BaseRequestHandler handler)
	{
		handler.cancel();
	}
}
