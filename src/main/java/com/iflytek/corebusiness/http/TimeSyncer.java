/*
 * Estimates how far the device clock is from a server clock and corrects it. init asynchronously
 * fetches a plain number of milliseconds from the "time" path under a base URL. The response
 * handler stores the device-minus-server difference in mTimeDelta, and getRealTimeMillis subtracts
 * that difference from the device clock. One lazily created shared instance holds the delta and an
 * optional listener, which is handed the parsed server time. Until a usable response arrives, the
 * delta stays 0 and corrected time equals device time.
 */
package com.iflytek.corebusiness.http;

import android.util.Log;

import com.iflytek.corebusiness.inter.splash.OnTimeChecker;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.utility.NumberUtil;
import com.iflytek.lib.utility.StringUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

public class TimeSyncer {
    public static TimeSyncer instance;
    // 网关http 地址
    public static final String GATEWAY = "time";
    /**
     * Device time minus server time in milliseconds, so a positive value means the device clock
     * runs ahead; it is written from the OkHttp callback thread.
     */
    public long mTimeDelta;
    public OnTimeChecker mListener;

    public static TimeSyncer getInstance() {
        if (instance == null) {
            instance = new TimeSyncer();
        }
        return instance;
    }

    /**
     * Example: device reads 1,000,060,000 and the server reported 1,000,000,000, so the delta is
     * 60,000 and the result is the device time minus 60,000.
     */
    public long getRealTimeMillis() {
        return System.currentTimeMillis() - mTimeDelta;
    }

    public void init(String baseUrl) {
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        Request.Builder builder = new Request.Builder();
        builder = builder.url(baseUrl + GATEWAY);
        Request request = builder.build();
        KuYinRequestAPI.getInstance().getClient().newCall(request).enqueue(
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On failure only a log line is written; mTimeDelta keeps whatever value
                        // it already had.
                        Log.e("对时", "对时失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        ResponseBody body = response.body();
                        if (body != null) {
                            String timeString = body.string();
                            if (StringUtil.isNotEmpty(timeString)) {
                                // Text that is not a number parses to -1, which the positive check
                                // below ignores.
                                long serverTime = NumberUtil.parseLong(timeString, -1);
                                // The listener is called before validation, so it can receive -1
                                // for an unusable body.
                                if (mListener != null) {
                                    mListener.onTimeCheckFinish(serverTime);
                                }
                                if (serverTime > 0) {
                                    mTimeDelta = System.currentTimeMillis() - serverTime;
                                    // 误差小于30秒时不做校正
                                    if (Math.abs(mTimeDelta) < 30000) {
                                        // Example: a 25,000 ms difference is reset to 0 and left
                                        // uncorrected, while a 45,000 ms difference is kept.
                                        mTimeDelta = 0;
                                    }
                                }
                                Log.d("check time",String.valueOf(serverTime));
                            }
                        }
                    }
                });
    }

    public void removeTimeCheckListener() {
        if (mListener != null) {
            mListener = null;
        }
    }

    public void setTimeCheckListener(OnTimeChecker listener) {
        this.mListener = listener;
    }
}
