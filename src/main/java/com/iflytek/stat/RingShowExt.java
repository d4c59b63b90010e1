package com.iflytek.stat;

/**
 * Statistics extra of a ring show: the show, its ring and its author.
 */
public class RingShowExt extends Ext {

	private static final long serialVersionUID = 1L;

	public String activityid;

	public String floweramount;

	public String pics;

	public String priv;

	public String ringfromtype;

	public String ringname;

	public String ringno;

	public String ringshowaword;

	public String ringshowcreatedtime;

	public String ringshowname;

	public String setcs;

	public String showerid;

	public String showerlocation;

	public String showername;

	public String showerphonemodel;

	public String showersex;

	public String showersmallimgurl;

	public String wksrctype;
}
