/*
 * Runs the membership payment flow between a MemberView and a MemberRequestModel that reports back
 * into this object through the MemberResultCallback methods. showMessage asks for a serial number.
 * A usable contract starts the signing launch and sets opening. The next onResume then asks the
 * user whether opening finished, and confirming triggers a member status query.
 * onMemberStatusResult chooses the view update, toast or ask dialog from the shared flags opening,
 * retrying and alreadyMember. Ask dialogs use this object as listener, so their buttons come back
 * to onClickOk/onClickCancel, steered by dialogMode and pendingButtonText, and each outcome also
 * writes a StatHelper event.
 */
package com.iflytek.smartcall.member.impl;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.cache.runtime.DiscountActRuntime;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.ConfirmDialog.ConfirmDialogListener;
import com.iflytek.http.protocol.discountact.DiscountActResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.mvmemberstatus.MVMemberInfo;
import com.iflytek.http.protocol.mvmemberstatus.MVMemberStatusResult;
import com.iflytek.http.protocol.serialnumber.SerialNumberResult;
import com.iflytek.phoneshow.model.BaseSmartCallResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.smartcall.member.compat.MemberDialogHelper;
import com.iflytek.smartcall.member.contract.MemberContract.MemberRequester;
import com.iflytek.smartcall.member.contract.MemberContract.MemberView;
import com.iflytek.smartcall.member.contract.MemberContract.SingleMemberView;
import com.iflytek.smartcall.member.contract.MemberResultCallback;
import com.iflytek.stat.Ext;
import com.iflytek.stat.V3Ext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.AppInstallUtil;
import com.iflytek.utility.StringUtils;

/**
 * <p>
 *   会员付款的实现，用于管理请求和View的绑定
 * </p>
 * @see MemberRequestModel
 */
public final class MemberPaymentPresenter implements ConfirmDialogListener, SingleMemberView, MemberResultCallback {

    /**
     * Used to load string resources and to host every toast and dialog.
     */
    protected Context context;
    protected MemberView view;
    /**
     * The MemberRequestModel built in the constructor with this as its callback. Every request
     * goes out through it, and every result comes back through the on*Result methods below.
     */
    protected MemberRequester paymentPresenter;
    /**
     * Set when signing is launched or when the server says a charge is in progress. While set,
     * onResume shows the confirm dialog and the next status result is read as the outcome of the
     * open attempt. It is cleared once that result is handled or when the user cancels the confirm
     * dialog.
     */
    boolean opening = false;
    /**
     * 1 after closeMemberPage and 0 after validatePhone; handed to view.showMemberStatus so the
     * view knows which action asked. The already-member refresh passes -1 instead.
     */
    private int queryType = 0;
    /**
     * This and the following stat fields are only copied into StatHelper records.
     */
    private String statPageId;
    private String statChannelId;
    private String statSourceId;
    private String statEntryId;
    private V3Ext statExt;
    private String statExtra;
    /**
     * Built lazily on the first resume while opening and reused afterwards. Its title and button
     * texts are therefore fixed by the member state at that first creation.
     */
    private ConfirmDialog confirmDialog;
    /**
     * Cancel label of the last ask dialog. The click handlers compare it with the open and renewal
     * cancel strings to choose a stat event, then reset it to "" so one answer is recorded once.
     */
    private String pendingButtonText;
    /**
     * 0 makes ask-dialog Ok resubmit the serial number request, 1 makes it query member status
     * again, and any other value does nothing. It starts at 0.
     */
    private int dialogMode;
    /**
     * Set when an ask-dialog Ok sends a new request. A status result not handled as opening is
     * then read as the retry outcome, and the flag is cleared.
     */
    private boolean retrying;
    /**
     * Set when the serial reply says the user is already a member. The next successful status
     * result that is neither opening nor retrying refreshes the view with type -1 and clears it.
     */
    private boolean alreadyMember;

    public MemberPaymentPresenter(Context context, MemberView memberView, String pageId, String channelId, String sourceId, String entryId, V3Ext ext, String extra) {
        this.context = context;
        this.view = memberView;
        // Passing this makes the model deliver its results to the callbacks in this class.
        this.paymentPresenter = new MemberRequestModel(context, this);
        this.statPageId = pageId;
        this.statChannelId = channelId;
        this.statSourceId = sourceId;
        this.statEntryId = entryId;
        this.statExt = ext;
        this.statExtra = extra;
    }

