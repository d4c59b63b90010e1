package com.iflytek.corebusiness.loginandbind;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.corebusiness.R;
import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.helper.QueryOpInfoHelper;
import com.iflytek.corebusiness.model.biz.OperateNode;
import com.iflytek.corebusiness.request.account.GetRandomCodeParams;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.request.biz.QueryOpInfoResult;
import com.iflytek.kuyin.service.entity.GetRandomCodeRequestProtobuf.GetRandomCodeRequest;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.SharedPreferencesUtils;
import com.iflytek.lib.view.custom.RanPicCode;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The verify-code part of the login and bind screens: the SMS code request with its 60 second
 * countdown (a code sent to the same number less than 60 s ago is not sent again), and the picture
 * code drawn on the phone at the level of the number's operator node (0: none).
 * Code types: 1 picture only, 2 SMS only, 3 both (the picture once the SMS code is sent).
 */
class VerifyCodeHelper {

    static final int CODE_TYPE_IMG = 1;
    static final int CODE_TYPE_SMS = 2;
    static final int CODE_TYPE_ALL = 3;

    static final long RESEND_INTERVAL = 60 * 1000L;

    private static final String KEY_SP_LAST_CODE_TIME = "key_sp_last_sms_code_time";
    private static final String KEY_SP_LAST_CODE_CALLER = "key_sp_last_sms_code_caller";

    /**
     * What the screen shows of the codes.
     */
    interface Callback {
        void onCodeSent();

        void onCountdownStart();

        void onCountdownTick(int seconds);

        void onCountdownFinish();

        void onImgCode(boolean needInput, Bitmap bitmap, String code, boolean isNum);

        void dismissWaiting();
    }

    private final Context mContext;
    private final SharedPreferencesUtils mSp;
    private Callback mCallback;
    private BaseRequest mCodeRequest;
    private Timer mTimer;
    private RanPicCode mPicCode;
    private int mPicLevel;
    private Bitmap mLastBmp;
    private boolean mImgAfterSms;

    String lastCodeCaller;
    long lastCodeTime;
    String lastCheckedCaller;

    VerifyCodeHelper(Context context) {
        mContext = context;
        mSp = new SharedPreferencesUtils(context);
        lastCodeCaller = mSp.getSp().getString(KEY_SP_LAST_CODE_CALLER, null);
        lastCodeTime = mSp.getSp().getLong(KEY_SP_LAST_CODE_TIME, 0L);
    }

    void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Looks up the operator node of the number, kept for the picture code's level.
     */
    void checkCaller(String caller) {
        if (TextUtils.isEmpty(caller)) {
            return;
        }
        lastCheckedCaller = caller;
        if (UserBizInfo.getInstance().getOperateNode(caller) == null) {
            QueryOpInfoHelper.getInstance().start(mContext, caller, null);
        }
    }

    void sendCode(int codeType, final String caller) {
        if (codeType == CODE_TYPE_ALL) {
            // 图形验证码在短信验证码发出后再显示
            mImgAfterSms = true;
            sendSmsCode(caller);
        } else if (codeType == CODE_TYPE_SMS) {
            mImgAfterSms = false;
            sendSmsCode(caller);
        } else if (codeType == CODE_TYPE_IMG) {
            sendImgCode(caller);
        }
    }

    private void sendImgCode(final String caller) {
        OperateNode node = UserBizInfo.getInstance().getOperateNode(caller);
        if (node != null) {
            showImgCode(node);
        } else {
            lastCheckedCaller = caller;
            QueryOpInfoHelper.getInstance().start(mContext, caller, new OnRequestListener<BaseResult>() {
                @Override
                public void onRequestFailed(int errorCode, String msg) {
                    showImgCode(null);
                }

                @Override
                public void onResponse(BaseResult result) {
                    showImgCode(result instanceof QueryOpInfoResult && result.requestSuccess()
                            ? ((QueryOpInfoResult) result).operateNode : null);
                }
            });
        }
    }

