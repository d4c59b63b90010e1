/*
 * Shows the about screen: app logo, installed version name, app info text, a service row that
 * opens the phone dialer, and a button that starts an update check. onCreate fills the views from
 * string resources and wires both click handlers to callService and checkUpdate.
 */
package com.iflytek.ringdiyclient;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.upgrade.UpdateMgr;
import com.iflytek.utility.VersionHelper;

public class AboutContentActivity extends CustomBaseActivity {
	public static final String INTENT_ABOUT_TAG = "about";
	private static final String SERVICE_CALLER = "tel:4000000000";
	private ImageView mLogoIV;
	private TextView mVersion;
	private TextView mAboutContent;
	private String mContent;
	private LinearLayout mCallerView;
	private Button mCheckUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCenterView(R.layout.aboutview);
		// The about title format gets the app name inserted; the info text below is built the same
		// way.
		final String strMenuTitle = String.format(
				getString(R.string.about),
				getString(R.string.app_name));
		setMenuActTitle(strMenuTitle);

		mLogoIV = (ImageView) findViewById(R.id.about_image);
		mLogoIV.setImageResource(R.drawable.about);
		mVersion = (TextView) findViewById(R.id.current_version);
		mAboutContent = (TextView) findViewById(R.id.aboutcontent);

		String strVersion = VersionHelper.getVersionName(this, getPackageName());
		mVersion.setText(String.format(getString(R.string.current_version_format), strVersion));

		mContent = String.format(getString(R.string.app_info),
				getString(R.string.app_name));
		mAboutContent.setText(mContent);

		mCallerView = (LinearLayout) findViewById(R.id.service_info);
		mCallerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callService();
			}
		});

		mCheckUpdate = (Button) findViewById(R.id.check_update);
		mCheckUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkUpdate();
			}
		});
	}

	/**
	 * 检查更新
	 */
	private void checkUpdate()
	{
		// Each tap builds a new UpdateMgr from the apk name and the update version held by the app
		// config, then asks for the latest version.
		final UpdateMgr update = new UpdateMgr(this, getString(R.string.apk_name), App.getInstance().getConfig()
				.getUpdateVersion());
		update.requestVersion();
		update.setOnUpdateEvent(new UpdateMgr.OnUpdateEvent() {
			@Override
			public void onCancelUpdate() {
				// 若强制更新，则需要退出应用程序
				if (update.isForceUpdate()) {
					// Raises the shared exit flag and closes this screen when the user cancels an
					// update that is forced.
					MenuActivity.EXIT = true;
					finish();
				}
			}

			@Override
			public void onDownloadFailEvent() {
			}

			@Override
			public void onInstallApk() {
			}
		});
	}

	private void callService() {
		Intent intent = new Intent();
		// ACTION_DIAL opens the dialer with SERVICE_CALLER filled in; the user still has to place
		// the call.
		intent.setAction(Intent.ACTION_DIAL);
		intent.setData(Uri.parse(SERVICE_CALLER));
		startActivity(intent);
	}
}
