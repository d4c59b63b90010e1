/*
 * Runs one HTTP request and hands the parsed response to a listener. execute builds the URL
 * through the subclass's getUrl, starts an HttpDownload that writes into an in-memory buffer, and
 * registers this handler as the download's callback. On completion, parseResult reads that buffer
 * and the result goes to the listener. Errors go to the listener as well. A cancel flag set by
 * cancel keeps both of these callbacks from reaching the listener.
 */
package com.iflytek.http.protocol;

import android.content.Context;

import com.iflytek.http.HttpDownload;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;

public abstract class BaseRequestHandler implements HttpDownload.DownloadListener{

	private HttpRequestListener _listener;
	private HttpDownload _download = null;
	private ByteArrayOutputStream _os = null;
	private boolean _cancel = false;
	/**
	 * Copied from the request in execute and returned with every listener callback, so the
	 * listener can tell which kind of request answered.
	 */
	protected int _requestTypeId = 0;
	
	
	
	/**
	 * Each call replaces the listener, download and buffer, so one handler tracks only the request
	 * it started last.
	 */
	public void execute(BaseRequest request, HttpRequestListener listener, String time, Context c) {
		
		//获取请求URL
		String url = getUrl(request, time);
		IFlytekLog.i(this.getClass().getSimpleName(), "request url:" + url);
		
		//设置监听器
		_listener = listener;
		_requestTypeId = request.getRequestTypeId();
		
		_download = new HttpDownload(c);
		_os = new ByteArrayOutputStream();
		_os.reset();
		_download.start(url, _os, this);
	}
	
	
	/**
	 * Same flow as the other execute, except that postContent is also handed to HttpDownload.
	 */
	public void execute(BaseRequest request, HttpRequestListener listener, byte[] postContent, String time, Context c) {
		IFlytekLog.e("liangma","BaseRequest request :--->" + request.getRequestName());
		//获取请求URL
		String url = getUrl(request, time);
		IFlytekLog.i(this.getClass().getSimpleName(), "request url:" + url);
		
		//设置监听器
		_listener = listener;
		_requestTypeId = request.getRequestTypeId();
		
		_download = new HttpDownload(postContent, c);
		_os = new ByteArrayOutputStream();
		_os.reset();
		_download.start(url, _os, this, postContent);
	}
	
	
	public void cancel() {
		
		// Set before the download is cancelled, so callbacks that arrive afterwards are dropped in
		// onError and doComplete.
		_cancel = true;
		
		if (this._download != null) {
			this._download.cancel();
		}
	}
	
	
	//抽象方法，由子类实现
	protected abstract String getUrl(BaseRequest request, String time);
	//抽象方法，由子类实现
	protected abstract BaseResult parseResult(ByteArrayOutputStream os);
	
	@Override
	public void onStart(String requestId, long total, String requestName) {
		
	}
	
	@Override
	public void onComplete() {
		IFlytekLog.e("liangma","请求完成");
		// Parsing still runs after cancel; only the listener call is skipped.
		this.doComplete(this.parseResult(this._os));
	}

	@Override
	public void onError(int code, String data) {
		
		if (this._listener != null && !this._cancel) {
			
			this._listener.onHttpRequestError(code, this._requestTypeId, data);
		}
	}
	
	
	/**
	 * Closes the buffer before notifying. Any exception thrown here, including one from the
	 * listener, is printed and swallowed.
	 */
	private void doComplete(BaseResult result) {
		
		try {
			
			this._os.flush();
			this._os.close();
			
			if (this._listener  != null && !this._cancel) {
			
				this._listener.onHttpRequestCompleted(result, this._requestTypeId);						
			}			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
