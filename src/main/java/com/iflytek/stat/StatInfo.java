package com.iflytek.stat;

import java.io.Serializable;

/**
 * Where a user action happened (location id, name and type), on what object and at which list
 * position, with optional extra data; copied into the statistics records.
 */
public class StatInfo implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	public String loc;
	public String locId;
	public String locName;
	public String locType;
	public String obj;
	public String objtype;
	public int pos;
	public Ext ext;

	public StatInfo() {
	}

	public StatInfo(String loc, String locId, String locName, String locType, String obj, String objtype, int pos) {
		this.loc = loc;
		this.locId = locId;
		this.locName = locName;
		this.locType = locType;
		this.obj = obj;
		this.objtype = objtype;
		this.pos = pos;
	}

	/** A copy with its own copy of ext. */
	@Override
	public Object clone() {
		try {
			StatInfo copy = (StatInfo) super.clone();
			if (ext != null) {
				copy.ext = (Ext) ext.clone();
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
