/*
 * View side of the phone and SMS code form. The presenter pushes the remembered numbers, the
 * image-code panel and the resend countdown into it, and reads the privacy checkbox before acting.
 */
package com.iflytek.kuyin.bizuser.loginandbind;

import android.graphics.Bitmap;

import com.iflytek.lib.view.IBaseView;

import java.util.List;

/**
 * 输入手机号与验证码的界面：短信验证码的倒计时、图形验证码、用过的号码列表与隐私协议勾选
 */
public interface IRandomCodeView extends IBaseView {

    boolean isPrivacySelected();

    /**
     * 用过的号码（输入框下拉提示）
     */
    void updateAdapter(List<String> callers);

    /**
     * @param isNum 图形验证码是否只有数字
     */
    void showPicCodeView(boolean show, Bitmap bitmap, String code, boolean isNum);

    /**
     * 已发起获取短信验证码，获取按钮进入倒计时
     */
    void startGetRandomCode();

    void getRandomCodeSuccess();

    /**
     * 倒计时剩余秒数（在计时线程调用）
     */
    void updateTimer(int seconds);

    /**
     * 倒计时结束或获取失败，获取按钮恢复可点（在计时线程调用）
     */
    void resetRandomCode();
}
