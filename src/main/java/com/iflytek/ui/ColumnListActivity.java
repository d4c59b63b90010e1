/*
 * Hosts a ColumnListFragment built from the intent's key_category Category and from_pid string.
 * Without a category it finishes and returns no fragment.
 */
package com.iflytek.ui;

import android.content.Intent;

import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.viewentity.ColumnListFragment;

public class ColumnListActivity extends BaseFragmentActivity {



	@Override
	protected BaseFragment getFragment(Intent intent) {
		Category cat = (Category) intent
				.getSerializableExtra("key_category");
		if (cat == null) {
			finish();
			return null;
		}
		ColumnListFragment csf = ColumnListFragment.getInstance(cat,
				intent.getStringExtra("from_pid"));
		return csf;
	}

}
