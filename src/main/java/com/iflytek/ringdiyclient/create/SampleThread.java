/*
 * Builds a coarse waveform for a clip on a background thread by taking single bytes spread evenly
 * across a file. The byte count equals the clip's pixel width at the scale of one view width per
 * 30 seconds. The result or an error goes to the listener on this worker thread, and cancelling
 * suppresses both callbacks.
 */
package com.iflytek.ringdiyclient.create;

import com.iflytek.utility.IFlytekLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SampleThread extends Thread {

	private OnSampleListener mListener;
	private String mPath;
	private int mDuration;
	private int mWidth;
	private volatile boolean mCancel;

	/**
	 * Calls Thread.start, so each object can run once.
	 */
	public void start(String path, int duration, int width) {
		mPath = path;
		mDuration = duration;
		mWidth = width;
		start();
	}

	public void setListener(OnSampleListener l) {
		mListener = l;
	}
	
	public void cancel() {
		mCancel = true;
		interrupt();
	}

	@Override
	public void run() {
		File file = new File(mPath);
		if (!file.exists()) {
			IFlytekLog.e("samplethread", "file not found");
			notifyError();
			return;
		} 
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			float fileLen = file.length();
			// Trace: 45000 ms at a width of 720 gives t = 1.5 and 1080 samples, and a
			// 2,160,000-byte file then gives a skip of 2000 bytes between samples.
			float t = mDuration / 1000.0f / 30.0f;
			int sampleLen = (int) (mWidth * t);
			long skipLen = (int) (fileLen / sampleLen);
			byte[] byteArray = new byte[sampleLen];
			IFlytekLog.e("devB2", "len="+fileLen);
			IFlytekLog.e("devB2", "width="+sampleLen);
			// A file shorter than the sample count is reported as an error.
			if (fileLen >= sampleLen) {
				long skipSize = fis.skip(skipLen);
				
				int i = 0;
				// Each pass reads one byte and then skips skipLen more. A short skip near the end
				// stops the loop early and leaves the rest of the array zero, and the count
				// returned by read is not checked.
				while (skipSize == skipLen && !mCancel && i < sampleLen) {
					fis.read(byteArray, i, 1);
					i++;
					if (mCancel) {
						break;
					}
					skipSize = fis.skip(skipLen);
				}
				if (fis != null) {
					fis.close();
				}
				if (mCancel) {
					return;
				}
				notifySuccess(byteArray);
				return;
			}
			IFlytekLog.e("devB2", "出错");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (fis != null) {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (mCancel) {
			return;
		}
		notifyError();
	}
	
	private void notifySuccess(byte[] byteArray) {
		if (mListener != null) {
			mListener.onSampleComplete(byteArray);
		}
	}
	
	private void notifyError() {
		if (mListener != null) {
			mListener.onSampleError();
		}
	}

	public interface OnSampleListener {

		abstract void onSampleComplete(byte[] buf);

		abstract void onSampleError();
	}
}
