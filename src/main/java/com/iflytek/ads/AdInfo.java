package com.iflytek.ads;

import java.io.Serializable;

/**
 * An ad to show: its id, source, picture and link.
 */
public class AdInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String adId;
	public String source;
	public String imageUrl;
	public String linkUrl;
}
