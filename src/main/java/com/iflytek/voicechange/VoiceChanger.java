package com.iflytek.voicechange;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Voice effects on 16-bit little-endian mono PCM at 16000 Hz: pitch and rate change, echo, a
 * robot effect, and the average pitch of a recording.
 */
public final class VoiceChanger {

	public static final int SAMPLE_RATE = 16000;
	public static final int EFFECT_ROBOT = 1;

	/** Echo delay and strength. */
	static final int ECHO_DELAY_SAMPLES = SAMPLE_RATE / 5;
	static final double ECHO_GAIN = 0.4;

	private static double sRobotPhase;

	private VoiceChanger() {
	}

	// ---- samples ----

	static short[] readSamples(String path) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(path));
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			byte[] b = bos.toByteArray();
			short[] s = new short[b.length / 2];
			for (int i = 0; i < s.length; i++) {
				s[i] = (short) ((b[2 * i] & 0xff) | (b[2 * i + 1] << 8));
			}
			return s;
		} finally {
			in.close();
		}
	}

	static int writeSamples(String path, short[] s, int count) throws IOException {
		File parent = new File(path).getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = new BufferedOutputStream(new FileOutputStream(path));
		try {
			byte[] b = new byte[count * 2];
			for (int i = 0; i < count; i++) {
				b[2 * i] = (byte) s[i];
				b[2 * i + 1] = (byte) (s[i] >> 8);
			}
			out.write(b);
			return b.length;
		} finally {
			out.close();
		}
	}

	private static short clip(double v) {
		return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v)));
	}

	// ---- pitch and rate ----

	/** Stretches the samples in time by factor (> 1 longer) with overlapping Hann windows. */
	static double[] stretch(short[] in, double factor) {
		int win = 1024;
		int synHop = win / 4;
		double anaHop = synHop / factor;
		int frames = (int) Math.max(1, Math.ceil((in.length - win) / anaHop) + 1);
		int outLen = (frames - 1) * synHop + win;
		double[] out = new double[outLen];
		double[] norm = new double[outLen];
		double[] w = new double[win];
		for (int i = 0; i < win; i++) {
			w[i] = 0.5 - 0.5 * Math.cos(2 * Math.PI * i / win);
		}
		for (int f = 0; f < frames; f++) {
			int a = (int) Math.round(f * anaHop);
			int o = f * synHop;
			for (int i = 0; i < win; i++) {
				int k = a + i;
				double x = k < in.length ? in[k] : 0;
				out[o + i] += x * w[i];
				norm[o + i] += w[i];
			}
		}
		for (int i = 0; i < outLen; i++) {
			if (norm[i] > 1e-3) {
				out[i] /= norm[i];
			}
		}
		return out;
	}

	/** Resamples by linear interpolation so that the result is factor times faster. */
	static short[] resample(double[] in, double factor, int[] outCount) {
		int n = (int) Math.floor((in.length - 1) / factor) + 1;
		short[] out = new short[Math.max(0, n)];
		for (int i = 0; i < n; i++) {
			double pos = i * factor;
			int k = (int) pos;
			double frac = pos - k;
			double a = in[k];
			double b = k + 1 < in.length ? in[k + 1] : a;
			out[i] = clip(a + (b - a) * frac);
		}
		outCount[0] = n;
		return out;
	}

	/**
	 * Writes the input with its pitch raised by pitch semitones and played rate percent faster
	 * (rate changes speed and pitch together). Returns the bytes written, -1 on failure.
	 */
	public static int voiceChangeOnFile(String inPath, String outPath, int pitch, int rate) {
		try {
			short[] in = readSamples(inPath);
			double p = Math.pow(2, pitch / 12.0);
			double r = Math.max(0.1, 1 + rate / 100.0);
			double[] stretched;
			if (pitch == 0) {
				stretched = new double[in.length];
				for (int i = 0; i < in.length; i++) {
					stretched[i] = in[i];
				}
			} else {
				stretched = stretch(in, p);
			}
			int[] count = new int[1];
			short[] out = resample(stretched, p * r, count);
			return writeSamples(outPath, out, count[0]);
		} catch (IOException e) {
			return -1;
		}
	}

	// ---- echo and robot ----

	/** Writes the input with an echo 0.2 s later at 40 % strength, repeating. */
	public static int addEcho(String inPath, String outPath) {
		try {
			short[] in = readSamples(inPath);
			int len = in.length + ECHO_DELAY_SAMPLES * 4;
			double[] y = new double[len];
			for (int i = 0; i < len; i++) {
				double x = i < in.length ? in[i] : 0;
				double fb = i >= ECHO_DELAY_SAMPLES ? y[i - ECHO_DELAY_SAMPLES] * ECHO_GAIN : 0;
				y[i] = x + fb;
			}
			short[] out = new short[len];
			for (int i = 0; i < len; i++) {
				out[i] = clip(y[i]);
			}
			return writeSamples(outPath, out, len);
		} catch (IOException e) {
			return -1;
		}
	}

	/** Applies the effect to the first size bytes of data in place (ring modulation at 60 Hz). */
	public static synchronized void addEffect(byte[] data, int size, int effect) {
		if (data == null || effect != EFFECT_ROBOT) {
			return;
		}
		double step = 2 * Math.PI * 60 / SAMPLE_RATE;
		int n = Math.min(size, data.length) / 2;
		for (int i = 0; i < n; i++) {
			int s = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
			short v = clip(s * Math.sin(sRobotPhase) * 1.4);
			sRobotPhase += step;
			if (sRobotPhase > 2 * Math.PI) {
				sRobotPhase -= 2 * Math.PI;
			}
			data[2 * i] = (byte) v;
			data[2 * i + 1] = (byte) (v >> 8);
		}
	}

	// ---- pitch detection ----

	/** Average pitch of the voiced parts in Hz (autocorrelation, 60-500 Hz); 0 when none. */
	public static float getAvgFreqParamOnFile(String path) {
		short[] s;
		try {
			s = readSamples(path);
		} catch (IOException e) {
			return 0;
		}
		int frame = 1024;
		int minLag = SAMPLE_RATE / 500;
		int maxLag = SAMPLE_RATE / 60;
		double sum = 0;
		int count = 0;
		for (int start = 0; start + frame + maxLag <= s.length; start += frame) {
			double energy = 0;
			for (int i = 0; i < frame; i++) {
				energy += (double) s[start + i] * s[start + i];
			}
			if (energy / frame < 1000 * 1000) {
				continue;
			}
			double best = 0;
			int bestLag = 0;
			for (int lag = minLag; lag <= maxLag; lag++) {
				double c = 0;
				for (int i = 0; i < frame; i++) {
					c += (double) s[start + i] * s[start + i + lag];
				}
				if (c > best) {
					best = c;
					bestLag = lag;
				}
			}
			if (bestLag > 0 && best > 0.3 * energy) {
				sum += (double) SAMPLE_RATE / bestLag;
				count++;
			}
		}
		return count == 0 ? 0 : (float) (sum / count);
	}
}
