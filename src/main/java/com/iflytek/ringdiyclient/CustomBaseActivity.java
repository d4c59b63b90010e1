/*
 * Base activity that puts each screen's layout inside a shared frame with a title, a back button
 * and a tip button. It also manages one wait dialog tied to the current HTTP request. Subclasses
 * call setCenterView after super.onCreate, store a started request in mRequestHandler and show the
 * dialog; a timeout or cancel of the dialog cancels that request. HTTP callbacks are moved to the
 * UI thread here: failures close the dialog with a toast, and successes go to onHttpRequestSucc
 * for subclasses.
 */
package com.iflytek.ringdiyclient;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.player.PlayerService;
import com.iflytek.utility.UmengManager;

/**
 * Base activity, provide much common method
 */
public class CustomBaseActivity extends Activity implements DialogInterface.OnCancelListener, CustomProgressDialog.OnTimeoutListener, HttpRequestListener {

	private RelativeLayout mContentLayout = null;
	private LayoutInflater mInf = null;
	
	protected TextView mTitleTv = null;
	private ImageView mGobackIV;
	private Button mTitleTipIV;
	
	/**
	 * mShowDlg is false between onPause and onResume. While it is false, a requested dialog is
	 * only recorded in mAskShowDlg and is shown on the next onResume.
	 */
	private boolean mShowDlg = true;
	private boolean mAskShowDlg = false;
	
	/**
	 * Handle of the request in flight, cancelled and cleared when the wait dialog times out or is
	 * cancelled; subclasses assign it when they start a request.
	 */
	protected BaseRequestHandler mRequestHandler = null;
	
	private CustomProgressDialog mWaitDlg = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// mContentLayout and mInf are set here, so setCenterView works only after this base
		// onCreate has run.
		setContentView(R.layout.menuact_baselayout);
		
		mContentLayout = (RelativeLayout) findViewById(R.id.menuact_content);
		mInf = LayoutInflater.from(this);
		
		mTitleTv = (TextView) findViewById(R.id.menu_act_title);
		
		mGobackIV = (ImageView) findViewById(R.id.title_goback);
		mGobackIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goback();
			}
		});
		
		mTitleTipIV = (Button) findViewById(R.id.title_tip);
		mTitleTipIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onTip();
			}
		});
		
		super.onCreate(savedInstanceState);
	}
	
	@Override 
	protected void onPause() {
		
		mShowDlg = false;
		
		super.onPause();
		
		UmengManager.onPause(this);
	}
	
	@Override
	protected void onResume() {
		
		mShowDlg = true;
		if (mAskShowDlg) {
			
			if (mWaitDlg != null) {
				
				mWaitDlg.show();
			}
			mAskShowDlg = false;
		}
		
		super.onResume();
		
		UmengManager.onResume(this);
	}
	
	protected void setCenterView(int layoutId) {
		
		View v = mInf.inflate(layoutId, null);
		setCenterView(v);
	}
	
	protected void setCenterView(View v) {
		
		mContentLayout.addView(v);
	}
	
	protected void setMenuActTitle(String title) {
		
		mTitleTv.setText(title);
	}
	protected void setMenuActTitle(int resId) {
		
		mTitleTv.setText(resId);
	}
	
	/**
	 * Show the wait dialog
	 * 
	 * @param time  Timeout
	 * @param cancel Can user cancel?
	 */
	protected void showWaitDlg(int time, boolean cancel) {

		// A new dialog is made only when none is showing, so a second call while one is visible
		// keeps the first dialog and its timeout.
		if (mWaitDlg == null || (mWaitDlg != null && !mWaitDlg.isShowing())) {

			mAskShowDlg = true;
			
			mWaitDlg = new CustomProgressDialog(this, time);
			mWaitDlg.setCancelable(cancel);
			mWaitDlg.setOnCancelListener(this);
			mWaitDlg.setOnTimeoutListener(this);

			if (mShowDlg) {

				mWaitDlg.show();
				mAskShowDlg = false;
			}
		}
	}
	
	protected void showWaitDlg() {
		
		showWaitDlg(true);
	}
	
	protected void showWaitDlg(boolean cancel) {
		
		showWaitDlg(0, cancel);
	}
	
	protected void dismissWaitDlg() {
		
		if (mWaitDlg != null) {
			
			mWaitDlg.dismiss();
			// Dropping the reference lets the next showWaitDlg create a fresh dialog.
			mWaitDlg = null;
		}
	}
	
	@Override
	public void onTimeout(CustomProgressDialog dlg, int id) {
		
		if (dlg != null) {
			
			// Dialog.cancel also fires the cancel listener set in showWaitDlg, so onWaitDlgCancel
			// may already have cancelled and cleared the request before the check below.
			dlg.cancel();
		}
		
		// The request is cancelled only for the dialog that is still current; a timeout from a
		// replaced dialog just shows the toast.
		if (mWaitDlg == dlg) {
			
			if (mRequestHandler != null) {
				
				mRequestHandler.cancel();
				mRequestHandler = null;
			}
		}
		
		Toast.makeText(this, getString(R.string.network_timeout), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
		onWaitDlgCancel();
	}

	protected void onWaitDlgCancel() {
		
		if (mRequestHandler != null) {
			
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
	}
	
	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {

		if (result != null) {

			if (!result.requestSuccess()) {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						dismissWaitDlg();
						// A failed result shows its server description only when requestTypeId is
						// positive; otherwise the dialog just closes.
						if (requestTypeId > 0) {

							Toast.makeText(CustomBaseActivity.this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// The wait dialog is left open here, so onHttpRequestSucc has to dismiss
						// it.
						onHttpRequestSucc(result, requestTypeId);
					}
				});
			}
		} else {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					dismissWaitDlg();
					Toast.makeText(CustomBaseActivity.this, getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();
				}
			});
		}
		
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, final String err) {
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				dismissWaitDlg();
				Toast.makeText(CustomBaseActivity.this, getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	protected void onHttpRequestSucc(BaseResult result, int requestTypeId) {
		
	}	
	
	public void goback() {
		finish();
	}
	
	public void setTitleTipVisibility(int visibility) {
		mTitleTipIV.setVisibility(visibility);
	}
	
	public void setTitleTipText(String text) {
		mTitleTipIV.setBackgroundResource(R.drawable.transparent_background);
		mTitleTipIV.setText(text);
	}
	
	public void setTitleTipBg(int resid) {
		mTitleTipIV.setBackgroundResource(resid);
		mTitleTipIV.setText("");
	}
	
	public void onTip() {
		
	}
	
	public PlayerService getPlayer() {
		
		// Returns the player held statically by MenuActivity.
		return MenuActivity.getStaticPlayer();
	}
	
}
