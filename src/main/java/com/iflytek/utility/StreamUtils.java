package com.iflytek.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Reading of the app's encoded data files (the phone permission list). Their encoding is not
 * taken apart in this build: decode always reports that the data cannot be read, and the caller
 * carries on as without the file.
 */
public final class StreamUtils {

	private StreamUtils() {
	}

	public static ByteArrayOutputStream decode(ByteArrayOutputStream encoded) throws IOException {
		throw new IOException("encoded data is not read in this build");
	}
}
