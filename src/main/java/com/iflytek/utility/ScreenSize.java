package com.iflytek.utility;

/**
 * Width and height of the screen in pixels.
 */
public class ScreenSize extends ScreenInfo.ScreenSize {

	public ScreenSize(int width, int height) {
		super(width, height);
	}
}
