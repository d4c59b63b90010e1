/*
 * Decodes a whole MP3 stream to PCM in one blocking loop: JLayer's Bitstream reads each frame
 * header, Decoder turns the frame into samples, and these are written little-endian through a
 * buffered output. The loop ends at the end of the stream, on an exception, or when cancel is seen
 * between frames. The audio parameters come from the first frame; the frame count is stored only
 * when no exception ended the loop.
 */
package com.iflytek.codec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * MP3 解码（MPEG 1/2/2.5 layer I-III，JLayer 纯 Java 实现），输出 16 位小端交错 PCM。
 */
public class MP3PullDecoderWrapper extends BaseAudioDecoder {

	@Override
	public int startDecoderLoop() {
		if (mDataSource == null || mDataSkin == null) {
			return RESULT_NO_STREAM;
		}
		Bitstream bitstream = new Bitstream(new BufferedInputStream(mDataSource));
		Decoder decoder = new Decoder();
		OutputStream out = new BufferedOutputStream(mDataSkin);
		// A scratch buffer reused across frames, grown only when a frame holds more samples than
		// any before it.
		byte[] bytes = new byte[0];
		int frames = 0;
		try {
			while (!mCancelled) {
				Header header = bitstream.readFrame();
				if (header == null) {
					break;
				}
				SampleBuffer samples = (SampleBuffer) decoder.decodeFrame(header, bitstream);
				bitstream.closeFrame();
				if (mAudioParam == null) {
					mAudioParam = new AudioParam();
					mAudioParam.setChannel(decoder.getOutputChannels());
					mAudioParam.setSampleBit(decoder.getOutputFrequency());
					mAudioParam.setBitsPerSample(16);
					mAudioParam.setBitrate(header.bitrate());
					mAudioParam.setFrameSize(header.calculate_framesize());
				}
				int len = samples.getBufferLength();
				if (bytes.length < len * 2) {
					bytes = new byte[len * 2];
				}
				short[] pcm = samples.getBuffer();
				for (int i = 0; i < len; i++) {
					bytes[2 * i] = (byte) pcm[i];
					bytes[2 * i + 1] = (byte) (pcm[i] >> 8);
				}
				out.write(bytes, 0, len * 2);
				frames++;
			}
			// Runs after a cancel as well, so the frames decoded so far still reach the output.
			out.flush();
		} catch (BitstreamException e) {
			e.printStackTrace();
			return RESULT_DATA_ERROR;
		} catch (DecoderException e) {
			e.printStackTrace();
			return RESULT_DATA_ERROR;
		} catch (IOException e) {
			e.printStackTrace();
			return RESULT_WRITE_ERROR;
		}
		if (mAudioParam != null) {
			mAudioParam.setFrameCount(frames);
		}
		if (mCancelled) {
			return RESULT_CANCELLED;
		}
		// A stream without a single decoded frame counts as a data error.
		return frames > 0 ? RESULT_FINISHED : RESULT_DATA_ERROR;
	}
}
