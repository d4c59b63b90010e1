/*
 * Encodes a raw PCM file into AAC by streaming it through the static AACEncoder in 4 KB chunks and
 * writing each encoded block to the target file. The native encoder is set up before any file is
 * opened and torn down again in the finally block, and the listener hears of completion or failure
 * through the FileTask report methods, which stay silent once the task is cancelled.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.codec.AACEncoder;
import com.iflytek.utility.FileUtils2;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * encode pcm to aac
 * 
 */
public final class AacEncodeTask extends FileTask {

	public int sampleRate;
	public int channelCount;
	public long bitrate;
	public int sampleBit;

	/**
	 * The defaults describe 16 kHz, mono, 16-bit input encoded at 128 kbps; the public fields can
	 * be changed before run() to match other PCM.
	 */
	public AacEncodeTask(String srcPath, String newPath, TaskListener listener) {
		super(srcPath, newPath, listener);
		taskType = TASK_ENC_AAC16;

		sampleRate = 16000;
		channelCount = 1;
		bitrate = 128000;
		sampleBit = 16;
	}

	@Override
	public void run() {
		FileInputStream in = null;
		FileOutputStream out = null;

		try {
			AACEncoder.init((int) bitrate, channelCount, sampleRate, sampleBit);

			if (cancelled)
				return;

			in = new FileInputStream(this.sourcePath);
			out = new FileOutputStream(targetPath);

			byte[] ibuf = new byte[4096];
			byte[] obuf;
			int iread = in.read(ibuf);

			while (iread > 0 && !cancelled && !Thread.interrupted()) {
				// A short final read is trimmed with Arrays.copyOf so the encoder never sees stale
				// bytes left from the previous chunk; a 1000-byte tail is passed as 1000 bytes,
				// not 4096.
				obuf = AACEncoder.encode(iread < ibuf.length ? Arrays.copyOf(ibuf, iread) : ibuf);
				if (obuf == null || cancelled)
					break;
				int readSize = obuf.length;
				if (readSize > 0) {
					if (readSize > obuf.length)
						readSize = obuf.length;
					out.write(obuf, 0, readSize);
				}
				if (cancelled)
					break;
				iread = in.read(ibuf);
			}

			AACEncoder.uninit();

			reportComplete();

		} catch (FileNotFoundException e) {
			// The partly written target is deleted before the error is reported.
			FileUtils2.deleteFile(targetPath);
			reportError(EXCEP_GENERAL);
			e.printStackTrace();

		} catch (IOException e) {
			FileUtils2.deleteFile(targetPath);
			if ("No space left on device".equalsIgnoreCase(e.getMessage()))
				reportError(EXCEP_LOW_SPACE);
			else
				reportError(EXCEP_GENERAL);
			e.printStackTrace();
		} finally {
			AACEncoder.uninit();
			FileUtils2.closeQuietly(in);
			FileUtils2.closeQuietly(out);

		}
	}
}
