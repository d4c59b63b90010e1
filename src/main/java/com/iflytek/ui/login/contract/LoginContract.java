package com.iflytek.ui.login.contract;

import android.graphics.Bitmap;

import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.stat.StatInfo;

/**
 * 手机号登录的约定：输入手机号和验证码的界面（V）、处理登录步骤的 P 层、发送验证码的部件，
 * 以及登录结果的回调。登录模式（scene）由发起方给出，随结果原样带回。
 */
public interface LoginContract {

    /** The result of a login, with the mode it was started in. */
    interface LoginListener {
        void onLoginSuccess(int loginMode, String loginName);

        void onLoginFailed(int loginMode, String reason);
    }

    /** The screen where the user types the number, the picture code and the SMS code. */
    interface CallerView {
        void setPresenter(Object presenter);

        void fillCallerNumber(String caller);

        void showPicCode(Bitmap bitmap, boolean clearInputCode);

        void updatePicCode(Bitmap bitmap);

        void updateCountdown(int countdown);

        void clearCodeInput();

        void clearPicCode();

        void closeDialog();
    }

    /** The login steps the screen drives. */
    interface LoginPresenter {
        void setLoginMode(int loginMode);

        /** Step 1: the screen opens; a code sent within the last minute is reused. */
        void onRequestCode();

        void onLoginClicked(String phone, String imgCode, String password);

        void onClose();

        void onResendCode(String phone);

        void onRefreshImageCode();

        void setStatInfo(StatInfo stat);

        StatInfo getStatInfo();
    }

    /** What the code sender reports back to the login steps. */
    interface PhoneLoginActions {
        void onRandomCodeComplete(boolean success, String msg);

        void onOptNodeComplete(boolean hasError, OptNodeV5 newOptNode);
    }

    /** Sends the SMS verification code for a number. */
    interface VerifyCodeSender {
        void sendCode(String phone);

        void resendCode(String phone);

        void cancel();
    }

    /** A login guide: started with the user's login state, it ends in {@link LoginListener}. */
    interface Presenter {
        void setStatInfo(StatInfo stat);

        /** 0 logged in with a phone number, 1 not logged in, 2 logged in without a phone number. */
        void setLoginType(int loginType);

        void start();
    }
}
