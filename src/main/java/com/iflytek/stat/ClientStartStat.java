package com.iflytek.stat;

import java.io.Serializable;

/**
 * The statistic of one start of the client: when it started.
 */
public class ClientStartStat implements Serializable {

	private static final long serialVersionUID = 1L;

	public final long startTime;

	public ClientStartStat() {
		startTime = System.currentTimeMillis();
	}
}
