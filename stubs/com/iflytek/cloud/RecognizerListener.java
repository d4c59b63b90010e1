// Stand-in for the maker's speech SDK (com.iflytek.cloud), which no package registry serves.
package com.iflytek.cloud;

public interface RecognizerListener {
	void onBeginOfSpeech();

	void onError(SpeechError error);

	void onEndOfSpeech();

	void onResult(RecognizerResult results, boolean isLast);

	void onVolumeChanged(int volume);
}
