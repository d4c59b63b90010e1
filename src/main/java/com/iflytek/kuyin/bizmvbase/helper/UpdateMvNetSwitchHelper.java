/*
 * Sends one protobuf request that sets a server-side video network-show switch on or off, through
 * a single shared instance. requestUpdateNetSwitch cancels any request it is still tracking. It
 * then builds the request from the common base parameters, the optional type and a 0/1 switch, and
 * enqueues it. The caller's listener receives the parsed result. Params names the remote service
 * and turns the reply bytes into a BaseResult, or into null when they cannot be parsed. Only one
 * request is tracked at a time, in mRequest.
 */
package com.iflytek.kuyin.bizmvbase.helper;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.service.entity.BaseResponseProtobuf.BaseResponse;
import com.iflytek.kuyin.service.entity.UpdateMVNetSwitchRequestProtobuf.UpdateMVNetSwitchRequest;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 打开或关闭服务端的一项视频网络秀开关（开关类型由调用方给出）
 */
public class UpdateMvNetSwitchHelper {

    private static UpdateMvNetSwitchHelper sInstance;
    /**
     * Most recently enqueued request, kept so that a newer call or cancelUpdateMVNetSwitch can
     * cancel it.
     */
    private BaseRequest mRequest;

    public static synchronized UpdateMvNetSwitchHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateMvNetSwitchHelper();
        }
        return sInstance;
    }

    public void requestUpdateNetSwitch(String updateType, boolean isOn, OnRequestListener<BaseResult> listener) {
        // Cancels the previous request first, so at most one update is tracked at a time.
        cancelUpdateMVNetSwitch();
        UpdateMVNetSwitchRequest.Builder builder = UpdateMVNetSwitchRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        // When updateType is null the tp field is left unset, because protobuf builder setters
        // reject null strings.
        if (updateType != null) {
            builder.setTp(updateType);
        }
        // The switch travels as an int: true becomes 1 and false becomes 0.
        builder.setSw(isOn ? 1 : 0);
        mRequest = KuYinRequestAPI.getInstance().request(new Params(builder.build())).enqueue(listener, null);
    }

    public void cancelUpdateMVNetSwitch() {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }

    static class Params extends AbsPBRequestParams<UpdateMVNetSwitchRequest> {

        Params(UpdateMVNetSwitchRequest request) {
            super(request);
        }

        @Override
        public BaseResult parseResult(byte[] data) {
            try {
                // When the reply is malformed, the exception is printed and null is returned, so
                // the listener can receive a null result.
                BaseResponse response = BaseResponse.parseFrom(data);
                BaseResult result = new BaseResult();
                result.retcode = response.getRetcode();
                result.retdesc = response.getRetdesc();
                result.tc = response.getTc();
                return result;
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public String getRequestName() {
            return "com.iflytek.kuyin.service.api.mv.business.api.UpdateMVNetSwitchApiService";
        }

        @Override
        public String getRequestMethod() {
            return "POST";
        }

        @Override
        public int getKuyinDomainKey() {
            return 0;
        }
    }
}
