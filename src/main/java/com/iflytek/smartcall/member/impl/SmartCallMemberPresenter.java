/*
 * Drives the monthly-member purchase flow for a page. checkAndOpen checks login and the phone
 * number, then either asks for the discount activity or opens a pay presenter through
 * showPayDialog. mode picks the flow: 2 uses a MemberPayPresenter and 1 a
 * SmartCallPurchasePresenter, held in detailPresenter and resumed and paused with the page.
 * Member-status replies are read against the openingMember and retryPending flags to show a retry
 * or failure dialog, report statistics, silently reopen the pay view or update the view. The
 * dialogs call back onClickOk and onClickCancel, where dialogMode chooses between a new
 * serial-number request and another status query.
 */
package com.iflytek.smartcall.member.impl;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import android.widget.Toast;

import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.mvmemberstatus.MVMemberInfo;
import com.iflytek.http.protocol.mvmemberstatus.MVMemberStatusResult;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.phoneshow.module.res.SmartCallInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.smartcall.detail.presenter.BasePayPresenter;
import com.iflytek.smartcall.detail.presenter.MemberPayPresenter;
import com.iflytek.smartcall.detail.presenter.SmartCallPurchasePresenter;
import com.iflytek.smartcall.member.compat.MemberDialogHelper;
import com.iflytek.smartcall.member.contract.MemberContract;
import com.iflytek.stat.Ext;
import com.iflytek.stat.V3Ext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.StringUtils;

/**
 * 会员支付流程协调类，封装流程的具体实现，将运作交由view层
 *
 */
