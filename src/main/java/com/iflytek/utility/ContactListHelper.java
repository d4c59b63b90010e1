package com.iflytek.utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a copy of a contact list (passed between screens as an intent extra).
 */
public class ContactListHelper implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<ContactInfo> mList;

	public ContactListHelper(List<ContactInfo> list) {
		mList = list == null ? new ArrayList<ContactInfo>() : new ArrayList<ContactInfo>(list);
	}
}
