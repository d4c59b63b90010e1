/*
 * Downloads one music file over HTTP into a ".temp" file in a save directory, resuming from the
 * bytes already on disk, and renames it to the real name once the expected length is written.
 * run() checks external storage and skips the network if the final file already exists. It then
 * loops: ininNetConnection opens a request starting at the temp file's length and reads the total
 * size from the headers, and downloadData streams the body into the temp file, updating the
 * WebMusicItem and calling DownloadInfoListener. The volatile mIsRun flag is shared by both loops,
 * and stopDownload or any error clears it. closeConnection releases the connection and streams
 * after every pass.
 */
package com.iflytek.http;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.utility.ApnUtil;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.UrlEncode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.text.DecimalFormat;

public class WebMusicDownload extends AbstractNetworkConnection implements Runnable{
	private static final String RINGBASEDIR = FolderMgr.getInstance().getRingringBaseDir();
	private static final String TEMPNAME = ".temp";
	/**
	 * Read buffer size in downloadData, and also the default range span ininNetConnection asks for
	 * before the total length is known.
	 */
	private static final int BUFFER_SIZE = 0xc800;
	// 允许下载的最大文件字节数
	private static final int READ_SIZE = 0x1f4000;
	private String mSaveDir = RINGBASEDIR;
	/**
	 * Milliseconds slept after each buffer read to throttle the transfer; zero or less turns the
	 * pause off.
	 */
	private int mDelayTime = 50;
	private DownloadInfoListener mListener;
	private WebMusicItem mWebMusicItem;
	/**
	 * Volatile because stopDownload may run on another thread while run() and downloadData loop on
	 * this flag.
	 */
	public volatile boolean mIsRun = false;
	/**
	 * Final file name without the ".temp" suffix; the item carries the suffixed name until
	 * renameOnComplete succeeds.
	 */
	private String mFileName;
	private long mStartPos;
	/**
	 * Used first as the span added to mStartPos for the request range, then overwritten with the
	 * total content length.
	 */
	private long mEndPos;
	private InputStream mInputStream;
	/**
	 * Total file size; run() keeps reconnecting while the temp file is shorter than this.
	 */
	private int mContentLength;
	private File mFile;
	private BufferedInputStream mBis;
	private RandomAccessFile mRandomAccessFile;
	private Context mContext;

	/**
	 * Most callbacks run on the download thread; the two storage checks in run() post theirs to
	 * the UI thread instead.
	 */
	public interface DownloadInfoListener {
		
		public void onSdcardInvalid();
		
		public void onProgressMax();

		public void onProgress(WebMusicItem cInfo);

		public void onDownloadCompleted();

		public void onError();

		public void onSdcardSpaceError();

	}

	/**
	 * File paths are built as mSaveDir + name with no separator added, so a non-null path must
	 * already end with one.
	 */
	public WebMusicDownload(WebMusicItem downloadItemInfo, Context context,
			String path) {

		if (null != path) {
			mSaveDir = path;
		}
		mContext = context;
		mWebMusicItem = downloadItemInfo;
		mIsRun = true;
		mFileName = mWebMusicItem.getFileName();
		// All I/O before completion targets the temp name, e.g. "a.mp3" becomes "a.mp3.temp".
		mWebMusicItem.setFileName(mFileName + TEMPNAME);

	}

	public void setDownloadInfoListener(DownloadInfoListener listener) {
		this.mListener = listener;
	}

