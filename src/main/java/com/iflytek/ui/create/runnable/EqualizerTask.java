/*
 * Applies an optional equalizer preset plus a fade-in and fade-out to a raw PCM file, copying it
 * to the target path in 4 KB chunks. Each chunk goes through the native equalizer instance when
 * one was created, then the fade-in, then the fade-out once the running byte count reaches the
 * fade-out offset, and is then written out. The fade fields and eqPreset are public and must be
 * set before run(); the equalizer instance, if one was created, is destroyed in the finally block
 * whatever the outcome.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.audio.FadeInAndFadeOut;
import com.iflytek.eq.Equalizer;
import com.iflytek.ui.create.equalizer.EqualizerProcessor;
import com.iflytek.utility.FileUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public final class EqualizerTask extends FileTask {

	public int eqPreset;
	public long fadeOutLength;

	public long fadeOutOffset;
	public int sampleRate;
	public int channelCount;
	public int bitsPerSample;
	public long fileLength;

	// equalizer id
	private long equalizerHandle = -1;
	// fade process
	public long fadeInLength;
	private long fadeInPosition = 0;
	private long processedBytes = 0;

	/**
	 * fileLength is read from the source at construction and stays 0 if the file does not exist;
	 * the fade-out call derives its span from it.
	 */
	public EqualizerTask(String srcPath, String newPath, int sampleRate, int bitsPerSample, int channelCount, TaskListener listener) {
		super(srcPath, newPath, listener);
		taskType = TASK_EQ_FADE;
		this.sampleRate = sampleRate;
		this.bitsPerSample = bitsPerSample;
		this.channelCount = channelCount;

		File file = new File(srcPath);
		if (file.exists())
			fileLength = file.length();

	}

	@Override
	public void run() {

		FileInputStream in = null;
		FileOutputStream out = null;

		try {
			// An invalid sample rate or channel count ends the task without any listener callback.
			if (sampleRate <= 0 || channelCount <= 0)
				return;

			// preset 1 needs no equalizer instance
			if (eqPreset != 1) {

				Equalizer.init();
				// The handle is used only while it is positive; it starts at -1, so
				// releaseEqualizer does nothing if no instance was created.
				equalizerHandle = Equalizer.EqCreateInst(sampleRate, channelCount);
			}

			if (cancelled)
				return;

			in = new FileInputStream(this.sourcePath);
			out = new FileOutputStream(targetPath);
			// audio loop
			int size = 4 * 1024;
			byte[] buff = new byte[size];
			int count = in.read(buff);
			while (count > 0 && !cancelled && !Thread.interrupted()) {

				// equalizer
				if (equalizerHandle > 0) {
					EqualizerProcessor.process(equalizerHandle, buff, eqPreset);
				}

				// fade in
				applyFadeIn(buff, count);

				// fade out
				if (fadeOutLength > 0) {
					processedBytes += count;
					// Once the bytes seen so far reach the offset, the offset is moved up to the
					// running total; offset 10000 and a total of 12288 give pos 2288 and a new
					// offset of 12288, so every later chunk passes this test again.
					if (processedBytes >= fadeOutOffset) {
						int pos = (int) (processedBytes - fadeOutOffset);
						FadeInAndFadeOut.fadeProcess(buff, (int) (fileLength - fadeOutOffset), (int) fadeOutLength, 2, channelCount);
						fadeOutOffset += pos;
					}
				}

				if (cancelled)
					break;

				// write
				out.write(buff, 0, count);

				if (cancelled)
					break;

				count = in.read(buff);
			}

			//successful notify to the listener
			reportComplete();

		} catch (FileNotFoundException e) {
			FileUtils2.deleteFile(targetPath);
			reportError(EXCEP_GENERAL);
			e.printStackTrace();

		} catch (Exception e) {
			// Any other failure also deletes the partial target; only an exception whose message
			// matches the no-space text is reported as low space.
			FileUtils2.deleteFile(targetPath);
			if ("No space left on device".equalsIgnoreCase(e.getMessage()))
				reportError(EXCEP_LOW_SPACE);
			else
				reportError(EXCEP_GENERAL);
			e.printStackTrace();
		} finally {
			releaseEqualizer();
			FileUtils2.closeQuietly(in);
			FileUtils2.closeQuietly(out);

		}
	}

	private void releaseEqualizer() {
		if (equalizerHandle > 0) {
			Equalizer.EqDestInst(equalizerHandle);
		}
	}

	/**
	 * Counts how many bytes of this chunk still lie inside the fade-in span, at most readsize,
	 * passes the current position to fadeProcess in mode 1, then advances the position; with a
	 * span of 6000, position 4096 and 4096 bytes read, length is 1904 and the fade-in ends at
	 * 6000.
	 */
	private byte[] applyFadeIn(byte[] pcmdata, int readsize) {
		// fade in:
		if (fadeInLength > 0 && fadeInPosition < fadeInLength) {
			int length = 0;
			for (int i = 0; i < readsize; i++) {
				if (fadeInPosition + i >= fadeInLength)
					break;
				length++;
			}
			FadeInAndFadeOut.fadeProcess(pcmdata, (int) fadeInPosition, (int) fadeInLength, 1, channelCount);
			fadeInPosition += length;
		}
		return pcmdata;
	}
}
