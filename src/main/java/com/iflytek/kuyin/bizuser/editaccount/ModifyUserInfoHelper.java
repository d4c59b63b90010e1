/*
 * Shared by the nickname and signature presenters. modify builds a ModifyUserInfoRequest with only
 * the non-null fields and sends it through ModifyUserInfoParams. The pending call is kept in
 * mRequest, so a second modify or a cancel aborts the earlier one. A waiting dialog covers the
 * request only when the page's activity is a BaseActivity. On failure the page stays open and
 * shows a toast chosen by error code or by the server's retdesc.
 */
package com.iflytek.kuyin.bizuser.editaccount;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.kuyin.bizuser.editaccount.request.ModifyUserInfoParams;
import com.iflytek.kuyin.service.entity.ModifyUserInfoRequestProtobuf.ModifyUserInfoRequest;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.view.BaseActivity;

/**
 * Sends a change of the user's nickname or signature; on success the saved user gets the new value
 * (a user-change broadcast follows) and the editing page closes with RESULT_OK.
 */
class ModifyUserInfoHelper {

    private final Context mContext;
    private final Fragment mPage;
    /**
     * The pending request is cleared in both callbacks and by cancel.
     */
    private BaseRequest mRequest;

    ModifyUserInfoHelper(Context context, Fragment page) {
        mContext = context;
        mPage = page;
    }

    /**
     * @param nick 新昵称，不改时为null
     * @param sign 新签名，不改时为null
     */
    void modify(final String nick, final String sign) {
        ModifyUserInfoRequest.Builder builder = ModifyUserInfoRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        // Null arguments are left unset; for example, modify("abc", null) sets only usrname.
        if (nick != null) {
            builder.setUsrname(nick);
        }
        if (sign != null) {
            builder.setUsersign(sign);
        }
        // Cancelling before sending means only the newest request is tracked in mRequest.
        cancel();
        showWaiting(true);
        mRequest = KuYinRequestAPI.getInstance().request(new ModifyUserInfoParams(builder.build()))
                .enqueue(new OnRequestListener<BaseResult>() {
                    @Override
                    public void onRequestFailed(int errorCode, String msg) {
                        mRequest = null;
                        showWaiting(false);
                        // -2 maps to the network-exception toast and -1 to the timeout toast;
                        // other codes get the generic failure text.
                        if (errorCode == -2) {
                            Toast.makeText(mContext, R.string.lib_view_network_exception_retry_later, Toast.LENGTH_SHORT).show();
                        } else if (errorCode == -1) {
                            Toast.makeText(mContext, R.string.lib_view_network_timeout_retry_later, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.biz_user_modify_failed, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(BaseResult result) {
                        mRequest = null;
                        showWaiting(false);
                        // A failed result shows the server's retdesc when it has one; a null
                        // result or empty retdesc shows the generic failure text.
                        if (result == null || !result.requestSuccess()) {
                            Toast.makeText(mContext, result != null && !TextUtils.isEmpty(result.retdesc)
                                    ? result.retdesc : mContext.getString(R.string.biz_user_modify_failed),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only the fields that were sent are copied into the cached user before
                        // saving. With no logged-in user the save is skipped, but the page still
                        // closes.
                        User user = UserMgr.getInstance().getUser();
                        if (user != null) {
                            if (nick != null) {
                                user.usrName = nick;
                            }
                            if (sign != null) {
                                user.userSign = sign;
                            }
                            UserMgr.getInstance().saveUserInfo(mContext, user, true);
                        }
                        Toast.makeText(mContext, R.string.biz_user_modify_success, Toast.LENGTH_SHORT).show();
                        Activity activity = mPage.getActivity();
                        if (activity != null) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }
                }, null);
    }

    private void showWaiting(boolean show) {
        // Hosts other than BaseActivity get no waiting dialog; the cast is needed to reach
        // showWaitingDialog.
        if (mPage.getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) mPage.getActivity();
            if (show) {
                // The cast selects the String overload for the null message.
                activity.showWaitingDialog((String) null);
            } else {
                activity.dismissWaitingDialog();
            }
        }
    }

    /**
     * Does nothing when no request is pending.
     */
    void cancel() {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }
}
