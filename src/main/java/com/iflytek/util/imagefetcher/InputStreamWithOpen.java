/*
 * ImageFetcher calls open before reading and closes the stream after reading it.
 */
package com.iflytek.util.imagefetcher;

import java.io.IOException;
import java.io.InputStream;

/**
 * 需要先open()建立连接、再读取的输入流
 */
public abstract class InputStreamWithOpen extends InputStream {
	public abstract void open() throws IOException;
}
