package com.iflytek.stat;

/**
 * Statistics extra of a ring: its name, singer, audio address and what may be done with it.
 */
public class RingResExt extends Ext {

	private static final long serialVersionUID = 1L;

	public String ringname;

	public String singername;

	public String audiourl;

	public String desc;

	public long lisdur;

	public String cansetcolorring;

	public String cansetlocal;

	public String canshare;
}
