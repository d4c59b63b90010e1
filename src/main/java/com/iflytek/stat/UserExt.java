package com.iflytek.stat;

/**
 * Statistics extra naming a user or a keyword.
 */
public class UserExt extends Ext {

	private static final long serialVersionUID = 1L;

	public String name;
}
