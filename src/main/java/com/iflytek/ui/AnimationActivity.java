/*
 * Base activity that gives subclasses shared toasts, a wait dialog, page statistics and transition
 * animations. onCreate fills in the application's screen info if it is missing and pushes the
 * activity onto a global stack, and onDestroy removes it again. The start methods store an exit
 * animation id in the launched intent, which the launched activity's finish then plays. They can
 * also register a callback per request code, which onActivityResult runs once and removes. onStop
 * and onResume track a background state, so a return to the foreground fires an ad hook and a
 * broadcast.
 */
package com.iflytek.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.util.SparseArray;
import android.widget.Toast;

import com.iflytek.ads.AdManager;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.Ext;
import com.iflytek.stat.ServerInfo;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.base.ActivityResultCallback;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.BroadcastHelper;
import com.iflytek.utility.ScreenInfo;
import com.tencent.tauth.Tencent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AnimationActivity extends FragmentActivity implements DialogInterface.OnCancelListener, WaitDialog.TimeoutListener{
    private static final int CLIENTSTATUS_FOREGROUND = 1;
    private static final int CLIENTSTATUS_BACKGROUND = 2;
    public static final String KEY_PAGE_NAME = "key_page_name";
	private Toast mToast = null;
	private Toast mCusToast = null;
	/**
	 * Starts as foreground. onStop sets it to background only when the application tracks that
	 * state, and onResume resets it.
	 */
	private int mCurClientStatus = CLIENTSTATUS_FOREGROUND;
	protected String mLocId;
	protected String mLocName;
	protected String mLocType;
	public String mLoc;
    /**
     * Callbacks keyed by request code. The map is created lazily, and each entry is removed when
     * it runs.
     */
    private SparseArray<ActivityResultCallback> taskMap = null;
	
    /**
     * Intent extra keys holding animation resource ids; finish reads them with -1 as the absent
     * value.
     */
    public static final String L_FINISH_ANIMATION_ID = "l_finish_anim_id";
    public static final String R_FINISH_ANIMATION_ID = "r_finish_anim_id";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );

		MyApplication application = MyApplication.getInstance();
		if (application.screenInfo == null || application.screenInfo.width == 0) {
			ScreenInfo scr_info = ScreenInfo.create(this);
			application.screenInfo = scr_info;
		}
		
		addToStack();
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
	
	protected void addToStack () {
		ActivityStack.getInstance().activities.push(this);
	}
	
	/**
	 * A single Toast instance is reused across calls, and any custom toast still showing is
	 * cancelled first.
	 */
	public final void toast(String text) {
		if (null == mToast) {
			mToast = Toast.makeText(this, " ", Toast.LENGTH_LONG);
		}

		if (null != mCusToast) {
			mCusToast.cancel();
			mCusToast = null;
		}

		mToast.setText(text);
		mToast.show();
	}
	
	public final void toast(int id) {
		if (null == mToast) {
			mToast = Toast.makeText(this, " ", Toast.LENGTH_LONG);
		}

		if (null != mCusToast) {
			mCusToast.cancel();
			mCusToast = null;
		}

		Resources r = getResources();
		String msg = r.getString(id);
		mToast.setText(msg);
		mToast.show();
	}
	
	/**
	 * duration only takes effect when the Toast is first created; later calls reuse the existing
	 * instance with its original duration.
	 */
	public final void toast(String text, int duration) {
		if (null == mToast) {
			mToast = Toast.makeText(this, " ", duration);
		}

		if (null != mCusToast) {
			mCusToast.cancel();
			mCusToast = null;
		}

		mToast.setText(text);
		mToast.show();
	}
	
	public final void toast(int id, int duration) {
		if (null == mToast) {
			mToast = Toast.makeText(this, " ", duration);
		}
		
		if (null != mCusToast) {
			mCusToast.cancel();
			mCusToast = null;
		}
		
		Resources r = getResources();
		String msg = r.getString(id);
		mToast.setText(msg);
		mToast.show();
	}
	
	/**
	 * Calls the Toast's hide method through reflection, and any reflection exception is swallowed.
	 */
	public final void hideToast() {
		if (null != mToast) {
			try {
				Method method = mToast.getClass().getDeclaredMethod("hide",
						new Class[0]);
				method.invoke(mToast, new Object[0]);
			} catch (SecurityException e) {
			} catch (NoSuchMethodException e) {
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		
		// If either extra is set, the missing one falls back to ani_none. For example, if only R
		// is set to some id, the call is overridePendingTransition(ani_none, id). With neither
		// set, the default transition stays.
		int l_anim_id = getIntent().getIntExtra(L_FINISH_ANIMATION_ID, -1);
		int r_anim_id = getIntent().getIntExtra(R_FINISH_ANIMATION_ID, -1);
		if (l_anim_id != -1 || r_anim_id != -1) {
			l_anim_id = l_anim_id == -1 ? R.anim.ani_none : l_anim_id;
			r_anim_id = r_anim_id == -1 ? R.anim.ani_none : r_anim_id;
			overridePendingTransition(l_anim_id, r_anim_id);
		}
	}
	
	/**
	 * leftInAnimationId, activity in anim is left
	 */
	public final void startActivity(Intent intent, int leftInAnimationId,
			int rightOutAnimationId) {
		// Only the exit animation travels with the intent, for the launched activity's finish. The
		// enter animation is applied here, paired with ani_none for this activity.
		intent.putExtra(R_FINISH_ANIMATION_ID, rightOutAnimationId);
		super.startActivity(intent);

		if (leftInAnimationId != -1) {
			overridePendingTransition(leftInAnimationId, R.anim.ani_none);
		}
	}
	
	public final void startActivityForResult(Intent intent, int requestCode,
			int leftInAnimationId, int rightOutAnimationId) {
		
		intent.putExtra(R_FINISH_ANIMATION_ID, rightOutAnimationId);
		// This goes through the standard two-argument overload, so no callback is registered.
		startActivityForResult(intent, requestCode);
		if (leftInAnimationId != -1) {
			overridePendingTransition(leftInAnimationId, R.anim.ani_none);
		}
	}

	public final void startActivityForResult(Intent intent,
			ActivityResultCallback task, int requestCode,
			int leftInAnimationId, int rightOutAnimationId) {

		intent.putExtra(R_FINISH_ANIMATION_ID, rightOutAnimationId);
		if (taskMap == null) {
            taskMap = new SparseArray<ActivityResultCallback>();
        }
        // A later request with the same code replaces the earlier callback.
        taskMap.put(requestCode, task);
		startActivityForResult(intent, requestCode);

		if (leftInAnimationId != -1) {
			overridePendingTransition(leftInAnimationId, R.anim.ani_none);
		}
	}
	
	/**
	 * 启动Activity，并制定callback来获取返回参数
	 * @param intent
	 * @param requestCode
	 * @param callback
	 */
	public final void startActivityForResult (Intent intent, int requestCode, ActivityResultCallback callback) {
		// Created with capacity one; the SparseArray grows if more request codes are added.
		if (taskMap == null) {
            taskMap = new SparseArray<ActivityResultCallback>(1);
        }
        taskMap.put(requestCode, callback);
		super.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MyApplication ma = MyApplication.getInstance();
		// The foreground events fire only after onStop marked the activity as background and only
		// while the application enables resume handling.
		if (ma.handleResumeFromBackground && mCurClientStatus != CLIENTSTATUS_FOREGROUND) {
			mCurClientStatus = CLIENTSTATUS_FOREGROUND;
			
			AdManager.onAppForeground(this);
			BroadcastHelper.send(this, "kyls.client.start.up.from.background");
		}
		
		// Paired with flowerCollectorPageEnd in onPause; both use the same getPageName value.
		flowerCollectorPageStart();
	}
	
	@Override
	protected void onStop() {
		if (MyApplication.getInstance().trackBackgroundState) {
			mCurClientStatus = CLIENTSTATUS_BACKGROUND;
		}
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		flowerCollectorPageEnd();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		hideToast();

		// Dismisses any wait dialog still open and clears the field.
		dismissWaitDialog();

		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
		
		// Removes this instance from the stack that addToStack pushed it onto in onCreate.
		ActivityStack.getInstance().activities.remove(this);
	}
	
	protected WaitDialog mWaitDlg = null; // 等待框
	
	public void showWaitDialog(int strId, boolean cancelable, int requestKey) {
		// A new dialog is built only when none is showing. If one is already up, it takes the new
		// requestKey and is reset rather than stacked.
		if (null == mWaitDlg || !mWaitDlg.isShowing()) {
			mWaitDlg = new WaitDialog(this, strId);
			mWaitDlg.setCancelable(cancelable);
			mWaitDlg.dialogId = requestKey;
			mWaitDlg.setOnCancelListener(this);
			mWaitDlg.timeoutListener = this;
			mWaitDlg.show();
		} else {
			mWaitDlg.dialogId = requestKey;
			mWaitDlg.reset();
		}
	}

	public void dismissWaitDialog() {
		if (null != mWaitDlg) {
			mWaitDlg.dismiss();
			mWaitDlg = null;
		}
	}

	/**
	 * Empty by default; subclasses override this to react to a wait-dialog timeout.
	 */
	@Override
	public void onTimeout(WaitDialog dialog, int waitId) {
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		WaitDialog wDlg = (WaitDialog) dialog;
		// The dialogId is passed on so that subclasses can tell which request was cancelled.
		onCancel(wDlg.dialogId);
	}

	/**
	 * Empty by default; subclasses override this to handle cancellation of the request with this
	 * id.
	 */
	protected void onCancel(int id) {
	}
	
	protected ConfigInfo getConfig() {
		return SdkManager.getInstance().getConfigInfo();
	}
	
	protected boolean isLogin() {
		ConfigInfo configInfo = getConfig();
		// A missing config counts as not logged in.
		return configInfo != null && configInfo.isLogin();
	}
	
	protected String getUserID() {
		ConfigInfo configInfo = getConfig();
		// Returns null when there is no config.
		return configInfo != null ? configInfo.getUserId() : null;
	}
	
	public String getPageName() {
		String pageName = getIntent().getStringExtra(KEY_PAGE_NAME);
		// Falls back to the fully qualified class name when the intent carries no page name.
		return pageName == null ? getClass().getName() : pageName;
	}
	
	private void flowerCollectorPageStart() {
		FlowerCollector.onResume(this);
		FlowerCollector.onPageStart(getPageName());
	}

	private void flowerCollectorPageEnd() {
		FlowerCollector.onPageEnd(getPageName());
		FlowerCollector.onPause(this);
	}
	
	public void analyseUserOptStat(String srcPage, String name, String value,
			String type, int optResult, Ext ext) {
		// Adds this activity's location fields to the user-operation stat.
		StatHelper.getInstance().analyseUserOpt(srcPage, mLocId, mLocName, mLocType, name, value, type,
				optResult, ext);
	}
	
	public void analyseServerStat1(String currPage, String ctid, String paySrc,
			String payType, String productId, String productType,
			String payCnt, ServerInfo serverInfo, int optResult, Ext ext) {
		// Adds the same location fields to the server stat record.
		StatHelper.getInstance().analyseServer(currPage, mLocId, mLocName, mLocType, ctid, paySrc, payType,
				productId, productType, payCnt, serverInfo, optResult, ext);
	}
	
	@Override
	public Resources getResources() {
		// Each call resets the resources' configuration to defaults, so user settings such as font
		// scale are overridden. Exceptions are ignored, and the resources are returned as they
		// are.
		Resources res = super.getResources();

		try {
			Configuration config = new Configuration(); 
			config.setToDefaults(); 
			res.updateConfiguration(config, res.getDisplayMetrics());
		} catch (Exception e) {

		}

		return res;
	}

	/**
	 * 接收其它页面通过startActivityForResult返回回来的数据
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Tencent SDK sees every result. For request code 10100 with one of the listed result
		// codes, handleResultData also runs.
		super.onActivityResult(requestCode, resultCode, data);
		Tencent.onActivityResultData(requestCode, resultCode, data, null);
		if(requestCode == 10100
				&& (resultCode == 10103
						|| resultCode == 10104 || resultCode == 11103)) {
        	Tencent.handleResultData(data, null);
        }
        
		// The callback is removed before execute, so it runs once, even if execute starts another
		// request under the same code.
		if (taskMap != null) {
            ActivityResultCallback callback = taskMap.get(requestCode);
            if (callback != null) {
                taskMap.remove(requestCode);
                callback.execute(resultCode, data);
            }
        }
    }
}
