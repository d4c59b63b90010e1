package com.iflytek.playnotification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened from a notification: brings the client's home screen to the front with the
 * notification's extras (e.g. "local_push_pageid") and closes itself.
 */
public class NotificationStartClientActivity extends Activity {

	static final String HOME_ACTIVITY = "com.iflytek.ui.HomeTabFragmentActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent home = new Intent();
		home.setClassName(this, HOME_ACTIVITY);
		home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (getIntent() != null && getIntent().getExtras() != null) {
			home.putExtras(getIntent().getExtras());
		}
		try {
			startActivity(home);
		} catch (RuntimeException e) {
			Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
			if (launch != null) {
				startActivity(launch);
			}
		}
		finish();
	}
}
