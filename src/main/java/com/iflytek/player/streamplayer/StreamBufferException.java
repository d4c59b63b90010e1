package com.iflytek.player.streamplayer;

/**
 * A stream buffer was handed in that cannot be used (e.g. null).
 */
public class StreamBufferException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public StreamBufferException(String message) {
		super(message);
	}
}