    @Override
    public final void closeMemberPage(String userExtId, String caller) {
        // Set before the request because onMemberStatusResult passes it back to the view.
        queryType = 1;
        // The progress shown here is dismissed in onMemberStatusResult.
        view.showProgress();
        paymentPresenter.requestMemberStatus(userExtId, caller);
    }

    @Override
    public final boolean validatePhone(String userExtId, String caller) {
        // Returns true when no member info is cached or the cached info needs registration.
        // Otherwise it returns false and only resets queryType.
        boolean isok = false;
        queryType = 0;
        MVMemberInfo memberInfo = OptAndRingStatusManager.getInstance().mvMemberInfo;
        if (memberInfo == null || memberInfo.needRegisterMember()) {
            view.showProgress();
            ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
            // The registration request needs a logged-in config for the user id and caller.
            if (configInfo != null && configInfo.isLogin()) {
                paymentPresenter.requestRegisterInfo(configInfo.getUserExtId(), configInfo.getCaller());
            }
            isok = true;
        }
        return isok;
    }

    @Override
    public final void showMessage(String userExtId, String formatIP, String formatCaller, String signPlatform) {
        // The result arrives in onSerialResult, which dismisses this progress.
        view.showProgress();
        paymentPresenter.requestSerialNumber(userExtId, formatIP, formatCaller, signPlatform);
    }

    @Override
    public final void onResume() {
        // Only acts after signing was launched or a charge was reported in progress, that is, when
        // the user returns from the signing step.
        if (opening) {
            if(confirmDialog == null){
                String title;
                String ok;
                String cancel;
                // Picks the renewal or the first-open wording from the cached member state.
                if(OptAndRingStatusManager.getInstance().isMvMember()){
                    title = context.getString(R.string.mv_member_continue_confirm_title);
                    ok = "续订成功";
                    cancel = "未续订";
                }
                else {
                    title = context.getString(R.string.mv_member_open_confirm_title);
                    ok = "开通成功";
                    cancel = "未开通";
                }

                confirmDialog = new ConfirmDialog(context, title, "", ok, cancel, false);
                // Not cancelable, so the user must pick a button and the flow cannot stall with
                // opening set.
                confirmDialog.setCancelable(false);
                confirmDialog.setListener(new ConfirmDialogListener() {
                    @Override
                    public void onClickOk() {
                        view.showProgress();
                        ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
                        // Without a caller no query is sent, and the progress shown just before
                        // stays up.
                        if (configInfo != null && configInfo.hasCaller()) {
                            paymentPresenter.requestMemberStatus(configInfo.getUserExtId(), configInfo.getCaller());
                        }
                    }

                    @Override
                    public void onClickCancel() {
                        // Clearing opening stops later resumes from showing the dialog again.
                        opening = false;
                    }
                });
            }
            // Guards against showing the same dialog twice when onResume runs repeatedly.
            if(!confirmDialog.isShowing()){
                confirmDialog.show();
            }
        }
    }

    @Override
    public final void onPause() {
        // 取消所有请求
        paymentPresenter.cancelRequest(1);
        // Request kinds 1 to 4 are cancelled by id. opening is left as it is, so coming back to
        // the page still shows the confirm dialog.
        paymentPresenter.cancelRequest(2);
        paymentPresenter.cancelRequest(3);
        paymentPresenter.cancelRequest(4);
    }

