/*
 * Sends at most one membership query at a time: mIsRequesting gates the send, mListeners collects
 * every caller until the reply, and mRequest keeps the handle for cancel. Either callback first
 * resets the flag and handle, then notifies a snapshot of the queue. The query uses the phone
 * number UserMgr holds when it is sent.
 */
package com.iflytek.corebusiness.helper;

import android.content.Context;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.request.biz.QueryMVVipParams;
import com.iflytek.corebusiness.request.biz.QueryMVVipResult;
import com.iflytek.kuyin.service.entity.QueryMVVipRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频铃声会员状态的查询。查询进行中再来的调用者排队，与之共用这一次的结果；
 * 成功的结果存入 UserBizInfo
 */
public class QueryMVVipHelper {

	public BaseRequest mRequest;
	/**
	 * Also cleared by cancel, so after a cancelled query the next start sends again.
	 */
	public boolean mIsRequesting;
	public List<OnRequestListener<BaseResult>> mListeners = new ArrayList<>();

	public static QueryMVVipHelper mInstance;

	public static synchronized QueryMVVipHelper getInstance() {
		if (mInstance == null) {
			mInstance = new QueryMVVipHelper();
		}
		return mInstance;
	}

	/**
	 * 取消进行中的查询，排队的调用者不再收到结果
	 */
	public void cancel() {
		if (mRequest != null) {
			mRequest.cancel();
			mRequest = null;
		}
		mIsRequesting = false;
		mListeners.clear();
	}

	public void start(final Context context, OnRequestListener<BaseResult> listener) {
		// 未登录时没有可查询的业务状态
		if (!UserMgr.getInstance().isLogin()) {
			// Returning before the listener is queued means a logged-out caller is never called
			// back.
			return;
		}
		if (listener != null) {
			mListeners.add(listener);
		}
		if (mIsRequesting) {
			return;
		}
		mIsRequesting = true;

		QueryMVVipRequestProtobuf.QueryMVVipRequest.Builder builder = QueryMVVipRequestProtobuf.QueryMVVipRequest.newBuilder();
		builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
		// Without a phone number the request is sent with pno left unset.
		String phone = UserMgr.getInstance().getPhoneNumber();
		if (StringUtil.isNotEmpty(phone)) {
			builder.setPno(phone);
		}
		QueryMVVipParams params = new QueryMVVipParams(builder.build());

		mRequest = KuYinRequestAPI.getInstance().request(params).enqueue(new OnRequestListener<BaseResult>() {
			@Override
			public void onRequestFailed(int errorCode, String msg) {
				mIsRequesting = false;
				mRequest = null;
				// Snapshot then clear, after the flag is reset: a listener that calls start from
				// its callback queues for a fresh query instead of being notified again in this
				// round.
				List<OnRequestListener<BaseResult>> listeners = new ArrayList<>(mListeners);
				mListeners.clear();
				for (OnRequestListener<BaseResult> l : listeners) {
					if (l != null) {
						l.onRequestFailed(errorCode, msg);
					}
				}
			}

			@Override
			public void onResponse(BaseResult result) {
				mIsRequesting = false;
				mRequest = null;
				if (result instanceof QueryMVVipResult && result.requestSuccess()) {
					// Stored before listeners run, so they can read the new status from
					// UserBizInfo.
					UserBizInfo.getInstance().setMVVip(((QueryMVVipResult) result).mvVip);
				}
				List<OnRequestListener<BaseResult>> listeners = new ArrayList<>(mListeners);
				mListeners.clear();
				for (OnRequestListener<BaseResult> l : listeners) {
					if (l != null) {
						l.onResponse(result);
					}
				}
			}
		}, null);
	}
}
