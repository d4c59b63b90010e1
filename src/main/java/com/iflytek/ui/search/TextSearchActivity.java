/*
 * Hosts a TextSearchLabelFragment, giving it the Bundle stored under SETRINGTONE_SEARCHKEY as its
 * arguments; when the intent or that Bundle is absent, the fragment gets no arguments.
 */
package com.iflytek.ui.search;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;

public class TextSearchActivity extends BaseFragmentActivity {
 
    /**
     * Extra key whose value is a whole Bundle, not a string; SelectRingActivity fills it with the
     * set-ringtone search parameters.
     */
    public static String SETRINGTONE_SEARCHKEY="setringtone_searchkey";

	@Override
	protected BaseFragment getFragment(Intent intent) {
		TextSearchLabelFragment searchLabelFragment = new TextSearchLabelFragment();
		if(intent != null){
			Bundle bundle = intent.getBundleExtra(SETRINGTONE_SEARCHKEY);
			if(bundle != null)
				searchLabelFragment.setArguments(bundle);
		}
		return searchLabelFragment;
	}


}
