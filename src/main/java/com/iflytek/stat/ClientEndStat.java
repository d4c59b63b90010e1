package com.iflytek.stat;

import com.iflytek.ui.helper.AnalyseEventManager;

/**
 * The statistic of the client closing: when it closed; queued with the other events to send.
 */
public class ClientEndStat extends AnalyseEventManager.BaseEvtData {

	private static final long serialVersionUID = 1L;

	public final long endTime;

	public ClientEndStat() {
		endTime = System.currentTimeMillis();
	}
}
