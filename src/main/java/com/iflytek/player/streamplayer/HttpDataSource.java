/*
 * Streams an HTTP resource on a background thread and hands each read chunk to the listeners of
 * BaseDataSource. open builds the URL, then starts a thread that connects, reports format and
 * length, and reads until the byte count reaches the content length or the stream ends. Socket
 * errors, bad status codes and unknown length go through retry, which reconnects from the bytes
 * already read on a new thread. After mMaxRetryCount failures it reports notifyDataSourceError.
 * The volatile mIsStop and mIsCancel flags let other threads end the read loop and suppress
 * retries and notifications.
 */
package com.iflytek.player.streamplayer;

import android.util.Log;

import com.iflytek.http.MultiInputStream;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpDataSource extends BaseDataSource implements Runnable {
	private Thread mDownloadThread; // 缓冲线程

	private volatile boolean mIsStop; // 是否停止
	
	private volatile boolean mIsCancel;

	/**
	 * Total bytes delivered so far; it is not reset on retry, so the next connection resumes from
	 * this offset.
	 */
	private long mBytesRead; // 读取的字节数

	/**
	 * Reused for every read, so the array passed to notifyStreamData is overwritten by the next
	 * read and consumers must copy what they keep.
	 */
	private byte[] mBuffer; // 缓冲区

	private int mBufferSize; // 缓冲区大小

	private int mMaxRetryCount = 3; //最大重试次数
	
	private int mRetryCount; //重试计数

	private URL mUrl; // url对象

	private MultiInputStream mIs; // 输入流

	private boolean mIsUseFragementDownload;
	
	/**
	 * 初始化下载地址、缓冲区和下载线程
	 */
	private void init(String url, int bufferSize){
		try {
			String encodeUrl = encode(url);
			mUrl = new URL(encodeUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		mBytesRead = 0;
		mIsStop = false;
		mIsCancel = false;
		mBufferSize = bufferSize;
		mBuffer = new byte[mBufferSize];
		mRetryCount = 0;
		mDownloadThread = new Thread(this);
	}
	
	public String getRealUrl(){
		return (mIs != null) ? mIs.getRealUrl() : null;
	}
	
	public void setMaxRetryCount(int count){
		this.mMaxRetryCount = count;
	}
	
	public int getMaxRetryCount(){
		return this.mMaxRetryCount;
	}

	public void setStopped(boolean stopped) {
		this.mIsStop = stopped;
	}

	public boolean isStopped() {
		return this.mIsStop;
	}
	
	/**
	 * Only sets the cancel flag, which suppresses start notifications and retries; it does not
	 * close the stream or stop the thread.
	 */
	public void cancelOpen(){
		this.mIsCancel = true;
	}
	
	public void cancel(){
		this.stopDownload(true);
	}

	private void stopDownload(boolean isCancel) {
		if(isCancel == true){
			// The cancel flag is set before the stream is closed, so the IOException a blocked
			// read then throws does not start a retry.
			mIsCancel = true;
		}
		this.setStopped(true);
		this.closeStream(isCancel);
	}

	private void closeStream(boolean notify) {
		try {
			if (mIs != null) {
				mIs.close();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		if(notify){
			this.notifyDataSourceClosed();
		}
	}

	@Override
	public void open(String url, int bufferSize, boolean isUseFragmentDownload)
			throws IOException {
		this.mIsUseFragementDownload = isUseFragmentDownload;
		this.init(url, bufferSize);
		try{
			if(mDownloadThread != null){
				this.mDownloadThread.start();	
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}

	}

	@Override
	public void close() {
		this.cancel();
	}
	
	@Override
	public void run(){
		this.performDownload();
	}

	private void performDownload() {
		try {
			boolean isConnected = this.openConnection(true);

			if(isConnected){
				// onStart runs on every successful connection, so format and length are announced
				// again after each retry.
				long totalSize = mIs.getContentLength();
				
				Log.i("StreamAudioPlayer", ">>> total length: " + totalSize);
	
				if (totalSize > 0) {
					this.onStart(mIs.getContentType(), totalSize, mIs.getRealUrl());
					this.readInputStream(totalSize);
				} else {	
					//字节数不可用
					this.downloadError(0);
				}
			}
		} catch (IOException ex) {
			System.out.println("HttpDownload:" + ex);
			this.downloadError(0);
			ex.printStackTrace();
		} catch (Exception ex) {
			System.out.println("HttpDownload:" + ex);
			this.downloadError(0);
			ex.printStackTrace();
		}
	}
	
	private void onStart(String format, long totalSize, String realUrl){
		if(this.mIsCancel == false){
			this.notifyFormat(format);
			this.notifyDataSourceLength(totalSize);
		}
	}

	/**
	 * download error
	 * 
	 * @param type
	 *            0: socket error, 1: http 404
	 */
	private void downloadError(int type) {
		if(!mIsCancel){
			this.retry(type);
		}
	}

	private boolean openConnection(boolean isFirstOpen) throws IOException {
		boolean ret = true;
		// Opens from mBytesRead, so the first call starts at 0 and a retry continues after the
		// last delivered byte.
		mIs = new MultiInputStream(mUrl, mBytesRead, null);
		mIs.setUseFragmentDownload(mIsUseFragementDownload);
		mIs.open();
		mIs.setRetryCount(50);
		int code = mIs.getResponseCode();
		System.out.println("网络请求返回码-->" + code);
		// Any status other than 200 or 206 fails the attempt; 404 is reported as type 1, every
		// other code as type 0.
		if(code != 200 && code != 206){
			if(code == 404){
				//404 error
				downloadError(1);
				ret = false;
			}else{
				//其他返回码
				downloadError(0);
				ret = false;
			}
		}
		return ret;
	}

	private void readInputStream(long totalSize) {

		while (!this.isStopped()) {
			Log.i("StreamAudioPlayer", "正在尝试读取HTTP数据");
			if (mBytesRead >= totalSize) {
				// 下载完毕
				Log.i("StreamAudioPlayer", "HTTP读取数据：读取完成");
				this.notifyDataSourceEnd();
				break;
			}
			// On IOException this loop exits and a new thread
			// continues. Any other exception ends reading with no retry and no notification.
			try {
					Log.i("StreamAudioPlayer", ">>> prepare read http date");
					int bytesCount = mIs.read(mBuffer);
					Log.i("StreamAudioPlayer", ">>> read bytes: " + bytesCount);
					if(bytesCount == -1){
						Log.i("StreamAudioPlayer", "HTTP读取数据：break");
						//完成
						this.notifyDataSourceEnd();
						break;
					}
					Log.i("StreamAudioPlayer", "HTTP读取数据：call notifyStreamData");
					mBytesRead += bytesCount;
					this.notifyStreamData(mBuffer, bytesCount);

			} catch (IOException ex) {
				//如果发生socket错误，进入retry判断
				this.downloadError(0);
				Log.i("StreamAudioPlayer", "HTTP读取数据：异常1");
				ex.printStackTrace();
				break;
			}catch(Exception ex){
				
				Log.i("StreamAudioPlayer", "HTTP读取数据：异常2, and call break, exp = " + ex.toString());
				ex.printStackTrace(); 
				break;
			}
		}
	}

	/**
	 * 对URL中的汉字进行编码
	 * 
	 * @param str
	 *            原始URL字符串
	 * @return 编码后URL字符串
	 */
	private String encode(String str) {
		// Matches CJK unified ideographs, and each one found is replaced throughout the URL by its
		// GBK percent-encoding.
		final String patternString = "[\\u4e00-\\u9fa5]";
		Pattern p = Pattern.compile(patternString);
		Matcher m = p.matcher(str);
		while (m.find()) {
			String tmpString = m.group();
			try {
				str = str.replaceAll(tmpString, URLEncoder.encode(tmpString,
						"gbk"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return str;
	}

	private void retry(int type) {
		if(!mIsCancel){
			// With the default of 3, a failing download makes 4 attempts in all before the error
			// is reported.
			if(mRetryCount < this.mMaxRetryCount){
				// The old stream is closed without a close notification, so listeners see only the
				// retry or the final error.
				this.stopDownload(false);
				this.doRetry();
			}else{
				this.stopDownload(false);
				this.notifyDataSourceError(type);
			}
		}
	}
	
	private void doRetry(){
		// A new thread is needed because a finished Thread cannot be restarted; the stop flag is
		// cleared so the new read loop runs.
		mDownloadThread = new Thread(this);
		mRetryCount++;
		this.setStopped(false);
		mDownloadThread.start();
	}
}