public final class SmartCallMemberPresenter extends MemberPurchasePresenter
		implements ConfirmDialog.ConfirmDialogListener
		, BasePayPresenter.MemberListener, MemberContract.MemberDetailView
{
	/**
	 * checkAndOpen sets it and showPayDialog clears it, so it stays true only when checkAndOpen
	 * did not reach the pay dialog; getAlreadyMemberTip and the opened/renewed toasts read it.
	 */
	private boolean alreadyMember2;//为true时提示已是会员
	/**
	 * Cancel-button text of the current dialog; compared with mv_member_open_cancel to pick the
	 * statistic to report, and emptied once used.
	 */
	private String cancelLabel;
	/**
	 * 0 makes onClickOk request a new serial number, 1 re-query member status; any other value
	 * makes it do nothing.
	 */
	private int dialogMode;
	private BasePayPresenter detailPresenter;
	private boolean autoRenew;
	private String sourceTag;
	private boolean showDetail;
	private boolean needPay;
	/**
	 * Pay flow: 2 for the member pay presenter, 1 for the purchase presenter; any other value
	 * leaves showPayDialog doing nothing.
	 */
	private int mode = 0;
	/**
	 * These copy constructor arguments also handed to the superclass and are used by the
	 * statistics calls below.
	 */
	private String pageId;
	private String contentId;
	private String channelId2;
	private String productId;
	private V3Ext statExt2;
	private String sessionId;

	public SmartCallMemberPresenter(Context cxt, MemberContract.MemberView mView, String pageId, String contentId, String channelId, String productId, V3Ext statExt, String sessionId){
		super(cxt, mView, pageId, contentId, channelId, productId, statExt, sessionId);
		this.pageId = pageId;
		this.contentId = contentId;
		this.channelId2 = channelId;
		this.productId = productId;
		this.statExt2 = statExt;
		this.sessionId = sessionId;
	}

	//优惠信息回调与支付回调
	private MemberPayPresenter.DiscountCallback discountListener;
	private SmartCallPurchasePresenter.PayCallback memberListener;

	/**
	 * The callbacks are only stored and reach a pay presenter when showPayDialog next creates one,
	 * so binding later does not change an existing detailPresenter.
	 */
	@Override
	public void bindPresenters(MemberPayPresenter.DiscountCallback disPresenter, final SmartCallPurchasePresenter.PayCallback memberListener) {
		this.discountListener = disPresenter;
		this.memberListener = memberListener;
	}

	@Override
	public boolean checkAndOpen(int mode, SmartCallInfo sci, String payOpType, boolean showDetail, boolean forceShowPayPage, boolean autoReNew){
		alreadyMember2 = true;
		this.mode = mode;
		this.smartCallInfo = sci;
		this.sourceTag = payOpType;
		this.showDetail = showDetail;
		this.needPay = forceShowPayPage;
		this.autoRenew = autoReNew;

		boolean haveMember;
		ConfigInfo conf = SdkManager.getInstance().getConfigInfo();
		// Without config or when not logged in, the phone prompt opens with loginState 1; logged
		// in without a caller number, with loginState 2. Both return false. Only the
		// logged-in-with-number path returns true, even for a mode other than 1 or 2 where nothing
		// is opened.
		if(conf != null && !conf.isNotLogin()){
			if (!conf.hasCaller()) {// 登录用户无手机号
				loginState = 2;
				this.showLogin(2, "请输入你的手机号");
				haveMember = false;
			} else {
				loginState = 0;
				if (mode == 2 || mode == 1) {
					// The discount activity is fetched first for a non-member when sci is null, or
					// when its ressrc is not "1", it is not free and its ispay is not "1". Any
					// other case opens the pay view directly.
					if (!OptAndRingStatusManager.getInstance().isMvMember()
							&& (sci == null || !"1".equalsIgnoreCase(sci.ressrc) && !sci.isFree() && !"1".equals(sci.ispay))) {
						view.onSuccess();
						purchaser.requestDiscountActivity(conf.getUserExtId(), conf.getCaller());
					}else{
						showPayDialog(false);
					}
				}
				haveMember = true;
			}
		}else{
			loginState = 1;
			this.showLogin(1, "请输入你的手机号");
			haveMember = false;
		}
		return haveMember;
	}

	@Override
	public void showPayDialog(boolean silent) {
		alreadyMember2 = false;
		if(mode == 2) {
			if(detailPresenter != null){
				if(!(detailPresenter instanceof MemberPayPresenter)){
					detailPresenter.pause();
					detailPresenter = new MemberPayPresenter(StoragePaths.getInstance().getSmartCallDownloadDir(), discountListener, autoRenew);
					detailPresenter.setStatInfo(statInfo);
					detailPresenter.setMemberListener(this);
				}
			}else{
				detailPresenter = new MemberPayPresenter(StoragePaths.getInstance().getSmartCallDownloadDir(), discountListener, autoRenew);
				detailPresenter.setStatInfo(statInfo);
				detailPresenter.setMemberListener(this);
			}
			// onMemberStatusResult passes silent true when it reopens the pay view after a
			// successful purchase.
			detailPresenter.setSilent(silent);
			// context is cast to FragmentActivity, so this presenter must be built with such an
			// activity or this call throws.
			detailPresenter.show((FragmentActivity)context, smartCallInfo, showDetail, needPay, sourceTag);
		}else if (mode == 1) {
			// The purchase presenter gets the stat location, or an empty string when statInfo is
			// null, and gets no setStatInfo call.
			String loc = statInfo!=null ? statInfo.loc : "";
			if(detailPresenter != null){
				if(!(detailPresenter instanceof SmartCallPurchasePresenter)){
					detailPresenter.pause();
					detailPresenter = new SmartCallPurchasePresenter(memberListener, loc, autoRenew);
					detailPresenter.setMemberListener(this);
				}
			}else{
				detailPresenter = new SmartCallPurchasePresenter(memberListener, loc, autoRenew);
				detailPresenter.setMemberListener(this);
			}
			detailPresenter.setSilent(silent);
			detailPresenter.show((FragmentActivity)context, smartCallInfo, showDetail, needPay, sourceTag);
		}
	}

	/**
	 * Sets the same flow parameters as checkAndOpen, without login checks and without opening
	 * anything, for a later showPayDialog call.
	 */
	public void setParams(int mode, SmartCallInfo smartCallInfo, String payOpType, boolean showDetail, boolean forceShowPayPage, boolean autoReNew) {
		this.mode = mode;
		this.smartCallInfo = smartCallInfo;
		this.sourceTag = payOpType;
		this.showDetail = showDetail;
		this.needPay = forceShowPayPage;
		this.autoRenew = autoReNew;
	}

	@Override
	protected String getAlreadyMemberTip(){
		// Empty unless alreadyMember2 is still set from checkAndOpen.
		return alreadyMember2 ? context.getString(R.string.already_member_enjoy_it_detail_act) : "";
	}

	@Override
	public void onMemberStatusResult(boolean isError, MVMemberStatusResult mrv) {
		// Every reply first ends the waiting state. The outcome is then read against openingMember
		// and retryPending, which onClickOk sets; each flag is cleared once handled, and with
		// neither set the status is only shown.
		this.view.onFailure();
		// On a network error, the open path asks whether to query again (dialogMode 1), a retry
		// shows the state-failed dialog, and otherwise only a toast appears.
		if (isError) {
			if(openingMember){
				cancelLabel = context.getString(R.string.mv_member_unknowstate_ask_cancel);
				dialogMode = 1;//问用户是否重试
				MemberDialogHelper.showAskDialog(context, context.getString(R.string.mv_member_unknowstate_ask_title), this, cancelLabel);
				openingMember = false;
			}else if(retryPending){
				MemberDialogHelper.showStateFailedDialog(context);
				retryPending = false;
			}else{
				Toast.makeText(context, R.string.player_controller_network_tip, Toast.LENGTH_SHORT).show();
			}
		} else if (mrv != null && mrv.requestSuc()) {
			// A successful reply updates the shared member info before any dialog logic runs.
			OptAndRingStatusManager.getInstance().setMvMemberInfo(mrv.memberInfo);
			
			if (openingMember) {
				if (mrv.memberInfo != null) {
					// An open failure offers a new serial request (dialogMode 0) and reports
					// FT10029. Success reopens the pay view silently if the user is now a member,
					// shows the status and reports FT10027. An empty result offers a new status
					// query with an empty cancel label.
					if (mrv.openFailed()) {
						//认购失败
						cancelLabel = context.getString(R.string.mv_member_open_cancel);
						dialogMode = 0;
						MemberDialogHelper.showAskDialog(context, context.getString(R.string.mv_member_openfailed_ask_title), this, cancelLabel);
						reportStat("1", mrv.retdesc, statExt2, sessionId, "FT10029", "708");
					} else if (mrv.openSuccess()) {
						//认购成功
						if(mrv.memberInfo.isMVMember()){
							showPayDialog(true);
						}
						view.showMemberStatus(loginState, mrv.memberInfo);
						reportStat("1", mrv.retdesc, statExt2, sessionId, "FT10027", "704");
					} else if (mrv.notGetResult()) {
						//空结果
						dialogMode = 1;
						MemberDialogHelper.showAskDialog(context, context.getString(R.string.mv_member_unknowstate_ask_title), this, "");
					}else if (mrv.notEnoughMoney()) {
						//余额不足
						MemberDialogHelper.showNoMoneyDialog(context);
					} else if(mrv.chargeFailed()){
						//扣费失败
						MemberDialogHelper.showChargeFailedDialog(context);
					}else{
						Toast.makeText(context, context.getString(R.string.mv_member_has_bug), Toast.LENGTH_SHORT).show();
					}
				}else{
					// A successful reply without memberInfo is treated as an unknown state and
					// offers another status query.
					cancelLabel = context.getString(R.string.mv_member_unknowstate_ask_cancel);
					dialogMode = 1;//问用户是否重试
					MemberDialogHelper.showAskDialog(context, context.getString(R.string.mv_member_unknowstate_ask_title), this, cancelLabel);
				}
				openingMember = false;
			} else if (retryPending) {
				// Mirrors the open branch, except that an empty result or a missing memberInfo
				// shows the state-failed dialog instead of offering another query.
				if (mrv.memberInfo != null) {
					if (mrv.openFailed()) {
						//认购失败
						cancelLabel = context.getString(R.string.mv_member_open_cancel);
						dialogMode = 0;
						MemberDialogHelper.showAskDialog(context, context.getString(R.string.mv_member_openfailed_ask_title), this, cancelLabel);
						reportStat("1", mrv.retdesc, statExt2, sessionId, "FT10029", "708");
					} else if (mrv.openSuccess()) {
						//认购成功
						if(mrv.memberInfo.isMVMember()){
							showPayDialog(true);
						}
						view.showMemberStatus(loginState, mrv.memberInfo);
						reportStat("1", mrv.retdesc, statExt2, sessionId, "FT10027", "704");
					} else if (mrv.notGetResult()) {
						//空结果
						MemberDialogHelper.showStateFailedDialog(context);
					}else if (mrv.notEnoughMoney()) {
						//余额不足
						MemberDialogHelper.showNoMoneyDialog(context);
					} else if(mrv.chargeFailed()){
						//扣费失败
						MemberDialogHelper.showChargeFailedDialog(context);
					}else{
						Toast.makeText(context, context.getString(R.string.mv_member_has_bug), Toast.LENGTH_SHORT).show();
					}	
				}else{
					MemberDialogHelper.showStateFailedDialog(context);
				}
				retryPending = false;
			} else {
				// With neither flag set this was a plain status query, and the result is only
				// displayed.
				view.showMemberStatus(loginState, mrv.memberInfo);
			}
		} else {
			// A null reply or one that is not requestSuc is handled like a network error, except
			// that the plain case toasts the reply's retdesc or a fixed failure text.
			if(openingMember){
				cancelLabel = context.getString(R.string.mv_member_unknowstate_ask_cancel);
				dialogMode = 1;//问用户是否重试
				MemberDialogHelper.showAskDialog(context, context.getString(R.string.mv_member_unknowstate_ask_title), this, cancelLabel);
				openingMember = false;
			}else if(retryPending){
				MemberDialogHelper.showStateFailedDialog(context);
				retryPending = false;
			}else{
				Toast.makeText(context, mrv != null ? mrv.retdesc : "请求失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void reportStat(String result, String retdesc, Ext statExt2, String sessionId, String srcKey, String key) {
		// Empty strings fill the report fields this presenter does not track; both callers pass
		// result "1".
		StatHelper.getInstance().reportResult(pageId, channelId2, contentId, "", "", "", result, retdesc, "", statExt2, sessionId, srcKey, key);
	}

	@Override
	public void onResume(){
		// The superclass is resumed before the pay presenter, and in onPause it is paused before
		// it.
		super.onResume();
		if(detailPresenter != null){
			detailPresenter.resume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(detailPresenter != null) {
			detailPresenter.pause();
		}
	}

	protected void showPhoneInputTip() {
		this.validatePhone("请输入你的手机号", "请输入你的手机号");
	}

	@Override
	public void onMemberOpened(MVMemberInfo memberInfo) {
		// Called back by the pay presenter, and a null info is ignored. A current member gets the
		// already-member toast while alreadyMember2 holds and the success toast otherwise, and an
		// expired membership gets its own toast. The view is then refreshed with loginType 0.
		if (memberInfo != null) {
			if (memberInfo.isMVMember()) {
				if (alreadyMember2) {
					Toast.makeText(context, R.string.already_member_enjoy_it_detail_act, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, R.string.already_member_set_success_detail_act, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "包月会员已过期", Toast.LENGTH_SHORT).show();
			}
			view.showMemberStatus(0, memberInfo);
		}
	}

	@Override
	public void onMemberRenewed(MVMemberInfo memberInfo) {
		// Handled the same way as onMemberOpened.
		if (memberInfo != null) {
			if (memberInfo.isMVMember()) {
				if (alreadyMember2) {
					Toast.makeText(context, R.string.already_member_enjoy_it_detail_act, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, R.string.already_member_set_success_detail_act, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "包月会员已过期", Toast.LENGTH_SHORT).show();
			}
			view.showMemberStatus(0, memberInfo);
		}
	}

	@Override
	public void onClickOk() {
		// Without config info no request is sent for either dialog.
		ConfigInfo conf = SdkManager.getInstance().getConfigInfo();
		if(conf != null){
			// Passes the cached client IP, so a blank one makes requestSerialNumber look it up
			// first. Setting retryPending makes onMemberStatusResult treat the next status reply
			// as a retry, and FT10024 is reported only for the open-failure dialog.
			if(dialogMode == 0){
				//查询流水号
				purchaser.requestSerialNumber(
						conf.getUserExtId(),
						conf.getNickName(),
						conf.getCaller(),
						MyApplication.getInstance().clientIp);
				this.view.onSuccess();
				this.retryPending = true;
				if(StringUtils.isNotBlank(cancelLabel)){
					if(cancelLabel.equals(context.getString(R.string.mv_member_open_cancel))){
						StatHelper.getInstance().reportEvent(pageId, channelId2, contentId, productId, "", "27", statExt2, sessionId, "FT10024", "705");
					}
					// Emptied so a later cancel does not toast or report again for this dialog.
					cancelLabel = "";
				}
			}else if(dialogMode == 1){
				//查状态
				purchaser.requestMemberStatus(conf.getUserExtId(), conf.getCaller());
				this.view.onSuccess();
				this.retryPending = true;
			}
		}
	}

	@Override
	public void onClickCancel() {
		// Toasts the stored label, and reports FT10017 only for the open-failure dialog; an empty
		// label, as after the empty-result dialog, does nothing.
		if(StringUtils.isNotBlank(cancelLabel)){
			Toast.makeText(context, cancelLabel, Toast.LENGTH_SHORT).show();
			if(cancelLabel.equals(context.getString(R.string.mv_member_open_cancel))){
				StatHelper.getInstance().reportEvent(pageId, channelId2, contentId, productId, "", "27", statExt2, sessionId, "FT10017", "703");
			}
			cancelLabel = "";
		}
	}

}
