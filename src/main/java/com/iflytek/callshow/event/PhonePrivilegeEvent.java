/*
 * PhonePrivilegeRequest fills this from the response data and posts it on the event bus.
 */
package com.iflytek.callshow.event;

/**
 * 获取到手机权限设置说明文档
 */
public class PhonePrivilegeEvent
{
	public String phoneName;
	
	public String settingDoc;
}
