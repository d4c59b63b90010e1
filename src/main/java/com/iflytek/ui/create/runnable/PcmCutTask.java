/*
 * Cuts a time range out of a 16-bit PCM file into the target file. The constructor turns start and
 * end milliseconds into byte offsets aligned to whole frames; run() deletes any old target, and
 * cutPcm then validates the offsets, clamps the end to the source length, skips to the start and
 * copies the range in chunks of at most 4 KB.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.utility.FileUtils2;
import com.iflytek.utility.StringUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * PCM精截
 * 
 */
public final class PcmCutTask extends FileTask {

	private int channelCount;
	private int sampleRate;
	private int startOffset;
	private int endOffset;
	
	public PcmCutTask(String srcPath, String newPath, TaskListener listener, int start, int end, int ch, int sr) {
		super(srcPath, newPath, listener);
		taskType = TASK_CUT_PCM_OFFSET;
		
		channelCount = ch;
		sampleRate = sr;
		// Milliseconds become bytes as ms / 1000 × sampleRate × 2 × channels and then drop to the
		// previous frame boundary; 333 ms at 44100 Hz stereo gives 58741, rounded down to 58740.
		startOffset = (int) ((start/1000.0)*sampleRate*2*channelCount);
		int step = channelCount * 2; //一个frame的数据长度  PCM 16bit
		while (startOffset % step != 0 )
			startOffset--;
		endOffset = (int) ((end/1000.0)*sampleRate*2*channelCount);
		while (endOffset % step != 0 )
			endOffset--;
	}
	@Override
	public void run() {
		FileUtils2.deleteFile(targetPath);
		cutPcm(sourcePath, targetPath);
	}

	private boolean cutPcm(String srcPath , String newPath) {

		boolean isSuccess = false;
		boolean parameterOk = false;
		// Blank paths, negative offsets or an empty range are rejected with a general error before
		// any file is opened; a cancelled task returns true without doing anything.
		if(StringUtils.isBlank(this.sourcePath) || StringUtils.isBlank(targetPath))
		    parameterOk = false;
		else if(startOffset<0 || endOffset <0 )
			parameterOk = false;
		else if(endOffset <= startOffset)
			parameterOk = false;
		else 
			parameterOk = true;
		
		if (!parameterOk) {
			reportError(EXCEP_GENERAL);
			return isSuccess;
		} else if (cancelled)
			return true;

		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(srcPath);
			int srcLen = fis.available();
			if (startOffset > srcLen) {
				fis.close();
				reportError(EXCEP_GENERAL);
				return false;
			}

			// An end beyond the data is clamped to the source length, which is taken from
			// available() on the freshly opened stream.
			if (endOffset > srcLen)
				endOffset = srcLen;
			
			fos = new FileOutputStream(newPath);
			if (endOffset <= startOffset) {
				reportError(EXCEP_GENERAL);
				fis.close();
				fos.close();
				return false;
			}
			
			int needCutLen = endOffset - startOffset;
			fis.skip(startOffset);
			byte[] buf = new byte[4096];
			int needLen = 0;
			int readLen = 0;
			while ((readLen= fis.available())>0 && !cancelled) {
				// Each pass copies at most what remains of the range; when more than one buffer is
				// left, it reads a full 4 KB buffer and counts the bytes actually read.
				readLen = Math.min(readLen, needCutLen - needLen);
				if (readLen > buf.length){
					int read = fis.read(buf);
					fos.write(buf, 0, read);
					needLen += read;
				} else {
					fis.read(buf ,0 , readLen);
					fos.write(buf ,0 , readLen);
					needLen += readLen;
				}
				// The loop also ends when the stream reports no more available bytes, so a short
				// source still completes with what it had.
				if (needLen >= needCutLen)
					break;
			}
			fis.close();
			fos.close();
			if (!cancelled) {
				reportComplete();
				isSuccess = true;
			}

		} catch (IOException e) {
			if ("No space left on device".equalsIgnoreCase(e.getMessage())) {
				reportError(EXCEP_LOW_SPACE);
			} else
				reportError(EXCEP_GENERAL);
			e.printStackTrace();
		} catch (Exception e) {
			reportError(EXCEP_GENERAL);
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException ignored) {
			}
			try {
				if (fos != null)
					fos.close();
			} catch (IOException ignored) {
			}
		}
		return isSuccess;
	}
}
