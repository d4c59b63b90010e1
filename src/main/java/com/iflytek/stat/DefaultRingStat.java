package com.iflytek.stat;

import com.iflytek.ui.helper.AnalyseEventManager;
import com.iflytek.utility.AudioStatInfo;

import java.util.ArrayList;

/**
 * The statistic of the phone's own sounds: type "1" the ringtone, "2" the notification sound, "3"
 * the alarm (each with its name and file), "4" the list of local music in data.
 */
public class DefaultRingStat extends AnalyseEventManager.BaseEvtData {

	private static final long serialVersionUID = 1L;

	public final String type;
	public final String name;
	public final String path;
	public ArrayList<AudioStatInfo> data;

	public DefaultRingStat(String type, String name, String path) {
		this.type = type;
		this.name = name;
		this.path = path;
	}
}
