/*
 * Turns an MP3 file into a raw PCM file on a background thread, then serves reads, duration and
 * validity through a PCMVoiceClip built over that PCM file. create() checks that the source exists
 * and starts DecodeThread. When a copy source is set, the thread first copies that file onto the
 * MP3 path, checking free storage before and after the copy. The thread decodes in 4096-byte
 * chunks into the PCM path, then builds the PCMVoiceClip and notifies the listener, or reports an
 * error code. open, readPCM and close throw until that PCMVoiceClip exists, and mCancel is shared
 * between cancel() and the thread.
 */
package com.iflytek.ringdiyclient.create;

import android.content.Context;

import com.iflytek.codec.MP3DecoderWrapper;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.SDCardHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 音频文件解码类
 */
public class AudioVoiceClip extends VoiceClip {

	private static final long serialVersionUID = -4715948918435461525L;
	
	private DecodeThread mDecodeThread;
	
	private PCMVoiceClip mRawClip = null;
	
	/**
	 * Written by cancel() on the caller's thread and polled by DecodeThread between reads, hence
	 * volatile.
	 */
	private volatile boolean mCancel = false;
	
    private String mCopySrcPath = null;
    
    /**
     * True only while a non-null copy source is set; it decides whether create() checks the copy
     * source or the MP3 path, and whether DecodeThread copies first.
     */
    private boolean mIsHandleCopy = false;

    //手机存储不足
	public static final int SD_NO_SPACE = -2;
    
    /**
     * Error code sent to the listener when copying or decoding throws.
     */
    public static final int NORMAL_ERR	= -1;
    
	/**
	 * Both paths derive from the same file name: the MP3 path is the decode input and, in copy
	 * mode, the copy target, while the PCM path receives decoded output.
	 */
	public AudioVoiceClip(Context context, String fileName, int type) {
		super(type);
		mMP3FilePath = FolderMgr.getInstance().getVoiceClipMp3FilePath(fileName);
		mIsHandleCopy = false;
		mPCMFilePath = FolderMgr.getInstance().getVoiceClipPcmFilePath(fileName);
	}
	
    /**
     * Passing null turns copy mode off but keeps the previous path in mCopySrcPath.
     */
    public void setCopySrcFilePath(String path){
    	if (path != null){
    		mCopySrcPath = path;
    		mIsHandleCopy = true;
    	} else {
    		mIsHandleCopy = false;
    	}
    }
    
    @Override
    public void create(){
    	if (mMP3FilePath == null){
    		return;
    	}

    	// A missing source file makes create() return with no listener callback at all.
    	if (mIsHandleCopy){
			File f = new File(mCopySrcPath);
	        boolean fileExist = f.exists();
	        if (!fileExist){
	        	return;
	        }
    	} else {
	        File mp3File = new File(mMP3FilePath);
	        boolean fileExist = mp3File.exists();
			if (!fileExist){
				IFlytekLog.e("liangma", "mp3文件不存在");
				return;
			}
    	}
        // Reset so that a clip cancelled earlier can be created again; each call starts a new
        // thread.
        mCancel = false;
		mDecodeThread = new DecodeThread();
		mDecodeThread.start();
    }
    
    @Override
    public void cancel(){
    	if (mDecodeThread != null){
    		// The flag is set before the interrupt so the thread's loops see it at their next
    		// check; the PCM clip is also cancelled if decoding already finished.
    		mCancel = true;
    		mDecodeThread.interrupt();
    	}
    	if (mRawClip != null){
    		mRawClip.cancel();
    	}
    }
    
	@Override
	public void close() throws IOException {
		if (mRawClip == null){
			throw new IOException("请先调用create()方法");
		}
		mRawClip.close();
	}

	@Override
	public void open() throws IOException {
		if (mRawClip == null){
			throw new IOException("请先调用create()方法");
		}
		mRawClip.open();
	}

	@Override
	public int readPCM(byte[] buffer) throws IOException {
		if (mRawClip == null){
			throw new IOException("请先调用create()方法");
		}
		return mRawClip.readPCM(buffer);
	}
	
	@Override
	public int getDuration() {
		// Returns 0 until decoding has finished and the PCM clip exists.
		return mRawClip != null ? mRawClip.getDuration(): 0;
	}
	
	@Override
	public boolean isValid() {
		return mRawClip != null ? mRawClip.isValid() : false;
	}
	
	private void onDecodeComplete(){
		// Runs on DecodeThread, so listener callbacks arrive off the thread that called create().
		// An IOException from building the PCM clip is only printed, and onCreateComplete still
		// fires.
		mRawClip = new PCMVoiceClip(getType(), mPCMFilePath);
		try {
			mRawClip.create();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mListener != null){
			mListener.onCreateComplete();
		}
	}
	
