/*
 * Declares the contracts between the monthly-membership screens and the code behind them. The view
 * interfaces are driven by presenters, and MemberRequester issues the network calls whose results
 * come back through MemberResultCallback. Several default methods map one call onto another.
 * MemberView's loading and progress calls go to onSuccess and onFailure of
 * PresenterEvents.Callback, DiscountMemberView's showMemberInfo and showDiscountAct forward to
 * showMemberStatus and showDiscount, and requestRegisterInfo reuses requestMemberStatus.
 * Implementers only supply the abstract methods.
 */
package com.iflytek.smartcall.member.contract;

import com.iflytek.http.protocol.discountact.DiscountAct;
import com.iflytek.http.protocol.mvmemberstatus.MVMemberInfo;
import com.iflytek.http.protocol.serialnumber.MVContract;
import com.iflytek.mvp.PresenterEvents;
import com.iflytek.phoneshow.module.res.SmartCallInfo;
import com.iflytek.smartcall.detail.presenter.MemberPayPresenter;
import com.iflytek.smartcall.detail.presenter.SmartCallPurchasePresenter;

/**
 * 该类维护包月会员套餐相关的操作约定
 *
 */
public final class MemberContract {

	public interface BaseMemberView {
		void showMessage(String content, String okTxt, String cancelTxt, String cancelLog);
		boolean validatePhone(String cancel, String tip);
		void onResume();
		void onPause();
	}

	public interface SingleMemberView extends BaseMemberView{
		void closeMemberPage(String resSource, String location);
	}

	public interface MonthlyMemberView extends BaseMemberView{
		void openMemberPage(String resSource, String location);
	}

	public interface MemberView extends PresenterEvents.Callback {
		void showMemberStatus(int loginType, MVMemberInfo info);
		void showDiscountActivity(DiscountAct discountAct, SmartCallInfo smartCallInfo);
		/** A request is under way: onSuccess shows the waiting state, onFailure ends it. */
		default void showLoading() { onSuccess(); }
		default void hideLoading() { onFailure(); }
		/**
		 * Progress calls reuse the same onSuccess/onFailure pair as the loading calls, so an
		 * implementing view cannot tell a progress request from a loading request.
		 */
		default void showProgress() { onSuccess(); }
		default void dismissProgress() { onFailure(); }
	}

	public interface MemberDetailView extends BaseMemberView{
		public void bindPresenters(MemberPayPresenter.DiscountCallback disPresenter, final SmartCallPurchasePresenter.PayCallback memberListener);
		public void showPayDialog(boolean isSucOpenMember);
		/**
		 * In SmartCallMemberPresenter this returns true only for a logged-in user who has a caller
		 * number, and mode picks the pay flow (1 or 2).
		 */
		boolean checkAndOpen(int mode, SmartCallInfo sci, String payOpType, boolean showDetail, boolean forceShowPayPage, boolean autoReNew);
	}

	public interface DiscountMemberView extends MemberView{
		public void showDiscount(DiscountAct discount);
		default void showMemberInfo(int loginType, MVMemberInfo info) { showMemberStatus(loginType, info); }
		default void showDiscountAct(DiscountAct discount) { showDiscount(discount); }
	}

	public interface MemberRequester {
		public void requestSerialNumber(String usid, String usnm, String phone, String ip);
		public void requestMemberStatus(String usid,String phone);
		/** Whether the user must still register: the member status answers it. */
		default void requestRegisterInfo(String usid, String phone) { requestMemberStatus(usid, phone); }
		public void requestDiscountActivity(String usid, String phone);
		public void launchWeixinSign(MVContract contract);
		public void requestUnregister(String usid,String phone);
		public void cancelRequest(int requestID);
	}
}
