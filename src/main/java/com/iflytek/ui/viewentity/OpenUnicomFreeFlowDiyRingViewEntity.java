/*
 * Builds the screen that offers a monthly flow package bundled with DIY ringtones, and runs the
 * request that opens it. The constructor reads the session ConfigInfo once and fixes one of three
 * dialog statuses. createView fills the fee, notice and bonus text from that config. A tap on the
 * open button either shows a tip dialog or sends an open request through the shared DiyRingSender,
 * with this entity as callback. A success callback of type 104 is moved to the UI thread, updates
 * the session's ring and DIY status, and shows a tip whose dismissal broadcasts a ring-open
 * action.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.a.k;
import com.iflytek.cache.FriendsListCache;
import com.iflytek.control.BitmapMgr;
import com.iflytek.control.BitmapMgr.EBitmap;
import com.iflytek.control.TextViewGroup;
import com.iflytek.control.dialog.OpenRingTipDialog;
import com.iflytek.control.dialog.TipDialog;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.DiyRingtoneRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.RequestStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.bussness.DiyRingManager;
import com.iflytek.ui.bussness.DiyRingSender;
import com.iflytek.ui.bussness.DiyRingCallback;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.helper.ColoringNameHelper;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.DensityUtil;

public class OpenUnicomFreeFlowDiyRingViewEntity extends BaseViewEntity 
	implements View.OnClickListener, DiyRingCallback
{
	private TextView mFeeInfoView;
	private View mOpenView;
	
	/**显示温馨提示，跳转到客户官网开通关入*/
	public static final int DLG_STATUS_NOTRINGUSER_CANNOT_OPEN = 1;
	/**显示开通系统状态*/
	public static final int DLG_STATUS_NOTRINGUSER_CAN_OPEN = 2;
	/**显示专属炫铃状态*/
	public static final int DLG_STATUS_ISRINGUSER = 3;
	/**
	 * The constructor always overwrites this default, and no shown code changes the status
	 * afterwards, so a config change made after construction is not reflected here.
	 */
	private int mDialogStatus = DLG_STATUS_NOTRINGUSER_CANNOT_OPEN;
	private TextView mLvZuanView;
	private String mRingName;
	private String mBusinessName;
	public static final String BG = "drawable/unicom_freflow_bg.png";
	private Bitmap mFreeFlowBGImage = null;
	public static final String IMAGE = "drawable/unicom_free_flow_image.png";
	private Bitmap mFreeFlowImage = null;
	private TextViewGroup mNotices;
	
	public OpenUnicomFreeFlowDiyRingViewEntity(Context ctx, Application appContext, AnimationActivity act) 
	{
		super(ctx, appContext, act);
		ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
		// A ring user gets ISRINGUSER whatever the website flag says. Otherwise the website flag
		// chooses between CANNOT_OPEN and CAN_OPEN.
		if (configInfo.isRingUser2()) {
			mDialogStatus = DLG_STATUS_ISRINGUSER;
		} else {
			if (configInfo.isNeedOpenOnOfficeWebsite()) {
				mDialogStatus = DLG_STATUS_NOTRINGUSER_CANNOT_OPEN;
			} else {
				mDialogStatus = DLG_STATUS_NOTRINGUSER_CAN_OPEN;
			}
		}
		
		// Both names are read once here and used only to build the success message.
		mRingName = AppSession.getInstance().getConfigInfo().getColoringStr(mContext);
		mBusinessName = AppSession.getInstance().getConfigInfo().getBusinessName(mContext);
	}

	@Override
	public void onTimeout(WaitDialog dialog, int requestId) 
	{

	}

	@Override
	public void onCancel(DialogInterface dialog) 
	{

	}

	@Override
	protected View createView() 
	{
		View view = LayoutInflater.from(MyApplication.getInstance())
				.inflate(R.layout.layout_open_unicom_free_flow_diy_ring, null);
		// If the bitmap fails to load, the layout keeps its own background.
		mFreeFlowBGImage = BitmapMgr.loadBitmap(mContext, BG, EBitmap.ARGB_8888);
		if (mFreeFlowBGImage != null) {
			BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), mFreeFlowBGImage);
			k.a(view.findViewById(R.id.view_bg), drawable);
		}
		
		mFreeFlowImage = BitmapMgr.loadBitmap(mContext, IMAGE, EBitmap.ARGB_8888);
		if (mFreeFlowImage != null) {
			ImageView image = (ImageView) view.findViewById(R.id.img_free_flow);
			image.setImageBitmap(mFreeFlowImage);
			ViewGroup.LayoutParams params = image.getLayoutParams();
			// Screens up to 720 px wide scale the image in proportion; wider screens are clamped
			// to 720 with a fixed 1.5 factor. For example, a 400 px image is 480*400/720 = 266 px
			// on a 480 px screen, and 720*1.5*400/720 = 600 px on a 1080 px screen.
			final int DESIGN_SCREEN_WIDTH = 720;
			int screenWidth = MyApplication.getInstance().getScreenInfo(mActivity).width;
			float scale = 1.0f;
			if (screenWidth > DESIGN_SCREEN_WIDTH) {
				screenWidth = DESIGN_SCREEN_WIDTH;
				scale = 1.5f;
			}
			int width = (int)(screenWidth *scale * mFreeFlowImage.getWidth() / DESIGN_SCREEN_WIDTH);
			int height = (int)(screenWidth * scale * mFreeFlowImage.getHeight() / DESIGN_SCREEN_WIDTH);
			params.width = width;
			params.height = height;
		}
		mFeeInfoView = (TextView) view.findViewById(R.id.info_open_diy_fee);
		mOpenView = view.findViewById(R.id.tv_open_freeflow_diy);
		mLvZuanView = (TextView) view.findViewById(R.id.info_open_diy_lvzuan);
		
		String fee = AppSession.getInstance().getConfigInfo().getFreeFlowFee();
		// The same fee value, including this fallback, also feeds the notice string below.
		if (StringUtils.isEmpty(fee)) {
			fee = "10";
		}
		StringBuilder feeInfoSb = new StringBuilder();
		feeInfoSb.append(fee).append("元/月");
		ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
		if (configInfo != null) {
			// The extra clause is added only in the CAN_OPEN case, that is for a non-ring user who
			// does not have to open on the website.
			if (!AppSession.getInstance().getConfigInfo().isRingUser2() 
					&& !configInfo.isNeedOpenOnOfficeWebsite()) {
				feeInfoSb.append("，同时为你开通炫铃基本功能，费用详询当地运营商");
			}
		}
		mFeeInfoView.setText(feeInfoSb.toString());
		mOpenView.setOnClickListener(this);
		
		mNotices = (TextViewGroup) view.findViewById(R.id.notice_root_view);
		String noticeInfo = String.format(mContext.getString(R.string.unicom_free_flow_notices), fee);
		// All fields must be set before the post, because the group is queued as a Runnable on its
		// own message queue.
		mNotices.text = noticeInfo;
		mNotices.layoutResId = R.layout.item_unicom_open_diy_category;
		mNotices.itemSpacing = DensityUtil.dip2px(5, mNotices.getContext());
		mNotices.post(mNotices);
		
		mLvZuanView.append("赠送酷音VIP功能，全场免费更换带有");
		mLvZuanView.append(ColoringNameHelper.getInstance().getColoringName());
		mLvZuanView.append("的炫铃哦！还能自己录制炫铃~");
		
		return view;
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Recycling happens after super.onDestroy, and each field is nulled so that a second
		// destroy skips the recycle.
		if (mFreeFlowBGImage != null) {
			mFreeFlowBGImage.recycle();
			mFreeFlowBGImage = null;
		}
		if (mFreeFlowImage != null) {
			mFreeFlowImage.recycle();
			mFreeFlowImage = null;
		}
	}

	@Override
	public CharSequence getTitle() 
	{
		return "酷音铃声联通流量包";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{

	}

	@Override
	public void onClick(View v) 
	{
		if (v == mOpenView) {
			openFreeFlowDiyRing();
		}
	}
	
	private void openFreeFlowDiyRing() 
	{
		// CANNOT_OPEN only shows a tip and sends nothing. CAN_OPEN sends type 3 and ISRINGUSER
		// sends type 2, both with package "0002".
		switch (mDialogStatus) {
		case DLG_STATUS_NOTRINGUSER_CANNOT_OPEN:
			new OpenRingTipDialog(mActivity).show();
			break;
		case DLG_STATUS_NOTRINGUSER_CAN_OPEN:
			startOpenDiyRing(3, "0002");
			break;
		case DLG_STATUS_ISRINGUSER:
			startOpenDiyRing(2, "0002");
			break;
		}
	}
	
	private void startOpenDiyRing(int type, String packageType)
	{
		String caller = AppSession.getInstance().getConfigInfo().getCaller();
		// With a null or empty caller the tap does nothing, and the user gets no feedback.
		if (null == caller || "".equalsIgnoreCase(caller)) {
			return ;
		}
		
		// prepare runs before getInstance, and the callback is set before send so that the
		// responses reach this entity.
		DiyRingManager.prepare();
		DiyRingSender sender = DiyRingManager.getInstance();
		sender.callback = this;
		sender.send(mContext, caller, type, packageType, "mypage_update");
	}

	public void onDiyNeedLogin(String caller) 
	{

	}

	public void onStartUpload(String caller)
	{

	}

	@Override
	public void onDiyRingtoneSuccess(int type, DiyRingtoneRequest request,
			final BaseResult result, RequestStat reqStat) 
	{
		// Only type 104 is handled here. The cast requires mContext to be an Activity, and
		// runOnUiThread moves the dialog work onto the UI thread.
		if (104 == type) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onHttpRequestSucc(result, 0);
				}
			});
		}
	}

	@Override
	public void onNeedRegRingtoneUser(int type, String caller) 
	{

	}

	@Override
	public void onDiyTipError(final String errorDesc, RequestStat reqStat) 
	{
		// The error text is shown in a fresh tip dialog on the UI thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				OpenRingTipDialog openRingTipDialog = new OpenRingTipDialog(mActivity);
				openRingTipDialog.showMessage(errorDesc);
			}
		});
	}
	
	final void onHttpRequestSucc(BaseResult result, int requestId) 
	{
		String msg = null;
		// CAN_OPEN uses the open-success text with both the business and ring names. The other
		// statuses use the close-success text with the business name only.
		if (mDialogStatus == DLG_STATUS_NOTRINGUSER_CAN_OPEN) {
			msg = String.format(mContext.getString(R.string.unicom_diy_open_success_tip), mBusinessName, mRingName);
		} else {
			msg = String.format(mContext.getString(R.string.unicom_diy_close_success_tip), mBusinessName);
		}
		
		// The cast requires the success result to be an OpenRingResult; its business info and "1"
		// statuses are written into the shared session config.
		OpenRingResult openRingResult = (OpenRingResult)result;
		ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
		configInfo.setUserBussnessInfo(openRingResult.getUserBussnessInfo());
		configInfo.setUserDIYRingStatus2("1", 
				true, mContext);
		configInfo.setUserRingStatus2("1", true);
		
		FriendsListCache.put("1", 
				configInfo.getCaller());
		FriendsListCache.remove("1", 
				configInfo.getCaller());
		
		TipDialog tipDialog = new TipDialog(mContext, null, msg, true);
		// The broadcast goes out only when the tip is dismissed. It carries stateChange 3 and the
		// current caller number.
		tipDialog.dismissListener = new TipDialog.TipDismissListener() {
			@Override
			public void onTipDismiss() {
				Intent data = new Intent(ILocalBootBroadCastConstants.ACTION_RING_OPEN);
				data.putExtra("stateChange", 3);
				data.putExtra("number", AppSession.getInstance().getConfigInfo().getCaller());
				mActivity.sendBroadcast(data);
			}
		};
		tipDialog.show();
	}
}