	private void onDecodeError(int errorType){
		if (mListener != null){
			mListener.onCreateError(errorType);
		}
	}

	private static void closeQuietly(Closeable c){
		if (c != null){
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	private class DecodeThread extends Thread {
		@Override
		public void run() {
			// One buffer serves both the copy and the decode input; 4096 matches the input size
			// passed to the decoder's buffer-size query.
			byte[] buffer = new byte[4096];
			if (mIsHandleCopy){
				File f = new File(mCopySrcPath);
		        boolean fileExist = f.exists();
		        if (!fileExist){
		        	return;
		        }
		        long availableSize = SDCardHelper.getSdCardAvailableSize();
		        // Copying needs strictly more free space than the source length; equal space
		        // counts as too little.
		        if (availableSize > f.length()){
			        File copyDestFile = new File(mMP3FilePath);
					// Any older file at the MP3 path is removed so the copy starts from an empty
					// file.
					if (copyDestFile.exists()) {
						copyDestFile.delete();
					}
					FileInputStream fis = null;
					FileOutputStream fos = null;
					try {
						fis = new FileInputStream(f);
						fos = new FileOutputStream(copyDestFile);
						int byteRead = 0;
						byteRead = fis.read(buffer);
						// Stops at end of stream (read returns -1), on cancel or on interrupt;
						// interrupted() also clears the thread's interrupt flag.
						while (byteRead > 0 && !mCancel && !interrupted()) {
							fos.write(buffer, 0, byteRead);
							byteRead = fis.read(buffer);
							IFlytekLog.e("liangma", "复制进度" + byteRead);
						}
						fis.close();
						fos.close();
					} catch(Exception e){
						e.printStackTrace();
						closeQuietly(fis);
						closeQuietly(fos);
						onDecodeError(NORMAL_ERR);
						return;
					}
					// Space for the decoded PCM is reserved at 11 times the copied MP3 size. For a
					// 2 MB copy, more than 22 MB must be free, or SD_NO_SPACE is reported and the
					// thread stops.
					availableSize = SDCardHelper.getSdCardAvailableSize();
			        //预留解码后PCM文件所需的空间
			        if (availableSize > copyDestFile.length() * 11){
			        } else {
			        	onDecodeError(AudioVoiceClip.SD_NO_SPACE);
						return;
			        }

		        } else {
		        	onDecodeError(AudioVoiceClip.SD_NO_SPACE);
		        	return;
				}

			}

			
			MP3DecoderWrapper mp3Decoder = null;
			FileInputStream is = null;
			FileOutputStream os = null;
			try {
				mp3Decoder = new MP3DecoderWrapper();
				is = new FileInputStream(mMP3FilePath);
				os = new FileOutputStream(mPCMFilePath);
				
				if (!mCancel) {
					// The decoder reports how large an output buffer one 4096-byte input chunk
					// needs.
					int bufSize = mp3Decoder.getRecommandedOutputBufferSize(4096);
					byte[] pcmBuffer = new byte[bufSize];
					
					int totalRead = is.read(buffer);
					while (totalRead > 0 && !mCancel) {
						int pcmRead = mp3Decoder.decode(buffer, totalRead, pcmBuffer, false);
						if (mCancel) {
							break;
						}
						
						// Only output counts that fit inside pcmBuffer are written; zero or
						// negative results write nothing.
						if (pcmRead > 0 && pcmRead <= pcmBuffer.length) {
							os.write(pcmBuffer, 0, pcmRead);
						}
						if (mCancel){
							break;
						}
						totalRead = is.read(buffer);
					}
				}
				
				// Streams are closed before onDecodeComplete so the PCM file is fully written when
				// PCMVoiceClip opens it. On cancel, resources are released without any callback.
				if (!mCancel){
					if (mp3Decoder != null){
						mp3Decoder.release();
						mp3Decoder = null;
					}
					if (is != null) {
						is.close();
					}
					
					if (os != null) {
						os.close();
					}
					onDecodeComplete();
				} else {
					if (mp3Decoder != null){
						mp3Decoder.release();
						mp3Decoder = null;
					}
					if (is != null) {
						is.close();
					}
					
					if (os != null) {
						os.close();
					}
				}
				
			} catch (Exception e) {
				// Any failure, including a missing input file, releases the decoder, closes both
				// streams and reports NORMAL_ERR.
				e.printStackTrace();
				if (mp3Decoder != null){
					mp3Decoder.release();
				}
				closeQuietly(is);
				closeQuietly(os);
				onDecodeError(NORMAL_ERR);
			}
		}
	}
}
