package com.iflytek.utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a copy of a contact list.
 */
public class ContactListHelper {

	public List<ContactInfo> mList;

	public ContactListHelper(List<ContactInfo> list) {
		mList = list == null ? new ArrayList<ContactInfo>() : new ArrayList<ContactInfo>(list);
	}
}
