/*
 * Shows a popup with one panel for picking a ring type (color, phone, alarm, SMS) and another
 * panel for download progress and then setting a default or contact ring for the current music
 * item. Clicks on the type rows go to SetMyWorkListener, while the pause button and any dismissal
 * go to OnDownProgressControlListener. The caller drives the panels: show or showUpside opens the
 * select panel, showDownLoadLayout switches to progress, and onProgressChanged updates it.
 * showDownloadCompleteLayout then either shows the completed part or closes the popup, depending
 * on the last type picked. The context must be an Activity, since the width is read from its
 * window manager.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.http.WebMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.finering.FineRingActivity;
import com.iflytek.ringdiyclient.helper.ShowTipHelper;

/**
 * Acts as its own click, touch and dismiss listener, so one instance handles events from every row
 * and from the window itself.
 */
public class SetMyWorkPopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener,
		View.OnTouchListener {
	private Context mContext;
	private PopupWindow mPopupWindow;
	private SetMyWorkListener mListener;
	private WebMusicItem mMusicItem;
	private LinearLayout mColorRingBtn;
	private LinearLayout mPhoneRingBtn;
	private LinearLayout mAlarmRingBtn;
	private LinearLayout mSmsRingBtn;
	private ImageView mColorRingIV;
	private ImageView mPhoneRingIV;
	private ImageView mAlarmRingIV;
	private ImageView mSmsRingIV;
	private ImageView mControlDownloadBtn;
	private ProgressBar mProgressBar;
	/**
	 * Starts false and the color ring row never changes it, so showDownloadCompleteLayout closes
	 * the popup unless the phone row was the last of the phone, alarm and SMS rows clicked.
	 */
	private boolean mIsRingtone = false;
	private OnDownProgressControlListener mDownLoadListener;
	private LinearLayout mDownloadCompleteLayout;
	private LinearLayout mDownloadLayout;
	private RelativeLayout mDownloadProgressLayout;
	private LinearLayout mSelectLayout;
	private ImageView mSetDefaultRingBtn;
	private ImageView mSetContactRingBtn;
	private ImageView mSelectTypeIcon;
	private TextView mSelectTypeTitle;
	private TextView mProgressTv;
	/**
	 * Read only on the first layout pass of the color ring row, so it must be set through setView
	 * before the popup is first laid out, or no tip appears.
	 */
	private View mAnchorView;

	public SetMyWorkPopupWindow(Context context, SetMyWorkListener listener) {
		mContext = context;
		mListener = listener;
		createWindow(R.layout.setmywork_popupwindow_layout);
	}

	/**
	 * Takes a caller-chosen layout, which must still contain every view id that createWindow looks
	 * up, since each looked-up view gets a listener or is used without a null check.
	 */
	public SetMyWorkPopupWindow(Context context, SetMyWorkListener listener,
			int layoutResId) {
		mContext = context;
		mListener = listener;
		createWindow(layoutResId);
	}

	public void setDownLoadListener(OnDownProgressControlListener listener) {
		mDownLoadListener = listener;
	}

	private void createWindow(int layoutResId) {
		View view = LayoutInflater.from(mContext).inflate(layoutResId, null);
		mColorRingBtn = (LinearLayout) view
				.findViewById(R.id.setmywork_setcolorring);
		mColorRingIV = (ImageView) view
				.findViewById(R.id.setmywork_setcolorring_iv);
		mPhoneRingBtn = (LinearLayout) view
				.findViewById(R.id.setmywork_setphonering);
		mPhoneRingIV = (ImageView) view
				.findViewById(R.id.setmywork_setphonering_iv);
		mAlarmRingBtn = (LinearLayout) view
				.findViewById(R.id.setmywork_setalarmring);
		mAlarmRingIV = (ImageView) view
				.findViewById(R.id.setmywork_setalarmring_iv);
		mSmsRingBtn = (LinearLayout) view
				.findViewById(R.id.setmywork_setsmsring);
		mSmsRingIV = (ImageView) view
				.findViewById(R.id.setmywork_setsmsring_iv);
		mSelectLayout = (LinearLayout) view
				.findViewById(R.id.setmywork_select_layout);
		mDownloadLayout = (LinearLayout) view
				.findViewById(R.id.setmywork_download_layout);
		mProgressBar = (ProgressBar) view
				.findViewById(R.id.setmywork_download_progressdlg_pb);
		mControlDownloadBtn = (ImageView) view
				.findViewById(R.id.setmywork_download_control);
		mDownloadProgressLayout = (RelativeLayout) view
				.findViewById(R.id.setmywork_downloadprogress_layout);
		mDownloadCompleteLayout = (LinearLayout) view
				.findViewById(R.id.setmywork_downloadcomplete_layout);
		mSetDefaultRingBtn = (ImageView) view
				.findViewById(R.id.setmywork_set_defaultring);
		mSetContactRingBtn = (ImageView) view
				.findViewById(R.id.setmywork_set_contactring);
		mSelectTypeIcon = (ImageView) view
				.findViewById(R.id.setmywork_type_icon);
		mSelectTypeTitle = (TextView) view
				.findViewById(R.id.setmywork_type_title);
		mProgressTv = (TextView) view
				.findViewById(R.id.setmywork_download_progress_text);
		// Both the row and its icon take clicks and touches, so a tap on either triggers the same
		// action and the same pressed icon.
		mColorRingBtn.setOnClickListener(this);
		mColorRingIV.setOnClickListener(this);
		mPhoneRingBtn.setOnClickListener(this);
		mPhoneRingIV.setOnClickListener(this);
		mAlarmRingBtn.setOnClickListener(this);
		mAlarmRingIV.setOnClickListener(this);
		mSmsRingBtn.setOnClickListener(this);
		mSmsRingIV.setOnClickListener(this);
		mColorRingBtn.setOnTouchListener(this);
		mColorRingIV.setOnTouchListener(this);
		mPhoneRingBtn.setOnTouchListener(this);
		mPhoneRingIV.setOnTouchListener(this);
		mAlarmRingBtn.setOnTouchListener(this);
		mAlarmRingIV.setOnTouchListener(this);
		mSmsRingBtn.setOnTouchListener(this);
		mSmsRingIV.setOnTouchListener(this);
		mControlDownloadBtn.setOnClickListener(this);
		mSetDefaultRingBtn.setOnClickListener(this);
		mSetContactRingBtn.setOnClickListener(this);
		// Popup width is five sixths of the screen width, multiplied before dividing so integer
		// math keeps precision: a 720-pixel screen gives 3600 / 6 = 600.
		int widthWindow = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();
		mPopupWindow = new PopupWindow(view, widthWindow * 5 / 6,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.transparent_background));
		// Focusable plus outside-touchable lets the popup be dismissed from outside, and every
		// dismissal reaches onDismiss through the listener set next.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(this);
		// The listener removes itself on its first call, so the color ring tip is shown at most
		// once per window, after the row has been laid out and has a real position.
		ViewTreeObserver vto = mColorRingBtn.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (null != mColorRingBtn) {
					mColorRingBtn.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					if (mAnchorView != null) {
						ShowTipHelper.showColorringTip(mContext,
								mColorRingBtn, mAnchorView);
					}
				}
			}
		});

	}

	public void setView(View view) {
		mAnchorView = view;
	}

	public void setMusicItem(WebMusicItem item) {
		mMusicItem = item;
	}

	/**
	 * Only the color ring row closes the popup here; the phone, alarm and SMS rows keep it open
	 * and only retitle the download panel with the chosen type, so the caller can switch to
	 * showDownLoadLayout next.
	 */
	@Override
	public void onClick(View v) {
		if ((v == mColorRingBtn) || v == mColorRingIV) {
			if (null != mListener) {
				mListener.onSetColorRing();
			}

			// Dismissing fires onDismiss, which reports a download cancel to mDownLoadListener if
			// one is set.
			if (mPopupWindow != null) {
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
			}
		} else if ((v == mPhoneRingBtn) || v == mPhoneRingIV) {
			// The phone ring sets this flag and the alarm and SMS rings clear it. While set, it
			// makes showDownloadCompleteLayout keep the popup open.
			mIsRingtone = true;
			if (null != mListener) {
				mListener.onSetPhoneRing();
			}
			setSelectTypeView(R.drawable.setmywork_phonering_normal,
					R.string.set_phonering);
		} else if ((v == mAlarmRingBtn) || v == mAlarmRingIV) {
			mIsRingtone = false;
			if (null != mListener) {
				mListener.onSetAlarmRing();
			}
			setSelectTypeView(R.drawable.setmywork_alarmring_normal,
					R.string.set_alarmring);
		} else if ((v == mSmsRingBtn) || v == mSmsRingIV) {
			mIsRingtone = false;
			if (null != mListener) {
				mListener.onSetSmsRing();
			}
			setSelectTypeView(R.drawable.setmywork_smsring_normal,
					R.string.set_smsring);
		} else if (v == mControlDownloadBtn) {
			if (mDownLoadListener != null) {
				mDownLoadListener.onDownLoadPause();
			}
		} else if (v == mSetDefaultRingBtn) {
			if (mListener != null) {
				mListener.onSetDefaultRing(mMusicItem);
			}
		} else if (v == mSetContactRingBtn) {
			if (mListener != null) {
				mListener.onSetContactRing(mMusicItem);
			}
		}
	}

	/**
	 * Opens below parent, shifted by the offsets, and resets to the select panel, hiding the
	 * download panel from any earlier showing.
	 */
	public void show(View parent, int offsetX, int offsetY) {
		if (mPopupWindow == null) {
			createWindow(R.layout.setmywork_popupwindow_layout);
		}
		mPopupWindow.showAsDropDown(parent, offsetX, offsetY);
		showSelectLayout();
	}

	public void dismiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Places the popup's top-left corner at the offsets within parent's window instead of below an
	 * anchor, again starting on the select panel.
	 */
	public void showUpside(View parent, int offsetX, int offsetY) {
		if (mPopupWindow == null) {
			createWindow(R.layout.setmywork_popupwindow_layout);
		}
		mPopupWindow
				.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, offsetX,
						offsetY);
		showSelectLayout();
	}

	/**
	 * type 0 opens on the select panel; any other value, such as 1, opens straight on the progress
	 * panel.
	 */
	public void showUpside(View parent, int offsetX, int offsetY, int type) {
		if (mPopupWindow == null) {
			createWindow(R.layout.setmywork_popupwindow_layout);
		}
		mPopupWindow
				.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, offsetX,
						offsetY);
		if (type == 0) {
			showSelectLayout();
		} else {
			showDownLoadLayout();
		}

	}

	public void setSelectTypeView(int resId, int titleId) {
		mSelectTypeIcon.setImageResource(resId);
		mSelectTypeTitle.setText(titleId);
	}

	/**
	 * The type icon and title keep whatever they last showed, which the type rows in onClick set.
	 */
	public void showDownLoadLayout() {
		mDownloadLayout.setVisibility(View.VISIBLE);
		mDownloadProgressLayout.setVisibility(View.VISIBLE);
		mSelectLayout.setVisibility(View.GONE);
		mDownloadCompleteLayout.setVisibility(View.GONE);
	}

	/**
	 * Maps the code to icon and title: "0" phone, "1" alarm, "2" SMS; any other code leaves them
	 * as they were. type must not be null, since equalsIgnoreCase is called on it.
	 */
	public void showDownLoadLayout(String type) {
		mDownloadLayout.setVisibility(View.VISIBLE);
		mDownloadProgressLayout.setVisibility(View.VISIBLE);
		mSelectLayout.setVisibility(View.GONE);
		mDownloadCompleteLayout.setVisibility(View.GONE);
		if (type.equalsIgnoreCase("0")) {
			setSelectTypeView(R.drawable.setmywork_phonering_normal,
					R.string.set_phonering);
		} else if (type.equalsIgnoreCase("1")) {
			setSelectTypeView(R.drawable.setmywork_alarmring_normal,
					R.string.set_alarmring);
		} else if (type.equalsIgnoreCase("2")) {
			setSelectTypeView(R.drawable.setmywork_smsring_normal,
					R.string.set_smsring);
		}

	}

	/**
	 * Only the download and select panels are toggled; the progress and completed parts keep their
	 * last visibility until one of the other show methods sets them.
	 */
	public void showSelectLayout() {
		mDownloadLayout.setVisibility(View.GONE);
		mSelectLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The completed part is shown only when the phone row was the last type picked; otherwise the
	 * popup closes, which also reaches onDismiss and its cancel callback.
	 */
	public void showDownloadCompleteLayout() {
		if (mIsRingtone) {
			mDownloadLayout.setVisibility(View.VISIBLE);
			mSelectLayout.setVisibility(View.GONE);
			mDownloadCompleteLayout.setVisibility(View.VISIBLE);
			mDownloadProgressLayout.setVisibility(View.GONE);
		} else {
			mPopupWindow.dismiss();
		}

	}

	/**
	 * Max is set before progress because ProgressBar clamps progress to its current max: going
	 * from max 100 to max 2048 with progress 1500, the other order would first show 100.
	 */
	public void onProgressChanged(int progress, int max) {
		mProgressBar.setMax(max);
		mProgressBar.setProgress(progress);
		// The text comes from FineRingActivity.formatProgress on the same two numbers; the null
		// check lets a layout without the progress text view still update the bar.
		CharSequence prog = FineRingActivity.formatProgress(progress,max);
		if (null != mProgressTv)
			mProgressTv.setText(prog);
	}

	public void setProgressBarMax(int max) {
		mProgressBar.setMax(max);
	}

	/**
	 * true shows the stop image while a download runs, false the play image.
	 */
	public void setControlBtnStatus(boolean isDowoning) {
		if (isDowoning) {
			mControlDownloadBtn
					.setImageResource(R.drawable.btn_fine_ring_item_stop);
		} else {
			mControlDownloadBtn
					.setImageResource(R.drawable.btn_fine_ring_item_play);
		}
	}

	/**
	 * Callbacks for the four type rows and the two set buttons; the set callbacks receive the item
	 * from setMusicItem.
	 */
	public static interface SetMyWorkListener {
		public void onSetColorRing();

		public void onSetPhoneRing();

		public void onSetAlarmRing();

		public void onSetSmsRing();
		
		public void onSetDefaultRing(WebMusicItem musicItem);
		
		public void onSetContactRing(WebMusicItem musicItem);
	}

	/**
	 * onDownLoadPause comes from the control button; onDownLoadCancel comes from every dismissal
	 * of the popup, whatever caused it.
	 */
	public static interface OnDownProgressControlListener {
		public void onDownLoadPause();

		public void onDownLoadCancel();
	}

	@Override
	public void onDismiss() {
		if (mDownLoadListener != null) {
			mDownLoadListener.onDownLoadCancel();
		}
	}

	/**
	 * Returns false so the event is not consumed and the click still reaches onClick; it only
	 * swaps the row's icon to its select image while a finger is down or moving, and back on
	 * release or cancel.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setSelect(v);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setNormal(v);
			break;
		}
		return false;
	}

	/**
	 * Whichever of the row or its icon was touched, the icon view is the one that changes.
	 */
	private void setSelect(View v) {
		if ((v == mColorRingBtn) || v == mColorRingIV) {
			mColorRingIV.setImageResource(R.drawable.setmywork_colorring_select);
		} else if ((v == mPhoneRingBtn) || v == mPhoneRingIV) {
			mPhoneRingIV.setImageResource(R.drawable.setmywork_phonering_select);
		} else if ((v == mAlarmRingBtn) || v == mAlarmRingIV) {
			mAlarmRingIV.setImageResource(R.drawable.setmywork_alarmring_select);
		} else if ((v == mSmsRingBtn) || v == mSmsRingIV) {
			mSmsRingIV.setImageResource(R.drawable.setmywork_smsring_select);
		}

	}

	private void setNormal(View v) {
		if ((v == mColorRingBtn) || v == mColorRingIV) {
			mColorRingIV
					.setImageResource(R.drawable.setmywork_colorring_normal);
		} else if ((v == mPhoneRingBtn) || v == mPhoneRingIV) {
			mPhoneRingIV.setImageResource(R.drawable.setmywork_phonering_normal);
		} else if ((v == mAlarmRingBtn) || v == mAlarmRingIV) {
			mAlarmRingIV.setImageResource(R.drawable.setmywork_alarmring_normal);
		} else if ((v == mSmsRingBtn) || v == mSmsRingIV) {
			mSmsRingIV.setImageResource(R.drawable.setmywork_smsring_normal);
		}
	}
}
