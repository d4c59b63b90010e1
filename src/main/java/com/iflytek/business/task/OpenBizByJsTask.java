/*
 * Opens BizCordovaActivity for result once an optional parent task succeeds, passing the charge
 * and business details, and turns the activity's result into a callback. The host component must
 * deliver the result for request code 2001 to onActivityResult, which checks the returned extra
 * for the completion marker.
 */
package com.iflytek.business.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;

import com.iflytek.business.contract.BaseContract;
import com.iflytek.ui.BizCordovaActivity;
import com.iflytek.utility.LogUtils;

public  final  class OpenBizByJsTask extends BaseTask implements TaskCallback {

    private int bizCode;

    private String chargeId;

    private String chargeCode;

    private String bizFeeTip;

    private String phoneNumber;

    private String chargeType;

    public OpenBizByJsTask(final Context context, final Fragment fragment, final BaseContract.BaseView loadingView, final BaseTask task, int bizCode,
                           final String chargeCode, final String chargeId, final String chargeType,
                           final String phoneNumber, final String bizFeeTip) {
        super(context, fragment, task, loadingView);
        this.bizCode      = bizCode;
        this.chargeCode   = chargeCode;
        this.chargeId     = chargeId;
        this.chargeType   = chargeType;
        this.phoneNumber  = phoneNumber;
        this.bizFeeTip    = bizFeeTip;
        foreground = true;
    }


    @Override
    public final void execute() {
        if (parentTask != null) {
            parentTask.setCallback(this);
            parentTask.execute();
        } else {
            // Without a parent the activity is opened directly with an empty tag.
            launchBizActivity("");
        }
    }


    @Override
    public final  void onActivityResult(final int requestCode, final Intent data) {
        // Only the request code used in launchBizActivity is handled, and results are not
        // forwarded to the parent task.
        switch (requestCode) {
            case 2001:
                final String extraParams = data.getStringExtra("extra_params_open_biz_result");
                // Any value other than the completion marker counts as failure, including a
                // missing extra, which getStringExtra returns as null.
                if ("open_biz_result_complete".equals(extraParams)) {
                    if (callbackEnabled && callback != null) {
                        callback.onSuccess(null, null, null, logTag + "|JS开业务成功，bizCode = " + bizCode);
                    }
                } else {
                    if (callbackEnabled && callback != null) {
                        callback.onFailure("", null, false, logTag + "|JS开业务失败，bizCode = " + bizCode);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onFailure(final String returnCode, final String returnDesc, boolean refreshEnabled,
                                        final String tag) {
        logTag = tag;
        loadingView.hideLoading();
        LogUtils.log("OpenBizByJSTask", "onExecuteFailed: ");
        // Unlike the activity-result path, this forwards the parent's failure without checking
        // callbackEnabled, and the activity is never opened.
        if (callback != null) {
            callback.onFailure(returnCode, returnDesc, refreshEnabled, tag + "|JS开业务失败，bizCode = " + bizCode);
        }
    }

    @Override
    public final void onSuccess(final String returnCode, final String returnDesc, final String efftime,
                                        final String tag) {
        launchBizActivity(tag);
    }

    private void launchBizActivity(final String tag) {
        // Stores the parent's tag so the result callback can extend it.
        logTag = tag;
        loadingView.hideLoading();
        Intent intent = new Intent(getContext(), BizCordovaActivity.class);
        intent.putExtra("com.iflytek.phone_number", phoneNumber);
        intent.putExtra("com.iflytek.charge_id", chargeId);
        intent.putExtra("com.iflytek.charge_code", chargeCode);
        intent.putExtra("com.iflytek.biz_code", bizCode);
        intent.putExtra("com.iflytek.charge_type", chargeType);
        intent.putExtra("com.iflytek.biz_fee_tip", bizFeeTip);
        intent.putExtra("com.iflytek.stat", statInfo);
        // Without a fragment the constructor's context must be an Activity, because it is cast to
        // start the activity for result. In that case the result is delivered to that Activity
        // rather than to a fragment.
        if(null!=fragment) {
            fragment.startActivityForResult(intent, 2001);
        }else{
            ((Activity)context).startActivityForResult(intent, 2001);
        }
    }
}
