/*
 * Shows a paged guide for turning on phone permissions. A ViewPager holds PermissionFragment steps
 * followed by one PermissionEndFragment; a dot row shows the position, and a complete button
 * appears only on the last page. Step data comes from a local phone.txt file, which is decoded,
 * parsed as a JSON list and matched against the device's Build fields. The step actions come from
 * an IPermissionOpen chosen by RomUtil's phone type. Fragments call back through onPrev, onNext,
 * onFinish and onClickSet, leaving before the last page asks for confirmation, and page scrolls
 * and taps are logged through StatHelper.
 */
package com.iflytek.phoneshow.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.adapter.PageFragmentAdapter;
import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.domain.PermissionInfo;
import com.iflytek.phoneshow.fragments.PermissionEndFragment;
import com.iflytek.phoneshow.fragments.PermissionFragment;
import com.iflytek.phoneshow.permission.ChuiZiPermissionOpen;
import com.iflytek.phoneshow.permission.CoolpadPermissionOpen;
import com.iflytek.phoneshow.permission.GioNEEPermissionOpen;
import com.iflytek.phoneshow.permission.HuaWeiPermissionOpen;
import com.iflytek.phoneshow.permission.IPermissionOpen;
import com.iflytek.phoneshow.permission.LenovoPermissionOpen;
import com.iflytek.phoneshow.permission.LetvPermissionOpen;
import com.iflytek.phoneshow.permission.MeiZuPermissionOpen;
import com.iflytek.phoneshow.permission.OppoPermissionOpen;
import com.iflytek.phoneshow.permission.SumsungPermissionOpen;
import com.iflytek.phoneshow.permission.VivoPermissionOpen;
import com.iflytek.phoneshow.permission.XiaoMiPermissionOpen;
import com.iflytek.phoneshow.type.PhoneType;
import com.iflytek.phoneshow.utils.AppTools;
import com.iflytek.phoneshow.utils.FileUtils;
import com.iflytek.phoneshow.utils.RomUtil;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class PermissionActivity extends AnimationActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, PermissionFragment.OnStepClickListener {


	/**
	 * tag_loc is read back in findViewById and becomes the prefix of the stat location.
	 */
	public static void startActivity(Context context,String loc) {
		Intent intent = new Intent(context, PermissionActivity.class);
		intent.putExtra("tag_loc",loc);
		context.startActivity(intent);
	}

	/** loc 为数字的位置编号 */
	public static void startActivity(Context context, int loc) {
		startActivity(context, String.valueOf(loc));
	}
	
	private PermissionInfo mPermissionInfo;
	private ViewPager myViewPager;
	private Fragment[] fragments;
	/**
	 * Starts at 4 and is raised in initUI to the real page count: 4 + 1 on API 18 or later + 1
	 * gives 6, otherwise 5. Every later last-page check uses the raised value.
	 */
	private int PAGER_COUNT = 4;
	private LinearLayout mPageDotsGroup;
	private View[] dots;
	private View backBtn;
	private TextView mCompleteBtn;
	private String mLoc;


	@Override
	protected void onCreate(Bundle arg0) {
		// hide the title bar
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		// The no-title feature requested above has to come before setContentView.
		setContentView(R.layout.phoneshow_activity_permission_vertival);

		// Calls this class's own no-argument findViewById, which wires the views that initUI uses
		// later, so the order matters.
		findViewById();
		onInitViews();
	}

	protected void findViewById() {
		myViewPager = (ViewPager) findViewById(R.id.myViewPager);
		myViewPager.addOnPageChangeListener(this);
		backBtn = findViewById(com.iflytek.ringdiyclient.R.id.backBtn);
		mPageDotsGroup = (LinearLayout) findViewById(R.id.page_dots);
		mCompleteBtn = (TextView) findViewById(R.id.complete);
		mCompleteBtn.setOnClickListener(this);
		mCompleteBtn.setVisibility(View.GONE);
		// The result is set up front, so the activity returns RESULT_OK with its starting intent
		// however it finishes.
		setResult(RESULT_OK, getIntent());
		// With no tag_loc extra, the concatenation starts with the text "null".
		mLoc = getIntent().getStringExtra("tag_loc") + "|来电秀不显示";
		StatHelper.getInstance().logEvent(mLoc, null, "来电秀不显示", null, "来电秀不显示", null, "1", 0, null);
	}

	protected void onInitViews() {
		mPermissionInfo = getPhonePermissionInfo();
		initUI();
	}

	@Override
	public void onBackPressed() {
		// Before the last page, back opens a confirmation; its OK finishes through two nested
		// runOnUiThread posts, and its cancel leaves the user on the page. On the last page the
		// default back behaviour applies.
		if (myViewPager.getCurrentItem() < PAGER_COUNT - 1) {
			ConfirmDialog dialog = new ConfirmDialog(PermissionActivity.this,
					"确定不开启手机权限", "来电秀可能不显示","不开启", "现在开启", false);
			dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {

				@Override
				public void onClickOk() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							});
						}
					});
				}

				@Override
				public void onClickCancel() {

				}
			});
			dialog.show();
		} else {
			super.onBackPressed();
		}
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The back button comes from the ringdiyclient resources. Before the last page it asks for
		// the same confirmation as the back key; otherwise it finishes directly, as the complete
		// button does.
		if (id == com.iflytek.ringdiyclient.R.id.backBtn) {
			if (myViewPager.getCurrentItem() < PAGER_COUNT - 1) {
				ConfirmDialog dialog = new ConfirmDialog(PermissionActivity.this,
						"确定不开启手机权限", "来电秀可能不显示","不开启", "现在开启", false);
				dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {

					@Override
					public void onClickOk() {
						PermissionActivity.this.finish();
					}

					@Override
					public void onClickCancel() {

					}
				});
				dialog.show();
			} else {
				finish();
			}
		} else if (id == R.id.complete) {
			finish();
		}
	}


	private void initUI() {
		backBtn.setOnClickListener(this);
		// Any phone type without a case below gives null, and that null is handed to every step
		// fragment.
		IPermissionOpen permissionOpen = getPermissionOpenByPhoneType(RomUtil.getPhoneType());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			PAGER_COUNT++;
		}
		PAGER_COUNT++;
		fragments = new Fragment[PAGER_COUNT];
		int len = PAGER_COUNT -1;
		// Indexes 0 to PAGER_COUNT - 2 become steps; with 6 pages, indexes 0 to 4 are steps and
		// index 5 is the end page.
		for (int i = 0; i < len; i++) {
			fragments[i] = new PermissionFragment().setData(i, i == PAGER_COUNT - 1, mPermissionInfo, permissionOpen, this);
		}
		fragments[PAGER_COUNT - 1] = new PermissionEndFragment();

		myViewPager.setAdapter(new PageFragmentAdapter(getSupportFragmentManager(), fragments));
		myViewPager.setCurrentItem(0);
		// One dot per page, the end page included, so dots can be indexed by any pager position.
		dots = new View[fragments.length];
		int dotSize = AppTools.dip2px(this, 6);
		int marginSize = AppTools.dip2px(this, 6);
		// Each dot is followed by a 6dp spacer view, and every dot starts disabled.
		for (int i = 0; i < PAGER_COUNT; i++) {
			View view = new View(PermissionActivity.this);
			View separator = new View(PermissionActivity.this);
			view.setBackgroundResource(R.drawable.phoneshow_dot_bg);
			ViewGroup.MarginLayoutParams dotImgParams = new ViewGroup.MarginLayoutParams(dotSize, dotSize);
			ViewGroup.MarginLayoutParams marginImgParams = new ViewGroup.MarginLayoutParams(marginSize, marginSize);
			view.setLayoutParams(dotImgParams);
			separator.setLayoutParams(marginImgParams);
			view.setEnabled(false);
			mPageDotsGroup.addView(view);
			mPageDotsGroup.addView(separator);
			dots[i] = view;
		}
		// Marks page 0, the page set as current above.
		dots[0].setEnabled(true);
	}

	/**
	 * Returns null for any phone type that has no case here.
	 */
	private IPermissionOpen getPermissionOpenByPhoneType(PhoneType phoneType) {
		IPermissionOpen permissionOpen = null;
		switch (phoneType) {
			case PHONE_TYPE_CHUIZI:
				permissionOpen = new ChuiZiPermissionOpen();
				break;
			case PHONE_TYPE_XIAOMI:
				permissionOpen = new XiaoMiPermissionOpen();
				break;
			case PHONE_TYPE_COOLPAD:
				permissionOpen = new CoolpadPermissionOpen();
				break;
			case PHONE_TYPE_HUAWEI:
				permissionOpen = new HuaWeiPermissionOpen();
				break;
			case PHONE_TYPE_OPPO:
				permissionOpen = new OppoPermissionOpen();
				break;
			case PHONE_TYPE_SUMSUNG:
				permissionOpen = new SumsungPermissionOpen();
				break;
			case PHONE_TYPE_VIVO:
				permissionOpen = new VivoPermissionOpen();
				break;
			case PHONE_TYPE_MEIZU:
				permissionOpen = new MeiZuPermissionOpen();
				break;
			case PHONE_TYPE_LENOVO:
				permissionOpen = new LenovoPermissionOpen();
				break;
			case PHONE_TYPE_GIONEE:
				permissionOpen = new GioNEEPermissionOpen();
				break;
			case PHONE_TYPE_LETV:
				permissionOpen = new LetvPermissionOpen();
				break;
		}
		return permissionOpen;
	}

	/**
	 * Reads phone.txt from the phone info folder, decodes it with StreamUtils.decode and parses a
	 * JSON list of PermissionInfo. The first pass wants brand or build user plus model inside
	 * phonemodel; the second accepts brand or user alone; with no match, or on a read or parse
	 * failure, the result is null. Matching is a case-insensitive substring test. Example:
	 * phonemodel "Acme X1 Pro" with brand "acme" and model "x1" matches in the first pass.
	 */
	private PermissionInfo getPhonePermissionInfo(){
		String phoneBrand = Build.BRAND;
		String phoneUser = Build.USER;
		String phoneHost = Build.HOST;
		String phoneProduct = Build.PRODUCT;
		String phoneModel = Build.MODEL;

		File permissionFile = new File(FileConstant.getPhoneInfo() + File.separator + "phone.txt");

		ByteArrayOutputStream baos = FileUtils.file2Stream(permissionFile);
		ByteArrayOutputStream zipBaos = null;
		try {
			zipBaos = StreamUtils.decode(baos);

			// Bytes are turned into text with the platform default charset.
			String json = new String(zipBaos.toByteArray());

			LogUtils.log("debugtag10",json);

			if(json != null) {
				List<PermissionInfo> permissionInfoList = null;
				try {
					// A parse error is printed and leaves the list null, so the method falls
					// through to return null.
					permissionInfoList = JSON.parseArray(json,PermissionInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if(permissionInfoList != null) {
					// first pass: brand or user plus model must match
					Iterator<PermissionInfo> iterator = permissionInfoList.iterator();
					while (iterator.hasNext()){
						PermissionInfo permissionInfo = iterator.next();
						if(permissionInfo.phonemodel != null){
							if((permissionInfo.phonemodel.toLowerCase().contains(phoneBrand.toLowerCase()) || permissionInfo.phonemodel.toLowerCase().contains(phoneUser.toLowerCase())) && permissionInfo.phonemodel.toLowerCase().contains(phoneModel.toLowerCase())){
								return permissionInfo;
							}
						}
					}

					// second pass: brand or user alone is enough
					iterator = permissionInfoList.iterator();
					while (iterator.hasNext()){
						PermissionInfo permissionInfo = iterator.next();
							if(permissionInfo.phonemodel != null){
								if((permissionInfo.phonemodel.toLowerCase().contains(phoneBrand.toLowerCase()) || permissionInfo.phonemodel.toLowerCase().contains(phoneUser.toLowerCase()))){
									return permissionInfo;
								}
						}
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onPrev() {
		// Stays on page 0 when there is no previous page.
		final int prev = myViewPager.getCurrentItem();
		if (prev > 0) {
			myViewPager.setCurrentItem(prev - 1);
		}
	}

	@Override
	public void onNext() {
		final int next = myViewPager.getCurrentItem();
		// Bounded by the adapter count, so onNext never moves past the end page.
		final int count =myViewPager.getAdapter().getCount();
		if (next < count -1) {
			myViewPager.setCurrentItem(next + 1);
		}
	}

	@Override
	public void onFinish() {
		finish();
	}

	@Override
	public void onClickSet(int position) {
		// Logs a tap on one-click setting together with the page position.
		StatHelper.getInstance().logEvent( "我的|来电秀不显示", "", "","", "一键设置", "", "501", position, null);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int this_position, float positionOffset, int positionOffsetPixels) {
		try{
			// ViewPager calls this on each scroll frame, so the event is logged many times while a
			// page moves; any exception from logging is swallowed.
			StatHelper.getInstance().logEvent( "我的|来电秀不显示", "", "","", "", "", "1", this_position, null);
		}catch (Exception e){
		}
	}

	@Override
	public void onPageSelected(int position) {
			// On the last page the complete button replaces the dot row; on any other page only
			// the selected page's dot is enabled.
			if (position == PAGER_COUNT - 1) {
				mCompleteBtn.setVisibility(View.VISIBLE);
				mPageDotsGroup.setVisibility(View.GONE);
			} else {
				mCompleteBtn.setVisibility(View.GONE);
				mPageDotsGroup.setVisibility(View.VISIBLE);
				if (position < dots.length) {
					dots[position].setEnabled(true);
				}
				for (int i = 0; i < dots.length; i++) {
					if (i != position) {
						dots[i].setEnabled(false);
					}
				}
			}
	}
	
}
