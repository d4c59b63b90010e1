/*
 * Same single-flight pattern as the membership query: mIsRequesting gates the send, mListeners
 * collects callers until the reply, and mRequest keeps the handle for cancel. There is no login
 * check, and the phone number comes from the caller rather than from UserMgr.
 */
package com.iflytek.corebusiness.helper;

import android.content.Context;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.request.biz.QueryOpInfoParams;
import com.iflytek.corebusiness.request.biz.QueryOpInfoResult;
import com.iflytek.kuyin.service.entity.QueryOperatorNodeRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 运营商节点与可操作权限的查询。查询进行中再来的调用者排队，与之共用这一次的结果；
 * 成功的结果存入 UserBizInfo
 */
public class QueryOpInfoHelper {

	public BaseRequest mRequest;
	public boolean mIsRequesting;
	/**
	 * Emptied by each reply and by cancel, so a listener is called at most once per query.
	 */
	public List<OnRequestListener<BaseResult>> mListeners = new ArrayList<>();

	public static QueryOpInfoHelper mInstance;

	public static synchronized QueryOpInfoHelper getInstance() {
		if (mInstance == null) {
			mInstance = new QueryOpInfoHelper();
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
	 * Only the caller that triggers the send decides phoneNum; a caller joining a query in flight
	 * gets that query's reply whatever number it passed.
	 */
	public void start(final Context context, String phoneNum, OnRequestListener<BaseResult> listener) {
		if (listener != null) {
			mListeners.add(listener);
		}
		if (mIsRequesting) {
			return;
		}
		mIsRequesting = true;

		QueryOperatorNodeRequestProtobuf.QueryOperatorNodeRequest.Builder builder = QueryOperatorNodeRequestProtobuf.QueryOperatorNodeRequest.newBuilder();
		builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
		// A null or empty number sends the request with pno unset.
		if (StringUtil.isNotEmpty(phoneNum)) {
			builder.setPno(phoneNum);
		}
		QueryOpInfoParams params = new QueryOpInfoParams(builder.build());

		mRequest = KuYinRequestAPI.getInstance().request(params).enqueue(new OnRequestListener<BaseResult>() {
			@Override
			public void onRequestFailed(int errorCode, String msg) {
				mIsRequesting = false;
				mRequest = null;
				// The flag is reset before the snapshot is notified, so a listener may call start
				// again and trigger a new query.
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
				if (result instanceof QueryOpInfoResult && result.requestSuccess()) {
					// The whole result object is stored, and before listeners run, so they can
					// read it back.
					UserBizInfo.getInstance().setOpInfoResult((QueryOpInfoResult) result);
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