	/**
	 * Expects ininNetConnection to have set mInputStream and mFile; reads until end of stream, a
	 * stop, or the item's file length.
	 */
	public void downloadData() {
		if(!FolderMgr.getInstance().isExternalStorageAvailabl()){
			if (mListener != null) {
				mListener.onSdcardInvalid();
			}
			mIsRun = false;
			return;
		}
		FolderMgr.getInstance().ensureRingringDirExist();

		byte[] buffer = new byte[BUFFER_SIZE];
		mBis = new BufferedInputStream(mInputStream);
		if (null == mFile) {
			mFile = new File(mSaveDir + mWebMusicItem.getFileName());
		}
		try {

			if (!mFile.exists() && mIsRun) {
				mFile.createNewFile();
			}

			// ininNetConnection sets this to the temp file's length, or to 0 after a 200 response,
			// so writing restarts at the right offset.
			int currentLength = mWebMusicItem.getCurrentDownloadingSize();

			// 0、开始读取远程连接数据
			mRandomAccessFile = new RandomAccessFile(mFile, "rw");
			// Keep only the bytes this response continues from, so a resumed download appends after them.
			mRandomAccessFile.setLength(currentLength);
			mRandomAccessFile.seek(currentLength);

			boolean bFinish = false;

			// Rounds the percentage to two decimals before parsing it back, e.g. 1500 of 4000
			// bytes gives 37.5, then "37.50", then 37.5.
			DecimalFormat df = new DecimalFormat("###.00");
			int remainLen = 0;
			while (mIsRun) {
				int readLength = mBis.read(buffer);
				// Breaks without renaming; if the file is still short, run() opens another
				// connection and continues.
				if (readLength == -1) {
					// no data
					bFinish = true;
					break;
				}
				if (mDelayTime > 0) {
					Thread.sleep(mDelayTime);
				}
				if(!FolderMgr.getInstance().isExternalStorageAvailabl()){
					notifyError();
					throw new IOException();
				}
				// Free space is compared against all remaining bytes, e.g. length 3000 with 1000
				// written needs 2000 free.
				remainLen = mWebMusicItem.getFileLength() - currentLength;
				if (getSdCardAvailableSize() < remainLen) {
					//2、下载中，如果发现内存不足，要记录并且提示错误
					mIsRun = false;
					if (mListener != null) {
						mListener.onSdcardSpaceError();
						// mIsRun is already false, so the catch below does not report the failure
						// a second time.
						throw new IOException();
					}
				}
				mRandomAccessFile.write(buffer, 0, readLength);
				currentLength += readLength;
				// Clamps the count so progress never goes above 100.
				if (currentLength >= mWebMusicItem.getFileLength()) {
					bFinish = true;
					currentLength = mWebMusicItem.getFileLength();
				}
				mWebMusicItem
						.setDownloadedProgress(Double.parseDouble(df
								.format(((float) currentLength
										/ mWebMusicItem.getFileLength() * 100))));
				mWebMusicItem.setCurrentDownloadingSize(currentLength);
				if (bFinish) {
					// The rename happens before the completion callback, so the listener sees the
					// final file name.
					renameOnComplete();
					mIsRun = false;
					if (mListener != null)
						mListener.onDownloadCompleted();
					break;
				}
				else {
					mListener.onProgress(mWebMusicItem);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
			// Paths that have already cleared mIsRun have already reported their failure, so only
			// unexpected I/O errors notify here.
			if (mIsRun) {
				notifyError();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// Closes the connection, the streams and the file after every pass, whether it
			// succeeded or failed.
			this.closeConnection();
		}

	}

	// 下载完成时更改文件名，如果有重名文件，更改重命名名字
	private void renameOnComplete() {
		String fileName = mWebMusicItem.getFileName();
		File curFile = new File(mSaveDir + fileName);
		File realFile = new File(mSaveDir
				+ mFileName);
		if (realFile.exists() == true) {
			resetSongName(realFile);
		}
		boolean res = curFile.renameTo(realFile);

		if (res) {
			mWebMusicItem.setFileName(mFileName);
		} else {
			curFile.delete();
			if (mListener != null) {
				mListener.onError();
			}
		}
	}

	/**
	 * The read loop checks the flag only between reads, so a read that is already running finishes
	 * first.
	 */
	public void stopDownload() {
		mIsRun = false;
	}

	/**
	 * Requests bytes from the temp file's length onward, e.g. 1000 bytes on disk with mEndPos
	 * unset gives a range from 1000 to 1000 + BUFFER_SIZE.
	 */
	public void ininNetConnection() {
		try {
			File dir = new File(mSaveDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			mFile = new File(mSaveDir + mWebMusicItem.getFileName());
			if (!mFile.exists() && mIsRun) {
				mFile.createNewFile();
			}
			mWebMusicItem.setCurrentDownloadingSize((int) mFile.length());
			mStartPos = mFile.length();
			String DownloadUrl = UrlEncode.encodeUTF8(mWebMusicItem
					.getFileDownloadUrl());
			if (mEndPos <= 0)
				mEndPos = BUFFER_SIZE;
			initNetworkConnection(DownloadUrl, mStartPos, mStartPos + mEndPos);
			
			IFlytekLog.e("DownloadUrl= ", mWebMusicItem.getFileDownloadUrl());
			int rspCode = mUrlConnection.getResponseCode();
			if (200 == rspCode || 206 == rspCode) {
				// A 200 response carries the whole file from byte 0.
				if (200 == rspCode) {
					mWebMusicItem.setCurrentDownloadingSize(0);
				}
				String rangeBytes = mUrlConnection.getHeaderField("Content-Range");
				if(rangeBytes == null){
					mContentLength = mUrlConnection.getContentLength();
				} else {
					// Takes the total after the slash, e.g. "bytes 1000-51199/4000" gives 4000.
					mContentLength = Integer.parseInt(rangeBytes.substring(rangeBytes.indexOf("/")+1));
				}
				IFlytekLog.e("downloader","网络返回文件大小"+mContentLength);
			} else {
				this.notifyError();
				return;
			}

			// Rejects an unknown length (-1) and anything over READ_SIZE; later passes then use
			// the total length as the range span.
			if(mContentLength <= READ_SIZE && mContentLength != -1) {
				mEndPos = mContentLength;
			} else {
				this.notifyError();
				return;
			}
			mInputStream = mUrlConnection.getInputStream();
			
			if (mContentLength != -1) {
				mWebMusicItem.setFileLength(mContentLength);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			this.notifyError();
		} catch (IOException e) {
			e.printStackTrace();
			this.notifyError();
		}
	}

	private void notifyError() {
		mIsRun = false;
		this.closeConnection();
		if (mListener != null) {
			mListener.onError();
		}
	}

	/**
	 * Tries "name(1).ext", "name(2).ext" and so on until a name is free, using the item's current
	 * (temp) name, e.g. "a.mp3.temp" tries "a.mp3(1).temp".
	 */
	private void resetSongName(File file) {

		String fileName = mWebMusicItem.getFileName();
		String extName = fileName.substring(fileName.lastIndexOf('.'));
		// a.mp3
		String songName = fileName
				.substring(0, fileName.lastIndexOf('.'));

		for (int i = 1; i >= 1; i++) {
			File dstfile = new File(
					mSaveDir + songName + "(" + i + ")" + extName);
			if (dstfile.exists() == false) {
				break;
			}
		}
	}

	@Override
	public void closeConnection() {
		if (null != mUrlConnection) {
			mUrlConnection.disconnect();
		}
		if (null != mInputStream) {
			try {
				mInputStream.close();
				mInputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (null != mRandomAccessFile) {
			try {
				mRandomAccessFile.close();
				mRandomAccessFile = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (null != mBis) {
			try {
				mBis.close();
				mBis = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void run() {
		// Also stops when no space is free; the UI post casts mContext, so it must be an Activity.
		if(!FolderMgr.getInstance().isExternalStorageAvailabl()|| getSdCardAvailableSize()<=0){//如果sdcard 不可用，直接返回
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mListener.onSdcardInvalid();
				}
			});
			closeConnection();
			return;
		}
		File file = new File(mSaveDir + mFileName);
		// A final file that already exists counts as a finished download, with no network use.
		if (file.exists() == true) {
			closeConnection();
			mWebMusicItem.setFileName(mFileName);
			mListener.onDownloadCompleted();
			return;
		}
		// 初始化网络连接
		ininNetConnection();

		// Only a warning: mIsRun is unchanged and the download still goes ahead.
		if (getSdCardAvailableSize() < mWebMusicItem.getFileLength()) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mListener.onSdcardSpaceError();
				}
			});
		}
		
		if (mIsRun && mListener != null) {
			mListener.onProgressMax();
		}

		// 开始读取远程连接数据
		while ((mIsRun) && mFile != null && mFile.length() < mContentLength) {
			ininNetConnection();
			downloadData();
		}
		mFile = null;
	}

	@Override
	public void setOwnConnectionProperties(long startPos, long endPos) {
		String network = ApnUtil.getApn(mContext);
		if(network == null)	network = "Wifi";
		//如果不是Wifi网络添加范围
		if(!"Wifi".equalsIgnoreCase(network.trim())){
			mUrlConnection.setRequestProperty("range", "bytes= "+ startPos + "-" + endPos);
		}
	}

	/**
	 * 获取sdcard可用空间
	 */
	public long getSdCardAvailableSize() {
		// Free bytes = available blocks × block size, e.g. 1000 × 4096 = 4,096,000.
		File sdcardDir = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(sdcardDir.getPath());
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		return availCount * blockSize;
	}

	@Override
	public boolean useProxy() {
		boolean isUsePro = true;
		if(mContext != null){
			String network = ApnUtil.getApn(mContext);
	        if (network != null) {
	            if (!network.toLowerCase().contains("wap")) {
	                isUsePro = false;
	            }
	        }
		}
		
		return isUsePro;
	}
}
