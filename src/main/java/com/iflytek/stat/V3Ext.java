package com.iflytek.stat;

/**
 * Statistics extra of the third record version: the scene of the action.
 */
public class V3Ext extends Ext {

	private static final long serialVersionUID = 1L;

	public String d_scene;
}
