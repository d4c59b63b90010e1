/*
 * A single-use worker. start copies every argument into fields and only then calls Thread.start,
 * so run reads them without locking, and a second start throws. run calls process, which runs
 * decodeBgm, mix and encode in that order and stops at the first error code; any unexpected
 * exception becomes ERROR_MIX. The result is posted to the main looper and delivered there with
 * the cancel flag and the tag.
 */
package com.iflytek.utility;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.codec.Mp3Decoder;
import com.iflytek.codec.Mp3Encoder;
import com.iflytek.recoder.PCMRecoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 录音的配乐与编码线程：
 * 1. 有背景音乐（mp3）时先把它解码为 PCM（bgmPcmPath）；
 * 2. 给了 workPcmPath 时把录音 PCM 与背景音乐混成作品 PCM：背景音乐乘以 bgmRatio 叠加在录音上，
 *    比录音短时从头循环（两者须是同样格式的 16 位小端 PCM）；
 * 3. needEncode 时把作品 PCM（没有混音时是录音本身）编码为 mp3（mp3Path）。PCM 是录音机的采样率
 *    （PCMRecoder.DEFAULT_SAMPLE_RATE），sampleRate 是 mp3 的：能整除时每几个采样取平均降到它，否则按 PCM 的采样率编码。
 * 结束时在主线程告诉监听者：退出码 0 正常，-1 读文件出错，-2 混音出错，-3 写 mp3 出错；
 * 被 cancel 的线程告诉 cancel 为 true。
 */
public class MyMP3ProcThread extends Thread {

	public interface OnThreadExitListener {
		/** 线程结束（没有标记的调用者） */
		default void onThreadExit(Thread thread, boolean cancel, int exitcode) {
		}

		/** 线程结束，带 start 时给的标记；缺省交给不带标记的那个 */
		default void onThreadExit(Thread thread, boolean cancel, int exitcode, int tag) {
			onThreadExit(thread, cancel, exitcode);
		}
	}

	public static final int ERROR_READ = -1;
	public static final int ERROR_MIX = -2;
	public static final int ERROR_ENCODE = -3;

	private static final int BUF_SIZE = 1024 * 4;
	private static final int OUT_BUF_SIZE = 1024 * 80;
	private static final int ENCODE_SAMPLES = 1152 * 4;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private volatile OnThreadExitListener mListener;
	/**
	 * cancel sets this on the caller's thread and stopped polls it between chunks on the worker
	 * thread, hence volatile.
	 */
	private volatile boolean mCancel = false;

	private String mSrcPcm;
	private String mBgmMp3;
	private String mBgmPcm;
	private String mWorkPcm;
	private String mWorkMp3;
	private boolean mNeedEncode;
	private float mBgmRatio;
	private int mChannels;
	private int mSampleRate;
	private int mBits;
	private int mTag;

	public void setListener(OnThreadExitListener l) {
		mListener = l;
	}

	public void start(String srcPcmPath, String bgmMp3Path, String bgmPcmPath, String workPcmPath,
			String mp3Path, boolean needEncode, float bgmRatio, int channels, int sampleRate, int bits) {
		start(srcPcmPath, bgmMp3Path, bgmPcmPath, workPcmPath, mp3Path, needEncode, bgmRatio, channels,
				sampleRate, bits, 0);
	}

	public void start(String srcPcmPath, String bgmMp3Path, String bgmPcmPath, String workPcmPath,
			String mp3Path, boolean needEncode, float bgmRatio, int channels, int sampleRate, int bits, int tag) {
		mSrcPcm = srcPcmPath;
		mBgmMp3 = bgmMp3Path;
		mBgmPcm = bgmPcmPath;
		mWorkPcm = workPcmPath;
		mWorkMp3 = mp3Path;
		mNeedEncode = needEncode;
		mBgmRatio = bgmRatio;
		mChannels = channels;
		mSampleRate = sampleRate;
		mBits = bits;
		mTag = tag;
		start();
	}

