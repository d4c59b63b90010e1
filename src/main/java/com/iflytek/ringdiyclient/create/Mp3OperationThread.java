/*
 * Copies an MP3 file to a second path on a background thread, then decodes that copy into a raw
 * PCM file through Mp3Decoder in 4 KB reads. The caller sets a listener and then calls the
 * three-path start, which launches the thread once. mCancel and the interrupt flag are checked
 * between reads. Whatever the outcome, mFinished is set and notifyFinish posts the result through
 * the Handler created with this object, so the listener runs on the thread that constructed it.
 * cancel blocks until run returns.
 */
package com.iflytek.ringdiyclient.create;

import android.os.Handler;

import com.iflytek.codec.Mp3Decoder;
import com.iflytek.utility.IFlytekLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 将Mp3文件复制后解码为PCM文件
 * 
 */
public class Mp3OperationThread extends Thread {

	private static final String TAG = "Mp3OperationThread";
	/**
	 * Decoder output buffer; write clamps each chunk to this size.
	 */
	public static final int OUT_BUF_SIZE = 1024 * 80; // 80K
	// 一次读取解码数据
	public static final int BUF_SIZE = 1024 * 4;

	private OnDecoderListener mListener;
	private volatile boolean mCancel = false;

	public interface OnDecoderListener {
		abstract void onDecodeThreadExit(Thread thread, boolean cancel,
				boolean success, String error);
	}

	/**
	 * Starts true so that the first start call passes its check.
	 */
	private volatile boolean mFinished = true;

	private String mOriginPath = null;
	private String mTargetPath = null;
	private String mPcmPath = null;

	/**
	 * Bound to the constructing thread, which must therefore have a Looper.
	 */
	private Handler mHandler = new Handler();

	/**
	 * 
	 * @param originPath
	 *            : source file path (mp3)
	 * @param copyPath
	 *            : copy file path (mp3)
	 * @param pcmPath
	 *            : dest file path(pcm)
	 */
	public void start(String originPath, String copyPath, String pcmPath) {
		mOriginPath = originPath;
		mTargetPath = copyPath;
		mPcmPath = pcmPath;

		// A Thread can start only once, so later calls on the same object just overwrite the paths
		// and run nothing.
		if (isFinished() && getState() == Thread.State.NEW) {
			mCancel = false;
			mFinished = false;
			start();
		}
	}

	public void setListener(OnDecoderListener l) {
		mListener = l;
	}

	/**
	 * Code 0 means success and -1 and -2 carry the messages below; any other code gives failure
	 * with an empty message. The cancel flag passed along is read when the posted runnable runs.
	 */
	private void notifyFinish(final int errCode) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mListener != null) {
					boolean success = false;
					String error = "";
					switch (errCode) {
					case 0:
						success = true;
						break;
					case -1:
						error = "没有找到音频文件";
						success = false;
						break;
					case -2:
						error = "对音频文件的优化失败";
						success = false;
						break;
					}
					mListener.onDecodeThreadExit(Mp3OperationThread.this,
							mCancel, success, error);
				}
			}
		});
	}

	public boolean isFinished() {
		synchronized (this) {
			return mFinished;
		}
	}

	/**
	 * join makes the caller wait until the copy or decode loop notices and run ends; the listener
	 * is still notified afterwards, with cancel true.
	 */
	public void cancel() {
		mCancel = true;
		if (!isFinished()) {
			try {
				interrupt();
				join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void run() {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		File file;
		int errorCode = 0;
		if (mOriginPath != null) {
			file = new File(mOriginPath);
			// A missing source reports -1.
			if (!file.exists()) {
				// 源文件不存在
				mFinished = true;
				notifyFinish(-1);
				return;
			}
			file = new File(mTargetPath);
			if (file.exists()) {
				file.delete();
			}
			byte[] buffer = new byte[BUF_SIZE];
			try {
				fis = new FileInputStream(mOriginPath);
				fos = new FileOutputStream(mTargetPath);
				int recLen = fis.read(buffer);
				// A cancel or interrupt leaves a partial copy while errorCode stays 0.
				while (recLen > 0 && !mCancel && !interrupted()) {
					fos.write(buffer, 0, recLen);
					recLen = fis.read(buffer);
					IFlytekLog.e(TAG, "复制进度" + recLen);
				}
				fis.close();
				fos.close();
			} catch (Exception e) {
				errorCode = -1;
				closeQuietly(fis);
				closeQuietly(fos);
			}
		}
		if (errorCode != 0) {
			mFinished = true;
			notifyFinish(errorCode);
			return;
		}

		// decode mTargetPath
		if (!mCancel) {
			file = new File(mPcmPath);
			if (file.exists()) {
				file.delete();
			}

			FileInputStream mp3File = null;
			FileOutputStream pcmFile = null;
			int ret = -1;
			try {
				mp3File = new FileInputStream(mTargetPath);
				pcmFile = new FileOutputStream(mPcmPath);

				byte[] input_buf = new byte[BUF_SIZE];
				byte[] out_buf = new byte[OUT_BUF_SIZE];
				int input_rd = 0;
				int out_wr = 0;
				int max_out_buffer_size = 0;
				// ret also records whether init succeeded, so finally releases the decoder only in
				// that case.
				ret = Mp3Decoder.init(BUF_SIZE);
				if (ret == 0 && !mCancel && !interrupted()) {
					// 同步解码
					input_rd = read(mp3File, input_buf);
					while (input_rd > 0 && !mCancel && !interrupted()) {
						boolean end_of_file = false;

						// end_of_file is always passed as false; each call decodes one input block
						// into out_buf and returns the number of bytes produced.
						out_wr = Mp3Decoder.decode(input_buf, input_rd, out_buf,
								end_of_file);
						if (out_wr > max_out_buffer_size) {
							max_out_buffer_size = out_wr;
						}
						IFlytekLog.e(TAG, "解码进度 " + out_wr);

						write(pcmFile, out_buf, out_wr);
						input_rd = read(mp3File, input_buf);
					}
				}
				mp3File.close();
				pcmFile.close();
			} catch (FileNotFoundException e) {
				// error mp3 decode
				e.printStackTrace();
				// A file that cannot be opened reports -1.
				errorCode = -1;
			} catch (IOException e) {
				// A failure inside read or write arrives as a RuntimeException and lands in the
				// generic catch below, which also gives -1.
				errorCode = -1;
				e.printStackTrace();
			} catch (Exception e) {
				// notify mp3 decode error
				errorCode = -1;
				e.printStackTrace();
			} finally {
				if (ret == 0) {
					Mp3Decoder.unInit();
				}
				closeQuietly(mp3File);
				closeQuietly(pcmFile);
			}
		}
		mFinished = true;

		notifyFinish(errorCode);
	}

	private void write(FileOutputStream fos, byte[] data, int size) {
		if (size > 0) {
			// A reported 90000 bytes writes only the 81920 that out_buf holds; zero or negative
			// sizes write nothing.
			int len = size > data.length ? data.length : size;
			try {
				fos.write(data, 0, len);
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returning -1 on a null stream ends the decode loop as if at end of file. A read error is
	 * rethrown unchecked, which ends the decode with error -1.
	 */
	private int read(FileInputStream fis, byte[] buf) {
		int size = -1;
		if (fis != null) {
			try {
				size = fis.read(buf);
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
		return size;
	}

}
