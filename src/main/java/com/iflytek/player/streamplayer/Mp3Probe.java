/*
 * Finds where MPEG audio frames begin in a file and reads their layout from a frame header.
 * findHeaderOffset skips an ID3v2 tag and scans the first 256 KB or so for four bytes that
 * parseHeader accepts; parseAudioParam then reads the header at that offset into an AudioParam
 * with sample rate, channels, bit rate, frame size, header length and an estimated frame count.
 * parseHeader is the shared check and returns null for anything it cannot size.
 */
package com.iflytek.player.streamplayer;

import com.iflytek.codec.AudioParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * MP3 文件探测：跳过 ID3v2 标签找到第一个帧头，并从帧头读出采样率、声道数、码率等参数。
 */
public class Mp3Probe {

	/** 最多在文件开头这么多字节内寻找帧头 */
	private static final int MAX_SCAN = 256 * 1024;

	/** kbps，[version: 0 MPEG1, 1 MPEG2/2.5][layer-1][index] */
	private static final int[][][] BITRATES = {
			{
					{0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
					{0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
					{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}},
			{
					{0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
					{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160},
					{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}}};

	/** Hz，MPEG1 的取值；MPEG2 减半，MPEG2.5 再减半 */
	private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

	/**
	 * 第一个有效帧头在文件中的偏移；没有找到（或读文件出错）返回 -1。
	 */
	public static int findHeaderOffset(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// Reads at most MAX_SCAN plus 10 bytes, room for the scan window and a tag header; a
			// short file gives a short buffer.
			byte[] buf = new byte[(int) Math.min(file.length(), MAX_SCAN + 10)];
			int n = readFully(in, buf);
			int start = 0;
			// ID3v2 标签："ID3"、版本 2 字节、标志 1 字节、4 字节 synchsafe 长度
			if (n >= 10 && buf[0] == 'I' && buf[1] == 'D' && buf[2] == '3') {
				// The tag size is synchsafe, seven bits per byte: size bytes 00 00 02 01 give (2
				// << 7) | 1 = 257, so with no footer audio starts at 267.
				int size = ((buf[6] & 0x7f) << 21) | ((buf[7] & 0x7f) << 14) | ((buf[8] & 0x7f) << 7) | (buf[9] & 0x7f);
				// Flag bit 0x10 marks a 10-byte footer after the tag body.
				start = 10 + size + ((buf[5] & 0x10) != 0 ? 10 : 0);
				if (start + 4 > n) {
					// 标签超出已读范围：从标签之后读
					return isHeaderAt(file, start) ? start : -1;
				}
			}
			// Tests every byte offset, stopping while four bytes remain for a header.
			for (int i = start; i + 4 <= n; i++) {
				if (parseHeader(buf, i) != null) {
					return i;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return -1;
	}

	/**
	 * 读出 offset 处帧头描述的参数；不是有效帧头返回 null。
	 */
	public AudioParam parseAudioParam(File file, int offset) {
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "r");
			byte[] head = new byte[4];
			raf.seek(offset);
			raf.readFully(head);
			int[] h = parseHeader(head, 0);
			if (h == null) {
				return null;
			}
			AudioParam param = new AudioParam();
			param.setSampleBit(h[0]);
			param.setChannel(h[1]);
			param.setBitrate(h[2] * 1000L);
			param.setBitsPerSample(16);
			param.setFrameSize(h[3]);
			param.setFileHeaderLength(offset);
			if (h[3] > 0) {
				// Counts frames as if every frame had this first one's size, rounding down.
				param.setFrameCount((int) ((file.length() - offset) / h[3]));
			}
			return param;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static boolean isHeaderAt(File file, int offset) throws IOException {
		// An offset too close to the end means no header rather than a read exception.
		if (offset + 4 > file.length()) {
			return false;
		}
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			byte[] head = new byte[4];
			raf.seek(offset);
			raf.readFully(head);
			return parseHeader(head, 0) != null;
		} finally {
			raf.close();
		}
	}

	/**
	 * 解析 4 字节帧头：{采样率 Hz, 声道数, 码率 kbps, 帧长字节}；无效返回 null（含自由码率）。
	 */
	static int[] parseHeader(byte[] b, int i) {
		int b1 = b[i] & 0xff, b2 = b[i + 1] & 0xff, b3 = b[i + 2] & 0xff, b4 = b[i + 3] & 0xff;
		// A header starts with eleven set sync bits: 0xFF, then the top three bits of the next
		// byte.
		if (b1 != 0xff || (b2 & 0xe0) != 0xe0) {
			return null;
		}
		int version = (b2 >> 3) & 0x3; // 0: 2.5, 2: 2, 3: 1
		int layer = (b2 >> 1) & 0x3; // 1: III, 2: II, 3: I
		int bitrateIndex = (b3 >> 4) & 0xf;
		int rateIndex = (b3 >> 2) & 0x3;
		// Rejects the reserved version and layer, free-format and invalid bit rate indexes, and
		// the reserved sample-rate index.
		if (version == 1 || layer == 0 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
			return null;
		}
		int layerNo = 4 - layer;
		int kbps = BITRATES[version == 3 ? 0 : 1][layerNo - 1][bitrateIndex];
		int sampleRate = SAMPLE_RATES[rateIndex];
		if (version == 2) {
			sampleRate /= 2;
		} else if (version == 0) {
			sampleRate /= 4;
		}
		int padding = (b3 >> 1) & 0x1;
		int channels = ((b4 >> 6) & 0x3) == 3 ? 1 : 2;
		int frameSize;
		if (layerNo == 1) {
			frameSize = (12 * kbps * 1000 / sampleRate + padding) * 4;
		} else if (layerNo == 3 && version != 3) {
			frameSize = 72 * kbps * 1000 / sampleRate + padding;
		} else {
			// Example: 0xFF 0xFB 0x90 0x64 is MPEG1 Layer III, index 9 gives 128 kbps, rate index
			// 0 gives 44100 Hz, no padding, so 144 * 128000 / 44100 = 417 bytes, two channels.
			frameSize = 144 * kbps * 1000 / sampleRate + padding;
		}
		return new int[]{sampleRate, channels, kbps, frameSize};
	}

	private static int readFully(InputStream in, byte[] buf) throws IOException {
		int total = 0;
		while (total < buf.length) {
			int n = in.read(buf, total, buf.length - total);
			if (n < 0) {
				break;
			}
			total += n;
		}
		return total;
	}
}
