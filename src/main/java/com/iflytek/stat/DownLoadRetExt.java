package com.iflytek.stat;

/**
 * Statistics extra of a batch download: counts of files done and failed.
 */
public class DownLoadRetExt extends Ext {

	private static final long serialVersionUID = 1L;

	public String suc;

	public String fail;
}
