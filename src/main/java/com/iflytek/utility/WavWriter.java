package com.iflytek.utility;

import java.io.RandomAccessFile;

/**
 * 操作WAV音频
 */
public class WavWriter {
	
	/**
	 * 写入WAV文件头
	 * @param filesize 音频数据长度
	 * @param channel 1为单声道，其他为立体声
	 * @param rate 采样率
	 * @param bits 采样位数
	 */
	public static void writeWavHeader(RandomAccessFile raf, int filesize,int channel, int rate, int bits) throws Exception
	{
		// Writes a 44-byte header at raf's current position. RandomAccessFile writes big-endian,
		// so the reversed fields come out in WAV's little-endian order.
		WavHeader wh = new WavHeader();
		// 36 is the header bytes after this field: 4 for "WAVE", 24 for the fmt chunk and 8 for
		// the data chunk header. For example, 32000 data bytes give 32036.
		wh.chunkSize = filesize + 36; // RIFF header size
		wh.fmtSize = 16; 
		wh.bitsPerSample = (short)bits;
		if(channel ==1) wh.channels = 1;// Mono
		else wh.channels = 2;// Stereo
		wh.formatTag = 1; // 1=PCM
		wh.sampleRate = rate; // Sample rate
		// For 16-bit stereo this is 2*16/8 = 4 bytes per frame, so at 16000 Hz the byte rate is
		// 64000.
		wh.blockAlign = (short)(wh.channels*wh.bitsPerSample/8); // Block align
		wh.byteRate = wh.blockAlign*wh.sampleRate; // Byte rate
		wh.dataSize = filesize;

		// write the RIFFType - four bytes		
		raf.writeBytes("RIFF");
	    // Size of the overall file

		raf.writeInt(Integer.reverseBytes(wh.chunkSize));    
		// write the WAV tag - four bytes
		raf.writeBytes("WAVE");
		// write the fmt chunk id - four bytes
		raf.writeBytes("fmt ");
		// write the format length - 4 bytes
		raf.writeInt(Integer.reverseBytes(wh.fmtSize));
		// write the format tag - 2 bytes
		raf.writeShort(Short.reverseBytes(wh.formatTag));
		// write the channels - two bytes
		raf.writeShort(Short.reverseBytes(wh.channels));
		// write the sample rate - 4 bytes
		raf.writeInt(Integer.reverseBytes(wh.sampleRate));
		// write the average bytes per second - 4 bytes
		raf.writeInt(Integer.reverseBytes(wh.byteRate));
		// write the block align - 2 byte
		raf.writeShort(Short.reverseBytes(wh.blockAlign));
		// write the number of bits per sample - 2 bytes
		raf.writeShort(Short.reverseBytes(wh.bitsPerSample));
		// write the Data chunk - 4 bytes
		raf.writeBytes("data");
		// write the filesize
		raf.writeInt(Integer.reverseBytes(wh.dataSize));
			
	 }
}
