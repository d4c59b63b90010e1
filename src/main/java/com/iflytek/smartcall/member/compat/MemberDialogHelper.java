/*
 * Gathers the membership purchase dialogs. An instance holds a Context, reuses one non-cancelable
 * WaitDialog and opens MemberBuyDialog with a caller's listener. The static methods build
 * ConfirmDialogs whose message, and whose toast on cancel or OK, depend on whether the user is
 * already an MV member.
 */
package com.iflytek.smartcall.member.compat;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.ConfirmDialog.ConfirmDialogListener;
import com.iflytek.http.protocol.discountact.DiscountAct;
import com.iflytek.phoneshow.module.res.SmartCallInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.StringUtils;

public final class MemberDialogHelper {

    private Context context;
    /**
     * Created on the first showProgress and reused afterwards. dismissProgress before any
     * showProgress does nothing.
     */
    private WaitDialog progressDialog;

    public MemberDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * Calling this again while the dialog is showing resets it instead of showing a second one.
     */
    public final void showProgress() {
        if (progressDialog == null) {
            progressDialog = new WaitDialog(context, 0);
            progressDialog.setCancelable(false);
        }
        if (progressDialog.isShowing()) {
            progressDialog.reset();
        } else {
            progressDialog.show();
        }
    }

    public final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public final void showMemberDialog(DiscountAct discountInfo,
            SmartCallInfo smartCallInfo, int mode, MemberBuyDialog.MemberBuyListener listener) {
        // The listener is attached before show(), so it is in place before any tap can reach
        // onClick.
        MemberBuyDialog dialog = new MemberBuyDialog(context, discountInfo, smartCallInfo, mode);
        dialog.listener = listener;
        dialog.show();
    }

    /**
     * One-button dialog with only the noweixin message; nothing is attached to its buttons or to
     * cancelling.
     */
    public static void showNoWeixinDialog(Context context) {
        ConfirmDialog guideDialog = new ConfirmDialog(
                context,
                context.getResources().getString(
                        R.string.mv_member_noweixin_ask_title), "", "",
                "", false);
        guideDialog.setSingleButton();
        guideDialog.show();
    }

    public static void showNoMoneyDialog(
            Context context) {
        // Members get the renewal wording and other users get the signup wording. The same toast
        // text is shown whether the dialog is cancelled or OK is pressed; the cancel button does
        // nothing.
        boolean ismember = OptAndRingStatusManager.getInstance().isMvMember();
        String msg;
        String dlgcancel;
        if (ismember) {
            msg = context.getResources().getString(
                    R.string.mv_member_noenoughmoney_ask_title_continue);
            dlgcancel = context.getResources().getString(
                    R.string.mv_member_continue_failed_dlgcancel);
        } else {
            msg = context.getResources().getString(
                    R.string.mv_member_noenoughmoney_ask_title);
            dlgcancel = context.getResources().getString(
                    R.string.mv_member_open_failed_dlgcancel);
        }
        ConfirmDialog guideDialog = new ConfirmDialog(context, msg, "",
                "", "", false);
        guideDialog.setSingleButton();
        guideDialog
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Toast.makeText(context,
                                dlgcancel, Toast.LENGTH_SHORT).show();
                    }
                });
        guideDialog
                .setListener(new ConfirmDialogListener() {

                    @Override
                    public void onClickOk() {
                        Toast.makeText(context,
                                dlgcancel, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });
        guideDialog.show();
    }

    public static void showChargeFailedDialog(
            Context context) {
        // Same structure as showNoMoneyDialog, with the charge-failed messages in place of the
        // insufficient-funds ones.
        boolean ismember = OptAndRingStatusManager.getInstance().isMvMember();
        String msg;
        String dlgcancel;
        if (ismember) {
            msg = context.getResources().getString(
                    R.string.mv_member_chargefailed_ask_title_continue);
            dlgcancel = context.getResources().getString(
                    R.string.mv_member_continue_failed_dlgcancel);
        } else {
            msg = context.getResources().getString(
                    R.string.mv_member_chargefailed_ask_title);
            dlgcancel = context.getResources().getString(
                    R.string.mv_member_open_failed_dlgcancel);
        }

        ConfirmDialog guideDialog = new ConfirmDialog(context, msg, "",
                "", "", false);
        guideDialog.setSingleButton();
        guideDialog
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Toast.makeText(context,
                                dlgcancel, Toast.LENGTH_SHORT).show();
                    }
                });
        guideDialog
                .setListener(new ConfirmDialogListener() {

                    @Override
                    public void onClickOk() {
                        Toast.makeText(context,
                                dlgcancel, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });
        guideDialog.show();
    }

    public static void showAskDialog(
            Context context, String msg,
            ConfirmDialogListener listener, final String cancelToast) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context, msg,
                "", "", "", false);
        // Button handling is left entirely to the caller's listener.
        confirmDialog.setListener(listener);
        // A cancel toast is attached only when isNotBlank accepts cancelToast; otherwise
        // cancelling shows nothing from here.
        if (StringUtils.isNotBlank((CharSequence) cancelToast)) {
            confirmDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            Toast.makeText(context,
                                    cancelToast, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
        confirmDialog.show();
    }

    public static void showStateFailedDialog(
            Context context) {
        // Picks the message by member status. There is no listener and no toast, only a
        // single-button dialog.
        boolean mvMember = OptAndRingStatusManager.getInstance().isMvMember();
        String msg = "";
        if (mvMember) {
            msg = context.getResources().getString(
                    R.string.mv_member_askstatefailed_ask_title_continue);
        } else {
            msg = context.getResources().getString(
                    R.string.mv_member_askstatefailed_ask_title);
        }

        ConfirmDialog guideDialog = new ConfirmDialog(context, msg, "",
                "", "", false);
        guideDialog.setSingleButton();
        guideDialog.show();
    }

}
