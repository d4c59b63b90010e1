// Stand-in for the maker's speech SDK (com.iflytek.cloud), which no package registry serves.
// There is no speech engine behind it: initialisation and every listening session report
// SpeechError.ERROR_ENGINE_NOT_PRESENT.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

	private final Map<String, String> mParams = new HashMap<String, String>();
	private boolean mListening;

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer r = new SpeechRecognizer();
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(SpeechError.ERROR_ENGINE_NOT_PRESENT);
				}
			});
		}
		return r;
	}

	public boolean setParameter(String key, String value) {
		mParams.put(key, value);
		return true;
	}

	public String getParameter(String key) {
		return mParams.get(key);
	}

	public int startListening(final RecognizerListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onError(new SpeechError(SpeechError.ERROR_ENGINE_NOT_PRESENT, "no speech engine"));
				}
			});
		}
		return SpeechError.ERROR_ENGINE_NOT_PRESENT;
	}

	/**
	 * The stub's isListening gives false throughout, because nothing sets mListening to true; the
	 * SDK's recognizer reports true while a session is recording.
	 */
	public boolean isListening() {
		return mListening;
	}

	public void stopListening() {
		mListening = false;
	}

	public void cancel() {
		mListening = false;
	}

	public boolean destroy() {
		mListening = false;
		return true;
	}
}
