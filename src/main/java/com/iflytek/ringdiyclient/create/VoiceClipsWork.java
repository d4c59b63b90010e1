/*
 * Keeps an ordered list of recorded voice clips, merges their PCM data into one file and encodes
 * that file to MP3 on a background thread. Adding or removing clips keeps a parallel list of PCM
 * paths and a running duration, and marks the work as needing a new encode. Callers then use
 * isNeedBuild and buildRing or buildAllWork. Each build checks free space and clip validity on the
 * caller's thread, then WorkBuildThread writes the merged PCM, encodes it and reports through
 * OnWorkBuildListener. So the listener can run on the caller's thread for pre-check errors or on
 * the worker thread for results.
 */
package com.iflytek.ringdiyclient.create;

import android.content.Context;

import com.iflytek.codec.Mp3Encoder;
import com.iflytek.utility.DataConvert;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.SDCardHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VoiceClipsWork
{
	/**
	 * Error codes passed to onBuildWorkError: ERROR_NORMAL covers cancellation and any encode or
	 * I/O failure, ERROR_FILE_INVALID a missing PCM file or invalid clip, and ERROR_SD_NOSPACE too
	 * little free storage.
	 */
	public static final int ERROR_NORMAL = 1;
	public static final int ERROR_FILE_INVALID = 2;
	public static final int ERROR_SD_NOSPACE = 3;
	
	/* 彩铃模式 */
	public static final int RING_MODE = 1;
	/* 普通 */
	public static final int NORMAL_MODE = 2;
	
	/* 彩铃时长限制，16kHz 16位单声道PCM 60秒 */
	private final static int MAXLENGTH = 2 * 16000 * 60;
	
	/**
	 * mClipsList and mPCMFiles are kept index-aligned by the add and remove methods, and mDuration
	 * is the sum of the clips' durations.
	 */
	private List<VoiceClip> mClipsList = new ArrayList<VoiceClip>();
	private String mPCMFilePath;
	private String mMP3FilePath;
	private int mDuration = 0;
	private OnWorkBuildListener mBuildListener;
	private WorkBuildThread mBuildThread;
	/**
	 * Volatile because cancelBuild writes it on the caller's thread while WorkBuildThread polls it
	 * between chunks.
	 */
	private volatile boolean mCancel = false;
	/**
	 * Set whenever the clip list changes or a build fails, and cleared only by onBuildComplete, so
	 * it tells whether the MP3 on disk matches the current clips.
	 */
	private boolean mNeedEncode = true;
	
	/* 生成彩铃的最大编码 */
	private int mRingMaxLenth = 0;
	
	/* 记录最近一次的构建模式，防止反复构建同一个项目 */
	private int mLastBuildMode = -1;
	
	private List<String> mPCMFiles = new ArrayList<String>();
	
	/**
	 * Returns false only when the mode matches the last build and an MP3 from a successful build
	 * of the unchanged clips exists. A different mode is recorded and the old MP3 deleted, so a
	 * ring build never reuses a full-length encode or the reverse.
	 */
	public boolean isNeedBuild(int mode)
	{
		boolean ret = true;
		File file = new File(mMP3FilePath);
		if (mode == mLastBuildMode)
		{
			if (file.exists() && !mNeedEncode)
			{
				ret = false;
			}
		}
		else
		{
			mLastBuildMode = mode;
			if (file.exists())
			{
				file.delete();
			}
		}
		return ret;
	}
	
	public void setListener(OnWorkBuildListener listener)
	{
		mBuildListener = listener;
	}
	
	public int getClipsCount()
	{
		return mClipsList.size();
	}

	/**
	 * Does no validity check, and an out-of-range index throws from List.get. The path is removed
	 * by value, so with duplicate paths the first matching entry goes.
	 */
	public void removeClipAtIndex(int index)
	{
		VoiceClip clip = mClipsList.get(index);
		mNeedEncode = true;
		mDuration -= clip.getDuration();
		mPCMFiles.remove(clip.getPCMFilePath());
		mClipsList.remove(clip);
	}
	
	public void removeClip(VoiceClip clip)
	{
		if (clip != null && clip.isValid())
		{
			mNeedEncode = true;
			mPCMFiles.remove(clip.getPCMFilePath());
			mClipsList.remove(clip);
			mDuration -= clip.getDuration();
		}
	}
	
	public void addClip(VoiceClip clip)
	{
		if (clip != null && clip.isValid())
		{
			mNeedEncode = true;
			mClipsList.add(clip);
			mPCMFiles.add(clip.getPCMFilePath());
			mDuration += clip.getDuration();
		}
	}

	/**
	 * The same index is used for both lists so they stay aligned. It must lie within 0..size or
	 * List.add throws.
	 */
	public void addClip(int index, VoiceClip clip)
	{
		if (clip != null && clip.isValid())
		{
			mNeedEncode = true;
			mClipsList.add(index, clip);
			mPCMFiles.add(index, clip.getPCMFilePath());
			mDuration += clip.getDuration();
		}
	}
	
	/**
	 * Returns the live list, not a copy, so changes made by the caller affect buildAllWork's size
	 * check.
	 */
	public List<String> getPcmFiles()
	{
		return mPCMFiles;
	}
	
	public VoiceClip getClip(int index)
	{
		if (index < 0 || index >= mClipsList.size())
		{
			return null;
		}
		else
		{
			return mClipsList.get(index);
		}
	}
	
	public VoiceClipsWork(Context context, String pcmFilePath, String mp3FilePath)
	{
		mNeedEncode = true;
		mPCMFilePath = pcmFilePath;
		mMP3FilePath = mp3FilePath;
	}
	
	public VoiceClipsWork(String pcmFilePath, String mp3FilePath)
	{
		mNeedEncode = true;
		mPCMFilePath = pcmFilePath;
		mMP3FilePath = mp3FilePath;
	}
	
	/**
	 * Ring mode caps the merged PCM at MAXLENGTH bytes (1,920,000) and only requires free space of
	 * a tenth of that, 192,000, before starting.
	 */
	public void buildRing()
	{
		mLastBuildMode = RING_MODE;
		mRingMaxLenth = MAXLENGTH;
		
		long availableSize = SDCardHelper.getSdCardAvailableSize();
		if (availableSize < mRingMaxLenth / 10)
		{
			onBuildError(ERROR_SD_NOSPACE);
		}
		else
		{
			startBuildThread();
		}
	}
	
	/**
	 * Normal mode has no cap: an mRingMaxLenth of 0 disables the length checks in the build loop.
	 * Every PCM file must exist, and free space must be at least their total size, e.g. 960,000
	 * for three 320,000-byte files. An empty clip list passes with a size of 0.
	 */
	public void buildAllWork()
	{
		mLastBuildMode = NORMAL_MODE;
		mRingMaxLenth = 0;
		
		long dataSize = 0;
		for (int i=0;i<mPCMFiles.size();i++)
		{
			String pcmName = mPCMFiles.get(i);
			File pcmFile = new File(pcmName);
			if (!pcmFile.exists())
			{
				onBuildError(ERROR_FILE_INVALID);
				return;
			}
			else
			{
				dataSize += pcmFile.length();
			}
		}
		
		long availableSize = SDCardHelper.getSdCardAvailableSize();
		if (availableSize < dataSize)
		{
			onBuildError(ERROR_SD_NOSPACE);
		}
		else
		{
			startBuildThread();
		}
	}
	
	/**
	 * mCancel is cleared before starting, so a cancelBuild that arrived before this call does not
	 * stop the new build.
	 */
	private void startBuildThread()
	{
		if (!checkClipsValid())
		{
			onBuildError(ERROR_FILE_INVALID);
		}
		else
		{
			mCancel = false;
			mBuildThread = new WorkBuildThread();
			mBuildThread.start();
		}
	}
	
	public void cancelBuild()
	{
		mCancel = true;
	}
	
	public int getDuration()
	{
		return mDuration;
	}
	
	public String getWorkMP3FilePath()
	{
		return mMP3FilePath;
	}
	
	/**
	 * Returns 0 until a build has completed since the last clip change. File.length also gives 0
	 * when the file is missing.
	 */
	public long getWorkMP3FileSize()
	{
		if(!mNeedEncode)
		{
			File file = new File(mMP3FilePath);
			if(file != null)
			{
				return file.length();
			}
		}
		return 0;
	}
	
	public String getWorkPcmFilePath()
	{
		return mPCMFilePath;
	}
	
	public boolean checkClipsValid()
	{
		for (VoiceClip clip : mClipsList)
		{
			if (!clip.isValid())
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Marks the work for re-encoding so isNeedBuild will not accept an MP3 left by the failed
	 * build.
	 */
	private void onBuildError(int errCode)
	{
		mNeedEncode = true;
		if (mBuildListener != null)
		{
			mBuildListener.onBuildWorkError(errCode);
		}
	}
	
	private void onBuildComplete()
	{
		mNeedEncode = false;
		if (mBuildListener != null)
		{
			mBuildListener.onBuildWorkSuccess();
		}
	}
	
	public interface OnWorkBuildListener
	{
		public void onBuildWorkError(int errCode);
		public void onBuildWorkSuccess();
	}
	
	private class WorkBuildThread extends Thread
	{
		/**
		 * BUF_SIZE goes to the encoder init. The sample rate, bit depth and channel count match
		 * the PCM format assumed by MAXLENGTH.
		 */
		private static final int BUF_SIZE = 4096;
		private static final int MP3_ENCODER_SAMPLE = 16000;
		private static final int MP3_ENCODER_BITS = 16;
		private static final int MP3_ENCODER_CHANNEL = 1;
		

		private void closeClipsList() throws Exception
		{
			for (VoiceClip clip : mClipsList)
			{
				clip.close();
			}
		}
		
		/**
		 * Write errors are printed and rethrown unchecked, which ends the build.
		 */
		private void write(FileOutputStream fos, byte[] buf, int len)
		{
			if (len > 0)
			{
				if(len > buf.length)
				{
					len = buf.length;
				}
				try
				{
					fos.write(buf, 0, len);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					throw new RuntimeException(e);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Returns -1 on a null stream, which ends the encode loop just as end of file does. A read
		 * error is printed and rethrown unchecked, which ends the build.
		 */
		private int read(FileInputStream fis, byte[] buf)
		{
			int len = -1;
			
			if (fis != null)
			{
				try
				{
					len = fis.read(buf);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					throw new RuntimeException(e);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			return len;
		}
		
		/**
		 * Runs in two passes: every clip's PCM is appended to mPCMFilePath, then that file is read
		 * back and encoded into mMP3FilePath. Success returns from inside the try after
		 * onBuildComplete. Any exception, including the RuntimeException from read or write, falls
		 * through to the single onBuildError at the end. The finally block closes the streams and
		 * releases the encoder while encoderInited is set, which covers early returns after a
		 * successful init.
		 */
		@Override
		public void run()
		{
			FileOutputStream fos = null;
			FileInputStream fis = null;
			boolean encoderInited = false;
			try
			{
				fos = new FileOutputStream(mPCMFilePath);
				byte[] buf = new byte[1024];	// 1K
				int readLen;
				int len = 0;
				
				for (int i=0;i<mClipsList.size();i++)
				{
					VoiceClip clip = mClipsList.get(i);
					clip.open();
					
					readLen = clip.readPCM(buf);
					len += readLen;
					
					// In ring mode the chunk that pushes len past the cap is read but not written.
					// If len was 1,919,500 and a 1,024-byte read lifts it to 1,920,524, the loop
					// breaks and the file keeps 1,919,500 bytes.
					while (!mCancel && readLen > 0)
					{
						fos.write(buf, 0, readLen);
						readLen = clip.readPCM(buf);
						len += readLen;
						if(mRingMaxLenth > 0 && len > mRingMaxLenth)
						{
							break;
						}
					}
					
					clip.close();
					
					// The test is repeated here so a cap or cancel reached inside one clip also
					// keeps the remaining clips from being opened.
					if (mCancel || mRingMaxLenth > 0 && len > mRingMaxLenth)
					{
						break;
					}
				}
				
				fos.close();
				
				// Cancelling during the merge reports ERROR_NORMAL without encoding, and the
				// partial PCM file stays on disk.
				if (mCancel)
				{
					closeClipsList();
					if (fos != null)
					{
						fos.close();
					}
					onBuildError(ERROR_NORMAL);
					return;
				}
				
				fis = null;
				/* 线程被中断时跳过编码 */
				if(!mCancel && !Thread.interrupted())
				{
					/* 编码 */
					int ret = Mp3Encoder.init(MP3_ENCODER_CHANNEL,
												MP3_ENCODER_SAMPLE, 
												MP3_ENCODER_BITS, 
												BUF_SIZE,
										3);
					
					// Set before the cancel check so the finally block releases an initialised
					// encoder even when this path returns early.
					encoderInited = ret == 0;
					if (mCancel)
					{
						closeClipsList();
						onBuildError(ERROR_NORMAL);
						return;
					}
					
					IFlytekLog.e("ringdev", "encode init = " + ret);
					
					if (ret != 0)
					{
						closeClipsList();
						if (fos != null)
						{
							fos.close();
						}
						onBuildError(ERROR_NORMAL);
						return;
					}
						
					fis = new FileInputStream(mPCMFilePath);
					fos = new FileOutputStream(mMP3FilePath);
					int pcmBufSize = Mp3Encoder.getPCMBufferSize();
					int mp3BufSize = Mp3Encoder.getMP3BufferSize();
					
					if(pcmBufSize < 0 || mp3BufSize < 0)
					{
						IFlytekLog.e("TestMP3Encoder", "数据大小出错，编码出错");
						closeClipsList();
						if (fos != null)
						{
							fos.close();
						}
						onBuildError(ERROR_NORMAL);
						return;
					}
					
					// Sized in bytes for pcmBufSize 16-bit samples, so one read fills at most one
					// encoder input buffer.
					byte[] byteBuffer = new byte[pcmBufSize * 2];
					byte[] mp3Buff = new byte[mp3BufSize];
					
					int inputRead = 0;
					int mp3Len = 0;
					inputRead = read(fis, byteBuffer);
					while (inputRead > 0 && !mCancel && !Thread.interrupted())
					{
						// Only the inputRead bytes actually read are converted. The resulting
						// array's length is passed as the sample count, and the same samples go to
						// both channel arguments because the stream is mono.
						short[] inputBuffer = DataConvert.byte2short(byteBuffer, inputRead);
						
						if (mCancel)
						{
							break;
						}
						mp3Len = Mp3Encoder.encodeBuffer(inputBuffer, inputBuffer,
								inputBuffer.length, mp3Buff);
						
						if (mp3Len < 0 || mCancel)
						{
							break;
						}
						
						write(fos, mp3Buff, mp3Len);
						
						if (mCancel)
						{
							break;
						}
						
						inputRead = read(fis, byteBuffer);
					}
					
					// The flush is skipped when encodeBuffer returned a negative value, so that
					// error reaches the check below. With an empty PCM file the loop never runs,
					// mp3Len stays 0 and the flush still happens.
					if (mp3Len >= 0)
					{
						mp3Len = Mp3Encoder.encodeFlush(mp3Buff);
					}
					
					if (mCancel || mp3Len < 0)
					{
						closeClipsList();
						if (fos != null)
						{
							fos.close();
						}
						onBuildError(ERROR_NORMAL);
						return;
					}
					
					write(fos, mp3Buff, mp3Len);
				}
				
				if (fis != null)
				{
					fis.close();
				}
				if (fos != null)
				{
					fos.close();
				}
				// The flag is cleared after release so the finally block does not release the
				// encoder a second time.
				Mp3Encoder.unInit();
				encoderInited = false;

				onBuildComplete();
				return;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				try
				{
					closeClipsList();
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
			}
			finally
			{
				if (encoderInited)
				{
					Mp3Encoder.unInit();
				}
				try
				{
					if (fis != null)
					{
						fis.close();
					}
					if (fos != null)
					{
						fos.close();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			onBuildError(ERROR_NORMAL);
		}
	}
}
