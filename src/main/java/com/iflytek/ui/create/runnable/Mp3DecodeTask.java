/*
 * Decodes a compressed audio file into a raw PCM target file and reports the audio parameters, a
 * duration, completion or errors to the listener. Decoder type 1 uses MP3PullDecoderWrapper after
 * probing the MP3 header and checking free storage; any other type is looked up in DecoderRegistry
 * and built through its factory. The active decoder is kept in a field so that cancel() or
 * stopDecoders() can stop it, and each path releases its decoder once the decode loop returns.
 */
package com.iflytek.ui.create.runnable;

import android.os.Handler;

import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.codec.MP3PullDecoderWrapper;
import com.iflytek.codec.AudioParam;
import com.iflytek.player.streamplayer.DecoderRegistry;
import com.iflytek.player.streamplayer.Mp3Probe;
import com.iflytek.utility.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * MP3转换为PCM16
 * 
 */
public final class Mp3DecodeTask extends FileTask {

	private MP3PullDecoderWrapper mp3Decoder;
	private boolean decodeFinished = false;
	private boolean progressEnabled = false;
	private Handler progressHandler = null;
	private BaseAudioDecoder pcmDecoder = null;
	private int decoderType;
	private File sourceFile;
	private float requiredSpace;

	public Mp3DecodeTask(String srcPath, String newPath, TaskListener listener, int decoderType) {
		super(srcPath, newPath, listener);

		taskType = TASK_DEC_MP3_PCM16;

		sourceFile = new File(targetPath);
		this.decoderType = decoderType;
	}

	@Override
	public void run() {

		// type 1 is decoded by the built-in mp3 decoder, others by a registered decoder
		if (this.decoderType == 1) {
			try {
				File srcFile = new File(sourcePath);

				AudioParam ap = null;
				Mp3Probe mProbe = new Mp3Probe();

				// A negative header offset or a header that cannot be parsed means the format is
				// treated as unsupported.
				int iOffset = Mp3Probe.findHeaderOffset(srcFile);
				if (iOffset >= 0)
					ap = mProbe.parseAudioParam(srcFile, iOffset);

				if (ap == null)
					reportError(EXCEP_NOT_SUPPORT);
				else {
					reportAudioParam(ap);
					reportProgress();

					long availableStorageSize = StorageUtils.getAvailableSize();
					int decodeChannelCount = ap.getChannelCount();
					// The PCM output is estimated at twelve times the source size per channel; a 2
					// MB stereo file needs more than 48 MB free, otherwise a low-space error is
					// reported and nothing is decoded.
					requiredSpace = srcFile.length()*12;
					if (availableStorageSize <= requiredSpace*decodeChannelCount)
						reportError(EXCEP_LOW_SPACE);
					else {
						mp3Decoder = new MP3PullDecoderWrapper();

						FileOutputStream pcmOs = new FileOutputStream(targetPath);
						boolean released = false;
						try {
							FileInputStream mp3Is = new FileInputStream(srcFile);
							mp3Decoder.registerDataSource(mp3Is);
							mp3Decoder.registerDataSkin(pcmOs);
							if (progressEnabled)
								progressHandler.sendEmptyMessageDelayed(0, 1000);
							// Blocks while the decoder pulls from the MP3 stream and writes PCM to
							// pcmOs.
							int retor = mp3Decoder.startDecoderLoop();
							// 0: finished, -4 is not reported as an error
							if (retor == 0) {
								decodeFinished = true;
								reportComplete();
							} else if (retor != -4)
								reportError(EXCEP_GENERAL);

							// release decoder
							mp3Decoder.release();
							released = true;
							// The duration is reported after completion and after release, using
							// the parameters from the header probe.
							reportDuration(targetPath,ap.getChannelCount(),ap.getSampleBit());
						} finally {
							// released is still false only when an exception skipped the normal
							// release, so the decoder and the output stream are released here
							// before the exception reaches the outer catch.
							if (!released) {
								if (mp3Decoder != null)
									mp3Decoder.release();
								try {
									pcmOs.close();
								} catch (IOException ce) {
								}
							}
						}
					}
				}
			}catch (IOException e) {
				if ("No space left on device".equalsIgnoreCase(e.getMessage()))
					reportError(EXCEP_LOW_SPACE);
				else
					reportError(EXCEP_GENERAL);
				e.printStackTrace();
			}  catch (Exception e) {
				e.printStackTrace();
				reportError(EXCEP_GENERAL);
			}
		} else {
			// 解码器
			DecoderRegistry.DecoderHolder decoderHolder = DecoderRegistry.getInstance().findByFormat(decoderType);
			if (decoderHolder != null)
				pcmDecoder = decoderHolder.decoderFactory.create();

			if (pcmDecoder == null) {
				reportError(EXCEP_NOT_SUPPORT);
			} else {
				BaseAudioDecoder decoder = pcmDecoder;
				try {
					if (progressEnabled)
						progressHandler.sendEmptyMessageDelayed(0, 1000);

					decoder.registerDataSource(new FileInputStream(sourcePath));
					decoder.registerDataSkin(new FileOutputStream(targetPath));
					
					int retor = decoder.startDecoderLoop();
					// A negative result is a failure; the decoder is released and the field
					// cleared so a later cancel() does not touch it.
					if (retor < 0) {
						reportError(EXCEP_GENERAL);
						decoder.release();
						pcmDecoder = null;
					} else {
						// On this path the audio parameters come from the decoder after the loop
						// rather than from a probe, and they are reported before the duration and
						// completion.
						AudioParam ap = decoder.getAudioParamFromDecoder();
						reportAudioParam(ap);

						reportDuration(targetPath, ap.getChannelCount(), ap.getSampleBit());
						decodeFinished = true;
						
						reportComplete();

						if (decoder != null) {
							decoder.release();
							pcmDecoder = null;
						}
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					reportError(EXCEP_GENERAL);
				}
			}
		}
	}

	@Override
	public void cancel() {
		// Cancels first so no further callbacks are sent, then stops the active decoder; the MP3
		// decoder is also released, and any exception from either step is ignored.
		super.cancel();

		try {
			if (mp3Decoder != null) {
				mp3Decoder.cancel();
				mp3Decoder.release();
				mp3Decoder = null;
			}

			if (pcmDecoder != null) {
				pcmDecoder.cancel();
				pcmDecoder = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Like cancel(), but the decoders are only cancelled, not released, and exceptions are not
	 * caught.
	 */
	public void stopDecoders() {
		super.cancel();

		if (mp3Decoder != null) {
			mp3Decoder.cancel();
			mp3Decoder = null;
		}

		if (pcmDecoder != null) {
			pcmDecoder.cancel();
			pcmDecoder = null;
		}

	}

}
