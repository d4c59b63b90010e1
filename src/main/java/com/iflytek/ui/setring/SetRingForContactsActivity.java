/*
 * Hosts the contacts list for setting a ring, passing the intent's tag_loc string to
 * ContactsFragment.getInstance as the parent location.
 */
package com.iflytek.ui.setring;

import android.content.Intent;

import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.ContactsFragment;

public class SetRingForContactsActivity extends BaseTitleFragmentActivity {

	@Override
	protected BaseFragment getFragment(Intent intent) {
	    String locParent = intent.getStringExtra("tag_loc");
		return ContactsFragment.getInstance(locParent);
	}

}
