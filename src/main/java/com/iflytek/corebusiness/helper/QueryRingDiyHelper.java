/*
 * Same single-flight pattern for the ring and personalised service query: mIsRequesting gates the
 * send, mListeners collects callers until the reply, and mRequest keeps the handle for cancel. It
 * needs a logged-in user, takes the phone number from UserMgr and the query type from the caller.
 */
package com.iflytek.corebusiness.helper;

import android.content.Context;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.request.biz.QueryBizParams;
import com.iflytek.corebusiness.request.biz.QueryRingDiyResult;
import com.iflytek.kuyin.service.entity.QueryBizRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 彩铃与个性化业务状态的查询（类型见 QueryBizParams）。查询进行中再来的调用者排队，与之共用
 * 这一次的结果；成功的结果整体存入 UserBizInfo
 */
public class QueryRingDiyHelper {

	public BaseRequest mRequest;
	public boolean mIsRequesting;
	/**
	 * Emptied before each notification round and by cancel.
	 */
	public List<OnRequestListener<BaseResult>> mListeners = new ArrayList<>();

	public static QueryRingDiyHelper mInstance;

	public static synchronized QueryRingDiyHelper getInstance() {
		if (mInstance == null) {
			mInstance = new QueryRingDiyHelper();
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

	/**
	 * @param type 查询类型，如 QueryBizParams.QUERY_TYPE_CHARGE_RING_AND_RING_AND_DIY
	 */
	public void start(final Context context, String type, OnRequestListener<BaseResult> listener) {
		// 未登录时没有可查询的业务状态
		if (!UserMgr.getInstance().isLogin()) {
			// The check comes before queuing, so a logged-out caller's listener is dropped without
			// a callback.
			return;
		}
		if (listener != null) {
			mListeners.add(listener);
		}
		// A joining caller's type is ignored; it receives the reply for the type the first caller
		// asked for.
		if (mIsRequesting) {
			return;
		}
		mIsRequesting = true;

		QueryBizRequestProtobuf.QueryBizRequest.Builder builder = QueryBizRequestProtobuf.QueryBizRequest.newBuilder();
		builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
		// With no phone number the request goes out with pno unset.
		String phone = UserMgr.getInstance().getPhoneNumber();
		if (StringUtil.isNotEmpty(phone)) {
			builder.setPno(phone);
		}
		// Pass a non-null type: generated protobuf setters throw on null.
		builder.setTp(type);
		QueryBizParams params = new QueryBizParams(builder.build());

		mRequest = KuYinRequestAPI.getInstance().request(params).enqueue(new OnRequestListener<BaseResult>() {
			@Override
			public void onRequestFailed(int errorCode, String msg) {
				mIsRequesting = false;
				mRequest = null;
				// Flag and handle are cleared before the snapshot is notified, so a listener can
				// start a new query from inside its callback.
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
				if (result instanceof QueryRingDiyResult && result.requestSuccess()) {
					// Unlike the other two queries this store also receives the context; it runs
					// before listeners are told.
					UserBizInfo.getInstance().setRingDiyResult(context, (QueryRingDiyResult) result);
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
