package com.iflytek.http.protocol.queryusermsg;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.bli.DeviceInfo;
import com.iflytek.bli.ProtocolClient;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.JsonProtocolRequest;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.push.BaiduUserInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class UnreadMsgTypeCountRequest extends JsonProtocolRequest {
    public String userId;
    public List<String> msgTypes;

    public UnreadMsgTypeCountRequest(String userId, List<String> msgTypes) {
        this.protocolName = "q_unread_msgtype_count";
        this.protocolId = 292;
        this.userId = userId;
        this.msgTypes = msgTypes;
    }

    @Override
    protected JsonResultParser createJsonParser() {
        return new UnreadMsgTypeCountParser();
    }

    @Override
    public ResultParser createResultParser() {
        return new UnreadMsgTypeCountParser();
    }

    @Override
    public String buildRequestBody() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", userId);

        ProtocolClient protocolClient = new ProtocolClient();
        List<String> msgTypeList = msgTypes;
        JSONObject json = new JSONObject();
        JSONObject base = new JSONObject();
        JSONObject qpm = new JSONObject();
        base.put("appid", DeviceInfo.getInstance().getAppId());
        base.put("uid", DeviceInfo.getInstance().getMacAddress());
        base.put("imsi", DeviceInfo.getInstance().getSubscriberId2());
        base.put("imei", DeviceInfo.getInstance().imei);
        base.put("sid", DeviceInfo.getInstance().uuid);
        base.put("caller", DeviceInfo.getInstance().getAppKey());
        base.put("apn", DeviceInfo.getInstance().getChannelId());
        base.put("nettype", DeviceInfo.getInstance().getNetworkType());
        base.put("protocolver", DeviceInfo.getInstance().getOaid());
        base.put("osid", DeviceInfo.getInstance().osType);
        base.put("ua", DeviceInfo.getInstance().deviceDescription);
        base.put("version", DeviceInfo.getInstance().getDeviceId());
        base.put("userid", DeviceInfo.getInstance().getAndroidId());

        base.put("mac", MyApplication.getInstance().getMacAddress());
        base.put("appcode", DeviceInfo.getInstance().appChannel);
        base.put("longitude", DeviceInfo.getInstance().clientVersion);
        base.put("latitude", DeviceInfo.getInstance().userAgent);
        ConfigInfo info = SdkManager.getInstance().getConfigInfo();
        if (info != null) {
            AccountInfo account = info.getAccountInfo();
            if (account != null) {

                base.put("acc", account.mAccount);
                base.put("act", account.mAccType);

                OptNodeV5 optnode = OptAndRingStatusManager.getInstance().getOptNode(account.getCaller());
                if (optnode != null) {
                    base.put("pt", optnode.mOptType);
                } else {
                    base.put("pt", account.mOptType);
                }
            }
            String province = info.getCallerProvince();
            if (StringUtils.isNotBlank(province)) {
                base.put("pn", province);
            }
        }

        BaiduUserInfo baiduUserInfo = CacheForEverHelper.getBaiduAccount();
        if (baiduUserInfo != null) {
            base.put("puid", baiduUserInfo.mBaiduUserID);
            base.put("pcnid", baiduUserInfo.mBaiduChannelID);
        }

        ArrayList<ProtocolParams.ProtocolParam> paramList = params.getParams();
        for (int i = 0; i < paramList.size(); i++) {
            String value = paramList.get(i).Value;
            qpm.put(paramList.get(i).Name, value);
        }
        if (msgTypeList != null) {
            JSONArray typeList = new JSONArray();
            typeList.addAll(msgTypeList);
            qpm.put("msgtypes", typeList);
        }
        json.put("base", base);
        json.put("qpm", qpm);
        return json.toString();
    }
}
