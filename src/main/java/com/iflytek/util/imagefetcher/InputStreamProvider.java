/*
 * Lets ImageFetcher load urls from a source other than plain HTTP.
 */
package com.iflytek.util.imagefetcher;

/**
 * 为图片地址提供输入流；返回null表示该地址取不到
 */
public interface InputStreamProvider {
	InputStreamWithOpen getInputStream(String url);
}
