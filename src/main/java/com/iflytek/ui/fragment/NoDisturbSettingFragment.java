/*
 * Edits the phone's do-not-disturb settings held by NoDisturbLocalManager: an on/off switch, a
 * start and end time, a repeat-caller switch, and a white list of numbers shown in a ListView
 * under a header of controls. Each toggle or time change updates the shared PhoneNoDisturb object
 * and saves it back at once, but removing a number from the list is saved only in onDestroy.
 * Contacts are picked in another activity; the result is sorted by a posted task, which hands off
 * to handleMessage to save and redraw the list. A copy of the settings taken at creation is
 * compared in onDestroy to choose which usage event is recorded.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.TimePickerDialog;
import com.iflytek.ipc.kyremoteservice.nodisturb.NoDisturbLocalManager;
import com.iflytek.ipc.kyremoteservice.nodisturb.PhoneNoDisturb;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.Ext;
import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.fragment.adapter.WhiteListAdapter;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.SingleNumContactInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class NoDisturbSettingFragment extends BaseFragment implements View.OnClickListener, WhiteListAdapter.RemoveKeyListener
{
	/**
	 * Extra key under which the selection screen returns its HashMap of chosen contacts.
	 */
	public static final String NUMS = "WHITE_LIST";

	private ImageView mEnableSwitch; // 勿扰模式开关
	private ImageView mRepeatSwitch; // 重复来电不受限开关
	private TextView mSTimeTv;
	private TextView mETimeTv;
	private View mStartTimeLayout;
	private View mEndTimeLayout;
	private View mSelectContact; // 选择白名单

	private TimePickerDialog mStartPickDlg;
	private TimePickerDialog mEndPickDlg;

	private PhoneNoDisturb mPhoneNoDisturb;
	/**
	 * Last selection returned by the contact picker, keyed by an integer that mSortWhiteList sorts
	 * on.
	 */
	private HashMap<Integer, SingleNumContactInfo> mSelMap;

	private WhiteListAdapter mAdapter;

	private ListView mContactLv; // 显示已选择的联系人或号码

	/**
	 * Cleared when the contact picker opens; it gates the reload in onResume and the sort in
	 * onActivityResult, and both reset it, so only the first of them to run after returning does
	 * its work.
	 */
	private boolean mUpdateOnResume = true;

	/**
	 * Set by onRemoveKey so onDestroy knows that removals still need saving.
	 */
	private boolean mChangedWhiteMap = false;
	/**
	 * Snapshot of the settings when the view was built, compared with the live object in
	 * onDestroy.
	 */
	private PhoneNoDisturb mHistoryPhoneNoDisturb;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mPhoneNoDisturb = NoDisturbLocalManager.getInstance().getPhoneNoDisturb();
		// Times, switch and repeat flag are copied as values, so later toggles on mPhoneNoDisturb
		// leave these snapshot fields unchanged.
		mHistoryPhoneNoDisturb = new PhoneNoDisturb(null, mPhoneNoDisturb.mStartHour, mPhoneNoDisturb.mStartMinute, mPhoneNoDisturb.mEndHour, mPhoneNoDisturb.mEndMinute);
		mHistoryPhoneNoDisturb.setWhiteMap(mPhoneNoDisturb.mWhiteMap);
		mHistoryPhoneNoDisturb.mWorking = mPhoneNoDisturb.mWorking;
		mHistoryPhoneNoDisturb.mRepeatEnable = mPhoneNoDisturb.mRepeatEnable;
		View contentView=  inflater.inflate(R.layout.only_listview, null, false);
		mContactLv = (ListView) contentView.findViewById(R.id.list_view);

		View header = inflater.inflate(R.layout.nodisturbsettings, null, false);
		// The controls form a header of the list, so the white-list rows scroll below them in one
		// view.
		mContactLv.addHeaderView(header);

		mAdapter = new WhiteListAdapter(mPhoneNoDisturb.mWhiteMap,
				mActivity, this);
		mContactLv.setAdapter(mAdapter);
		mEnableSwitch = (ImageView) header.findViewById(R.id.work_switch);
		mRepeatSwitch = (ImageView) header.findViewById(R.id.repeat_switch);
		mSTimeTv = (TextView) header.findViewById(R.id.starttime_tv);
		mETimeTv = (TextView) header.findViewById(R.id.endtime_tv);
		mStartTimeLayout = header.findViewById(R.id.starttime_area);
		mEndTimeLayout = header.findViewById(R.id.endtime_area);
		mSelectContact = header.findViewById(R.id.sel_contact);
		MultiLineTextView desc = (MultiLineTextView) header.findViewById(R.id.repeat_desc);
		desc.setMultiLineText("启用后，相同来电者在三分钟内的第二个来电不会被设为静音。", -1, false, false);

		mEnableSwitch.setOnClickListener(this);
		mRepeatSwitch.setOnClickListener(this);
		mStartTimeLayout.setOnClickListener(this);
		mEndTimeLayout.setOnClickListener(this);
		mSelectContact.setOnClickListener(this);

		initTimeView();
		// Dark text marks the times as editable while the mode is on and grey marks them inactive;
		// onClick opens the time pickers only when the mode is on.
		if (mPhoneNoDisturb.mWorking) {
			mEnableSwitch.setImageResource(R.drawable.handset_open);
			mETimeTv.setTextColor(Color.parseColor("#333333"));
			mSTimeTv.setTextColor(Color.parseColor("#333333"));
		} else {
			mEnableSwitch.setImageResource(R.drawable.handset_close);
			mETimeTv.setTextColor(Color.parseColor("#999999"));
			mSTimeTv.setTextColor(Color.parseColor("#999999"));
		}
		
		if (mPhoneNoDisturb.mRepeatEnable) {
			mRepeatSwitch.setImageResource(R.drawable.handset_open);
		} else {
			mRepeatSwitch.setImageResource(R.drawable.handset_close);
		}
		
		if (mPhoneNoDisturb.mWorking && mPhoneNoDisturb.mWhiteMap != null) {
			mPhoneNoDisturb.mWhiteMap.size();
		}

		mLoc = getArguments() != null ? getArguments().getString("tag_loc")+"|勿扰模式":"勿扰模式";
		mLocName = "勿扰模式";
		analyseUserOptStat(mLoc, mLocName, "", "1", 0, null);
		
		return contentView;
	}
	
	@Override
	public CharSequence getTitle() {
		return "勿扰模式";
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs only after returning from the contact picker: reloads the settings from the manager
		// and points the adapter at their white list.
		if (mUpdateOnResume == false) {
			mUpdateOnResume = true;
			mPhoneNoDisturb = NoDisturbLocalManager.getInstance().getPhoneNoDisturb();
			if (mPhoneNoDisturb != null && mPhoneNoDisturb.mWhiteMap != null) {
				mAdapter.setWhiteMap(mPhoneNoDisturb.mWhiteMap);
			}
		}
	}

	private void initTimeView() {
		mSTimeTv.setText(formatTimeStr(mPhoneNoDisturb.mStartHour, mPhoneNoDisturb.mStartMinute));
		mETimeTv.setText(formatTimeStr(mPhoneNoDisturb.mEndHour, mPhoneNoDisturb.mEndMinute));
	}

	/**
	 * Pads each part to two digits, e.g. (7, 5) gives "07:05" and (13, 30) gives "13:30".
	 */
	private String formatTimeStr(int h, int m) {
		String rst = "";
		String temp = String.valueOf(h);
		if (h < 10) {
			temp = "0" + String.valueOf(h);
		}
		rst = temp;
		temp = String.valueOf(m);
		if (m < 10) {
			temp = "0" + String.valueOf(m);
		}
		rst += ":" + temp;
		return rst;
	}

	/**
	 * Saves the new start time at once and logs it with the formatted time as extra data.
	 */
	private TimePickerDialog.TimeSetListener mStartTimeSetListener = new TimePickerDialog.TimeSetListener() {
		@Override
		public void onTimeSet(int hour, int minute) {
			mPhoneNoDisturb.mStartHour = hour;
			mPhoneNoDisturb.mStartMinute = minute;
			String time = formatTimeStr(mPhoneNoDisturb.mStartHour, mPhoneNoDisturb.mStartMinute);
			mSTimeTv.setText(time);
			NoDisturbLocalManager.getInstance().setPhoneNoDisturb(mPhoneNoDisturb);
			analyseUserOptStat(mLoc, "勿扰模式起始时间", "", "16", 0, getStatExt(time));
		}
	};

	private TimePickerDialog.TimeSetListener mEndTimeSetListener = new TimePickerDialog.TimeSetListener() {
		@Override
		public void onTimeSet(int hour, int minute) {
			mPhoneNoDisturb.mEndHour = hour;
			mPhoneNoDisturb.mEndMinute = minute;
			String time = formatTimeStr(mPhoneNoDisturb.mEndHour, mPhoneNoDisturb.mEndMinute);
			mETimeTv.setText(time);
			NoDisturbLocalManager.getInstance().setPhoneNoDisturb(mPhoneNoDisturb);
			analyseUserOptStat(mLoc, "勿扰模式结束时间", "", "16", 0, getStatExt(time));
		}
	};

	@Override
	public void onClick(View v) {
		if (v == mStartTimeLayout) {
			if (mPhoneNoDisturb.mWorking) {
				mStartPickDlg = new TimePickerDialog(mActivity,
						mStartTimeSetListener, mPhoneNoDisturb.mStartHour,
						mPhoneNoDisturb.mStartMinute);
				mStartPickDlg.show();
			}
		} else if (v == mEndTimeLayout) {
			if (mPhoneNoDisturb.mWorking) {
				mEndPickDlg = new TimePickerDialog(mActivity,
						mEndTimeSetListener, mPhoneNoDisturb.mEndHour,
						mPhoneNoDisturb.mEndMinute);
				mEndPickDlg.show();
			}
		} else if (v == mSelectContact) {
			mUpdateOnResume = false;
			Intent intent = new Intent(mActivity, BaseTitleFragmentActivity.class);
			intent.putExtra("fragment_class_name", SelectSilenceContactFragment.class.getName());
			intent.putExtra("key_page_name", "com.iflytek.ui.SelectSilenceContactActivity");
			intent.putExtra("tag_loc", mLoc);
			startActivityForResult(intent, 100);
			analyseUserOptStat(mLoc, "允许这些人的来电", "", "61", 0, null);
		} else if (v == mEnableSwitch) {
			// Turning the mode on while the ringer is silent first shows a confirm dialog. OK
			// switches the mode on and opens system settings; cancel or back shows the usage
			// warning and then switches it on.
			if (mPhoneNoDisturb.mWorking == false) {
				AudioManager am = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
				if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
					ConfirmDialog dlg = new ConfirmDialog(mActivity, "提示信息", "当前手机处于静音模式，所有来电都为静音，建议开启响铃状态", "确定", "取消", false);
					dlg.setListener(new ConfirmDialog.ConfirmDialogListener() {
						@Override
						public void onClickOk() {
							onWorkSwitch();
							startActivity(new Intent(Settings.ACTION_SETTINGS));
						}
						@Override
						public void onClickCancel() {
							showWarning();
							onWorkSwitch();
						}
					});
					dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							showWarning();
							onWorkSwitch();
						}
					});
					dlg.show();
				} else {
					showWarning();
					onWorkSwitch();
				}
			} else {
				// showWarning acts only while mWorking is false, so calling it before onWorkSwitch
				// shows it when the mode is being turned on; when turning off, as here, it shows
				// nothing.
				showWarning();
				onWorkSwitch();
			}
		} else if (v == mRepeatSwitch) {
			onTimeSwitch();
		}

	}

	/**
	 * Flips mWorking, updates the switch image and text colours, logs "31" for on or "32" for off,
	 * and saves.
	 */
	private void onWorkSwitch() {
		boolean working = mPhoneNoDisturb.mWorking;
		mPhoneNoDisturb.mWorking = working ? false : true;
		if (mPhoneNoDisturb.mWorking) {
			mEnableSwitch.setImageResource(R.drawable.handset_open);
			mETimeTv.setTextColor(Color.parseColor("#333333"));
			mSTimeTv.setTextColor(Color.parseColor("#333333"));
			analyseUserOptStat(mLoc, "勿扰模式", "", "31", 0, null);
		} else {
			mEnableSwitch.setImageResource(R.drawable.handset_close);
			mETimeTv.setTextColor(Color.parseColor("#999999"));
			mSTimeTv.setTextColor(Color.parseColor("#999999"));
			analyseUserOptStat(mLoc, "勿扰模式", "", "32", 0, null);
		}
		NoDisturbLocalManager.getInstance().setPhoneNoDisturb(mPhoneNoDisturb);
	}

	@Override
	public void onDestroy() {
		// Removals made through onRemoveKey are saved here, since onRemoveKey itself does not
		// save.
		if (mChangedWhiteMap) {
			NoDisturbLocalManager.getInstance().setPhoneNoDisturb(mPhoneNoDisturb);
		}
		// Event "6" is logged as "1" when nothing differs from the snapshot. It is logged as "2",
		// with the list size and times, when something differs and the mode is on, and as "3" when
		// something differs and the mode is off.
		if (mPhoneNoDisturb.isSame(mHistoryPhoneNoDisturb)) {
			StatHelper.getInstance().recordEvent("6", null, "1");
		} else {
			if (mPhoneNoDisturb.mWorking) {
				StatHelper.getInstance().recordEvent("6", getWhiteNumberAndTime(), "2");
			} else {
				StatHelper.getInstance().recordEvent("6", null, "3");
			}
		}
		super.onDestroy();
	}

	/**
	 * Builds the list size, two spaces, then start|end, e.g. two numbers from 22:00 to 07:00 give
	 * "2  22:00|07:00"; the result is empty when there are no settings.
	 */
	private String getWhiteNumberAndTime() {
		String result = "";
		if (mPhoneNoDisturb != null) {
			if (mPhoneNoDisturb.mWhiteMap != null) {
				result  = result + mPhoneNoDisturb.mWhiteMap.size();
			}
			result = result + "  " + formatTimeStr(mPhoneNoDisturb.mStartHour, mPhoneNoDisturb.mStartMinute)
					+ "|" + formatTimeStr(mPhoneNoDisturb.mEndHour, mPhoneNoDisturb.mEndMinute);
		}
		return result;
	}
	/**
	 * Same flow as onWorkSwitch but for mRepeatEnable; the time colours are left alone.
	 */
	private void onTimeSwitch() {
		boolean repeat = mPhoneNoDisturb.mRepeatEnable;
		mPhoneNoDisturb.mRepeatEnable = repeat ? false : true;
		if (mPhoneNoDisturb.mRepeatEnable) {
			mRepeatSwitch.setImageResource(R.drawable.handset_open);
			analyseUserOptStat(mLoc, "重复来电不受限", "", "31", 0, null);
		} else {
			analyseUserOptStat(mLoc, "重复来电不受限", "", "32", 0, null);
			mRepeatSwitch.setImageResource(R.drawable.handset_close);
		}
		NoDisturbLocalManager.getInstance().setPhoneNoDisturb(mPhoneNoDisturb);
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		// Sent by mSortWhiteList once the white list is rebuilt; saving and redrawing happen here.
		case 3:
			NoDisturbLocalManager.getInstance().setPhoneNoDisturb(mPhoneNoDisturb);
			mAdapter.setWhiteMap(mPhoneNoDisturb.mWhiteMap);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null) {

			mSelMap = (HashMap<Integer, SingleNumContactInfo>) data.getSerializableExtra(NUMS);

			// A non-empty selection is sorted by the posted task. An empty or missing one empties
			// the white list, saves it and clears the adapter.
			if (mSelMap != null && mSelMap.size() > 0) {
				// Resetting the flag here stops a later onResume from reloading over the pending
				// sort.
				if (mUpdateOnResume == false) {
					mUpdateOnResume = true;
					CacheForEverHelper.postTask(mSortWhiteList);
				}
			} else {
				mPhoneNoDisturb.mWhiteMap.clear(); // 如果没有选择任何联系人，则清空列表
				NoDisturbLocalManager.getInstance().setPhoneNoDisturb(mPhoneNoDisturb);
				mAdapter.setWhiteMap(null);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	private Runnable mSortWhiteList = new Runnable() {
		@Override
		public void run() {
			if (mSelMap != null) {
				// Keys are sorted ascending so the LinkedHashMap keeps entries in that order. If
				// two entries share a number, the later name replaces the earlier one, but the
				// number keeps its first position.
				List<Integer> times = new ArrayList<Integer>(mSelMap.keySet());
				Collections.sort(times);
				LinkedHashMap<String, String> whiteMap = new LinkedHashMap<String, String>();
				for (int time : times) {
					SingleNumContactInfo sInfo = mSelMap.get(time);
					whiteMap.put(sInfo.mNumber, sInfo.mName);
				}
				// Cleared and refilled in place rather than replaced, so mPhoneNoDisturb keeps the
				// same map object.
				mPhoneNoDisturb.mWhiteMap.clear();
				mPhoneNoDisturb.mWhiteMap.putAll(whiteMap);
				mHandler.sendEmptyMessage(3);
			}
		}
	};

	@Override
	public void onRemoveKey(String key) {
		mPhoneNoDisturb.mWhiteMap.remove(key);
		mChangedWhiteMap = true;
		StatHelper.getInstance().recordEvent("4", null, null);
	}

	/**
	 * Shown only while the mode is off and the user has not pressed "不再提醒"; that button stores
	 * never_show_again in the nodisturb_log_file preferences.
	 */
	private void showWarning() {
		if (mPhoneNoDisturb == null || !mPhoneNoDisturb.mWorking) {
			final SharedPreferences sp = mActivity.getSharedPreferences("nodisturb_log_file", Context.MODE_PRIVATE);
			Boolean never = sp.getBoolean("never_show_again", false);
			if (!never) {
				ConfirmDialog dlg = new ConfirmDialog(mActivity, "提示信息", getString(R.string.nodisturb_use_warning), "确定", "不再提醒", Color.parseColor("#737373"));
				dlg.setListener(new ConfirmDialog.ConfirmDialogListener() {
					@Override
					public void onClickOk() {
					}

					@Override
					public void onClickCancel() {
						sp.edit().putBoolean("never_show_again", true).apply();
					}
				});
				dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
				if (dlg.messageView != null) {
					dlg.messageView.setGravity(Gravity.LEFT);
				}
				dlg.show();
			}
		}
	}
	/**
	 * Stat extra that carries the formatted time string for the time-change events.
	 */
	public class NoDisturbExt extends Ext {
		public String time;
	}
	private NoDisturbExt getStatExt(String time) {
		NoDisturbExt ext = new NoDisturbExt();
		ext.time = time;
		return ext;
	}
}
