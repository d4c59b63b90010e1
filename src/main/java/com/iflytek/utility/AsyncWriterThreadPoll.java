package com.iflytek.utility;

/**
 * Objects that are written to a file off the calling thread as XML: a writer gives its XML text
 * (null when it cannot be made, and then nothing is written).
 */
public final class AsyncWriterThreadPoll {

	private AsyncWriterThreadPoll() {
	}

	/** Gives the XML text to write. */
	public interface XmlWriter {
		String toXML();
	}

	/** An object that can be saved as XML by a queued write task. */
	public interface XmlWritable extends XmlWriter {
	}
}
