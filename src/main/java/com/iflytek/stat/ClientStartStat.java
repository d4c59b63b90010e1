package com.iflytek.stat;

import com.iflytek.ui.helper.AnalyseEventManager;

/**
 * The statistic of one start of the client: when it started; queued with the other events to send.
 */
public class ClientStartStat extends AnalyseEventManager.BaseEvtData {

	private static final long serialVersionUID = 1L;

	public final long startTime;

	public ClientStartStat() {
		startTime = System.currentTimeMillis();
	}
}
