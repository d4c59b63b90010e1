package com.iflytek.utility;

import java.io.Serializable;

/**
 * One piece of music on the phone, as the statistics of local music report it: its title and
 * singer.
 */
public class AudioStatInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String singer;
}