    @Override
    public final void onSerialResult(boolean fail, SerialNumberResult serialNumber) {
        // The fail flag is handled first, then a null result, then the server's status flags in
        // order.
        view.dismissProgress();
        if(fail){
            Toast.makeText(context, R.string.player_controller_network_tip, Toast.LENGTH_SHORT).show();
        }
        else if(serialNumber != null){
            // A contract is usable when the request succeeded or signing is already under way, and
            // only if the result passes isValid.
            if ((serialNumber.requestSuc() || serialNumber.isSigningContract()) && serialNumber.isValid()) {
                // Checks that the package com.tencent.mm is installed before launching signing.
                // opening is set first, so the next resume shows the confirm dialog.
                if(AppInstallUtil.isAppInstalled(context, "com.tencent.mm")){
                    opening = true;
                    paymentPresenter.launchWeixinSign(serialNumber.contract);
                }
                else {
                    MemberDialogHelper.showNoWeixinDialog(context);
                }
            }
            else if (serialNumber.isAlreadyMember()) {
                // Makes the next successful status result refresh the view with type -1.
                alreadyMember = true;
                //你已经是会员啦！
                Toast.makeText(context, R.string.already_member_enjoy_it, Toast.LENGTH_SHORT).show();

                view.showProgress();
                ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
                if (configInfo != null && configInfo.hasCaller()) {
                    paymentPresenter.requestMemberStatus(configInfo.getUserExtId(), configInfo.getCaller());
                }
            }
            else if (serialNumber.isBeingCharged()) {
                //正在开通或续订，等待结果
                opening = true;
                // opening is already set here, so this immediate status result goes through the
                // opening branch of onMemberStatusResult.
                view.showProgress();
                ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
                if (configInfo != null && configInfo.hasCaller()) {
                    paymentPresenter.requestMemberStatus(configInfo.getUserExtId(), configInfo.getCaller());
                }
            }
            else {
                // Any other server state shows the server's own retdesc text.
                Toast.makeText(context, serialNumber.retdesc, Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
        }
    }

    // 会员状态查询结果：开通中或重试时根据结果弹框或toast提示，否则刷新会员状态显示
    @Override
    public final void onMemberStatusResult(boolean fail, MVMemberStatusResult memberStatusResult) {
        view.dismissProgress();
        // A failed request, and a null or unsuccessful reply (last else branch), lead to the same
        // handling. When opening, an unknown-state ask dialog appears. When retrying, the
        // state-failed dialog appears. Otherwise the view gets the cached member info.
        if (fail) {
            if(opening){
                // 不知道结果, 提示用户
                String title;
                if(OptAndRingStatusManager.getInstance().isMvMember()){
                    title = context.getString(R.string.mv_member_unknowstate_ask_title_continue);
                    pendingButtonText = context.getString(R.string.mv_member_unknowstate_ask_cancel_continue);
                }
                else {
                    title = context.getString(R.string.mv_member_unknowstate_ask_title);
                    pendingButtonText = context.getString(R.string.mv_member_unknowstate_ask_cancel);
                }
                // Mode 1, so Ok in this dialog queries status again instead of resubmitting.
                dialogMode = 1;
                MemberDialogHelper.showAskDialog(context, title, this, pendingButtonText);
                opening = false;
            }
            else if(retrying){
                MemberDialogHelper.showStateFailedDialog(context);
                retrying = false;
            }
            else {
                view.showMemberStatus(queryType, OptAndRingStatusManager.getInstance().mvMemberInfo);
            }
        } else if (memberStatusResult != null && memberStatusResult.requestSuc()) {
            // Cached before branching, so the later isMvMember checks already see the fresh member
            // info.
            OptAndRingStatusManager.getInstance().setMvMemberInfo(memberStatusResult.memberInfo);
            if (opening){
                // 开通中
                if(memberStatusResult.memberInfo != null){
                    // Open failed: mode 0, so Ok resubmits the serial number request.
                    if(memberStatusResult.openFailed()){
                        // 失败，询问用户是否重新开通
                        pendingButtonText = context.getString(R.string.mv_member_open_cancel);
                        dialogMode = 0;
                        MemberDialogHelper.showAskDialog(context, context.getString(R.string.mv_member_openfailed_ask_title), this, pendingButtonText);
                        // The reply's retdesc goes in the second slot, while the fields supply the
                        // ext data and the event codes.
                        statResult("1", memberStatusResult.retdesc, statExt, statExtra, "FT10029", "708");
                    }
                    else if(memberStatusResult.openSuccess()){
                        // 成功
                        if(memberStatusResult.memberInfo.isContinueRegister() && OptAndRingStatusManager.getInstance().isContinueRegister()){
                            // 续订未成功，询问用户是否重新续订
                            pendingButtonText = context.getString(R.string.mv_member_continue_cancel);
                            dialogMode = 0;
                            MemberDialogHelper.showAskDialog(context, context.getString(R.string.mv_member_continuefailed_ask_title), this, pendingButtonText);
                            statResult("1", memberStatusResult.retdesc, statExt, statExtra, "FT10028", "713");
                        }
                        else {
                            view.showMemberStatus(queryType, memberStatusResult.memberInfo);
                            statResult("1", memberStatusResult.retdesc, statExt, statExtra, "FT10027", "704");
                        }
                    }
                    else if(memberStatusResult.notGetResult()){
                        String title;
                        if(OptAndRingStatusManager.getInstance().isMvMember()){
                            title = context.getString(R.string.mv_member_unknowstate_ask_title_continue);
                            pendingButtonText = context.getString(R.string.mv_member_unknowstate_ask_cancel_continue);
                        }
                        else {
                            title = context.getString(R.string.mv_member_unknowstate_ask_title);
                            pendingButtonText = context.getString(R.string.mv_member_unknowstate_ask_cancel);
                        }
                        dialogMode = 1;
                        MemberDialogHelper.showAskDialog(context, title, this, pendingButtonText);
                    }
                    else if(memberStatusResult.notEnoughMoney()){
                        MemberDialogHelper.showNoMoneyDialog(context);
                    }
                    else if(memberStatusResult.chargeFailed()){
                        MemberDialogHelper.showChargeFailedDialog(context);
                    }
                    else {
                        Toast.makeText(context, context.getString(R.string.mv_member_has_bug), Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    // 不知道结果, 提示用户
                    String title;
                    if(OptAndRingStatusManager.getInstance().isMvMember()){
                        title = context.getString(R.string.mv_member_unknowstate_ask_title_continue);
                        pendingButtonText = context.getString(R.string.mv_member_unknowstate_ask_cancel_continue);
                    }
                    else {
                        title = context.getString(R.string.mv_member_unknowstate_ask_title);
                        pendingButtonText = context.getString(R.string.mv_member_unknowstate_ask_cancel);
                    }
                    dialogMode = 1;
                    MemberDialogHelper.showAskDialog(context, title, this, pendingButtonText);
                }
                // Cleared after every outcome above, so a later resume does not show the confirm
                // dialog again.
                opening = false;
            }
            else if(retrying){
                // 弹框询问中，点击确定
                if(memberStatusResult.memberInfo != null){
                    // Mirrors the opening branch, except that notGetResult and null member info
                    // show the state-failed dialog. That ends the retry chain instead of asking
                    // again.
                    if(memberStatusResult.openFailed()){
                        // 失败，询问用户是否重新开通
                        pendingButtonText = context.getString(R.string.mv_member_open_cancel);
                        dialogMode = 0;
                        MemberDialogHelper.showAskDialog(context, context.getString(R.string.mv_member_openfailed_ask_title), this, pendingButtonText);
                        statResult("1", memberStatusResult.retdesc, statExt, statExtra, "FT10029", "708");
                    }
                    else if(memberStatusResult.openSuccess()){
                        // 成功
                        if(memberStatusResult.memberInfo.isContinueRegister() && OptAndRingStatusManager.getInstance().isContinueRegister()){
                            // 续订未成功，询问用户是否重新续订
                            pendingButtonText = context.getString(R.string.mv_member_continue_cancel);
                            dialogMode = 0;
                            MemberDialogHelper.showAskDialog(context, context.getString(R.string.mv_member_continuefailed_ask_title), this, pendingButtonText);
                            statResult("1", memberStatusResult.retdesc, statExt, statExtra, "FT10028", "713");
                        }
                        else {
                            view.showMemberStatus(queryType, memberStatusResult.memberInfo);
                            statResult("1", memberStatusResult.retdesc, statExt, statExtra, "FT10027", "704");
                        }
                    }
                    else if(memberStatusResult.notGetResult()){
                        MemberDialogHelper.showStateFailedDialog(context);
                    }
                    else if(memberStatusResult.notEnoughMoney()){
                        MemberDialogHelper.showNoMoneyDialog(context);
                    }
                    else if(memberStatusResult.chargeFailed()){
                        MemberDialogHelper.showChargeFailedDialog(context);
                    }
                    else {
                        Toast.makeText(context, context.getString(R.string.mv_member_has_bug), Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    MemberDialogHelper.showStateFailedDialog(context);
                }
                retrying = false;
            }
            else if(alreadyMember){
                // 已是会员，刷新显示
                view.showMemberStatus(-1, memberStatusResult.memberInfo);
                alreadyMember = false;
            }
            else {
                view.showMemberStatus(queryType, memberStatusResult.memberInfo);
            }
        } else {
            if(opening){
                // 不知道结果, 提示用户
                String title;
                if(OptAndRingStatusManager.getInstance().isMvMember()){
                    title = context.getString(R.string.mv_member_unknowstate_ask_title_continue);
                    pendingButtonText = context.getString(R.string.mv_member_unknowstate_ask_cancel_continue);
                }
                else {
                    title = context.getString(R.string.mv_member_unknowstate_ask_title);
                    pendingButtonText = context.getString(R.string.mv_member_unknowstate_ask_cancel);
                }
                dialogMode = 1;
                MemberDialogHelper.showAskDialog(context, title, this, pendingButtonText);
                opening = false;
            }
            else if (retrying) {
                MemberDialogHelper.showStateFailedDialog(context);
                retrying = false;
            }
            else {
                view.showMemberStatus(queryType, OptAndRingStatusManager.getInstance().mvMemberInfo);
            }
        }
    }
    
    /**
     * The second parameter shadows the statExtra field, so callers' retdesc lands there. The field
     * value arrives as statExtFt. The remaining StatHelper slots are fixed empty strings.
     */
    private void statResult(String resultType, String statExtra, Ext statExt, String statExtFt, String statValueFt, String statValueFv){
        StatHelper.getInstance().recordResultEvent(statPageId, statSourceId, statChannelId, "", "", "", resultType, statExtra, "", statExt, statExtFt, statValueFt, statValueFv);
    }

    @Override
    public final void onDiscountResult(boolean fail, DiscountActResult discountActResult) {
        view.dismissProgress();
        // On failure the view falls back to the discount activity cached by an earlier successful
        // request.
        if (fail) {
            view.showDiscountActivity(DiscountActRuntime.getInstance().getDiscountAct(), null);
        } else if (discountActResult != null && discountActResult.requestSuc()) {
            // Cached so that a later failed request can still show this activity.
            DiscountActRuntime.getInstance().discountAct = discountActResult;
            view.showDiscountActivity(discountActResult.getDiscountAct(), null);
        } else {
            view.showDiscountActivity(null, null);
        }
    }

    @Override
    public final void onBaseResult(boolean fail, BaseSmartCallResult baseResult) {
    }

    @Override
    public void onClickOk() {
        // Reached from the ask dialogs. Without a config nothing is sent and retrying stays
        // unchanged.
        ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
        if (configInfo != null) {
            // Mode 0 means resubmit. Its reply comes through onSerialResult, and retrying stays
            // set until a status result is handled as a retry.
            if(dialogMode == 0){
                // 重新提交开通请求
                paymentPresenter.requestSerialNumber(configInfo.getUserExtId(), configInfo.getNickName(), configInfo.getCaller(), MyApplication.getInstance().signPlatform);
                view.showProgress();
                retrying = true;
                // The cancel label tells which ask dialog was answered. The renewal and the
                // first-open retry each record their own click event, and the label is cleared so
                // the click counts once.
                if(StringUtils.isNotBlank(pendingButtonText)){
                    if(pendingButtonText.equals(context.getString(R.string.mv_member_continue_cancel))){
                        StatHelper.getInstance().recordClickEvent(statPageId, statSourceId, statChannelId, statEntryId, "", "27", statExt, statExtra, "FT10023", "707");
                    }
                    else if(pendingButtonText.equals(context.getString(R.string.mv_member_open_cancel))){
                        StatHelper.getInstance().recordClickEvent(statPageId, statSourceId, statChannelId, statEntryId, "", "27", statExt, statExtra, "FT10024", "705");
                    }
                    pendingButtonText = "";
                }
            }
            else if(dialogMode == 1){
                // 继续查询
                paymentPresenter.requestMemberStatus(configInfo.getUserExtId(), configInfo.getCaller());
                view.showProgress();
                retrying = true;
            }
        }
    }

    @Override
    public void onClickCancel() {
        // The cancel label itself is shown as the toast text. Unknown-state labels match neither
        // comparison, so they toast without a stat event.
        if(StringUtils.isNotBlank(pendingButtonText)){
            Toast.makeText(context, pendingButtonText, Toast.LENGTH_SHORT).show();
            if(pendingButtonText.equals(context.getString(R.string.mv_member_continue_cancel))){
                StatHelper.getInstance().recordClickEvent(statPageId, statSourceId, statChannelId, statEntryId, "", "27", statExt, statExtra, "FT10022", "709");
            }
            else if(pendingButtonText.equals(context.getString(R.string.mv_member_open_cancel))){
                StatHelper.getInstance().recordClickEvent(statPageId, statSourceId, statChannelId, statEntryId, "", "27", statExt, statExtra, "FT10017", "703");
            }
            pendingButtonText = "";
        }
    }
}
