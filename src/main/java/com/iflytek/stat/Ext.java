package com.iflytek.stat;

import java.io.Serializable;

/**
 * Extra data of a statistics record; each kind of record has its own subclass. A record keeps a
 * clone of the Ext it is given.
 */
public class Ext implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
