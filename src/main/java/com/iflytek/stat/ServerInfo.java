package com.iflytek.stat;

import java.io.Serializable;

/**
 * What the server said about the object of a request, reported with the request's statistics.
 */
public class ServerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Object of the reply (e.g. the id of the created resource). */
	public String resobj;

	public ServerInfo() {
	}

	public ServerInfo(String resobj) {
		this.resobj = resobj;
	}
}
