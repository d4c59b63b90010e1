/*
 * Shows the signed-in user's DIY ring state and lets them open it: createView finds the views and
 * calls initUserStatus, which sorts the user into one of three states kept in mDialogStatus and
 * shows either a user info panel or an open panel with fees and a button. That state then picks
 * the title and the click path. A click runs eligibility checks, an optional confirmation dialog
 * and then a request through a d object that calls back into this fragment. A success of type 104
 * writes the new status into the local ConfigInfo and rebuilds the panels, so the view swaps to
 * the user info panel without reloading.
 */
package com.iflytek.ui.viewentity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.control.a_2;
import com.iflytek.control.dialog.ab;
import com.iflytek.control.dialog.bi;
import com.iflytek.control.dialog.m;
import com.iflytek.control.dialog.x;
import com.iflytek.control.dialog.y;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.e;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.RingBussnessInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.c;
import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UpgradeDiyringLvZuanActivity;
import com.iflytek.ui.b_2;
import com.iflytek.ui.bussness.d;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.utility.bn;

import java.util.ArrayList;

/**
 * Acts as the click listener for the open button and as the d.a_2 callback for the open request,
 * so the request's results land in the methods below.
 */
public class UpgradeDiyringLvzuanFragment extends BaseFragment implements android.view.View.OnClickListener, d.a_2 {

	private View mOpenLayout;
	private TextView mDescTv1;
	private TextView mDescTv2;
	private View mClickBtn;
	private TextView mClickTitle;
	private TextView mVipFeeTv;
	private TextView mColorringFeeTv;
	private ListView mDesListView;

	private View mUserInfoLayout;
	private TextView mServerQQ;
	private TextView mServerCaller;
	private SimpleDraweeView mUserIcon;
	private TextView mVipDesc;

	private String mRingName;
	private String mBusinessName;

	private Integer mMyIconID = null;

	/**
	 * The three states are set only by initUserStatus; they choose the visible panel, the title
	 * text and whether startOpen does anything.
	 */
	public final static int DLG_STATUS_ISDIYUSER = 1;
	public final static int DLG_STATUS_ISRINGUSER = 2;
	public final static int DLG_STATUS_NEEDBOTHOPEN = 3;
	private int mDialogStatus;
	
	/**
	 * The arguments bundle is empty; the fragment reads all its data from the logged-in
	 * ConfigInfo, not from arguments.
	 */
	public static UpgradeDiyringLvzuanFragment getInstance(){
		UpgradeDiyringLvzuanFragment fragment = new UpgradeDiyringLvzuanFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The ring name is cached once here and reused in the fee, title, tip and confirmation
		// strings.
		mRingName = b_2.i().j().getColoringStr(mActivity);
		mBusinessName = b_2.i().j().getBusinessName(mActivity);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params from the container are not applied to the
		// root.
		View view = inflater.inflate(R.layout.open_diyring_layout_at_mine, null);
		mOpenLayout = view.findViewById(R.id.click_open_layout);
		mDescTv1 = (TextView) view.findViewById(R.id.desc1);
		mDescTv2 = (TextView) view.findViewById(R.id.desc2);
		mClickBtn = view.findViewById(R.id.click_btn);
		mClickTitle = (TextView) view.findViewById(R.id.click_title);
		mVipFeeTv = (TextView) view.findViewById(R.id.kuyin_vip_fee);
		mColorringFeeTv = (TextView) view.findViewById(R.id.colorring_fee);
		mDesListView = (ListView) view.findViewById(R.id.desc_list);
		mUserInfoLayout = view.findViewById(R.id.userinfo_layout);
		mServerQQ = (TextView) view.findViewById(R.id.kuyin_server_qq);
		mServerCaller = (TextView) view.findViewById(R.id.kuyin_server_caller);
		mUserIcon = (SimpleDraweeView) view.findViewById(R.id.user_icon);
		mVipDesc = (TextView) view.findViewById(R.id.kuyin_vip_desc);
		mClickBtn.setOnClickListener(this);
		mDesListView.setAdapter(new ab(mActivity));
        // Must run after every findViewById above, since initUserStatus writes into these views.
        initUserStatus();
		return view;
	}

