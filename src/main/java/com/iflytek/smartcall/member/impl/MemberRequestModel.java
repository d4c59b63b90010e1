/*
 * Issues the membership network requests (serial number, member status, discount activity and
 * unregister) and routes each reply to a MemberResultCallback. Each request method builds a
 * protocol request with the common parameters and wraps it in a Kuyin GET or POST request keyed by
 * the device uuid, with this object as listener. It then keeps that request in a field and starts
 * it. onRequestResponse tells replies apart by comparing a response's request with those fields,
 * and cancelRequest uses the same fields, so only the latest request of each kind can be matched
 * or cancelled. launchWeixinSign reads the client IP that requestSerialNumber stores on the
 * application.
 */
package com.iflytek.smartcall.member.impl;

import android.content.Context;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.iflytek.bli.DeviceInfo;
import com.iflytek.cache.runtime.DiscountActRuntime;
import com.iflytek.config.AppConfig;
import com.iflytek.framework.http.HttpListener;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.discountact.DiscountActResult;
import com.iflytek.http.protocol.discountact.DiscountActivityRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.mvmemberstatus.MVMemberStatusRequest;
import com.iflytek.http.protocol.mvmemberstatus.MVMemberStatusResult;
import com.iflytek.http.protocol.mvmemberunregister.D_vipRequest;
import com.iflytek.http.protocol.serialnumber.MVContract;
import com.iflytek.http.protocol.serialnumber.SerialNumberRequest;
import com.iflytek.http.protocol.serialnumber.SerialNumberResult;
import com.iflytek.phoneshow.model.BaseSmartCallResult;
import com.iflytek.phoneshow.model.KuyinGetRequest;
import com.iflytek.phoneshow.model.KuyinPostRequest;
import com.iflytek.phoneshow.model.KuyinReqParamsUtils;
import com.iflytek.smartcall.member.contract.MemberContract;
import com.iflytek.smartcall.member.contract.MemberResultCallback;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StringUtils;
import com.tencent.mm.sdk.modelbiz.OpenWebview;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 *
 * 包月相关接口的请求操作，包括查询流水号，查询会员状态，查询打折活动等
 */
public final class MemberRequestModel implements HttpListener, MemberContract.MemberRequester {
	
	private Context context;
	/**
	 * Null-checked before every callback, so a null listener simply drops results.
	 */
	MemberResultCallback contractListener;
	private KuyinPostRequest serialNumberRequest;
	private KuyinPostRequest memberStatusRequest;
	private KuyinGetRequest discountRequest;
	private KuyinPostRequest unregisterRequest;

	public MemberRequestModel(Context context, MemberResultCallback contractListener) {
		this.context = context;
		this.contractListener  = contractListener;
	}
	
