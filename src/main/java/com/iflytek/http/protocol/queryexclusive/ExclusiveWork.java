/*
 * Holds one exclusive work's id, type, name, image URL and description as strings. Only the
 * setters are public, and the fields have package access, so only code in this package can read
 * them.
 */
package com.iflytek.http.protocol.queryexclusive;

import java.io.Serializable;

public class ExclusiveWork implements Serializable{

	private static final long serialVersionUID = -4974259293476267231L;
	String excWorkId;
    String excWorkType;
    String excWorkName;
    String excWorkImgUrl;
    String excWorkDesc;
    
	public void setExcWorkId(String excWorkId) {
		this.excWorkId = excWorkId;
	}
	public void setExcWorkType(String excWorkType) {
		this.excWorkType = excWorkType;
	}
	public void setExcWorkName(String excWorkName) {
		this.excWorkName = excWorkName;
	}
	public void setExcWorkImgUrl(String excWorkImgUrl) {
		this.excWorkImgUrl = excWorkImgUrl;
	}
	public void setExcWorkDesc(String excWorkDesc) {
		this.excWorkDesc = excWorkDesc;
	}
    
    
}