	private void initUserStatus() {
		ConfigInfo loginUser = b_2.i().j();
		// Checked in this order, so a user who is both a DIY ring user and a ring user ends up in
		// DLG_STATUS_ISDIYUSER.
		if (loginUser.isDiyRingUser2()) {
			mDialogStatus = DLG_STATUS_ISDIYUSER;
		} else if (loginUser.isRingUser2()) {
			mDialogStatus = DLG_STATUS_ISRINGUSER;
		} else {
			mDialogStatus = DLG_STATUS_NEEDBOTHOPEN;
		}
		
		switch (mDialogStatus) {
		case DLG_STATUS_ISDIYUSER:
			// 状态，已经开通了酷音VIP
			// 不弹出任何对话框
			mUserInfoLayout.setVisibility(View.VISIBLE);
			mOpenLayout.setVisibility(View.GONE);
			String headUrl = loginUser.getAccountInfo().mHeadPicUrl;
			// The avatar is fetched only when bn.a returns false for the head URL; otherwise the
			// layout's default image stays.
			if (!bn.a(headUrl)) {
				loadUserImage(headUrl);
			}
			String nickName = loginUser.getNickName();
			String caller = loginUser.getCaller();
			// The caller number stands in when there is no nickname; if both are null the
			// highlight span below is skipped.
			if(nickName == null) {
				nickName = caller;
			}
			String vipDesc = String.format(getResources().getString(R.string.open_kuyin_vip_desc), nickName);
            SpannableString ss = new SpannableString(vipDesc);
			if (nickName != null) {
				// The highlight starts at the fixed index 8 of the formatted text and runs to its
				// end.
				int start = 8;
				int end = vipDesc.length();
				ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.open_kuyin_vip_phonenum_color)), start, end,
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
			mVipDesc.setText(ss);
			initQQAndCaller();
			break;
		case DLG_STATUS_ISRINGUSER:
			// 状态：已经开通过彩铃
			// 但还没有开通酷音VIP
			// 单独开通Diy彩铃
			mUserInfoLayout.setVisibility(View.GONE);
			mOpenLayout.setVisibility(View.VISIBLE);

			// Both open states share the greeting and the VIP fee text; they differ only in the
			// lines after this call.
			initDesc1(loginUser);

			// A ring user already has the coloring service, so its fee line is hidden and only the
			// VIP text is shown.
			mColorringFeeTv.setVisibility(View.GONE);
			mClickTitle.setText(R.string.open_kuyin_vip_click_desc);
			mDescTv2.setText(R.string.open_kuyin_vip_user_tip4);
			break;
		case DLG_STATUS_NEEDBOTHOPEN:
			mUserInfoLayout.setVisibility(View.GONE);
			mOpenLayout.setVisibility(View.VISIBLE);

			initDesc1(loginUser);

			// Free opening of the coloring service for the current caller picks the free variant
			// of the fee string.
			if (loginUser.isCurLoginCallerCRingFreeOpen()) {
				mColorringFeeTv.setText(String.format(getResources().getString(R.string.open_colorring_fee_free), mRingName));
			} else {
				mColorringFeeTv.setText(String.format(getResources().getString(R.string.open_colorring_fee), mRingName));
			}
			mColorringFeeTv.setVisibility(View.VISIBLE);
			mClickTitle.setText(String.format(getResources().getString(R.string.open_kuyin_vip_click_desc1),
					mRingName));
			mDescTv2.setText(String.format(getResources().getString(R.string.open_kuyin_vip_user_tip5),
					mRingName));
			break;
		default:
			break;
		}
        ((BaseTitleFragmentActivity) mActivity).i();
	}

	private void initDesc1(ConfigInfo loginUser) {
		String nickName = loginUser.getNickName();
		String caller = loginUser.getCaller();
		String simpComName = loginUser.getOptSimpCompanyName();
		if(nickName == null) {
			nickName = caller;
		}
		String desc1 = String.format(getResources().getString(R.string.open_kuyin_vip_user_tip1), simpComName, nickName);
        SpannableString ss = new SpannableString(desc1);
		if (nickName != null) {
			// The highlight runs from the first place the nickname (or caller) appears in the
			// formatted text to its end.
			int start = desc1.indexOf(nickName);
			int end = desc1.length();
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.open_kuyin_vip_phonenum_color)), start, end,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		mDescTv1.setText(ss);
		String fee = loginUser.getDiyFee();
		// When bn.a returns true for the configured fee, the literal "5" is put into the fee text
		// instead.
		if(bn.a(fee)) {
			fee = "5";
		}
		mVipFeeTv.setText(String.format(getResources().getString(R.string.open_kuyin_vip_fee), fee));
	}

	private void initQQAndCaller() {
		QueryConfigsResult qResult = MyApplication.getInstance().getQueryConfigsResult();
		// Without a query configs result, both service text views keep whatever the layout gave
		// them.
		if(qResult == null) {
			return;
		}
		mServerQQ.setText(R.string.open_kuyin_server_wx);
		ArrayList<String> mCallerList = qResult.mCallerList;
		if(mCallerList == null || mCallerList.isEmpty()) {
			mServerCaller.setText(String.format("", getResources().getString(R.string.open_kuyin_server_caller_num)));
		} else {
			if(mCallerList.size() >= 2) {
				String sep = qResult.mCallerSep;
				if(bn.a(sep)) {
					sep = "";
				}
				mServerCaller.setText(String.format("", (mCallerList.get(0)+sep+mCallerList.get(1))));
			} else {
				mServerCaller.setText(String.format("", mCallerList.get(0)));
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public CharSequence getTitle() {
		// Before initUserStatus has run, mDialogStatus is 0, so the open VIP title is returned.
		return mDialogStatus == DLG_STATUS_ISDIYUSER ? MyApplication.getInstance().getString(R.string.mypage_open_lvzuan):MyApplication.getInstance().getString(R.string.open_kuyin_vip_title);
	}

	@Override
	public void onClick(View v) {
		if (v == mClickBtn) {
			startOpen();
		}
	}

	// 开通
	private void startOpen() {
		ConfigInfo loginUser = b_2.i().j();
		boolean isCan = loginUser.isCanOpenDiyRing();
		// Users in the DLG_STATUS_ISDIYUSER state fall through both branches, so a click does
		// nothing for them.
		if (mDialogStatus == DLG_STATUS_NEEDBOTHOPEN) {
            if (!isCan) {
                new bi(mActivity).a();
				return;
			}
			// Only the state that needs both services checks whether opening must go through the
			// official website; in that case the y dialog is shown instead of sending a request.
			if (loginUser.isNeedOpenOnOfficeWebsite()) {
                new y(mActivity).a();
			} else {
				clickOpen(DLG_STATUS_NEEDBOTHOPEN);
			}
		} else if (mDialogStatus == DLG_STATUS_ISRINGUSER) {
            if (!isCan) {
                new bi(mActivity).a();
				return;
			}
			clickOpen(DLG_STATUS_ISRINGUSER);
		}
	}

	/**
	 * A confirmation is asked for only when the business config's order DIY flag equals "1",
	 * ignoring case; a null ConfigInfo, business info or bussness info skips the dialog and opens
	 * at once.
	 */
	private void clickOpen(final int ringUserStatus) {
		boolean isNeedGbbMsg = false;
		ConfigInfo loginUser = b_2.i().j();
		if (loginUser != null) {
            UserBussnessInfo userBssness = loginUser.getUserBussnessInfo();
			if (userBssness != null) {
				RingBussnessInfo buss = userBssness.getBussnessInfo();
				isNeedGbbMsg = buss != null ? "1".equalsIgnoreCase(buss.getOrderdiyconf()) : false;
			}
		}
		if (isNeedGbbMsg) {
			// 开通前二次确认
			String dlgMsg = String.format(getResources().getString(R.string.open_diyring_second_confirm), b_2.i()
					.j().getDiyFee());
			// When both services must be opened and coloring is not free, the message also names
			// the ring and its fee.
			if (ringUserStatus == DLG_STATUS_NEEDBOTHOPEN && !b_2.i().j().isCurLoginCallerCRingFreeOpen()) {
				dlgMsg = String.format(getResources().getString(R.string.open_diyring_colorring_second_confirm), mRingName,
						b_2.i().j().getDiyFee());
			}			
			m dlg = new m(mActivity, null, dlgMsg, false);
			dlg.a(new m.a_2() {
				
				@Override
				public void onClickOk() {
					// 开通
					startOpenDiyRing(ringUserStatus);
				}
				
				@Override
				public void onClickCancel() {
					// Cancel just closes the dialog; no request is sent.
					return;
				}
			});
			dlg.show();
		} else {
			//直接开通
			startOpenDiyRing(ringUserStatus);
		}
	}

	/**
	 * No request is sent when bn.a returns true for the caller number.
	 */
	private void startOpenDiyRing(int ringUserStatus) {
		String caller = b_2.i().j().getCaller();
		if (!bn.a(caller)) {
			com.iflytek.ui.bussness.a_2.a();
			d request = com.iflytek.ui.bussness.a_2.b();
			// The callback is set before the request is sent, so results reach
			// onDiyRingtoneSuccess and onDiyTipError.
			request.a = this;
			request.a(mActivity, caller, ringUserStatus, "0001", "mypage_update");
		}
	}

	@Override
	public void onDiyRingtoneSuccess(int reqType, e request, final BaseResult result, c startTime) {
		// Only request type 104 is handled; its handling is posted to the UI thread because it
		// rebuilds views and shows a dialog.
		if (104 == reqType) {
			final int iType = 104;
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					onHttpRequestSucc(result, iType);
				}
			});
		}
	}

	/**
	 * Like onNeedRegRingtoneUser, onStartUpload, onCancel, onTimeout and onActivityResult, this
	 * callback is left empty and changes nothing on screen.
	 */
	public void onDiyNeedLogin(String msg) {
	}

	@Override
	public void onNeedRegRingtoneUser(int reqType, String msg) {
		
	}
	
	@Override
	public void onDiyTipError(final String msg, c startTime) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	public void onStartUpload(String path) {
		
	}

	/**
	 * The result is cast to OpenRingResult, so a result of another type would throw
	 * ClassCastException here.
	 */
	private void onHttpRequestSucc(BaseResult result, int reqType) {
		String dlgMsg = "";
		dlgMsg = getResources().getString(R.string.open_kuyin_vip_success_tip);
		ConfigInfo loginUser = b_2.i().j();
		// 修改本地信息中的开通状态
		OpenRingResult oResult = (OpenRingResult) result;
		UserBussnessInfo bussnessInfo = oResult.getUserBussnessInfo();
		loginUser.setUserBussnessInfo(bussnessInfo);
		// Both the DIY ring and ring status are set to "1" in the local user info, so the next
		// initUserStatus call sees the user as opened.
		loginUser.setUserDIYRingStatus2("1", true, mActivity);
		loginUser.setUserRingStatus2("1", true);
		com.iflytek.cache.a_2.a("", loginUser.getCaller());
		com.iflytek.cache.a_2.b("1", loginUser.getCaller());
        // Re-runs the state choice so the panels switch before the success dialog appears.
        initUserStatus();
	        
		x dialog = new x(mActivity, dlgMsg, false);
		dialog.a = new x.a_2() {
			
			@Override
			public void onTipOk() {
			}
		};
		dialog.show();
		// The host activity must be an UpgradeDiyringLvZuanActivity; its a("") is called when
		// there is no config result or the config says to show unsubscribe.
		UpgradeDiyringLvZuanActivity activity = (UpgradeDiyringLvZuanActivity) mActivity;
		QueryConfigsResult queryResult = MyApplication.getInstance().getQueryConfigsResult();
		if(queryResult == null || queryResult.isShowUnsubscribe()) {
			activity.a("");
		}
	}

	private void loadUserImage(String url) {
		com.iflytek.utility.ab.a(mUserIcon, url);
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onTimeout(a_2 request, int iOptType) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

}
