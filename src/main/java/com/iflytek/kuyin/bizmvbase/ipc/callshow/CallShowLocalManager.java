/*
 * The deduplication state lives in shared preferences as the day and push token of the last
 * successful update. The in-flight request is kept in mRequest of a single shared instance.
 * updatePhoneShowDaily first checks the token, then the stored day and token, then whether a
 * request is already running, and only after that enqueues the protobuf request. The request's
 * callback always clears mRequest and, when the result is successful, records the day and the
 * token.
 */
package com.iflytek.kuyin.bizmvbase.ipc.callshow;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.service.entity.BaseResponseProtobuf.BaseResponse;
import com.iflytek.kuyin.service.entity.UpdateContactShowRequestProtobuf.UpdateContactShowRequest;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.SharedPreferencesUtils;
import com.iflytek.lib.utility.logprinter.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 来电秀的每日更新：每天至多一次，把本机的推送token与要更新的内容（联系人的视频秀、背景秀）
 * 交给服务端，由它把联系人来电秀的更新推送到本机。没有token时不更新；请求成功才记下当天已更新。
 */
public class CallShowLocalManager {

    private static final String TAG = "CallShowLocalManager";
    /**
     * Day of the last successful update, as eight digits; today() is compared with it to skip a
     * repeat.
     */
    private static final String KEY_LAST_UPDATE_DAY = "key_phone_show_daily_update_day";
    /**
     * Token used in the last successful update; a different token triggers another update on the
     * same day.
     */
    private static final String KEY_LAST_UPDATE_TOKEN = "key_phone_show_daily_update_token";

    private static CallShowLocalManager sInstance;
    private BaseRequest mRequest;

    public static synchronized CallShowLocalManager getInstance() {
        if (sInstance == null) {
            sInstance = new CallShowLocalManager();
        }
        return sInstance;
    }

    /**
     * Local date as eight digits, year then month then day; Locale.US keeps the digits ASCII
     * whatever the device language is.
     */
    static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * @param pushToken           本机的推送token
     * @param isMvDisplay         是否更新联系人的视频秀
     * @param isBackgroundDisplay 是否更新联系人的背景秀
     */
    public void updatePhoneShowDaily(Context context, final String pushToken, boolean isMvDisplay,
                                     boolean isBackgroundDisplay) {
        if (TextUtils.isEmpty(pushToken)) {
            Logger.log().e(TAG, "来电秀每日更新: push token为空，不更新");
            return;
        }
        final SharedPreferencesUtils prefs = new SharedPreferencesUtils(context);
        final String day = today();
        // The call is skipped only when both the day and the token match. For example, if an
        // earlier day is stored, or the token has changed since, the update is sent again.
        if (day.equals(prefs.getString(KEY_LAST_UPDATE_DAY, ""))
                && pushToken.equals(prefs.getString(KEY_LAST_UPDATE_TOKEN, ""))) {
            return;
        }
        // A request already in flight wins: this call is dropped, not queued, even if its flags
        // differ.
        if (mRequest != null) {
            return;
        }
        UpdateContactShowRequest.Builder builder = UpdateContactShowRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setPushtk(pushToken);
        // The flags travel as ints, 1 for true and 0 for false.
        builder.setMvdisplay(isMvDisplay ? 1 : 0);
        builder.setBgdisplay(isBackgroundDisplay ? 1 : 0);
        mRequest = KuYinRequestAPI.getInstance().request(new Params(builder.build()))
                .enqueue(new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        // Cleared before anything else, so a later call can start a new request
                        // whatever the result was.
                        mRequest = null;
                        // A null result (an unparseable reply) or a failing code leaves the stored
                        // day and token untouched, so the next call on the same day tries again.
                        if (result != null && result.requestSuccess()) {
                            prefs.put(KEY_LAST_UPDATE_DAY, day);
                            prefs.put(KEY_LAST_UPDATE_TOKEN, pushToken);
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {
                        // A failure records nothing, so the next call retries the update.
                        mRequest = null;
                        Logger.log().e(TAG, "来电秀每日更新失败: " + errorCode);
                    }
                }, null);
    }

    static class Params extends AbsPBRequestParams<UpdateContactShowRequest> {

        Params(UpdateContactShowRequest request) {
            super(request);
        }

        @Override
        public BaseResult parseResult(byte[] data) {
            try {
                // Unparseable reply bytes give null, which onResponse treats as not successful.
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
            return "com.iflytek.kuyin.service.api.mv.business.api.UpdateContactShowApiService";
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
