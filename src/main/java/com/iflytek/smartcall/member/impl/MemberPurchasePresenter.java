/*
 * Runs the purchase flow for an MV membership. It checks the login and phone-binding state,
 * requests a discount activity and a serial number, then launches a Weixin contract signing. Once
 * the user comes back, it asks whether opening succeeded and re-queries the member status. The
 * result becomes dialogs, toasts and stat reports. The steps are linked only by the requester's
 * callbacks and by shared flags: loginState, openingMember, retryPending, alreadyMember,
 * cancelAction and cancelText. The expected order is validatePhone, then showMessage, then
 * onSerialResult, then onResume's confirm dialog, then onMemberStatusResult, and optionally
 * onClickOk to retry.
 */
package com.iflytek.smartcall.member.impl;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.cache.runtime.DiscountActRuntime;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.http.protocol.discountact.DiscountActResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.mvmemberstatus.MVMemberInfo;
import com.iflytek.http.protocol.mvmemberstatus.MVMemberStatusResult;
import com.iflytek.http.protocol.serialnumber.SerialNumberResult;
import com.iflytek.phoneshow.model.BaseSmartCallResult;
import com.iflytek.phoneshow.module.res.SmartCallInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.share.ShareConstants;
import com.iflytek.smartcall.member.compat.MemberDialogHelper;
import com.iflytek.smartcall.member.contract.MemberContract;
import com.iflytek.smartcall.member.contract.MemberResultCallback;
import com.iflytek.stat.Ext;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.V3Ext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.login.contract.LoginContract;
import com.iflytek.ui.login.impl.InputCallerDialog;
import com.iflytek.ui.login.impl.PhoneLoginPresenter;
import com.iflytek.utility.StringUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Plays three roles: the view-facing presenter, the callback for every requester reply, and the
 * listener for the ask dialogs it opens by passing itself to MemberDialogHelper.showAskDialog.
 */
