/*
 * Sends the charge-ring VIP business query for a logged-in user, and makes overlapping callers
 * share one network request. start builds a protobuf request with the base params, the phone
 * number when there is one, and type "16", then enqueues it. Listeners wait in mListeners until
 * the request reports back. A successful result is merged into the QueryRingDiyResult cached by
 * UserBizInfo before the listeners run. Failures and unsuccessful results are passed on unchanged.
 * The singleton's mIsRequesting flag and listener list are shared by start, cancel and the
 * callbacks.
 */
package com.iflytek.corebusiness.helper;

import android.content.Context;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.inter.IRingBase;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.request.biz.QueryBizParams;
import com.iflytek.corebusiness.request.biz.QueryRingDiyResult;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.service.entity.QueryBizRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class QueryRingChargeVipHelper {
	/**
	 * Handle of the last enqueued request, kept so cancel and a later start can cancel it.
	 */
	public BaseRequest mChargeRingVipRequest = null;
	/**
	 * Set just before the request is enqueued and cleared first thing in either callback; while it
	 * is set, start only queues the listener.
	 */
	public boolean mIsRequesting;
	/**
	 * Callers waiting on the current request; it is emptied after every notification and by
	 * cancel.
	 */
	public List<OnRequestListener<BaseResult>> mListeners = new ArrayList<>();

	public static QueryRingChargeVipHelper mInstance;
	/**
	 * Lazily creates the shared instance; synchronized so concurrent first calls get the same
	 * object.
	 */
	public static synchronized QueryRingChargeVipHelper getInstance() {
		if (mInstance == null) {
			mInstance = new QueryRingChargeVipHelper();
		}

		return mInstance;
	}
	
	/**
	 * Hands the result to every queued listener, then empties the queue so the next request starts
	 * with no leftover callers.
	 */
	private void notifyListener(BaseResult result) {
		for (int i = 0; i < ListUtils.size(mListeners); i++) {
			if (mListeners.get(i) != null) {
				OnRequestListener<BaseResult> listener = mListeners.get(i);
				if (listener != null) {
					listener.onResponse(result);
				}
			}
		}

		mListeners.clear();
	}
	
	/**
	 * Cancels the held request, forgets it and drops the waiting listeners; with no request held,
	 * nothing is cleared.
	 */
	public void cancel() {
		if (mChargeRingVipRequest != null) {
			mChargeRingVipRequest.cancel();
			mChargeRingVipRequest = null;
			mListeners.clear();
		}
	}

	public void start(final Context context, OnRequestListener<BaseResult> listener) {
		// When no user is logged in, this returns at once and the listener is never called.
		if (!UserMgr.getInstance().isLogin()) {
			return;
		}

		// A call made while a request is pending joins it instead of sending a second one.
		if (mIsRequesting) {
			if (listener != null) {
				mListeners.add(listener);
			}

			return;
		}

		if (listener != null) {
			mListeners.add(listener);
		}

		// The flag is false here, so a held handle belongs to a request that already reported back
		// or was never finished; it is cancelled before the handle is replaced.
		if (mChargeRingVipRequest != null) {
			mChargeRingVipRequest.cancel();
		}

		mIsRequesting = true;

		QueryBizRequestProtobuf.QueryBizRequest.Builder builder = QueryBizRequestProtobuf.QueryBizRequest.newBuilder();
		builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());

		String phone = UserMgr.getInstance().getPhoneNumber();
		// The phone field is set only for a non-empty number and otherwise stays unset.
		if(StringUtil.isNotEmpty(phone)) {
			builder.setPno(phone);
		}

		builder.setTp("16");
		QueryBizParams params = new QueryBizParams(builder.build());

		mChargeRingVipRequest = KuYinRequestAPI.getInstance().request(params).enqueue(new OnRequestListener<BaseResult>() {
			@Override
			public void onRequestFailed(int errorCode, String msg) {
				// The failure code and message go to each queued listener, and then the queue is
				// cleared.
				mIsRequesting = false;

				for (int i = 0; i < ListUtils.size(mListeners); i++) {
					if (mListeners.get(i) != null) {
						OnRequestListener<BaseResult> listener = mListeners.get(i);
						if (listener != null) {
							listener.onRequestFailed(errorCode, msg);
						}
					}
				}

				mListeners.clear();
			}

			@Override
			public void onResponse(BaseResult result) {
				mIsRequesting = false;
				// A successful response is read as a QueryRingDiyResult.
				if (result != null && result.requestSuccess()) {
					QueryRingDiyResult newResult = (QueryRingDiyResult) result;
					
					final QueryRingDiyResult ringDiyResult = UserBizInfo.getInstance().getRingDiyResult();
					// With nothing cached, the new result is stored and passed on whole. Otherwise
					// only dvipsts, dds and rights are updated on the cached object, so its other
					// fields are kept.
					if (ringDiyResult == null) {
						UserBizInfo.getInstance().setRingDiyResult(context, newResult);
						notifyListener(newResult);
					} else {
						ringDiyResult.dvipsts = newResult.dvipsts;
						ringDiyResult.dds = newResult.dds;
						
						IRingBase ringBaseInterface = Router.getInstance().getIRingBaseInterface();
						if (ringBaseInterface != null) {
							// If mergeUserRights returns true, its listener stores the merged
							// rights string, saves the result and notifies. If it returns false,
							// or there is no IRingBase, the new rights overwrite the cached ones
							// right away.
							if (!ringBaseInterface.mergeUserRights(ringDiyResult.rights, newResult.rights, new IRingBase.OnMergeUserRightsListener() {
								
								@Override
								public void onMergeUserRights(String rights) {
									ringDiyResult.rights = rights;
									UserBizInfo.getInstance().setRingDiyResult(context, ringDiyResult);
									notifyListener(ringDiyResult);
								}
							})) {
								ringDiyResult.rights = newResult.rights;
								UserBizInfo.getInstance().setRingDiyResult(context, ringDiyResult);
								notifyListener(ringDiyResult);
							}
						} else {
							ringDiyResult.rights = newResult.rights;
							UserBizInfo.getInstance().setRingDiyResult(context, ringDiyResult);
							notifyListener(ringDiyResult);
						}
					}
				} else {
					// Null or unsuccessful results are forwarded as they are, so waiting callers
					// still hear back.
					notifyListener(result);
				}
			}
		}, null);
	}
}
