/*
 * Loads one image either from a cached file or over HTTP, decodes it to a Bitmap and reports the
 * result with the caller's tag. load stores the URL, save path and tag, cancels any download in
 * progress, and doLoad picks the source. A non-empty save file is read on a new thread through run
 * and loadFromFile. Otherwise HttpDownload fills an in-memory buffer, and onComplete decodes it
 * and writes the bytes to the save file for later loads. Results go through notifyComplete or
 * notifyError, with error code -1 when decoding yields no Bitmap.
 */
package com.iflytek.http.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.iflytek.http.HttpDownload;
import com.iflytek.utility.ApnUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SingleImageLoader implements HttpDownload.DownloadListener,HttpDownload.ProgressListener,Runnable {
	
	private String mUrl = null;
	private String mSaveFile = null;
	private HttpDownload mHttpDownloader = null;
	private ByteArrayOutputStream mOutputStream = null;
	private Object mTag;
	private OnImageLoaderEventListener mListener;
	private Thread mLoadFileThread = null;
	private Context mContext;
	
	public interface OnImageLoaderEventListener {
		void onLoadComplete(SingleImageLoader loader,Bitmap bitmap,Object tag);
		void onLoadError(SingleImageLoader loader,Object tag,int errorCode);
		void onLoadProgress(SingleImageLoader loader,Object tag, float percent);
	}
	
	public SingleImageLoader(Context context) {
		mContext = context;
	}
	
	public void setOnImageLoaderEventListener(OnImageLoaderEventListener listener) {
		mListener = listener;
	}
	
	/**
	 * Synchronized with run(), so a new load waits until a file read already in progress has
	 * finished.
	 */
	public synchronized void load(String url,String saveFile,Object tag) {
		mTag = tag;
		mUrl = url; mSaveFile = saveFile;
		cancel();
		doLoad();
	}
	
	public void cancel() {
		if(mHttpDownloader != null)mHttpDownloader.cancel();
	}
	
	/**
	 * Writes the raw downloaded bytes, not a re-encoded bitmap, after deleting any old file; write
	 * failures are only logged.
	 */
	private void saveBitmap(byte[] data) {
		if(data != null && mSaveFile != null) {
			String fileName = mSaveFile;
			File file = new File(fileName);
			if(file.exists()) {
				file.delete();
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				fos.write(data);
				fos.flush();
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if(fos != null) fos.close();
				} catch(Exception e) {e.printStackTrace();}
			}
		}
	}
	
	private void doLoad() {
		boolean bLoadFile = false;
		if(mSaveFile != null) {
			File file = new File(mSaveFile);
			// A zero-length file counts as missing, so an empty cache file makes the loader
			// download again.
			if(file.exists()&&(file.length() > 0)) {
				bLoadFile = true;
			}
		}
		if(bLoadFile) {
			mLoadFileThread = new Thread(this);
			mLoadFileThread.start();
		} else {
			loadFromHttp(mUrl);
		}
	}
	
	/**
	 * Fragmented download is used except on Wifi; a null APN counts as Wifi.
	 */
	private boolean useFragment(){
		boolean useFragment = true;
		if((mContext!=null)&&(null != mContext)){
			String network = ApnUtil.getApn(mContext);
			if(network == null)	network = "Wifi";
			//如果是 wifi网络
			if("Wifi".equalsIgnoreCase(network.trim())){
				useFragment = false;
			}
		}
		
		return useFragment;
	}
	
	private void loadFromHttp(String url) {
		// A fresh buffer for each download, so onComplete sees only this request's bytes.
		mOutputStream = new ByteArrayOutputStream();
		mOutputStream.reset();//清流
		mHttpDownloader = new HttpDownload(mContext);
		mHttpDownloader.setProgressListener(this);
		mHttpDownloader.setUseFragementDownload(useFragment());
		mHttpDownloader.start(url, mOutputStream, this);
	}
	
	/**
	 * Sizes the array from available() and reports progress before copying each chunk, e.g. a
	 * 10000-byte file reports 0, 0.4096, then 0.8192.
	 */
	private void loadFromFile(File file) {
		FileInputStream fis = null;
		byte[] buffer = new byte[4096];//0x1000
		int hasReadCount = 0;
		Bitmap bmp = null;
		try {
			fis = new FileInputStream(file);
			int len = fis.available();
			byte[] bmpBuf = new byte[len];
			while(true) { 
				int count = fis.read(buffer);
				if(-1 == count) break;
				float pers = (float)hasReadCount / (float)len;
				mListener.onLoadProgress(SingleImageLoader.this, mTag, pers);
				System.arraycopy(buffer, 0, bmpBuf, hasReadCount, count);
				hasReadCount += count;
			}
			// Any exception while reading or decoding leaves bmp null, which is reported below as
			// error -1.
			bmp = BitmapFactory.decodeByteArray(bmpBuf, 0, len);
		} catch(FileNotFoundException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fis.close();
			} catch(Exception e) {e.printStackTrace();}
		}
		if(bmp == null) {
			notifyError(-1);
		} else {
			notifyComplete(bmp);
		}
	}
	
	private void notifyComplete(Bitmap bmp) {
		if(mListener != null) {
			mListener.onLoadComplete(this, bmp,mTag);
		}
	}
	
	private void notifyError(int errorCode) {
		if(mListener != null) {
			mListener.onLoadError(this, mTag,errorCode);
		}
	}
	
	/* 下载开始的回调函数
	 * mime：下载内容的mime类型
	 * length：总的内容长度
	 */
	@Override
	public void onStart(String mime, long length, String url) {
	}
	
	/* 下载完成的回调函数
	 * outputstream包含了下载的全部内容
	 */
	@Override
	public void onComplete() {
		//decode to bitmap.
		byte[] bmpData = mOutputStream.toByteArray();
		Bitmap bmp = null;
		try {
			// Catching Throwable also covers errors such as OutOfMemoryError on large images,
			// which leave bmp null.
			bmp = BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length);
		} catch(Exception e) {
			e.printStackTrace();
		} catch(Throwable e) {
			e.printStackTrace();
		}
		saveBitmap(bmpData);
		try {
			mOutputStream.flush();
			mOutputStream.close();
		} catch(IOException e) {e.printStackTrace();}
		if(bmp == null) {
			notifyError(-1);
		} else {
			notifyComplete(bmp);
		}
	}
	
	/* 下载出错的回调函数 */
	@Override
	public void onError(int errorCode, String errorStr) {
		// The downloader's error code is passed on unchanged, unlike decode failures, which use
		// -1.
		try {
			mOutputStream.flush();
			mOutputStream.close();
		} catch(IOException e) {e.printStackTrace();}
		notifyError(errorCode);
	}

	@Override
	public synchronized void run() {
		File file = new File(mSaveFile);
		loadFromFile(file);
		
	}

	@Override
	public void onProgress(long savedBytes) {
		
	}
	
}