public class MemberPurchasePresenter implements ConfirmDialog.ConfirmDialogListener, MemberContract.BaseMemberView, MemberResultCallback {
    protected Context context;
    protected MemberContract.MemberView view;
    protected MemberContract.MemberRequester purchaser;
    protected StatInfo statInfo;
    protected SmartCallInfo smartCallInfo;
    private String channelId;
    private String sourceId;
    private String entranceId;
    private V3Ext statExt;
    private String statSource;
    private String sceneId;
    /**
     * 0 means logged in with a bound number, 1 means not logged in, and 2 means logged in without
     * a number. It is forwarded to view.showMemberStatus so the view knows which path led to the
     * result.
     */
    protected int loginState = 0;
    /**
     * Set when signing is launched or a charge is already under way. Cleared after the next
     * member-status result, or when the user answers "not opened". While it is true, every
     * onResume shows the confirm dialog.
     */
    protected boolean openingMember = false;
    /**
     * Set by onClickOk after a retry from an ask dialog. It makes the next member-status result
     * use the retry branch, which shows the state-failed dialog instead of asking again for
     * unknown states.
     */
    protected boolean retryPending = false;
    /**
     * Set when the serial request reports an existing membership, so that the next successful
     * status result is shown with login state -1 and the flag is cleared.
     */
    private boolean alreadyMember;
    /**
     * Chooses what the ask dialog's OK does. 0 re-requests a serial number (a purchase retry), and
     * 1 only re-queries the member status.
     */
    private int cancelAction;
    /**
     * Holds the ask dialog's cancel label. It is shown as a toast on cancel, and it is compared
     * with mv_member_open_cancel to decide whether the retry or cancel event is reported. It is
     * blanked after use so each label acts only once.
     */
    private String cancelText;
    /**
     * Built lazily on the first resume with openingMember set, then reused. It is not cancelable,
     * so the user must answer one of the two buttons.
     */
    private ConfirmDialog confirmDialog;
    private LoginContract.LoginPresenter loginPresenter;
    /**
     * On success, the member status is queried with the caller returned by the login, not with the
     * config's caller. On failure, only errorCode 1 produces a toast, with the server text if it
     * is non-blank or a generic string otherwise; other codes stay silent.
     */
    private LoginContract.LoginListener loginListener = new LoginContract.LoginListener() {
        @Override
        public final void onLoginSuccess(int errorCode, String caller) {
            view.showLoading();
            ConfigInfo config = SdkManager.getInstance().getConfigInfo();
            if (config != null) {
                purchaser.requestMemberStatus(config.getUserExtId(), caller);
            }
        }

        @Override
        public final void onLoginFailed(int errorCode, String errorText) {
            if (errorCode == 1) {
                if (StringUtils.isNotBlank((CharSequence) errorText)) {
                    Toast.makeText(context, errorText, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.login_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * The requester is created here with this presenter as its callback. The id and stat arguments
     * are used only in the stat reports.
     */
    public MemberPurchasePresenter(Context context, MemberContract.MemberView view, String channelId, String sourceId, String entranceId, String sceneId, V3Ext statExt, String statSource) {
        this.context = context;
        this.view = view;
        this.purchaser = new MemberRequestModel(context, this);
        this.channelId = channelId;
        this.sourceId = sourceId;
        this.entranceId = entranceId;
        this.sceneId = sceneId;
        this.statExt = statExt;
        this.statSource = statSource;
    }

    @Override
    public final boolean validatePhone(String toastContent, String caller) {
        ConfigInfo config = SdkManager.getInstance().getConfigInfo();
        if (config == null || config.isNotLogin()) {
            // 未登录
            loginState = 1;
            showLogin(1, toastContent);
        } else if (config.hasCaller() == false) {
            // 已登录未绑定号码
            loginState = 2;
            showLogin(2, caller);
        } else {
            // 已登录已绑定
            loginState = 0;
            // Relies on member info cached by onMemberStatusResult, so a status fetched earlier
            // can short-circuit the whole flow.
            MVMemberInfo memberInfo = OptAndRingStatusManager.getInstance().mvMemberInfo;
            if (memberInfo != null && memberInfo.needRegisterMember() == false) {
                return false;  // 无需再注册， 则直接下载， 不进入以下流程。
            }

            // The loading indicator shown here is hidden in onDiscountResult.
            view.showLoading();
            purchaser.requestDiscountActivity(config.getUserExtId(), config.getCaller());
        }
        return true;
    }

    @Override
    public final void showMessage(String userExtId, String nickname, String caller, String orderid) {
        view.showLoading();
        purchaser.requestSerialNumber(userExtId, nickname, caller, orderid);

        // 报量
        StatHelper.getInstance().reportEvent(channelId, entranceId, sourceId, sceneId, "", "27", statExt, statSource, "FT10018", "701");
    }

    @Override
    public void onResume() {
        if (openingMember) {
            if (confirmDialog == null) {
                confirmDialog = new ConfirmDialog(context, context.getString(R.string.mv_member_open_confirm_title), "", "开通成功", "未开通", false);  // 不能点击外部取消
                confirmDialog.setCancelable(false);
                confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public final void onClickOk() {
                        view.showLoading();
                        ConfigInfo config = SdkManager.getInstance().getConfigInfo();
                        if (config != null && config.hasCaller()) {
                            purchaser.requestMemberStatus(config.getUserExtId(), config.getCaller());  // 重新做一次。
                        }
                    }

                    @Override
                    public final void onClickCancel() {
                        openingMember = false;  // 用户选择了未开通
                    }
                });
            }
            if (confirmDialog.isShowing() == false) {
                confirmDialog.show();
            }
        }
    }

    @Override
    public void onPause() {
        purchaser.cancelRequest(1);
        purchaser.cancelRequest(2);
        purchaser.cancelRequest(3);
        purchaser.cancelRequest(4);
    }

    @Override
    public final void onSerialResult(boolean netError, SerialNumberResult serialNumberResult) {
        view.hideLoading();
        if (netError) {
            Toast.makeText(context, R.string.player_controller_network_tip, Toast.LENGTH_SHORT).show();
        } else if (serialNumberResult != null) {
            if ((serialNumberResult.requestSuc() || serialNumberResult.isSigningContract()) && serialNumberResult.isValid()) {
                IWXAPI api = WXAPIFactory.createWXAPI(context, ShareConstants.WEIXIN_APP_ID, true);
                if (api.isWXAppInstalled()) {
                    // Set before launching, so that returning to the app triggers the confirm
                    // dialog in onResume.
                    openingMember = true;
                    purchaser.launchWeixinSign(serialNumberResult.contract);
                } else {
                    MemberDialogHelper.showNoWeixinDialog(context);
                }
            } else if (serialNumberResult.isAlreadyMember()) {
                alreadyMember = true;// 已经是会员了，先打个标识再刷新会员状态
                String tips = getAlreadyMemberTip();  // 已经是会员Tip
                if (!TextUtils.isEmpty(tips)) {
                    Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
                }
                view.showLoading();
                ConfigInfo config = SdkManager.getInstance().getConfigInfo();
                // The status is refreshed only when a caller is bound. Otherwise no request is
                // made.
                if (config != null && config.hasCaller()) {
                    purchaser.requestMemberStatus(config.getUserExtId(), config.getCaller());
                }
            } else if (serialNumberResult.isBeingCharged()) {
                openingMember = true;
                view.showLoading();
                ConfigInfo config = SdkManager.getInstance().getConfigInfo();
                if (config != null && config.hasCaller()) {
                    purchaser.requestMemberStatus(config.getUserExtId(), config.getCaller());
                }
            } else {
                Toast.makeText(context, serialNumberResult.retdesc, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Protected so a subclass can supply its own text. An empty result suppresses the toast in
     * onSerialResult.
     */
    protected String getAlreadyMemberTip() {
        return context.getString(R.string.already_member_enjoy_it);
    }

    @Override
    public void onMemberStatusResult(boolean netError, MVMemberStatusResult result) {
        view.hideLoading();
        if (netError) {
            // 开通过程中网络出错，状态未知，询问用户
            if (openingMember) {
                String cancelText = context.getString(R.string.mv_member_unknowstate_ask_cancel);
                cancelAction = 1;
                this.cancelText = cancelText;
                MemberDialogHelper.showAskDialog(context, context.getString(R.string.mv_member_unknowstate_ask_title), this, cancelText);
                openingMember = false;
            } else if (retryPending) {
                MemberDialogHelper.showStateFailedDialog(context);
                retryPending = false;
            } else {
                Toast.makeText(context, R.string.player_controller_network_tip, Toast.LENGTH_SHORT).show();
            }
        } else if (result != null && result.requestSuc()) {
            // Stored before branching, even when memberInfo is null, so later validatePhone calls
            // see the latest state.
            OptAndRingStatusManager.getInstance().setMvMemberInfo(result.memberInfo);

            if (openingMember) {
                if (result.memberInfo == null) {
                    String cancelText = context.getString(R.string.mv_member_unknowstate_ask_cancel);
                    cancelAction = 1;
                    this.cancelText = cancelText;
                    MemberDialogHelper.showAskDialog(context, context.getString(R.string.mv_member_unknowstate_ask_title), this, cancelText);
                } else if (result.openFailed()) {  // 打开会员失败，给出Ask
                    String cancelText = context.getString(R.string.mv_member_open_cancel);
                    cancelAction = 0;
                    this.cancelText = cancelText;
                    MemberDialogHelper.showAskDialog(context, context.getString(R.string.mv_member_openfailed_ask_title), this, cancelText);

                    // Reports the open failure with retcode "1" and the server's retdesc.
                    reportStat("1", result.retdesc, statExt, statSource, "FT10029", "708");
                } else if (result.openSuccess()) {
                    view.showMemberStatus(loginState, result.memberInfo);

                    reportStat("1", result.retdesc, statExt, statSource, "FT10027", "704");
                } else if (result.notGetResult()) {
                    String cancelText = context.getString(R.string.mv_member_unknowstate_ask_cancel);
                    cancelAction = 1;
                    this.cancelText = cancelText;
                    MemberDialogHelper.showAskDialog(context, context.getString(R.string.mv_member_unknowstate_ask_title), this, cancelText);
                } else if (result.notEnoughMoney()) {
                    MemberDialogHelper.showNoMoneyDialog(context);
                } else if (result.chargeFailed()) {
                    MemberDialogHelper.showChargeFailedDialog(context);
                } else {
                    Toast.makeText(context, context.getString(R.string.mv_member_has_bug), Toast.LENGTH_SHORT).show();
                }
                openingMember = false;
            } else if (retryPending) {
                // On a retry, unknown or missing states end with the state-failed dialog rather
                // than another ask, so status-only retries do not loop. A repeated openFailed
                // still offers one more purchase retry.
                if (result.memberInfo == null) {
                    MemberDialogHelper.showStateFailedDialog(context);
                } else if (result.openFailed()) {  // 打开会员失败，给出Ask
                    String cancelText = context.getString(R.string.mv_member_open_cancel);
                    cancelAction = 0;
                    this.cancelText = cancelText;
                    MemberDialogHelper.showAskDialog(context, context.getString(R.string.mv_member_openfailed_ask_title), this, cancelText);

                    reportStat("1", result.retdesc, statExt, statSource, "FT10029", "708");
                } else if (result.openSuccess()) {
                    view.showMemberStatus(loginState, result.memberInfo);

                    reportStat("1", result.retdesc, statExt, statSource, "FT10027", "704");  // 重试出现打开成功
                } else if (result.notGetResult()) {
                    MemberDialogHelper.showStateFailedDialog(context);
                } else if (result.notEnoughMoney()) {
                    MemberDialogHelper.showNoMoneyDialog(context);
                } else if (result.chargeFailed()) {
                    MemberDialogHelper.showChargeFailedDialog(context);
                } else {
                    Toast.makeText(context, context.getString(R.string.mv_member_has_bug), Toast.LENGTH_SHORT).show();
                }
                retryPending = false;
            } else if (alreadyMember) {
                // -1 tells the view the user already held a membership, as opposed to one of the
                // login states.
                view.showMemberStatus(-1, result.memberInfo);    // 已经是会员
                alreadyMember = false;
            } else {
                view.showMemberStatus(loginState, result.memberInfo);
            }
        } else {
            if (openingMember) {
                String cancelText = context.getString(R.string.mv_member_unknowstate_ask_cancel);
                cancelAction = 1;
                this.cancelText = cancelText;
                MemberDialogHelper.showAskDialog(context, context.getString(R.string.mv_member_unknowstate_ask_title), this, cancelText);
                openingMember = false;
            } else if (retryPending) {
                MemberDialogHelper.showStateFailedDialog(context);
                retryPending = false;
            } else {
                // With a null result there is no retdesc, so a fixed failure text is shown.
                Toast.makeText(context, result != null ? result.retdesc : "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fills the fixed slots of StatHelper.reportResult with this presenter's channel, entrance and
     * source ids. The callers pass the statExt field in as the Ext argument.
     */
    private void reportStat(String retcode, String retdesc, Ext statExt, String statSource, String opName, String actionId) {
        StatHelper.getInstance().reportResult(channelId, entranceId, sourceId, "", "", "", retcode, retdesc, "", statExt, statSource, opName, actionId);
    }

    @Override
    public final void onDiscountResult(boolean netError, DiscountActResult discountActResult) {
        view.hideLoading();
        if (netError) {
            view.showDiscountActivity(DiscountActRuntime.getInstance().getDiscountAct(), smartCallInfo);
        } else if (discountActResult != null && discountActResult.requestSuc()) {
            DiscountActRuntime.getInstance().discountAct = discountActResult;   // 加个缓存
            view.showDiscountActivity(discountActResult.getDiscountAct(), smartCallInfo);
        } else {
            view.showDiscountActivity(null, smartCallInfo);
        }
    }

    @Override
    public final void onBaseResult(boolean netError, BaseSmartCallResult result) {
        view.hideLoading();
    }

    /**
     * The login presenter and its InputCallerDialog are created on the first call, so the caller
     * given then stays in the dialog. Later calls only change the mode, to 1 or 2, before
     * requesting a code.
     */
    protected final void showLogin(int loginWhat, String caller) {
        if (loginPresenter == null) {
            loginPresenter = new PhoneLoginPresenter(context, new InputCallerDialog(context, caller), loginListener);
        }
        loginPresenter.setLoginMode(loginWhat);
        loginPresenter.onRequestCode();
    }

    @Override
    public void onClickOk() {
        ConfigInfo config = SdkManager.getInstance().getConfigInfo();
        if (config != null) {
            if (cancelAction == 0) {
                purchaser.requestSerialNumber(config.getUserExtId(), config.getNickName(), config.getCaller(), MyApplication.getInstance().orderId);
                view.showLoading();
                retryPending = true;
                if (StringUtils.isNotBlank((CharSequence) cancelText)) {
                    if (cancelText.equals(context.getString(R.string.mv_member_open_cancel))) {
                        StatHelper.getInstance().reportEvent(channelId, entranceId, sourceId, sceneId, "", "27", statExt, statSource, "FT10024", "705");  // 重试报量
                    }
                    cancelText = "";
                }
            } else if (cancelAction == 1) {
                // A status-only retry. The reply goes through onMemberStatusResult's retry branch.
                purchaser.requestMemberStatus(config.getUserExtId(), config.getCaller());
                view.showLoading();
                retryPending = true;
            }
        }
    }

    @Override
    public void onClickCancel() {
        if (StringUtils.isNotBlank((CharSequence) cancelText)) {
            Toast.makeText(context, cancelText, Toast.LENGTH_SHORT).show();
            if (cancelText.equals(context.getString(R.string.mv_member_open_cancel))) {
                StatHelper.getInstance().reportEvent(channelId, entranceId, sourceId, sceneId, "", "27", statExt, statSource, "FT10017", "703");  // 取消报量
            }
            cancelText = "";
        }
    }
}
