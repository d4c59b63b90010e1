/*
 * Screen that opens the DIY ring service for the caller number in the shared config, either alone
 * or together with the colour ring, depending on an integer register type passed in the intent.
 * onCreate fills its texts from string resources and ConfigInfo, then picks one of three layouts:
 * unsupported, go-to-office, or normal opening. A click on the confirm button either closes the
 * screen or asks a DIY ringtone business object to open the service, with this activity as its
 * listener. The success callback moves to the UI thread, records analytics events, and then runs
 * onHttpRequestSucc. That method shows a toast, stores the returned business info and status flags
 * in the config, and finishes with RESULT_OK.
 */
package com.iflytek.ringdiyclient;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.ringdiyclient.bussness.BussnessFactory;
import com.iflytek.ringdiyclient.bussness.DiyRingtoneBussness;
import com.iflytek.ringdiyclient.helper.ClientVersion;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.UmengManager;

/**
 * 彩铃DIY开通彩铃界面
 * 
 */
public class RegisterDiyRingActivity extends CustomBaseActivity implements
		View.OnClickListener, DiyRingtoneBussness.OnDiyRingtoneBussnessListener {

	private boolean mIsInform;
	/**
	 * Preference key and file name used by saveInform and isInform.
	 */
	private static final String KEY = "has_started";
	private static final String FILE_NAME = "com.iflytek.voice.";
	/**
	 * Read from the TAG_REG_TYPE extra: 2 means DIY ring only, 3 means colour ring and DIY ring
	 * together, and -1 means the extra was absent.
	 */
	private int mRegisterType = 0;

	/**
	 * Intent extra key under which the starting screen passes the register type.
	 */
	public static final String TAG_REG_TYPE = "tag_ring_reg_type";

	private TextView mTitle;
	private TextView mTip;
	private TextView mOpenInfo;
	private TextView mDiyRingFee;
	private TextView mColorRingFee;
	private LinearLayout mCheck;
	private CheckBox mCheckBox;
	private Button mConfirmBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ConfigInfo config = App.getInstance().getConfig();
		String caller = config.getCaller();
		// An empty or null caller number leaves nothing to open; onClick repeats the same check at
		// click time.
		if (caller == null || "".equalsIgnoreCase(caller)) {
			finish();
		}
		config.getUserBussnessInfo();
		// A missing extra gives -1, which is only logged, so the screen gets the DIY-only layout
		// below because the value is not 3.
		mRegisterType = getIntent().getIntExtra(TAG_REG_TYPE, -1);
		if (-1 == mRegisterType) {
			IFlytekLog.e("RegisterDiyRingActivity", "出错");
		}
		setContentView(R.layout.register_diyring_layout);

		// 控件设置
		mTitle = (TextView) findViewById(R.id.open_title);
		mTip = (TextView) findViewById(R.id.open_tip);
		mOpenInfo = (TextView) findViewById(R.id.register_info);
		mDiyRingFee = (TextView) findViewById(R.id.diyring_fee_info);
		mColorRingFee = (TextView) findViewById(R.id.colorring_fee_info);
		mCheck = (LinearLayout) findViewById(R.id.check);
		// The check row is hidden by default and shown only in the unsupported branch.
		mCheck.setVisibility(View.GONE);

		mConfirmBtn = (Button) findViewById(R.id.register_diyring_confirm);
		mConfirmBtn.setOnClickListener(this);

		String title = String.format(getString(R.string.diyring_title),
				getString(R.string.business_name));
		mTitle.setText(title);

		String tip = String.format(getString(R.string.diyring_tip),
				getString(R.string.ring));
		mTip.setText(tip);

		String info = String.format(getString(R.string.diyring_info),
				getString(R.string.ring), getString(R.string.ring),
				getString(R.string.ring));
		mOpenInfo.setText(info);

		// The DIY fee from the user's business info becomes the second format argument of the fee
		// text.
		String count = config.getUserBussnessInfo().getDiyFee();
		String diyFee = String.format(getString(R.string.diyring_fee),
				getString(R.string.business_name), count);
		String ringFee = String.format(getString(R.string.ring_fee),
				getString(R.string.ring));
		mDiyRingFee.setText(diyFee);
		mColorRingFee.setText(ringFee);

		boolean ringSetable = config.isRingtoneSetable();

		if (!ringSetable) {
			// 权限不足(不支持彩铃开通功能)
			mTip.setTextColor(getResources().getColor(R.color.gray));
			String unsupportTip = String.format(
					getString(R.string.unsupport_business),
					getString(R.string.ring));
			mTip.setText(unsupportTip);
			mTitle.setVisibility(View.GONE);
			mOpenInfo.setVisibility(View.GONE);
			mDiyRingFee.setVisibility(View.GONE);
			mColorRingFee.setVisibility(View.GONE);
			mCheck.setVisibility(View.VISIBLE);

			// In this state onClick finishes the screen, because ringtone setting is not allowed.
			mConfirmBtn.setText("确  定");
		} else {
			String btnStr = null;
			// Type 3 opens both services, so the colour ring tip and fee stay visible unless the
			// config requires opening at an office.
			if (mRegisterType == 3) {
				if (config.isNeedOpenOnOfficeWebsite()) {
					// Here the button only closes the screen, because onClick finishes for type 3
					// when this flag is set.
					btnStr = "赶紧去营业厅开通彩铃功能吧";
					mTip.setTextColor(getResources().getColor(R.color.gray));
					String openOfficialTip = String.format(
							getString(R.string.openring_official_tip),
							getString(R.string.ring), getString(R.string.ring),
							getString(R.string.ring), getString(R.string.ring));
					mOpenInfo.setText(openOfficialTip);
					mOpenInfo.setVisibility(View.VISIBLE);
					mTip.setVisibility(View.GONE);
					mTitle.setVisibility(View.GONE);
					mDiyRingFee.setVisibility(View.GONE);
					mColorRingFee.setVisibility(View.GONE);
					mCheck.setVisibility(View.GONE);
				} else {
					btnStr = "立马同时开通";
				}
			} else {
				// For DIY-only, or any other type, the colour ring tip and fee do not apply.
				mTip.setVisibility(View.GONE);
				mColorRingFee.setVisibility(View.GONE);
				btnStr = "立马开通";
			}
			mConfirmBtn.setText(btnStr);

			// The checkbox is found and checked only in this branch, so mCheckBox stays null when
			// ringtone setting is unsupported.
			mCheckBox = (CheckBox) findViewById(R.id.check_box);
			mCheckBox.setChecked(true);
		}
	}

	/**
	 * Register type values compared against mRegisterType.
	 */
	private static final int LIGHT_DIY_RING = 2;
	private static final int LIGHT_COLOR_AND_RING = 3;

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * commit writes synchronously, so the value is stored before the method returns.
	 */
	private void saveInform(boolean inform) {
		SharedPreferences sp = getSharedPreferences(FILE_NAME,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEY, inform);
		editor.commit();
	}

	private boolean isInform() {
		SharedPreferences sp = getSharedPreferences(FILE_NAME,
				MODE_PRIVATE);
		// When nothing has been saved yet, the result is true.
		return sp.getBoolean(KEY, true);
	}

	@Override
	public void onClick(View v) {
		ConfigInfo config = App.getInstance().getConfig();
		String caller = config.getCaller();
		if (caller == null || "".equalsIgnoreCase(caller)) {
			return;
		}
		boolean ringSetable = config.isRingtoneSetable();
		// Same decision as in onCreate: unsupported, or type 3 with office opening, only closes
		// the screen.
		if (ringSetable) {
			if (mRegisterType == LIGHT_COLOR_AND_RING
					&& config.isNeedOpenOnOfficeWebsite()) {
				finish();
				return;
			} else {
				// The factory picks the business implementation that matches the client version.
				DiyRingtoneBussness bussness = BussnessFactory.getInstance()
						.getDiyRingtoneBussness(
								ClientVersion.getInstance()
										.getClientVersionInfo());
				// The listener is set before open so that success and error callbacks reach this
				// activity.
				bussness.setListener(this);
				bussness.open(this, caller, null, mRegisterType);
				// Type 3 counts both the DIY and colour ring click events; type 2 counts only the
				// DIY event; other types count none.
				if (mRegisterType == LIGHT_COLOR_AND_RING) {
					UmengManager.analyseEventCount(this,
							"register_diyring_click");// 彩铃diy开通
					UmengManager.analyseEventCount(this,
							"register_ringtone_click");// 彩铃开通
				} else if (mRegisterType == LIGHT_DIY_RING) {
					UmengManager.analyseEventCount(this,
							"register_diyring_click");// 彩铃diy开通
				}
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onHttpRequestSucc(BaseResult result, int requestTypeId) {

		super.onHttpRequestSucc(result, requestTypeId);
		// 48: 彩铃diy开通请求
		if (requestTypeId == 48) {
			dismissWaitDlg();
			if (mRegisterType == LIGHT_COLOR_AND_RING) {
				String tip = String.format(
						getString(R.string.open_both_bli_success),
						getString(R.string.business_name),
						getString(R.string.ring));
				Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
			} else {
				String tip = String.format(
						getString(R.string.open_diyring_sucess),
						getString(R.string.business_name));
				Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
			}

			ConfigInfo config = App.getInstance().getConfig();
			// The cast assumes request 48 always delivers an OpenRingResult.
			OpenRingResult openRingResult = (OpenRingResult) result;
			config.setUserBussnessInfo(openRingResult.getUserBussnessInfo());
			UserInfo userInfo = config.getUserInfo();
			// Type 2 marks only DIY as opened, and type 3 marks both services; any other type
			// leaves both flags unchanged.
			if (mRegisterType == LIGHT_DIY_RING) {
				userInfo.setDiyRingStatus(true);// 彩铃diy开通成功
			} else if (mRegisterType == LIGHT_COLOR_AND_RING) {
				userInfo.setRingStatus(true);// 彩铃开通成功
				userInfo.setDiyRingStatus(true);
			}
			// RESULT_OK tells the starting screen that opening succeeded.
			setResult(RESULT_OK);
			finish();
		}
	}

	// 彩铃diy开通成功回调函数
	@Override
	public void onDiyRingtoneSuccess(int reqId, BaseRequest request,
			final BaseResult result) {
		// runOnUiThread runs the block immediately when already on the UI thread and queues it
		// otherwise. This matters because the block shows toasts and finishes the activity.
		if (48 == reqId) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mRegisterType == LIGHT_COLOR_AND_RING) {
						UmengManager.analyseEventCount(
								RegisterDiyRingActivity.this,
								"register_diyring_success");// 彩铃diy开通
						UmengManager.analyseEventCount(
								RegisterDiyRingActivity.this,
								"register_ringtone_success");// 彩铃开通
					} else if (mRegisterType == LIGHT_DIY_RING) {
						UmengManager.analyseEventCount(
								RegisterDiyRingActivity.this,
								"register_diyring_success");// 彩铃diy开通
					}
					// Passing id 48 sends the result through the same success path as the HTTP
					// callback.
					onHttpRequestSucc(result, 48);
				}
			});
		}
	}

	// 当要求用户登录的时候回调
	@Override
	public void onDiyNeedLogin(String resumeType) {

	}

	// 要求用户注册彩铃用户
	@Override
	public void onNeedRegRingtoneUser(int Ringtype, String tip) {
	}

	// 彩铃资源出错回调函数
	@Override
	public void onDiyTipError(final String err) {
		// Posted to the UI thread so the toast can be shown from any callback thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(RegisterDiyRingActivity.this, err,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	// 开始上传回调函数
	@Override
	public void onStartUpload(String filevalum) {

	}

}
