package com.iflytek.utility;

/**
 * Fields of a 44-byte PCM WAV header, filled and written by WavWriter.
 */
public class WavHeader {
	public int chunkSize;
	public int fmtSize;
	public short formatTag;
	public short channels;
	public int sampleRate;
	public int byteRate;
	public short blockAlign;
	public short bitsPerSample;
	public int dataSize;
}
