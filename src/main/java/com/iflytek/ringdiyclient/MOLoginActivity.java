/*
 * Runs login by uplink SMS. A button press reads the SIM subscriber id, sends an SMS whose body
 * carries that id DES-encrypted with a time-derived key, starts SMSHelperService's login and shows
 * a wait dialog. The outcome comes back as a broadcast caught by SMSEventListener, which is
 * registered in onCreate and unregistered in onDestroy. On success the user business info is saved
 * to the shared config, and the activity either finishes or opens a registration screen, depending
 * on the command extra and the return code. onResume closes the activity with RESULT_OK whenever
 * the config already reports a login.
 */
package com.iflytek.ringdiyclient;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.bli.Base64;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.utility.DESEncrypter;
import com.iflytek.utility.ProductClientKey;
import com.iflytek.utility.SmsSender;

import java.io.IOException;

public class MOLoginActivity extends CustomBaseActivity implements Button.OnClickListener{
    private Button mLoginBtn;
    private TextView mTipTV;
    private boolean mIsJumpRegRingActivity = false;
    /**
     * Read from the "tag_cmd_when_login_succ" extra, default 1; 0 means toast and finish on
     * success, and any other value routes by return code.
     */
    private int mLoginCmd;
    
    private String mIMEI;
    private String mIMSI;
    private SMSEventListener mSMSEventListener;
    
