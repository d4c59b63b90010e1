// Stand-in for the maker's speech SDK (com.iflytek.cloud), which no package registry serves.
package com.iflytek.cloud;

public interface RecognizerListener {
	void onBeginOfSpeech();

	void onError(SpeechError error);

	void onEndOfSpeech();

	void onResult(RecognizerResult results, boolean isLast);

	void onVolumeChanged(int volume);

	/** Other events of a session (e.g. its session id in obj under "session_id"). */
	void onEvent(int eventType, int arg1, int arg2, android.os.Bundle obj);
}
