/*
 * Serializable wrapper around a list; the no-argument constructor leaves contactInfos null.
 */
package com.iflytek.callshow.data;

import java.io.Serializable;
import java.util.List;

public class ContactList implements Serializable
{
	public List contactInfos;
	public ContactList(List list)
	{
		this.contactInfos = list;
	}
	
	public ContactList()
	{
		
	}
}
