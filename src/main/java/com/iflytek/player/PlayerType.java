package com.iflytek.player;

/**
 * Kinds of player; each playable item names the kind that plays it.
 */
public enum PlayerType {
	/** Synthesized speech fetched by url. */
	TypeTTS,
	/** A network audio file. */
	TypeNetMusic,
	/** A local audio file. */
	TypeLocalMusic,
	/** A local synthesized file played with a background file. */
	TypeLOCALTTS,
	/** Network synthesized speech. */
	TypeNETTTS,
	/** Raw PCM data. */
	TypePCM,
	/** A file from the app's assets. */
	TypeAssets,
	/** Several urls played one after another. */
	TypeMultiUrl,
	/** PCM written straight to an AudioTrack. */
	AUDIO_TRACK
}
