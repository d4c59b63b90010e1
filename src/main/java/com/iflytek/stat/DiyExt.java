package com.iflytek.stat;

/**
 * Statistics extra of a made ring: the sample or speech it came from and the work it became.
 */
public class DiyExt extends Ext {

	private static final long serialVersionUID = 1L;

	public String id;

	public String name;

	public String audiourl;

	public String shareurl;

	public String ttsid;

	public String sampleid;

	public String samplename;

	public String samplecontent;

	public String sampleBg;

	public String workid;

	public String workname;

	public String workpath;

	public String worktype;
}
