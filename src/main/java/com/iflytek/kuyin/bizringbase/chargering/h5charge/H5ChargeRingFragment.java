/*
 * Web view fragment that hosts the charge page and answers its calls through ChargeRingJsInject.
 * onCreate reads the ring item, the query flag and the trace ID from the arguments. It also hides
 * the title and progress, installs the bridge and stops playback. Page calls arrive off the UI
 * thread, so toast, the WeChat launch and result handling post to the activity's UI thread.
 * getChargeInfo assembles a JSON string for the page, and syncChargeResult turns the page's result
 * into the activity result plus an event.
 */
package com.iflytek.kuyin.bizringbase.chargering.h5charge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.idata.IDataHelper;
import com.iflytek.corebusiness.model.biz.H5ChargeRingResult;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.webview.WebViewFragment;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.lib.basefunction.json.JSONHelper;
import com.iflytek.lib.utility.logprinter.Logger;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * <p> h5包月铃音</p>
 */
public class H5ChargeRingFragment extends WebViewFragment implements OnChargeRingJsInjectListener {
    public static final String EXTRA_RING_RES_ITEM = "ring_res_item";                  //铃音model
    public static final String EXTRA_NEED_HANDLE_QUERY_VIP = "need_handle_query_vip";  //h5包月页面是否接管查询包月状态的申请
    public static final String EXTRA_RING_TRACE_ID = "ring_trace_id";                  //铃音TraceId
    public RingResItem mRingResItem;
    /**
     * Stays true both through this default and when the key is missing from the bundle.
     */
    public boolean mNeedHandleQueryVip = true;
    public String mTraceId;
    public static final String TAG = "H5ChargeRingFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If the arguments carry no ring item this stays null, and getChargeInfo then leaves
            // out "rno".
            mRingResItem = (RingResItem) bundle.getSerializable(EXTRA_RING_RES_ITEM);
            mNeedHandleQueryVip = bundle.getBoolean(EXTRA_NEED_HANDLE_QUERY_VIP, true);
            mTraceId = bundle.getString(EXTRA_RING_TRACE_ID);
        }
        // The openers pass only the ring: the page is the charge page that ChargeRingSetMgr preloads.
        if (TextUtils.isEmpty(mUrl)) {
            // Applied only while the inherited mUrl is still empty after super.onCreate, so an
            // already set URL is kept.
            mUrl = ChargeRingSetMgr.getInstance().getUrl(getContext());
        }

        mNeedTitlelLayout = false;
        mNeedShowProgress = false;
        setJsInject(new ChargeRingJsInject(getContext(), this));
        PlayerController.getInstance().forceStopPlayer();
    }

    @Override
    public void toast(int resId) {
        if (getActivity() == null) {
            return;
        }
        // The Fragment.super qualifier reaches the base toast; calling toast(resId) inside the
        // lambda would re-enter this override and keep posting. A detached fragment returns
        // quietly.
        getActivity().runOnUiThread(() -> H5ChargeRingFragment.super.toast(resId));
    }

    @Override
    public String getChargeInfo() {
        JSONObject jsonObject = new JSONObject();
        if (mRingResItem != null) {
            String rno = mRingResItem.id;
            jsonObject.put("rno", rno);
        }
        // Client info is serialized and reparsed so it nests as an object, not a string, giving
        // e.g. {"rno":id,"ci":{...},"ex":{"phone":...,"opnode":{...}}}.
        JSONObject ci = JSON.parseObject(JSONHelper.toJSONString(AppConfig.getClientBaseInfo()));
        jsonObject.put("ci", ci);

        JSONObject ex = new JSONObject();
        String phoneNumber = UserMgr.getInstance().getPhoneNumber();
        ex.put("phone", phoneNumber);
        JSONObject opNodeJsonObject = JSON.parseObject(JSONHelper.toJSONString(UserBizInfo.getInstance().getChargeRingOperateNode()));
        ex.put("opnode", opNodeJsonObject);

        jsonObject.put("ex", ex);
        String info = jsonObject.toJSONString();
        Logger.log().i(TAG, "getChargeInfo：" + info);
        return info;
    }

    @Override
    public void chargeVipByUrl(String url) {

    }

    @Override
    public void showFailedLayout(boolean show, String errorTip, String btnTip) {
    }

    @Override
    public String openUrlWithWx(String wxUrl) {
        // The activity is needed later for runOnUiThread; a missing activity or an empty URL
        // returns "0" at once.
        if (getActivity() == null || TextUtils.isEmpty(wxUrl)) {
            return OPEN_URL_WITH_WX_FAILED;
        }

        if (getContext() == null) {
            return OPEN_URL_WITH_WX_FAILED;
        }
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(getContext(), getContext().getString(R.string.core_biz_share_WEIXIN_APP_ID), true);
        if (!mIWXAPI.isWXAppInstalled()) {
            toast(R.string.biz_rb_charge_ring_vip_wx_notinstall_tip);
            return OPEN_URL_WITH_WX_FAILED;
        }
        // WeChat that is installed but older than the SDK's MIN_SDK_INT also fails, with its own
        // toast.
        if (mIWXAPI.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT) {
            toast(R.string.biz_rb_charge_ring_vip_wx_version_old_tip);
            return OPEN_URL_WITH_WX_FAILED;
        }

        // The request is only posted here, so the "1" returned below means the checks passed, not
        // that WeChat has opened the page.
        getActivity().runOnUiThread(() -> {
            OpenWebview.Req req = new OpenWebview.Req();
            req.url = wxUrl;
            mIWXAPI.sendReq(req);
        });

        return OPEN_URL_WITH_WX_SUCCESS;
    }

    @Override
    public void syncChargeResult(String resultJsonStr, String orderUrl) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            H5ChargeRingResult result = JSONHelper.parseObject(resultJsonStr, H5ChargeRingResult.class);
            // When parsing yields null, no activity result is set and no event is recorded.
            if (result != null) {
                Intent intent = new Intent();
                intent.putExtra("result_charge_ring", result);
                // Checked again because the fragment can detach before this runnable runs.
                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }

                Map<String, String> map = new HashMap<>();
                // The event map carries the page's vipchange value and mTraceId, and A001_0008 is
                // sent with mRingResItem, which may be null.
                map.put("result", result.vipchange);
                map.put("traceId", mTraceId);
                IDataHelper.onRingEvent("A001_0008", map, mRingResItem);
            }
        });
    }

    @Override
    public void syncDownloadUrl(String url, String ex) {

    }

    @Override
    public void syncResultOrderTone(String orderResultJsonStr) {

    }
}
