/*
 * Looks up the current user by access token, by user id or by phone number through the KuYin
 * request API. A successful phone lookup also triggers the business-info requests. Token and phone
 * lookups each keep their own request handle, in-flight flag and listener list. Concurrent callers
 * of one kind therefore share a single request; all of them are notified, and then the list is
 * cleared. startQueryByUsId saves the returned user and can chain into startQueryByPhone. A
 * successful phone lookup saves user and token and can chain into queryBizInfo. The class is
 * reached through the synchronized singleton getInstance.
 */
package com.iflytek.corebusiness.helper;

import android.content.Context;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.request.account.LoginParams;
import com.iflytek.corebusiness.request.account.LoginResult;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.request.biz.QueryUserByIdParams;
import com.iflytek.corebusiness.request.biz.QueryUserByTokenParams;
import com.iflytek.corebusiness.request.biz.QueryUserByTokenResult;
import com.iflytek.corebusiness.request.biz.RftokenResult;
import com.iflytek.corebusiness.service.KuYinService;
import com.iflytek.kuyin.service.entity.LoginRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryUserByTokenRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryUserRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class QueryUserHelper {
	
	public final static String TAG = "QueryUserHelper";
	
	/**
	 * Token lookup state: the last enqueued request, a flag set while it is pending, and the
	 * callers waiting on it.
	 */
	public BaseRequest mByTokenRequest = null;
	public boolean mIsRequestByTokening = false;
	public List<OnRequestListener<BaseResult>> mQueryByTokenListeners = new ArrayList<OnRequestListener<BaseResult>>();
	
	/**
	 * Phone lookup state, kept apart from the token lookup so the two kinds can run at the same
	 * time.
	 */
	public BaseRequest mByPhoneRequest = null;
	public boolean mIsRequestByPhoneing = false;
	public List<OnRequestListener<BaseResult>> mQueryByPhoneListeners = new ArrayList<OnRequestListener<BaseResult>>();
	
	public static QueryUserHelper mHelper;
	/**
	 * Lazily creates the shared instance; synchronized so concurrent first calls get the same
	 * object.
	 */
	public static synchronized QueryUserHelper getInstance() {
		if (mHelper == null) {
			mHelper = new QueryUserHelper();
		}
		
		return mHelper;
	}
	
	/**
	 * Cancels and drops the held phone-lookup request; with none held, nothing happens.
	 */
	public void cancelQueryByPhone() {
		if (mByPhoneRequest != null) {
			mByPhoneRequest.cancel();
			mByPhoneRequest = null;
		}
	}
	
	/**
	 * With a listener, the ring-diy query runs directly with type "19" so that listener gets the
	 * result. Without one, it is started as a ReqRingDiyTask, which runs the same query with no
	 * listener. The MV VIP and operation-info tasks are started in both cases.
	 */
	public void queryBizInfo(final Context context, OnRequestListener<BaseResult> listener) {
		if (listener != null) {
			// 1.个性设置
			QueryRingDiyHelper.getInstance().start(context, "19", listener);
		}else {
			KuYinService.startServiceTask(context, ReqRingDiyTask.class, false, null);
		}
		
		// 2.MV会员
		KuYinService.startServiceTask(context, ReqMVVipTask.class, false, null);
		
		// 3.运营平台信息
		KuYinService.startServiceTask(context, ReqOpInfoTask.class, false, null);
	}
	
	/**
	 * Overload that also loads business info after a successful lookup.
	 */
	public void startQueryByPhone(final Context context, final String phoneNum, OnRequestListener<BaseResult> listener) {
		startQueryByPhone(context, phoneNum, listener, true);
	}
	
	/**
	 * 通过token进行查询
	 * 
	 * @param result
	 * @param listener
	 */
	public void startQueryByToken(RftokenResult result, final OnRequestListener<BaseResult> listener) {
		// While a token lookup is pending, the listener joins it and no new request is sent.
		if (mIsRequestByTokening) {
			if (listener != null) {
				mQueryByTokenListeners.add(listener);
			}
			
			return;
		}
		
		if (listener != null) {
			mQueryByTokenListeners.add(listener);
		}
		
		if (mByTokenRequest != null) {
			mByTokenRequest.cancel();
		}
		
		mIsRequestByTokening = true;
		QueryUserByTokenRequestProtobuf.QueryUserByTokenRequest.Builder queryUserByTokenBuilder = QueryUserByTokenRequestProtobuf.QueryUserByTokenRequest.newBuilder();
		queryUserByTokenBuilder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
		// result must not be null, since its actk is read here as the token to query with.
		queryUserByTokenBuilder.setActk(result.actk);
		QueryUserByTokenParams queryUserByTokenParams = new QueryUserByTokenParams(queryUserByTokenBuilder.build());
		
		// Both callbacks clear the flag first, pass the outcome unchanged to every queued
		// listener, and then empty the queue.
		mByTokenRequest = KuYinRequestAPI.getInstance().request(queryUserByTokenParams).enqueue(new OnRequestListener<BaseResult>() {
			@Override
			public void onRequestFailed(int errorCode, String msg) {
				mIsRequestByTokening = false;
				for (int i = 0; i < ListUtils.size(mQueryByTokenListeners); i++) {
					if (mQueryByTokenListeners.get(i) != null) {
						OnRequestListener<BaseResult> listener = mQueryByTokenListeners.get(i);
						if (listener != null) {
							listener.onRequestFailed(errorCode, msg);
						}
					}
				}
				
				mQueryByTokenListeners.clear();
			}
			
			@Override
			public void onResponse(BaseResult baseResult) {
				mIsRequestByTokening = false;
				for (int i = 0; i < ListUtils.size(mQueryByTokenListeners); i++) {
					if (mQueryByTokenListeners.get(i) != null) {
						OnRequestListener<BaseResult> listener = mQueryByTokenListeners.get(i);
						if (listener != null) {
							listener.onResponse(baseResult);
						}
					}
				}
				
				mQueryByTokenListeners.clear();
			}
		}, null);
	}
	
	/**
	 * 通过usid进行查询
	 * 
	 * @param context
	 * @param usId
	 * @param loadV6
	 */
	public void startQueryByUsId(final Context context, final String usId, final boolean loadV6) {
		// Returns without sending anything when StringUtil.isEmptyOrWhiteBlack reports the id as
		// blank.
		if (StringUtil.isEmptyOrWhiteBlack(usId)) {
			return;
		}
		
		QueryUserRequestProtobuf.QueryUserRequest.Builder queryUserByUsIdBuilder = QueryUserRequestProtobuf.QueryUserRequest.newBuilder();
		queryUserByUsIdBuilder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
		queryUserByUsIdBuilder.setQdusid(usId);
		QueryUserByIdParams queryUserByUsIdParams = new QueryUserByIdParams(queryUserByUsIdBuilder.build());
		
		// No caller listener is involved: failures are ignored, and a success only updates the
		// stored user info.
		KuYinRequestAPI.getInstance().request(queryUserByUsIdParams).enqueue(new OnRequestListener<BaseResult>() {
			@Override
			public void onRequestFailed(int errorCode, String msg) {
			}
			
			@Override
			public void onResponse(BaseResult baseResult) {
				if (baseResult.requestSuccess()) {
					QueryUserByTokenResult loginResult = (QueryUserByTokenResult)baseResult;
					
					// The user is saved first, so the phone lookup below reads the number from the
					// freshly saved user. That lookup passes no listener and loads business info.
					if (loginResult.user != null) {
						UserMgr.getInstance().saveUserInfo(context, loginResult.user, false);
						
						if (loadV6) {
							if (UserMgr.getInstance().hasPhoneNumber()) {
								startQueryByPhone(context, UserMgr.getInstance().getPhoneNumber(), null);
							}
						}
					}
				} else if (baseResult.isBlackList()) {
					UserMgr.showUserBlackListDialog(context);
				}
			}
		}, null);
	}
	
	/**
	 * 通过电话号码进行查询
	 * 
	 * @param context
	 * @param phoneNum
	 * @param listener
	 * @param isLoadBizInfo
	 */
	public void startQueryByPhone(final Context context, final String phoneNum, OnRequestListener<BaseResult> listener, final boolean isLoadBizInfo) {
		// Same joining rule as the token lookup: a pending phone lookup absorbs new callers.
		if (mIsRequestByPhoneing) {
			if (listener != null) {
				mQueryByPhoneListeners.add(listener);
			}
			
			return;
		}
		
		if (listener != null) {
			mQueryByPhoneListeners.add(listener);
		}
		
		if (mByPhoneRequest != null) {
			mByPhoneRequest.cancel();
		}
		
		mIsRequestByPhoneing = true;
		
		// The phone number is sent as the login account with acctp "1" and chktk "0".
		LoginRequestProtobuf.LoginRequest.Builder loginBuilder = LoginRequestProtobuf.LoginRequest.newBuilder();
		loginBuilder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
		loginBuilder.setAcc(phoneNum);
		loginBuilder.setAcctp("1");
		loginBuilder.setChktk("0");
		LoginParams loginParams = new LoginParams(loginBuilder.build());
		
		mByPhoneRequest = KuYinRequestAPI.getInstance().request(loginParams).enqueue(new OnRequestListener<BaseResult>() {
			@Override
			public void onRequestFailed(int errorCode, String msg) {
				mIsRequestByPhoneing = false;
				
				for (int i = 0; i < ListUtils.size(mQueryByPhoneListeners); i++) {
					if (mQueryByPhoneListeners.get(i) != null) {
						OnRequestListener<BaseResult> listener = mQueryByPhoneListeners.get(i);
						if (listener != null) {
							listener.onRequestFailed(errorCode, msg);
						}
					}
				}
				
				mQueryByPhoneListeners.clear();
			}
			
			@Override
			public void onResponse(BaseResult baseResult) {
				mIsRequestByPhoneing = false;
				// User info and token are saved before any listener runs, so listeners that read
				// UserMgr see the new user. Business info is requested through queryBizInfo with
				// no listener, which starts the background tasks.
				if (baseResult != null && baseResult.requestSuccess()) {
					LoginResult loginResult = (LoginResult)baseResult;
					
					if (loginResult.user != null) {
						
						UserMgr.getInstance().saveUserInfo(context, loginResult.user, false);
						UserMgr.getInstance().saveTokenResult(context, loginResult.tokenResult, true);
						
						if (isLoadBizInfo) {
							queryBizInfo(context, null);
						}
					}
				}
				
				// Listeners receive the result whether it succeeded or not, including a null
				// result.
				for (int i = 0; i < ListUtils.size(mQueryByPhoneListeners); i++) {
					if (mQueryByPhoneListeners.get(i) != null) {
						OnRequestListener<BaseResult> listener = mQueryByPhoneListeners.get(i);
						if (listener != null) {
							listener.onResponse(baseResult);
						}
					}
				}
				
				mQueryByPhoneListeners.clear();
			}
		}, null);
	}
}
