/*
 * Shows two web pages in a ViewPager under two tab buttons. The first page is built from the
 * goldcoin_exchangetask string resource and the second from goldcoin_mybill, each wrapped in a
 * WebViewEntity. Tab clicks and page swipes both route to setCurTab, which recolours the tab
 * labels and underline views, and onDestroy passes the teardown on to both web entities.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.control.WaitDialog;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的金币
 * 
 */
public class GoldCoinEntity extends BaseViewEntity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private String mCoinCount;
	private MyPagerAdapter mPagerAdapter;
	private ViewPager mPager;	// tab
	private View mTab0, mTab1, mTabLine0, mTabLine1;
	private TextView mTabTv0, mTabTv1;

	private WebViewEntity mEntity1;
	private WebViewEntity mEntity2;
	
	public GoldCoinEntity(Context context, Application application, AnimationActivity activity, String coinCount) {
		super(context, application, activity);
		this.mCoinCount = coinCount;
	}
	
	@Override
	protected View createView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.goldcoin_main, null);
		
        mTab0 = view.findViewById(R.id.info_tab_btn0);
        mTab1 = view.findViewById(R.id.info_tab_btn1);
        mTabTv0 = (TextView) view.findViewById(R.id.info_tab_tv0);
        mTabTv1 = (TextView) view.findViewById(R.id.info_tab_tv1);
        mTabLine0 = view.findViewById(R.id.info_tab_line0);
        mTabLine1 = view.findViewById(R.id.info_tab_line1);
        mTab0.setOnClickListener(this);
        mTab1.setOnClickListener(this);
		mPager = (ViewPager) view.findViewById(R.id.info_pager);
		mPager.setOnPageChangeListener(this);
		
		String url2 = mContext.getResources().getString(R.string.goldcoin_mybill);
		String url1 = mContext.getResources().getString(R.string.goldcoin_exchangetask);
		// The order in which the views are added below fixes the page indexes: mEntity1 is page 0
		// and mEntity2 is page 1, matching tab 0 and tab 1.
		mEntity1 = new WebViewEntity(mContext, mApplication, mActivity, url1, "");
		mEntity2 = new WebViewEntity(mContext, mApplication, mActivity, url2, "");
		
		List<View> viewList = new ArrayList<View>();
		viewList.add(mEntity1.getView());
		viewList.add(mEntity2.getView());
		mPagerAdapter = new MyPagerAdapter(viewList);
		mPager.setAdapter(mPagerAdapter);
		// Styles tab 0 at creation, so the tabs match the pager's first page before any page
		// change event arrives.
		setCurTab(0);
		
		return view;
	}
	
	// 当前显示哪个tab页
	private void setCurTab(final int currentIndex) {	
		int normalColor = mContext.getResources().getColor(R.color.color_666666);
		int selectColor = mContext.getResources().getColor(R.color.color_999999);
		int normalLineColor = mContext.getResources().getColor(R.color.color_333333);
		int selectLineColor = mContext.getResources().getColor(R.color.color_4b4b50);
		
		switch (currentIndex) {
		case 0:
			mTabTv0.setTextColor(selectColor);
			mTabTv1.setTextColor(normalColor);
			mTabLine0.setBackgroundColor(normalLineColor);
			mTabLine1.setBackgroundColor(selectLineColor);
			break;
		case 1:
			mTabTv0.setTextColor(normalColor);
			mTabTv1.setTextColor(selectColor);
			mTabLine0.setBackgroundColor(selectLineColor);
			mTabLine1.setBackgroundColor(normalLineColor);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The null checks cover destruction before createView has built the web entities.
		if (mEntity1 != null) {
			mEntity1.onDestroy();
		}
		if (mEntity2 != null) {
			mEntity2.onDestroy();
		}
	}
	
	@Override
	public CharSequence getTitle() {
		return "我的金币";
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public void onTimeout(WaitDialog dialog, int s) {
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onClick(View view) {
		if (view == mTab0) {
			setCurTab(0);
			// Recolours at once on click. When the page actually changes, the pager also calls
			// onPageSelected, which applies the same styling again.
			mPager.setCurrentItem(0);
		} else if (view == mTab1) {
			setCurTab(1);
			mPager.setCurrentItem(1);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps the tab colours in step when the user swipes between pages.
		setCurTab(arg0);
	}
}
