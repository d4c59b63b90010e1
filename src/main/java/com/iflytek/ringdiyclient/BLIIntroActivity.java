/*
 * Displays a business introduction passed in as a serialized GetBussnessIntroResult under
 * KEY_GET_BLI_RESULT: its text, a rights heading and a list of intro items.
 */
package com.iflytek.ringdiyclient;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.http.protocol.getrightintro.GetBussnessIntroResult;

import java.util.List;

public class BLIIntroActivity extends CustomBaseActivity {
	public static final String KEY_GET_BLI_RESULT = "get_bussness_intro_result";
	private GetBussnessIntroResult mResult;
	private TextView mBLIIntroTV;
	private TextView mBLIIntroTipTV;
	private ListView mBLIIntroListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mResult = (GetBussnessIntroResult) getIntent()
				.getSerializableExtra(KEY_GET_BLI_RESULT);
		// Without a result there is nothing to show, so the screen closes before any layout is
		// set.
		if (mResult == null) {
			finish();
			return;
		}
		setCenterView(R.layout.bli_intro);
		setMenuActTitle(getString(R.string.business_name) + "业务简介");
		mBLIIntroTV = (TextView) findViewById(R.id.bintro_text);
		mBLIIntroTV.setText(mResult.getText());

		mBLIIntroTipTV = (TextView) findViewById(R.id.intro_tip);
		mBLIIntroTipTV.setText(getString(R.string.business_name) + "用户权益");

		mBLIIntroListView = (ListView) findViewById(R.id.intro_list);

		List<GetBussnessIntroResult.BLIIntroItem> list = mResult.getBLIIntroList();
		// A missing item list also closes the screen, after the text has already been filled in.
		if (list == null) {
			finish();
		} else {
			mBLIIntroListView.setAdapter(new BLIIntroListAdapter(this, list));
		}
	}
}
