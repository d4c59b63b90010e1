/*
 * Keeps a fixed table of decoder entries, each pairing a format number and MIME types with a
 * factory that makes a new decoder per call; the one process-wide instance is built on first
 * request and holds just the MP3 entry.
 */
package com.iflytek.player.streamplayer;

import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.codec.MP3PullDecoderWrapper;

/**
 * 可用的音频解码器，按格式编号（1 为 MP3）与 MIME 类型查找。本构建只带 MP3 解码器。
 */
public final class DecoderRegistry {

	/** 创建某一格式的解码器 */
	public interface DecoderFactory {
		BaseAudioDecoder create();
	}

	public static final class DecoderHolder {
		public final int formatType;
		public final String[] mimeTypes;
		/** 流的 MIME 类型可用来认出这一格式 */
		public final boolean matchByMime;
		public final DecoderFactory decoderFactory;

		public DecoderHolder(int formatType, String[] mimeTypes, boolean matchByMime, DecoderFactory decoderFactory) {
			this.formatType = formatType;
			this.mimeTypes = mimeTypes;
			this.matchByMime = matchByMime;
			this.decoderFactory = decoderFactory;
		}
	}

	private static DecoderRegistry sInstance;

	public final DecoderHolder[] holders;

	private DecoderRegistry() {
		// Format 1 is recognized by either MIME type and builds a fresh MP3PullDecoderWrapper each
		// time create runs.
		holders = new DecoderHolder[]{
				new DecoderHolder(1, new String[]{"audio/mpeg", "audio/mp3"}, true, new DecoderFactory() {
					@Override
					public BaseAudioDecoder create() {
						return new MP3PullDecoderWrapper();
					}
				})};
	}

	public static synchronized DecoderRegistry getInstance() {
		if (sInstance == null) {
			sInstance = new DecoderRegistry();
		}
		return sInstance;
	}

	/** 格式编号对应的解码器；没有时返回 null */
	public DecoderHolder findByFormat(int formatType) {
		// Linear scan returning the first entry whose number matches, so null for any number but
		// 1.
		for (DecoderHolder holder : holders) {
			if (holder.formatType == formatType) {
				return holder;
			}
		}
		return null;
	}
}
