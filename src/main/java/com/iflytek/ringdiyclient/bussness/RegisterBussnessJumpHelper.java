/*
 * Maps a needed-service condition to a registration screen started for result with
 * REGISTER_REQUEST_CODE. When the config says opening must happen on the official website, it
 * shows the config's description toast instead. For condition 3 only, ClientVersion may still
 * allow opening DIY alone with type 2. It returns 0 when a screen was started and -1 otherwise; a
 * missing config returns -1 with no message.
 */
package com.iflytek.ringdiyclient.bussness;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.RegisterDiyRingActivity;
import com.iflytek.ringdiyclient.RegisterRingActivity;
import com.iflytek.ringdiyclient.helper.ClientVersion;

/**
 * 按需开通的业务打开对应的开通界面（结果回到activity，请求码REGISTER_REQUEST_CODE）。
 * 需到官网开通而客户端又不能代开时只提示配置中的说明。
 */
public final class RegisterBussnessJumpHelper {

	public static final int REGISTER_REQUEST_CODE = 2;

	/** RegisterDiyRingActivity的开通范围：3彩铃与原创，2只开原创 */
	public static final String TAG_REG_TYPE = "tag_ring_reg_type";

	private RegisterBussnessJumpHelper() {
	}

	private static void showOpenRingTypeDesc(Activity activity, ConfigInfo config) {
		Toast.makeText(activity, config.getOpenRingTypeDesc(), Toast.LENGTH_LONG).show();
	}

	/**
	 * @param condition 1需开通彩铃，2需开通原创，3两者都需开通
	 * @return 0已打开开通界面，-1没有打开（只提示了说明，或condition无效）
	 */
	public static int gotoRegisterActivity(Activity activity, int condition) {
		ConfigInfo config = App.getInstance().getConfig();
		if (config == null) {
			return -1;
		}
		switch (condition) {
		// Both services needed: a website-only config normally blocks, but if ClientVersion allows
		// opening DIY here, the DIY screen starts with type 2. Without the website rule, type 3
		// covers both services.
		case 3:
			if (config.isNeedOpenOnOfficeWebsite()) {
				if (ClientVersion.getInstance().canOpenDiyIfNotRingUserNoInterface()) {
					gotoRegisterDiyActivity(activity, 2);
					return 0;
				}
				showOpenRingTypeDesc(activity, config);
				return -1;
			}
			gotoRegisterDiyActivity(activity, 3);
			return 0;
		// DIY alone is never redirected to the website description.
		case 2:
			gotoRegisterDiyActivity(activity, 2);
			return 0;
		case 1:
			if (config.isNeedOpenOnOfficeWebsite()) {
				showOpenRingTypeDesc(activity, config);
				return -1;
			}
			// The website test has already failed at this point, so the re-check inside
			// gotoRegisterRingtoneActivity also passes and RegisterRingActivity starts.
			gotoRegisterRingtoneActivity(activity);
			return 0;
		default:
			return -1;
		}
	}

	/** 打开原创开通界面 */
	public static void gotoRegisterDiyActivity(Activity activity, int type) {
		Intent i = new Intent(activity, RegisterDiyRingActivity.class);
		i.putExtra(TAG_REG_TYPE, type);
		activity.startActivityForResult(i, REGISTER_REQUEST_CODE);
	}

	/** 打开彩铃开通界面；需到官网开通时只提示说明 */
	public static void gotoRegisterRingtoneActivity(Activity activity) {
		ConfigInfo config = App.getInstance().getConfig();
		// With a null config this method still starts the screen, unlike gotoRegisterActivity,
		// which returns -1.
		if (config != null && config.isNeedOpenOnOfficeWebsite()) {
			showOpenRingTypeDesc(activity, config);
			return;
		}
		activity.startActivityForResult(new Intent(activity, RegisterRingActivity.class), REGISTER_REQUEST_CODE);
	}
}
