/*
 * Screen for opening the colour ring service for the caller number kept in the shared config.
 * initView chooses between two layouts based on whether the config requires opening at an official
 * office. In the normal layout, the confirm button starts a one-key open. In the official layout,
 * the button only closes the screen. The one-key open passes the caller to a version-specific
 * RingtoneBussness with this activity as listener. On success, the returned business info goes
 * into the config and the screen finishes with RESULT_OK; error tips are toasted on the UI thread.
 */
package com.iflytek.ringdiyclient;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.ringdiyclient.bussness.BussnessFactory;
import com.iflytek.ringdiyclient.bussness.RingtoneBussness;
import com.iflytek.ringdiyclient.helper.ClientVersion;
import com.iflytek.utility.UmengManager;

/**
 * 彩铃开通界面
 * 
 */
public class RegisterRingActivity extends CustomBaseActivity implements RingtoneBussness.OnRingtoneBussnessListener{
	private Button mConfirmBtn = null;
	private String mCaller = null;
	
	public static final String TAG_CALLER = "tag_caller";
	public static final String TAG_TYPE = "view_type";
	public static final String OPEN_RING = "openring";
	private TextView mIntroTv = null;
	private TextView mFeeTv = null;
	private TextView mTitle = null;
	private TextView mTip = null;
	
	private LinearLayout mNormalLayout;
	
	private LinearLayout mofficalLayout;
	private TextView mOfficalTip = null;
	private Button mOpenBtn;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller is read once here and reused by onOneKeyOpenRingBli, so later config changes
		// are not seen.
		mCaller = App.getInstance().getConfig().getCaller();
		setContentView(R.layout.register_ring_layout);
		initView();
	}

	private void initView() {
		mNormalLayout = (LinearLayout)findViewById(R.id.normal_layout);
		mofficalLayout = (LinearLayout)findViewById(R.id.offical_layout);
		
		mTip = (TextView) findViewById(R.id.register_ring_tip);
		mTitle = (TextView) findViewById(R.id.register_ring_title);
		mIntroTv = (TextView) findViewById(R.id.register_ring_info);
		mConfirmBtn = (Button) findViewById(R.id.register_ring_confirm);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				onOneKeyOpenRingBli();
			}
		});
		
		mOfficalTip = (TextView) findViewById(R.id.open_tip);
		mOpenBtn = (Button) findViewById(R.id.register_ring_offical);
		mOpenBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
		// Both strings are built up front. The official branch puts the register tip on the button
		// and the office text in mOfficalTip.
		boolean offical = App.getInstance().getConfig().isNeedOpenOnOfficeWebsite();
		String officalTip = String.format(
				getString(R.string.register_ring_offical_tip), getString(R.string.ring));
		String unsupportTip = String.format(
				getString(R.string.openring_official_tip), getString(R.string.ring), getString(R.string.ring),getString(R.string.ring),getString(R.string.ring));
		
		if(offical)
		{
			mNormalLayout.setVisibility(View.GONE);
			mofficalLayout.setVisibility(View.VISIBLE);
			mOpenBtn.setText(officalTip);
			
			mOfficalTip.setText(unsupportTip);
		}
		else
		{
			mNormalLayout.setVisibility(View.VISIBLE);
			mofficalLayout.setVisibility(View.GONE);
			
			
			String tip = String.format(
					getString(R.string.ring_tip), getString(R.string.ring), getString(R.string.ring), getString(R.string.ring));
			mTip.setText(tip);
			
			String info = String.format(
					getString(R.string.ring_info), getString(R.string.ring), 
					getString(R.string.ring));
			mIntroTv.setText(info);
			// The fee view is found only in the normal branch, so mFeeTv stays null in the
			// official layout.
			mFeeTv = (TextView) findViewById(R.id.register_ring_fee_info);
			String fee = String.format(
					getString(R.string.ring_fee), getString(R.string.ring));
			mFeeTv.setText(fee);
		}
	}
	
	/**
	 * 一键开通彩铃包月
	 */
	private void onOneKeyOpenRingBli() {
		ClientVersion.VersionEnum version = ClientVersion.getInstance().getClientVersionInfo();
		// The client version decides which RingtoneBussness implementation the factory returns.
		RingtoneBussness rtb = BussnessFactory.getInstance().getRingtoneBussness(version);
		rtb.setListener(this);
		// Results arrive through the listener callbacks below.
		rtb.open(this, mCaller, null);
	}

	
	private boolean isLogin() {
		// Reads the login state from the shared config.
		return App.getInstance().getConfig().isLogin();
	}

	@Override
	public void onOpenRingtoneSuccess(final BaseResult result) {
		// The success work shows a toast and finishes the activity, so it runs through
		// runOnUiThread.
		runOnUiThread(new Runnable() {
			
			public void run() {
				UmengManager.analyseEventCount(RegisterRingActivity.this, "register_ringtone_success");//彩铃开通
				// The cast assumes the open request always delivers an OpenRingResult.
				OpenRingResult openRingResult=(OpenRingResult)result;
				ConfigInfo config = App.getInstance().getConfig();
				config.setUserBussnessInfo(openRingResult.getUserBussnessInfo());

				Toast.makeText(RegisterRingActivity.this, getString(R.string.open_ring_success), Toast.LENGTH_SHORT).show();
				// RESULT_OK tells the starting screen that the colour ring was opened.
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public void onOrderRingtoneSuccess(BaseResult result) {
		
	}


	@Override
	public void onNoCaller() {
		
	}
	/**
	 * 注册彩铃用户
	 */
	@Override
	public void onNeedRegRingtoneUser(int checkCode) {
		
	}
	
	@Override
	public void onRingTipError(final String str) {
		// Each error string from the business layer is shown as-is in a short toast.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(RegisterRingActivity.this, str, 
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
