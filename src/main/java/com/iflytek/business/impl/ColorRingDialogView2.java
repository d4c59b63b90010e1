/*
 * Implements the view side of the ring-setting flow. Each presenter callback builds one dialog
 * from the bound presenter's context and stat info and shows it, and some dialogs hand control
 * back by calling host.onStart when they are dismissed. The only state kept is a lazily created
 * WaitDialog: onSuccess shows it or restarts its timer, and dismissLoading and onFailure close it.
 * showLoading2 forwards to host.release, which in NormalSetPresenter runs the task it held back.
 * The bodies decide what each call does: showLoading shows an already-VIP notice, and hideLoading
 * only writes a log line.
 */
package com.iflytek.business.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;

import com.iflytek.business.compat.OpenColorRingDialog;
import com.iflytek.business.compat.OpenDiyRingDialog;
import com.iflytek.business.contract.OptContracts.BaseView;
import com.iflytek.business.contract.OptContracts.LoadingView;
import com.iflytek.business.contract.OptContracts.OptPresenter;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.ConfirmOptDialog;
import com.iflytek.control.dialog.OpenRingDialog;
import com.iflytek.control.dialog.OptNoticeDialog;
import com.iflytek.control.dialog.OptResultDialog;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.LogUtils;

/**
 * 铃音设置UI类
 */
public class ColorRingDialogView2 implements LoadingView, BaseView<OptPresenter> {

    /**
     * Log tag; its text differs from the class name, so search logs for SetCRViewImpl.
     */
    private static final String TAG = "SetCRViewImpl";

    /**
     * Presenter that supplies the context, the stat info and the onStart and release callbacks; it
     * stays null until bindPresenter runs.
     */
    protected OptPresenter host;
    /**
     * Created on the first onSuccess and reused afterwards; it is null until then, which is why
     * dismissLoading checks it.
     */
    private WaitDialog loadingDialog;

    @Override
    public final void bindPresenter(OptPresenter presenter) {
        // It must be bound before any dialog method, since all of them call host.getContext().
        this.host = presenter;
    }

    //**************************************tips**************************************

    /**
     * 开通成功
     */
    @Override
    public final void showOptSuccess(String title, String msg, int opt) {
        OpenColorRingDialog dialog = new OpenColorRingDialog(host.getContext(), title, msg, opt, this);
        // Stat info may be null because VipCheckPresenter returns null from getStatInfo; the
        // dialog receives it as it is.
        dialog.setAnalyseParam(host.getStatInfo());
        dialog.show();
    }

    /**
     * 开通校验
     */
    @Override
    public final void showCheckResult(boolean diyStatus, String chargeType, String feeStr, int type,
                                      String name, String diyName, boolean diyConfirm) {
        OpenDiyRingDialog dialog = new OpenDiyRingDialog(host.getContext(), diyStatus, chargeType, feeStr, type, name, diyName, diyConfirm);
        dialog.setAnalyseParam(host.getStatInfo());
        // Here the listener is assigned as a field before show, not passed through the constructor
        // as in the other dialogs.
        dialog.listener = this;
        dialog.show();
    }

    /**
     * 二次确认
     */
    @Override
    public final void showConfirm(String title, boolean needCheck, int originType) {
        ConfirmOptDialog dialog = new ConfirmOptDialog(host.getContext(), title, needCheck, originType, this);
        dialog.setAnalyseParam(host.getStatInfo());
        dialog.show();
    }

    /**
     * 通用提示
     */
    @Override
    public final void onOptResult(int type) {
        OptResultDialog dialog = new OptResultDialog(host.getContext(), type);
        dialog.setAnalyseParam(host.getStatInfo());
        dialog.show();
    }

    @Override
    public final void onOptResultWithMsg(int ret, String msg) {
        // NormalSetPresenter passes the opt type as ret and the title as msg.
        OpenRingDialog dialog = new OpenRingDialog(host.getContext(), ret, msg);
        dialog.setAnalyseParam(host.getStatInfo());
        dialog.show();
    }