	/** 停止处理；结束时告诉监听者 cancel 为 true（已结束的线程什么也不做） */
	public void cancel() {
		mCancel = true;
		// Work stops only between chunks. A stage whose loop ends this way still reports success,
		// and process then skips the later stages, so a cancelled run usually ends with exit code
		// 0 and cancel true. Partly written files are left on disk.
		interrupt();
	}

	@Override
	public void run() {
		int code = 0;
		try {
			code = process();
		} catch (Exception e) {
			e.printStackTrace();
			code = ERROR_MIX;
		}
		final int exitcode = code;
		// Both values are captured on the worker thread before posting, so the callback reports
		// the state at the end of processing, not at the later moment the main thread runs it.
		final boolean cancel = mCancel;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				OnThreadExitListener l = mListener;
				if (l != null) {
					l.onThreadExit(MyMP3ProcThread.this, cancel, exitcode, mTag);
				}
			}
		});
	}

	private boolean stopped() {
		return mCancel || isInterrupted();
	}

	private int process() {
		if (mSrcPcm == null || !new File(mSrcPcm).isFile()) {
			return ERROR_READ;
		}
		// Background music needs both paths; if either is null, the recording is used without
		// music.
		boolean hasBgm = mBgmMp3 != null && mBgmPcm != null;
		if (hasBgm && !decodeBgm()) {
			return ERROR_READ;
		}
		String pcm = mSrcPcm;
		// Without workPcmPath there is no mixing, and encode reads the raw recording. mix with a
		// null music path only copies the recording.
		if (mWorkPcm != null && !stopped()) {
			int ret = mix(hasBgm ? mBgmPcm : null);
			if (ret != 0) {
				return ret;
			}
			pcm = mWorkPcm;
		}
		if (mNeedEncode && mWorkMp3 != null && !stopped()) {
			return encode(pcm);
		}
		return 0;
	}

	/** 背景音乐 mp3 解码为 PCM */
	private boolean decodeBgm() {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(new FileInputStream(mBgmMp3));
			out = new BufferedOutputStream(new FileOutputStream(mBgmPcm));
			if (Mp3Decoder.init(BUF_SIZE) != 0) {
				return false;
			}
			byte[] inBuf = new byte[BUF_SIZE];
			byte[] outBuf = new byte[OUT_BUF_SIZE];
			int n;
			while ((n = in.read(inBuf)) > 0 && !stopped()) {
				int w = Mp3Decoder.decode(inBuf, n, outBuf, false);
				if (w > 0) {
					out.write(outBuf, 0, Math.min(w, outBuf.length));
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			Mp3Decoder.unInit();
			close(in);
			close(out);
		}
	}

	/** 录音叠加背景音乐（没有时原样）写入作品 PCM */
	private int mix(String bgmPcm) {
		byte[] bgm = null;
		if (bgmPcm != null) {
			try {
				bgm = readAll(bgmPcm);
			} catch (IOException e) {
				return ERROR_READ;
			}
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(new FileInputStream(mSrcPcm));
			out = new BufferedOutputStream(new FileOutputStream(mWorkPcm));
		} catch (IOException e) {
			close(in);
			// Whichever stream is still null shows which open failed: a missing input is a read
			// error, a failing output is a mix error.
			return in == null ? ERROR_READ : ERROR_MIX;
		}
		try {
			byte[] buf = new byte[BUF_SIZE];
			int bgmPos = 0;
			int n;
			while ((n = readFull(in, buf)) > 0 && !stopped()) {
				// Clearing the low bit drops a trailing odd byte, so every sample below has both
				// of its bytes; for example n = 4095 becomes 4094. Because readFull fills the
				// buffer, this happens only at end of file.
				n &= ~1;
				if (bgm != null && bgm.length >= 2) {
					for (int i = 0; i < n; i += 2) {
						// Wraps to the start of the music before a read would pass its last whole
						// sample. With 10 bytes of music, bgmPos 8 still reads bytes 8 and 9, then
						// bgmPos 10 wraps to 0.
						if (bgmPos + 1 >= bgm.length) {
							bgmPos = 0;
						}
						int s = (short) ((buf[i] & 0xff) | (buf[i + 1] << 8));
						int b = (short) ((bgm[bgmPos] & 0xff) | (bgm[bgmPos + 1] << 8));
						bgmPos += 2;
						int m = s + Math.round(b * mBgmRatio);
						// The music is scaled, added, then clamped to 16 bits: recording 30000
						// plus music 10000 at ratio 0.5 gives 35000, which is written as 32767.
						m = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, m));
						buf[i] = (byte) (m & 0xff);
						buf[i + 1] = (byte) ((m >> 8) & 0xff);
					}
				}
				out.write(buf, 0, n);
			}
			return 0;
		} catch (IOException e) {
			return ERROR_MIX;
		} finally {
			close(in);
			close(out);
		}
	}

	/** PCM 编码为 mp3 */
	private int encode(String pcm) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(new FileInputStream(pcm));
		} catch (IOException e) {
			return ERROR_READ;
		}
		int channels = mChannels == 2 ? 2 : 1;
		int pcmRate = PCMRecoder.DEFAULT_SAMPLE_RATE;
		// step is the averaging factor. With a PCM rate of 16000 and sampleRate 8000, step is 2,
		// so each output sample is the mean of two. A rate that is zero, exceeds the PCM rate or
		// does not divide it evenly leaves step at 1.
		int step = mSampleRate > 0 && mSampleRate <= pcmRate && pcmRate % mSampleRate == 0 ? pcmRate / mSampleRate : 1;
		if (Mp3Encoder.init(channels, pcmRate / step, mBits, ENCODE_SAMPLES, 5) != 0) {
			close(in);
			return ERROR_ENCODE;
		}
		try {
			out = new BufferedOutputStream(new FileOutputStream(mWorkMp3));
			// One read holds ENCODE_SAMPLES output samples: step input samples each, 2 bytes per
			// sample, per channel.
			byte[] buf = new byte[ENCODE_SAMPLES * step * channels * 2];
			short[] left = new short[ENCODE_SAMPLES];
			short[] right = new short[ENCODE_SAMPLES];
			byte[] mp3 = new byte[Mp3Encoder.getMP3BufferSize()];
			int n;
			while ((n = readFull(in, buf)) > 0 && !stopped()) {
				// A final short block yields fewer samples, and leftover bytes short of a whole
				// group are dropped.
				int samples = n / (2 * channels * step);
				for (int i = 0; i < samples; i++) {
					int l = 0;
					int r = 0;
					for (int j = 0; j < step; j++) {
						int p = (i * step + j) * 2 * channels;
						l += (short) ((buf[p] & 0xff) | (buf[p + 1] << 8));
						if (channels == 2) {
							r += (short) ((buf[p + 2] & 0xff) | (buf[p + 3] << 8));
						}
					}
					left[i] = (short) (l / step);
					right[i] = (short) (r / step);
				}
				int w = Mp3Encoder.encodeBuffer(left, right, samples, mp3);
				if (w < 0) {
					return ERROR_ENCODE;
				}
				out.write(mp3, 0, w);
			}
			// The flush writes what the encoder still holds after the last block; it runs after a
			// cancel too.
			int w = Mp3Encoder.encodeFlush(mp3);
			if (w < 0) {
				return ERROR_ENCODE;
			}
			out.write(mp3, 0, w);
			return 0;
		} catch (IOException e) {
			return ERROR_ENCODE;
		} finally {
			Mp3Encoder.unInit();
			close(in);
			close(out);
		}
	}

	/**
	 * Loops because a single read may return fewer bytes. The total falls short of buf.length only
	 * at end of stream, and is 0 for an empty one.
	 */
	private static int readFull(InputStream in, byte[] buf) throws IOException {
		int total = 0;
		while (total < buf.length) {
			int n = in.read(buf, total, buf.length - total);
			if (n <= 0) {
				break;
			}
			total += n;
		}
		return total;
	}

	private static byte[] readAll(String path) throws IOException {
		File f = new File(path);
		byte[] data = new byte[(int) f.length()];
		InputStream in = new FileInputStream(f);
		try {
			int n = readFull(in, data);
			if (n < data.length) {
				byte[] d = new byte[n];
				System.arraycopy(data, 0, d, 0, n);
				data = d;
			}
		} finally {
			in.close();
		}
		return data;
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
