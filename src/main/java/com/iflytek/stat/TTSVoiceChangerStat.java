package com.iflytek.stat;

/**
 * Statistics extra of a spoken-text or voice-changed work: the kind of work, the anchor (voice)
 * it was made with, the voice change and the background music.
 */
public class TTSVoiceChangerStat extends Ext {

	private static final long serialVersionUID = 1L;

	/** "1" spoken text. */
	public String type;

	public String personId;

	public String personName;

	public String voiceChange;

	public String bgName;

	public TTSVoiceChangerStat(String type, String personId, String personName, String voiceChange,
			String bgName) {
		this.type = type;
		this.personId = personId;
		this.personName = personName;
		this.voiceChange = voiceChange;
		this.bgName = bgName;
	}
}
