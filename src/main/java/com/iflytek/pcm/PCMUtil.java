/*
 * Computes the loudness in decibels of 16-bit little-endian PCM audio.
 */
package com.iflytek.pcm;

/**
 * 16位小端PCM数据的计算
 */
public final class PCMUtil {

	private PCMUtil() {
	}

	/**
	 * 一段录音的音量（分贝）：样本均方值的10·log10，即有效值的20·log10。
	 * 满幅正弦约87，静音与空数据为0。
	 * @param length data中有效的字节数，按两字节一个样本计算，末尾的单个字节不计
	 */
	public static double calcVolume(byte[] data, int length) {
		if (data == null) {
			return 0;
		}
		int samples = Math.min(length, data.length) / 2;
		if (samples <= 0) {
			return 0;
		}
		double sum = 0;
		for (int i = 0; i < samples; i++) {
			// The low byte is read unsigned and the high byte signed, so 0x64,0x00 gives 100; if
			// every sample is 100, the mean is 10000, which gives 40 dB.
			int sample = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
			sum += (double) sample * sample;
		}
		double mean = sum / samples;
		return mean < 1 ? 0 : 10 * Math.log10(mean);
	}
}