    /**
     * 业务结果提示
     */
    @Override
    public final void showStat(String title, String message, String positive, String negative) {
        Context context = host.getContext();
        OptNoticeDialog dialog = new OptNoticeDialog(context, title, message, positive, negative);
        dialog.setAnalyseParam(host.getStatInfo());
        // On any dismissal, by button or otherwise, host.onStart runs. In NormalSetPresenter that
        // executes the stored command only once, because onStart clears it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                host.onStart();
            }
        });
        dialog.show();
    }

    /**
     * 开通结果提示
     */
    @Override
    public final void onOptResultFull(int syncStatus, String title, final int bizType) {
        // These defaults stay for any syncStatus other than 1 to 4, so such a call shows a dialog
        // with an empty title and an empty message.
        String okMessage = "";
        CharSequence syncMessage = "";
        Context ctx = host.getContext();
        if (syncStatus == 3) {
            okMessage = ctx.getString(R.string.real_time_order_biz_success_title);
            syncMessage = ctx.getString(R.string.real_time_extra_order_biz_success_content);
        } else if (syncStatus == 1) {
            okMessage = ctx.getString(R.string.order_vip_success_title);
            // Status 1 shows only the title; the message is null rather than empty.
            syncMessage = null;
        } else if (syncStatus == 4) {
            okMessage = ctx.getString(R.string.sync_order_biz_success_title);
            // bizType 1, 2 and 3 each pick a fixed label for the tip, and any other value uses 彩铃.
            // NormalSetPresenter passes the opt type here, or 2 when it has no opt node.
            switch (bizType) {
                case 1:
                    syncMessage = ctx.getString(R.string.sync_order_extra_biz_success_tip, "移动");
                    break;
                case 2:
                    syncMessage = ctx.getString(R.string.sync_order_extra_biz_success_tip, "联通");
                    break;
                case 3:
                    syncMessage = ctx.getString(R.string.sync_order_extra_biz_success_tip, "电信");
                    break;
                default:
                    syncMessage = ctx.getString(R.string.sync_order_extra_biz_success_tip, "彩铃");
                    break;
            }
        } else if (syncStatus == 2) {
            okMessage = ctx.getString(R.string.sync_order_biz_success_title);
            String prefix;
            // Only bizType 2 switches the label to 炫铃; the same label fills both prefix
            // placeholders of the tip.
            if (bizType == 2) {
                prefix = "炫铃";
            } else {
                prefix = "彩铃";
            }
            // A null or empty title makes the validity text default to 30分钟.
            String validity = TextUtils.isEmpty(title) ? "30分钟" : title;
            String text = ctx.getString(R.string.sync_order_biz_success_tip, validity, prefix, prefix);
            // 使得指定字符串高亮显示
            int startIndex = text.lastIndexOf(validity);
            // Only the last occurrence is coloured. Example: validity 30分钟 found at index 12 gives
            // a span from 12 to 16, because the string has four characters. If the formatted text
            // does not contain it, the plain text is shown.
            if (startIndex != -1) {
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.set_colorring_effecttime_color)),
                        startIndex, startIndex + validity.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                syncMessage = spannableString;
            } else {
                syncMessage = text;
            }
        }
        /*创建弹框*/
        ConfirmDialog dialog = new ConfirmDialog(ctx, okMessage, syncMessage, "我知道了", "", false);
        // build runs before setAnalyseParam and show; the other ConfirmDialog uses in this class
        // follow the same build-then-show order.
        dialog.build();
        dialog.setAnalyseParam(host.getStatInfo(), "开通个彩成功框");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                host.onStart();
            }
        });
        dialog.show();
    }

    /**
     * VIP正在开通提示
     */
    @Override
    public final void showRingState(final int buttonTip) {
        Context context = host.getContext();
        StatInfo statInfo = host.getStatInfo();
        // Without stat info, loc is empty and all three reports below are skipped, so statInfo is
        // read only inside null checks.
        String loc = statInfo != null ? statInfo.loc + "|VIP正在开通框" : "";
        String prefix;
        // NormalSetPresenter passes the opt type as buttonTip. The value 2 selects 炫铃 and any
        // other value selects 彩铃.
        if (buttonTip == 2) {
            prefix = "炫铃";
        } else {
            prefix = "彩铃";
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(context, null,
                context.getString(R.string.opening_vip_tip, prefix, prefix), "我知道啦", "", false) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // Back key presses are reported as handled and never reach super, while other keys
                // get the normal handling. Together with setCanceledOnTouchOutside(false), this
                // leaves closing the dialog to its button.
                return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
            }
        };
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClickOk() {
                // OK reports code 16 and cancel reports 247; both use the dialog-specific loc.
                if (statInfo != null) {
                    StatHelper.getInstance().report(loc, statInfo.locId, statInfo.locName, statInfo.locType, statInfo.obj, statInfo.objtype, "16",
                            statInfo.pos, statInfo.ext);
                }
            }

            @Override
            public void onClickCancel() {
                if (statInfo != null) {
                    StatHelper.getInstance().report(loc, statInfo.locId, statInfo.locName, statInfo.locType, statInfo.obj, statInfo.objtype, "247",
                            statInfo.pos, statInfo.ext);
                }
            }
        });
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.build();
        confirmDialog.show();
        // A 247 report is also sent right after show. Opening the dialog and then cancelling it
        // therefore produces two 247 reports.
        if (statInfo != null) {
            StatHelper.getInstance().report(loc, statInfo.locId, statInfo.locName, statInfo.locType, statInfo.obj, statInfo.objtype, "247", statInfo.pos,
                    statInfo.ext);
        }
    }

    /**
     * 已开通VIP提示
     */
    @Override
    public final void showLoading() {
        Context context = host.getContext();
        // Shows the already-VIP notice. It gets no stat param and no dismiss listener, so closing
        // it does not call host.onStart.
        ConfirmDialog dialog = new ConfirmDialog(context, context.getString(R.string.already_vip_title),
                context.getString(R.string.already_vip_content), "我知道了", "", false);
        dialog.build();
        dialog.show();
    }

    //**************************************dialog**************************************

    /**
     * 请求结束
     */
    @Override
    public final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public final void showLoading2() {
        // Hands control to the presenter. In NormalSetPresenter this executes the pending task
        // that onOptReady did not run at once.
        host.release();
    }

    @Override
    public final void hideLoading() {
        // Only logs; no dialog is closed here.
        LogUtils.log(TAG, "onClickCancel: 关闭弹框...");
    }

    @Override
    public final void onSuccess() {
        // The wait dialog is built once, with an argument of 0, and made non-cancelable, so the
        // user cannot close it while a request runs.
        if (loadingDialog == null) {
            loadingDialog = new WaitDialog(host.getContext(), 0);
            loadingDialog.setCancelable(false);
        }
        // A second call while the dialog is showing restarts its timer instead of showing it
        // again.
        if (loadingDialog.isShowing()) {
            loadingDialog.restartTimer();
        } else {
            loadingDialog.show();
        }
    }

    @Override
    public final void onFailure() {
        // The request that onSuccess waits for has ended, whatever its outcome.
        dismissLoading();
    }

}
