/*
 * Implements the option view contract over ColorRingDialogView2. Five of its methods build dialogs
 * here, and the rest forward to inherited methods under other names, so a contract method's name
 * does not tell what appears on screen. Every dialog built here takes host's context, so host must
 * be set before any call. Buttons reach back into host: OK in showMessage calls host.release(),
 * which in SetColorRingPresenter runs its held task, and the dial button starts the phone dialer.
 */
package com.iflytek.business.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.iflytek.business.compat.OpenBizDialog;
import com.iflytek.business.contract.OptContracts;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtils;

// 彩铃对话框视图实现类
public final class ColorRingDialogView extends ColorRingDialogView2 implements OptContracts.OptView {


    /**
     * Despite its name, this shows a one-button tip saying that setting the ring as DIY is off.
     * SetColorRingPresenter calls it when onOptReady refuses the ring and when the recommend
     * helper rejects it.
     */
    @Override
    public final void dismiss() {
        Context context = host.getContext();
        OpenBizDialog openBizDialog = new OpenBizDialog(context, null,
                context.getString(R.string.opt_as_diy_off_tip));
        openBizDialog.setButtonText("我知道了");
        openBizDialog.show();
    }


    // 显示消息弹窗
    @Override
    public final void showMessage(String message, final int type) {
        Context context = host.getContext();
        // The second format argument is the service label. Type 2 picks the first label; any other
        // value, including the 0 the presenter passes when it has no node, picks the second.
        String dialogMessage = context.getString(R.string.ask_set_again_content, message, type == 2 ? "炫铃" : "彩铃");
        ConfirmDialog confirmDialog = new ConfirmDialog(context, context.getString(R.string.ask_set_again_title), dialogMessage, context.getString(R.string.setup), context.getString(R.string.cancel), false);
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClickOk() {
                if (host != null) {
                    host.release();
                }

            }
            @Override
            public void onClickCancel() {
            }
        });
        confirmDialog.show();

    }

    // 铃声库已满提示，可直接拨打号码
    @Override
    public final void showProgress() {
        Context context = host.getContext();
        QueryConfigsResult configsResult = MyApplication.getInstance().getQueryConfigs();
        String callStr;
        // Falls back to a fixed number when configs or the caller list is missing or empty;
        // otherwise it uses at most the first two callers. Example: the list [a, b, c] with a
        // blank mCallerSep gives a + "、" + b, and a one-item list gives just that item.
        if (configsResult == null || configsResult.mCallerList == null || configsResult.mCallerList.isEmpty()) {
            callStr = context.getString(R.string.ring_database_full_hand_phone_number);
        } else if (configsResult.mCallerList.size() >= 2) {
            String sepStr = configsResult.mCallerSep;
            if (StringUtils.isBlank((CharSequence) sepStr)) {
                sepStr = "、";
            }

            callStr = configsResult.mCallerList.get(0) + sepStr + configsResult.mCallerList.get(1);
        } else {
            callStr = configsResult.mCallerList.get(0);
        }

        String message = context.getString(R.string.ring_database_full_hint_tip_matrix, callStr);
        // The last occurrence is taken so that the colour span covers the number inserted at the
        // end of the formatted text.
        int indexOfTel = message.lastIndexOf(callStr);
        SpannableString span = new SpannableString(message);
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.set_colorring_effecttime_color)), indexOfTel, indexOfTel + callStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ConfirmDialog dialog = new ConfirmDialog(context, null, span, "拨打", "取消", true);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClickOk() {
                Intent intent = new Intent();
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // places the call. With two callers, the joined string, separator included, goes
                // into the tel: URI.
                intent.setAction("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:" + callStr));
                host.getContext().startActivity(intent);
            }

            @Override
            public void onClickCancel() {
            }
        });
        dialog.show();
    }

    @Override
    public final void showOrderConfirm(String title, boolean fromSync, int optType) {
        showConfirm(title, fromSync, optType);
    }

    @Override
    public final void showOrderConfirm(String title, String ringFee, int optType) {
        showOptSuccess(title, ringFee, optType);
    }

    /**
     * Forwards diyFee, optType and the confirm text, and drops ringFee and optName. The cast means
     * host must be a BaseOptPresenter here.
     */
    @Override
    public final void showDiyChargeConfirm(boolean ringOpened, String diyFee, String ringFee, int optType,
                                           String orderDiyConfirm, String optName, boolean forceConfirm) {
        // The offer names the presenter's ring; it names the operator itself from optType, and no order type is given.
        showCheckResult(ringOpened, diyFee, ((BaseOptPresenter<?>) host).title, optType, orderDiyConfirm, null, forceConfirm);
    }

    @Override
    public final void showOpenDiyTip(int optType) {
        showRingState(optType);
    }

    @Override
    public final void showOpenSuccess(int successType, String tipMessage, int optType) {
        onOptResultFull(successType, tipMessage, optType);
    }

    /**
     * Only shows the loading state. The presenter's mode 3 path calls this when both the ring and
     * DIY are open, and onSuccess later calls hideLoading.
     */
    @Override
    public final void showBizOpenedTip() {
        showLoading();
    }

    // 运营商不支持开通DIY彩铃提示
    @Override
    public final void showDiyUnavailable(int optType) {
        Context context = host.getContext();
        OpenBizDialog openBizDialog = new OpenBizDialog(context, null,
                context.getString(R.string.diy_unavailable_tip, OptNodeV5.getOperateName(optType)));
        openBizDialog.setButtonText("我知道了");
        openBizDialog.show();
    }

    // 运营商不支持将该铃声设为彩铃提示
    @Override
    public final void showRingUnavailable(int optType, String title) {
        Context context = host.getContext();
        OpenBizDialog openBizDialog = new OpenBizDialog(context, null,
                context.getString(R.string.ring_unavailable_tip, title, OptNodeV5.getOperateName(optType)));
        openBizDialog.setButtonText("我知道了");
        openBizDialog.show();
    }
}