    private void sendSmsCode(final String caller) {
        long passed = System.currentTimeMillis() - lastCodeTime;
        if (passed < RESEND_INTERVAL && TextUtils.equals(caller, lastCodeCaller)) {
            // 60秒内已向该号码发送过验证码，沿用原验证码
            startCountdown((int) ((RESEND_INTERVAL - passed) / 1000L));
            if (mCallback != null) {
                mCallback.dismissWaiting();
                mCallback.onCodeSent();
            }
            if (mImgAfterSms) {
                mImgAfterSms = false;
                sendImgCode(caller);
            }
            return;
        }
        GetRandomCodeRequest.Builder builder = GetRandomCodeRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setPno(caller);
        if (mCodeRequest != null) {
            mCodeRequest.cancel();
        }
        startCountdown(60);
        mCodeRequest = KuYinRequestAPI.getInstance().request(new GetRandomCodeParams(builder.build()))
                .enqueue(new OnRequestListener<BaseResult>() {
                    @Override
                    public void onRequestFailed(int errorCode, String msg) {
                        mCodeRequest = null;
                        mImgAfterSms = false;
                        stopCountdown();
                        if (mCallback != null) {
                            mCallback.dismissWaiting();
                        }
                        toastRequestError(errorCode, R.string.core_biz_get_randomcode_fail);
                    }

                    @Override
                    public void onResponse(BaseResult result) {
                        mCodeRequest = null;
                        if (mCallback != null) {
                            mCallback.dismissWaiting();
                        }
                        if (result != null && result.requestSuccess()) {
                            lastCodeCaller = caller;
                            lastCodeTime = System.currentTimeMillis();
                            mSp.put(KEY_SP_LAST_CODE_CALLER, caller);
                            mSp.put(KEY_SP_LAST_CODE_TIME, lastCodeTime);
                            if (mCallback != null) {
                                mCallback.onCodeSent();
                            }
                            if (mImgAfterSms) {
                                mImgAfterSms = false;
                                sendImgCode(caller);
                            }
                            return;
                        }
                        mImgAfterSms = false;
                        stopCountdown();
                        if (result != null && result.isBlackList()) {
                            UserMgr.showUserBlackListDialog(mContext);
                        } else if (result != null && !TextUtils.isEmpty(result.retdesc)) {
                            Toast.makeText(mContext, result.retdesc, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.core_biz_get_randomcode_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, null);
    }

    private void showImgCode(OperateNode node) {
        int level = 3;
        if (node != null && !TextUtils.isEmpty(node.imgcode) && TextUtils.isDigitsOnly(node.imgcode)) {
            level = Integer.parseInt(node.imgcode);
        }
        if (mLastBmp != null && !mLastBmp.isRecycled()) {
            mLastBmp.recycle();
        }
        mLastBmp = null;
        if (mCallback == null) {
            return;
        }
        if (level < 1) {
            mCallback.onImgCode(false, null, null, false);
            return;
        }
        if (mPicCode == null || mPicLevel != level) {
            mPicCode = new RanPicCode(level);
            mPicLevel = level;
        }
        mLastBmp = mPicCode.createBitmap(DisplayUtil.dip2px(65, mContext), DisplayUtil.dip2px(23, mContext));
        String code = mPicCode.getCode();
        mCallback.onImgCode(true, mLastBmp, code, TextUtils.isDigitsOnly(code));
    }

    /**
     * Counts down from seconds, ticking once a second from the timer thread.
     */
    private void startCountdown(final int seconds) {
        stopCountdown();
        if (mCallback != null) {
            mCallback.onCountdownStart();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            private int mLeft = seconds;

            @Override
            public void run() {
                Callback callback = mCallback;
                if (mLeft > 0) {
                    if (callback != null) {
                        callback.onCountdownTick(mLeft);
                    }
                    mLeft--;
                } else {
                    cancel();
                    if (callback != null) {
                        callback.onCountdownFinish();
                    }
                }
            }
        }, 0, 1000);
    }

    private void stopCountdown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            if (mCallback != null) {
                mCallback.onCountdownFinish();
            }
        }
    }

    void toastRequestError(int errorCode, int defaultResId) {
        if (errorCode == -2) {
            Toast.makeText(mContext, R.string.lib_view_network_exception_retry_later, Toast.LENGTH_SHORT).show();
        } else if (errorCode == -1) {
            Toast.makeText(mContext, R.string.lib_view_network_timeout_retry_later, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, defaultResId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called after a login or bind with the code: the next attempt asks for a new code.
     */
    void resetLastCodeTime() {
        lastCodeTime = 0L;
        mSp.put(KEY_SP_LAST_CODE_TIME, 0L);
    }

    void destroy() {
        if (mCodeRequest != null) {
            mCodeRequest.cancel();
            mCodeRequest = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mCallback = null;
    }
}
