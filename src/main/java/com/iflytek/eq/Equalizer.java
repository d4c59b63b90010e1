package com.iflytek.eq;

import java.util.HashMap;
import java.util.Map;

/**
 * A five-band equalizer (peaking filters at 60, 230, 910, 3600 and 14000 Hz) for 16-bit
 * little-endian PCM. Instances are kept by handle: EqCreateInst gives a handle above 0,
 * EqDestInst frees it.
 */
public final class Equalizer {

	public static final int BAND_COUNT = 5;
	public static final float[] BAND_FREQUENCIES = {60f, 230f, 910f, 3600f, 14000f};

	private static final Map<Long, Instance> INSTANCES = new HashMap<Long, Instance>();
	private static long sNextHandle = 1;
	private static boolean sInited;

	private Equalizer() {
	}

	/** Prepares the equalizer; calling it again does nothing. */
	public static synchronized void init() {
		sInited = true;
	}

	public static synchronized boolean isInited() {
		return sInited;
	}

	/** A new flat instance for the sample rate and channel count; 0 for bad arguments. */
	public static synchronized long EqCreateInst(int sampleRate, int channels) {
		if (sampleRate <= 0 || channels <= 0) {
			return 0;
		}
		long handle = sNextHandle++;
		INSTANCES.put(handle, new Instance(sampleRate, channels));
		return handle;
	}

	public static synchronized void EqDestInst(long handle) {
		INSTANCES.remove(handle);
	}

	/** Sets the gains of the five bands, in dB; false for an unknown handle. */
	public static synchronized boolean EqSetBandGains(long handle, float[] gainsDb) {
		Instance inst = INSTANCES.get(handle);
		if (inst == null || gainsDb == null) {
			return false;
		}
		inst.setGains(gainsDb);
		return true;
	}

	/** Filters the first length bytes of data in place; false for an unknown handle. */
	public static boolean EqProcess(long handle, byte[] data, int length) {
		Instance inst;
		synchronized (Equalizer.class) {
			inst = INSTANCES.get(handle);
		}
		if (inst == null || data == null) {
			return false;
		}
		inst.process(data, Math.min(length, data.length));
		return true;
	}

	private static final class Instance {
		final int sampleRate;
		final int channels;
		final double[][] coef = new double[BAND_COUNT][5];
		final boolean[] active = new boolean[BAND_COUNT];
		/** Per band and channel: x1, x2, y1, y2. */
		final double[][][] state;

		Instance(int sampleRate, int channels) {
			this.sampleRate = sampleRate;
			this.channels = channels;
			this.state = new double[BAND_COUNT][channels][4];
			setGains(new float[BAND_COUNT]);
		}

		synchronized void setGains(float[] gainsDb) {
			for (int b = 0; b < BAND_COUNT; b++) {
				double g = b < gainsDb.length ? gainsDb[b] : 0;
				double f0 = Math.min(BAND_FREQUENCIES[b], sampleRate * 0.45);
				active[b] = g != 0;
				// Peaking filter (RBJ cookbook), Q = 1.
				double a = Math.pow(10, g / 40);
				double w0 = 2 * Math.PI * f0 / sampleRate;
				double alpha = Math.sin(w0) / 2.0;
				double b0 = 1 + alpha * a;
				double b1 = -2 * Math.cos(w0);
				double b2 = 1 - alpha * a;
				double a0 = 1 + alpha / a;
				double a1 = -2 * Math.cos(w0);
				double a2 = 1 - alpha / a;
				coef[b][0] = b0 / a0;
				coef[b][1] = b1 / a0;
				coef[b][2] = b2 / a0;
				coef[b][3] = a1 / a0;
				coef[b][4] = a2 / a0;
			}
		}

		synchronized void process(byte[] data, int length) {
			int frames = length / (2 * channels);
			for (int f = 0; f < frames; f++) {
				for (int c = 0; c < channels; c++) {
					int i = (f * channels + c) * 2;
					double x = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
					for (int b = 0; b < BAND_COUNT; b++) {
						if (!active[b]) {
							continue;
						}
						double[] k = coef[b];
						double[] s = state[b][c];
						double y = k[0] * x + k[1] * s[0] + k[2] * s[1] - k[3] * s[2] - k[4] * s[3];
						s[1] = s[0];
						s[0] = x;
						s[3] = s[2];
						s[2] = y;
						x = y;
					}
					int out = (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(x)));
					data[i] = (byte) out;
					data[i + 1] = (byte) (out >> 8);
				}
			}
		}
	}
}
