/*
 * Hosts a SetSpecialRingFragment under a title asking the user to choose contacts. onCreate builds
 * the titled container and calls createFragment. createFragment accepts the intent only when it
 * carries a name, a path and a ContactListHelper with a non-empty list. Otherwise, or on any
 * exception, the activity finishes at once. A valid intent's extras become the fragment's
 * arguments, and every activity result is forwarded to that fragment.
 */
package com.iflytek.ui.setring;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.viewentity.SetSpecialRingFragment;
import com.iflytek.utility.ActivityThemeUtil;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;

import java.util.List;

public class SetSpecialRingActivity extends AnimationActivity implements
		View.OnClickListener {

    private SetSpecialRingFragment fragment;
	private RelativeLayout rootLayout;
	private ImageView backButton;
	
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 ActivityThemeUtil.logThemeSkip(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_layout_with_container);
		rootLayout = (RelativeLayout)findViewById(R.id.root_layout);
		backButton = (ImageView) findViewById(R.id.mp_back);
		titleView = (TextView) findViewById(R.id.mp_title);
		titleView.setText("请选择联系人");
		backButton.setOnClickListener(this);

		fragment = createFragment();
		if (fragment == null) {
			finish();
		} else {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.container, fragment, "fragment");
			// commitAllowingStateLoss lets the fragment be added even after state has been saved,
			// at the cost of the transaction not being kept if that state is later restored.
			transaction.commitAllowingStateLoss();
			LayoutInflater inflater = LayoutInflater.from(this);
	        View lineView = inflater.inflate(R.layout.toptitle_shadowline_layout, null);
	        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	        // The shadow line sits beneath the title bar, the same way SelectRingActivity places
	        // it.
	        lps.addRule(RelativeLayout.BELOW,R.id.mp_title_layout);
	        rootLayout.addView(lineView,lps);
		}
	}

	private SetSpecialRingFragment createFragment() {
		SetSpecialRingFragment f = null;
		try {
			Intent intent = getIntent();
			if (intent == null) {
				return null;
			}
			
			String srcname = intent
					.getStringExtra("name");
			String srcpath = intent
					.getStringExtra("path");
			ContactListHelper contacts = (ContactListHelper) intent
					.getSerializableExtra("contacts");
			
			if (contacts == null) {
				return null;
			}
			final List<ContactInfo> contactList = contacts.mList;
			
			
			// All four checks must pass; a missing name or path, or an empty contact list, returns
			// null, and onCreate then finishes the activity.
			if (srcname == null || srcpath == null || contactList == null
					|| contactList.isEmpty()) {
				return null;
			}

			
			f = new SetSpecialRingFragment();
			// The fragment gets the full extras bundle, so it can read the name, path and contacts
			// itself.
			f.setArguments(intent.getExtras());
		} catch (Exception e) {
			e.printStackTrace();
			f = null;
		}
		return f;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded whatever its result code, unlike SelectRingActivity, which
		// passes on only RESULT_OK.
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
