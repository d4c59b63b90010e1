package com.iflytek.voicechange;

/**
 * Changes a recorded voice on a worker thread: type 1 kitten (higher and faster), 2 child (higher),
 * 3 low voice, 4 youth (lower), 5 faster, 6 slower, 7 echo, 8 robot; 0 copies the voice unchanged.
 * The listener hears the output path or an error description.
 */
public class VoiceChangeThread {

	/** Told the outcome of a change, on the worker thread. */
	public interface OnVoiceChangeListener {
		void onVoiceChangeSuccess(String filePath);

		void onVoiceChangeError(String errDesc);
	}

	private OnVoiceChangeListener mListener;
	private volatile boolean mCancel;
	private Thread mThread;

	public void setListener(OnVoiceChangeListener listener) {
		mListener = listener;
	}

	public void cancel() {
		mCancel = true;
	}

	public void start(final String inPath, final String outPath, final int type) {
		mCancel = false;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				int ret = change(inPath, outPath, type);
				OnVoiceChangeListener l = mListener;
				if (mCancel || l == null) {
					return;
				}
				if (ret < 0) {
					l.onVoiceChangeError("变声失败");
				} else {
					l.onVoiceChangeSuccess(outPath);
				}
			}
		}, "VoiceChangeThread");
		mThread.start();
	}

	static int change(String in, String out, int type) {
		switch (type) {
			case 1:
				return VoiceChanger.voiceChangeOnFile(in, out, 7, 5);
			case 2:
				return VoiceChanger.voiceChangeOnFile(in, out, 9, 0);
			case 3:
				return VoiceChanger.voiceChangeOnFile(in, out, -8, -5);
			case 4:
				return VoiceChanger.voiceChangeOnFile(in, out, -4, 0);
			case 5:
				return VoiceChanger.voiceChangeOnFile(in, out, 0, 50);
			case 6:
				return VoiceChanger.voiceChangeOnFile(in, out, 0, -50);
			case 7:
				return VoiceChanger.addEcho(in, out);
			case 8:
				return robot(in, out);
			default:
				return VoiceChanger.voiceChangeOnFile(in, out, 0, 0);
		}
	}

	private static int robot(String in, String out) {
		try {
			short[] s = VoiceChanger.readSamples(in);
			byte[] b = new byte[s.length * 2];
			for (int i = 0; i < s.length; i++) {
				b[2 * i] = (byte) s[i];
				b[2 * i + 1] = (byte) (s[i] >> 8);
			}
			VoiceChanger.addEffect(b, b.length, VoiceChanger.EFFECT_ROBOT);
			for (int i = 0; i < s.length; i++) {
				s[i] = (short) ((b[2 * i] & 0xff) | (b[2 * i + 1] << 8));
			}
			return VoiceChanger.writeSamples(out, s, s.length);
		} catch (java.io.IOException e) {
			return -1;
		}
	}
}