	@Override
	public void requestSerialNumber(final String usid, final String usnm, final String phone, String ip) {
		SerialNumberRequest serialNumberRequest = new SerialNumberRequest();
		KuyinReqParamsUtils.setCommonParams(serialNumberRequest, context);
		serialNumberRequest.usid = usid;
		serialNumberRequest.usnm = usnm;
		serialNumberRequest.phone = phone;
		if(StringUtils.isBlank(ip)){
			// 没有客户端IP时先查询IP，再重新请求流水号
			StringRequest strReq = new StringRequest(AppConfig.CLIENT_IP_URL, new com.android.volley.Response.Listener() {
				@Override
				public void onResponse(Object response) {
					String clientIp = (String) response;
					// Only a string that passes isIpAddress is cached on the application and fed
					// back into this method, whose second pass then takes the else branch and
					// sends the serial request. Any other reply reports onSerialResult(false,
					// null) and sends nothing.
					if(StringUtils.isIpAddress(clientIp)){
						MyApplication.getInstance().clientIp = clientIp;
						requestSerialNumber(usid, usnm, phone, clientIp);
					}else{
						if (contractListener != null) {
							contractListener.onSerialResult(false, null);
						}
					}
				}
			}, new com.android.volley.Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A failed IP lookup reports isError true with a null result, and no serial
					// request is sent.
					if (contractListener != null) {
						contractListener.onSerialResult(true, null);
					}
				}
			});
			RequestManager.addRequest(strReq);
		}else{
			serialNumberRequest.ip = ip;
			// Stored in the field so onRequestResponse can recognise the reply and
			// cancelRequest(3) can cancel it; the local of the same name only holds the
			// parameters.
			this.serialNumberRequest = new KuyinPostRequest<>(DeviceInfo.getInstance().uuid, this, serialNumberRequest);
			this.serialNumberRequest.startRequest(context);
		}
	}
	
	@Override
	public void launchWeixinSign(MVContract ct){
		// An absent or invalid contract is ignored without any callback.
		if(ct==null || !ct.isValid()){
			return;
		}
		IWXAPI api = WXAPIFactory.createWXAPI(context, ct.appid, true);
		StringBuilder sb = new StringBuilder();
		// The query parameters come straight from the contract; only notify_url is URL-encoded,
		// and contract_code and request_serial both carry cid.
		sb.append("https://api.mch.weixin.qq.com/papay/entrustweb");
		sb.append("?mch_id=" + ct.mchid);
		sb.append("&appid=" + ct.appid);
		sb.append("&plan_id=" + ct.planid);
		sb.append("&contract_code=" + ct.cid);
		sb.append("&request_serial=" + ct.cid);
		sb.append("&contract_display_account=" + ct.dnm);
		try {
			String tempurl = URLEncoder.encode(ct.nurl, "utf-8");
			sb.append("&notify_url=" + tempurl);
		} catch (UnsupportedEncodingException e) {
		}
		sb.append("&version=" + ct.v);
		sb.append("&sign=" + ct.sign);
		sb.append("&timestamp=" + ct.ts);
		// clientIp is read from the application, where requestSerialNumber stores it after an IP
		// lookup.
		sb.append("&clientip=" + MyApplication.getInstance().clientIp);
		sb.append("&deviceid=" + KuyinReqParamsUtils.getAndroidID(context));
		ConfigInfo conf = SdkManager.getInstance().getConfigInfo();
		// mobile is appended only when config info exists.
		if(conf != null){
			sb.append("&mobile=" + conf.getCaller());
		}
		LogUtils.log("memdev1", "微信sdk是否支持 = " + api.isWXAppSupportAPI() + "  签约url = "+sb.toString());
		
		// The assembled URL is passed to the SDK as an OpenWebview request through api.sendReq.
		OpenWebview.Req req = new OpenWebview.Req();  
		req.url = sb.toString();
		api.sendReq(req);
	}

	@Override
	public void requestMemberStatus(String usid,String phone) {
		MVMemberStatusRequest memberRequest = new MVMemberStatusRequest();
		KuyinReqParamsUtils.setCommonParams(memberRequest, context);
		memberRequest.usid = usid;
		memberRequest.phone = phone;
		// Replaces any earlier status request in the field, so a reply to the earlier one no
		// longer matches in onRequestResponse.
		memberStatusRequest = new KuyinPostRequest<MVMemberStatusResult>(DeviceInfo.getInstance().uuid, this, memberRequest);
		memberStatusRequest.startRequest(context);
	}

	@Override
	public void requestDiscountActivity(String usid, String phone) {
		DiscountActivityRequest discountRequest = new DiscountActivityRequest();
		KuyinReqParamsUtils.setCommonParams(discountRequest, context);
		discountRequest.usid = usid;
		discountRequest.phone = phone;
		// Sent as a GET, unlike the other three requests, which are POSTs.
		this.discountRequest = new KuyinGetRequest<DiscountActResult>(DeviceInfo.getInstance().uuid, this, discountRequest);
		this.discountRequest.startRequest(context);
	}

	@Override
	public void requestUnregister(String usid,String phone){
		D_vipRequest request = new D_vipRequest();
		KuyinReqParamsUtils.setCommonParams(request, context);
		request.usid = usid;
		request.phone = phone;
		unregisterRequest = new KuyinPostRequest<BaseSmartCallResult>(DeviceInfo.getInstance().uuid, this, request);
		unregisterRequest.startRequest(context);
	}

	@Override
	public void cancelRequest(int code) {
		// 1:会员状态 2:打折活动 3:流水号 4:退订
		switch (code) {
			case 1:
				if(memberStatusRequest != null && !memberStatusRequest.isCanceled()){
					memberStatusRequest.cancelReq();
					memberStatusRequest = null;
				}
				break;
			case 2:
				if(discountRequest != null && !discountRequest.isCanceled()){
					discountRequest.cancelReq();
					discountRequest = null;
				}
				break;
			case 3:
				if(serialNumberRequest != null && !serialNumberRequest.isCanceled()){
					serialNumberRequest.cancelReq();
					serialNumberRequest = null;
				}
				break;
			case 4:
				if(unregisterRequest != null && !unregisterRequest.isCanceled()){
					unregisterRequest.cancelReq();
					unregisterRequest = null;
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onRequestResponse(HttpResponse response, int errorCode) {
		// Requests are matched by identity against the stored fields, and a response whose request
		// matches none, such as a superseded or cancelled one, is dropped. errorCode 0 means
		// success and any other value becomes isError true. The response is cast to the result
		// type of its request.
		if (response.getHttpRequest() == serialNumberRequest) {
			if (contractListener != null) {
				contractListener.onSerialResult(errorCode != 0, (SerialNumberResult) response);
			}
		} else if (response.getHttpRequest() == memberStatusRequest) {
			if (contractListener != null) {
				contractListener.onMemberStatusResult(errorCode != 0, (MVMemberStatusResult) response);
			}
		} else if (response.getHttpRequest() == discountRequest) {
			if (contractListener != null) {
				contractListener.onDiscountResult(errorCode != 0, (DiscountActResult) response);
			}
			// The discount result is cached in DiscountActRuntime whether or not the request
			// failed and whether or not a listener is set.
			DiscountActRuntime.getInstance().discountAct = (DiscountActResult) response;
		} else if(response.getHttpRequest() == unregisterRequest){
			if(contractListener != null){
				contractListener.onBaseResult(errorCode != 0, (BaseSmartCallResult) response);
			}
		}
	}
}
