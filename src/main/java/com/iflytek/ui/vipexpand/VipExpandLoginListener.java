/*
 * Handles the result of a login started from the VIP dialog. On success it records a stat and
 * broadcasts KuRingManagerService.ACTION. It then reads the static VipExpandUtil.isVip flag and
 * either tells the user they are already VIP or starts opening through the supplied VipExpandUtil.
 * On failure it only shows a toast.
 */
package com.iflytek.ui.vipexpand;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.login.contract.LoginContract.LoginListener;

/**
 * 登录监听者
 *
 */
public final class VipExpandLoginListener implements LoginListener {
    /**
     * VipExpandUtil
     */
    final VipExpandUtil vipExpandUtil;

    /**
     * 构造
     *
     * @param vipExpandUtil VipExpandUtil
     */
    public VipExpandLoginListener(VipExpandUtil vipExpandUtil) {
        this.vipExpandUtil = vipExpandUtil;
    }

    @Override
    public void onLoginSuccess(int expires, String aesKey) {
        StatHelper.getInstance().stat(VipExpandUtil.statPrefix + "|输入手机号框|输入验证码框", "", "", "", "登录验证通过", "", "404", 0, null);
        Intent intent = new Intent(KuRingManagerService.ACTION);
        vipExpandUtil.context.sendBroadcast(intent);
        // The decision rests on the static flag shared by every VipExpandUtil instance, not on
        // anything passed to this callback.
        if (VipExpandUtil.isVip) {
            Log.e("VipExpandUtil", "login is vip");
            ConfirmDialog dialog = new ConfirmDialog(vipExpandUtil.context, vipExpandUtil.context.getString(R.string.already_vip_title), vipExpandUtil.context.getString(R.string.already_vip_content), "我知道了", "", false);
            dialog.build();
            dialog.show();
        } else {
            Log.e("VipExpandUtil", "login isn't vip");
            vipExpandUtil.openVip();
        }
    }

    @Override
    public void onLoginFailed(int errorCode, String message) {
        // Every failure shows the same wrong-code toast, whatever errorCode and message say.
        Toast.makeText(vipExpandUtil.context, "验证码输入错误，请重新输入", Toast.LENGTH_LONG).show();
    }
}