    /**
     * Success forwards the return code and UserBussnessInfo extras to onLoginSuccess; failure only
     * dismisses the wait dialog and hides the wait tip.
     */
    private class SMSEventListener extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent != null){
                String action = intent.getAction();
                
                if ("com.iflytek.ringdiyclient.login.success".equals(action)){
                    UserBussnessInfo info = (UserBussnessInfo) intent.getSerializableExtra("com.iflytek.ringdiyclient.login.return_info");
                    String retCode = intent.getStringExtra("com.iflytek.ringdiyclient.login.returncode");
                    onLoginSuccess(retCode,info);
                } else if ("com.iflytek.ringdiyclient.login.failed".equals(action)){
                    dismissWaitDlg();
                    if (mWaitTipTV != null){
                    	mWaitTipTV.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }
    
    private TextView mWaitTipTV = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterView(R.layout.mo_login);
        
        mTipTV = (TextView) findViewById(R.id.mo_login_tip);
        // The tip embeds the uplink number from the config, the same number onClick sends the SMS
        // to.
        String tip = String.format(getString(R.string.mo_login_tip_format),App.getInstance().getConfig().getSMSUpLinkNo());
        mTipTV.setText(tip);
        mLoginBtn = (Button) findViewById(R.id.mo_login_btn);
        mLoginBtn.setOnClickListener(this);
        
        mWaitTipTV = (TextView) findViewById(R.id.mo_login_wait_tip);
        
        mLoginCmd = getIntent().getIntExtra("tag_cmd_when_login_succ", 1);
        
        registerSMSReceiver();
        setMenuActTitle(R.string.user_login_title);
	}
	
    private void registerSMSReceiver() {
        // The null check keeps repeated calls from registering twice; unregisterSMSReceiver clears
        // the field so the pair can run again.
        if (mSMSEventListener == null) {
            mSMSEventListener = new SMSEventListener();

            IntentFilter inf = new IntentFilter();
            inf.addAction("com.iflytek.ringdiyclient.login.success");
            inf.addAction("com.iflytek.ringdiyclient.login.failed");
            // On Android 13 and later the receiver is registered as not exported, so only
            // broadcasts from within this app reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mSMSEventListener, inf, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mSMSEventListener, inf);
            }
        }
    }
    
    private void unregisterSMSReceiver(){
    	if (mSMSEventListener != null){
    		unregisterReceiver(mSMSEventListener);
    		mSMSEventListener = null;
    	}
    }

    protected void onDestroy() {
        super.onDestroy();
        unregisterSMSReceiver();
    }

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
        
        ConfigInfo config = App.getInstance().getConfig();
        // If a login has already completed, report success to the caller and close this screen.
        if (config != null){
        	if (config.isLogin()){
        		setResult(Activity.RESULT_OK);
        		finish();
        	}
        }
	}

	@Override
	public void onClick(View view) {
        ConfigInfo config = App.getInstance().getConfig();
        SmsSender sender = new SmsSender();
        // The ids are read once per activity instance and reused on later clicks.
        if (mIMSI == null){
            TelephonyManager telMgr = (TelephonyManager) getSystemService(Context. TELEPHONY_SERVICE );
            mIMSI = telMgr.getSubscriberId();
            mIMEI = telMgr.getDeviceId();
        }
        
		String appid = getString(R.string.app_id);
		String sms = formatSMSBody(appid, mIMSI, mIMEI);
		// The SMS is sent first and then SMSHelperService login is started; the result arrives
		// later through SMSEventListener.
		SmsSender.sendSMS(this, null, sms,config.getSMSUpLinkNo());
		SMSHelperService.startLogin(this,"login");
		mWaitTipTV.setVisibility(View.VISIBLE);
		showWaitDlg();
	}
    @Override
    public void onCancel(DialogInterface dialog) {
    	super.onCancel(dialog);
    	finish();
    }
	/**
	 * Only the subscriber id is encrypted, and it becomes an empty string when null. The key comes
	 * from ProductClientKey for the generated time t, and t is sent in clear beside the
	 * ciphertext, giving a token such as "p=<Base64 of DES output>|t=<t>". That token is then
	 * inserted into the mo_login_sms_uplink_format string.
	 */
	private String formatSMSBody(String appid,String imsi,String deviceid){
        StringBuilder sb = new  StringBuilder();
        if (imsi!= null){
            sb.append(imsi);
        }
        String t = ProductClientKey.generateTime();
        byte[] key = ProductClientKey.productClientKey(this,t);
        final String p = sb.toString();
        
        byte[] data = DESEncrypter.desEncrypt(p.getBytes(), key);
        String encrypt =Base64.encode(data);
        String token = "p="+ encrypt + "|" + "t=" + t;
        return String.format(getString(R.string.mo_login_sms_uplink_format),token);
	}
	
	/**
	 * The returned info is stored in the shared config and saved; a failed save is only logged,
	 * and the in-memory config keeps the new info. RESULT_OK is set before any branch, so the
	 * caller sees success even when a registration screen opens instead.
	 */
	private void onLoginSuccess(String retCode,UserBussnessInfo info){
        ConfigInfo config = App.getInstance().getConfig();
        config.setUserBussnessInfo(info);
        try {
			ConfigInfo.save(this, config);
		} catch (IOException e) {
			e.printStackTrace();
		}
        dismissWaitDlg();
        setResult(Activity.RESULT_OK);
        if (mLoginCmd == 0){
	        Toast.makeText(this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
	    	finish();
        } else {
	    	Intent i = new Intent();
	    	String errCode = retCode;
	    	
	        // "7019" uses reg type 2 when config.isNeedOpenOnOfficeWebsite() is true and 3
	        // otherwise; "7011" always uses type 2.
	        if ("7019".equals(errCode)) {
	        	if (config.isNeedOpenOnOfficeWebsite()){
		           i.setClass(this, RegisterDiyRingActivity.class);
		           i.putExtra("tag_ring_reg_type", 2);
		           startActivity(i);        		
	        	} else {
	        		i.setClass(this, RegisterDiyRingActivity.class);
			        i.putExtra("tag_ring_reg_type", 3);
			        startActivity(i);	
	        	}
	        } else if ("7011".equals(errCode)){
	        	i.setClass(this, RegisterDiyRingActivity.class);
		        i.putExtra("tag_ring_reg_type", 2);
		        startActivity(i);	        	
	        } else if ("7010".equals(errCode)){
		       i.setClass(this, RegisterRingActivity.class);
		       mIsJumpRegRingActivity = true;
		       startActivity(i);
	        } else {
	        	finish();
	        }
        }
	}
	
}
