package com.iflytek.audio;

/**
 * Linear fade-in and fade-out of 16-bit little-endian PCM, applied in place one buffer at a time.
 */
public final class FadeInAndFadeOut {

	/** type: fade in. */
	public static final int FADE_IN = 1;
	/** type: fade out. */
	public static final int FADE_OUT = 2;

	private FadeInAndFadeOut() {
	}

	/**
	 * Scales every sample of data.
	 * <p>
	 * FADE_IN: position is how many bytes of the fade were done before this buffer; a sample at
	 * byte p of the fade gets the gain p / length (1 once p reaches length).
	 * FADE_OUT: position is how many bytes remain to the end of the audio at the start of this
	 * buffer; a sample with r bytes remaining gets the gain r / length (at most 1, at least 0).
	 * channels is the channel count; all channels of a frame get the same gain.
	 */
	public static void fadeProcess(byte[] data, int position, int length, int type, int channels) {
		if (data == null || length <= 0) {
			return;
		}
		int frame = 2 * Math.max(1, channels);
		int frames = data.length / frame;
		for (int f = 0; f < frames; f++) {
			int offset = f * frame;
			double gain;
			if (type == FADE_IN) {
				long p = (long) position + offset;
				if (p >= length) {
					break;
				}
				gain = (double) p / length;
			} else if (type == FADE_OUT) {
				long r = (long) position - offset;
				gain = r >= length ? 1.0 : (r <= 0 ? 0.0 : (double) r / length);
			} else {
				return;
			}
			for (int c = 0; c < frame; c += 2) {
				int i = offset + c;
				int sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
				int scaled = (int) Math.round(sample * gain);
				data[i] = (byte) scaled;
				data[i + 1] = (byte) (scaled >> 8);
			}
		}
	}
}
