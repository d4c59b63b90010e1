/*
 * Runs the flow for opening or renewing a membership and for cancelling it. Login and caller
 * checks lead to a discount-activity request, then a serial-number request, then contract signing
 * in the WeChat app, then member-status queries. The requester built in the constructor sends
 * every reply back to the on*Result methods here. Those methods branch on shared flags:
 * chargePending, pendingQuery, alreadyMember, skipNext and needNotify. dialogMode and cancelText
 * record which ask dialog is open, so onClickOk and onClickCancel can pick the right follow-up and
 * stat event.
 */
package com.iflytek.smartcall.member.impl;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.cache.runtime.DiscountActRuntime;
import com.iflytek.control.CustomToast;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.ConfirmDialog.ConfirmDialogListener;
import com.iflytek.http.protocol.discountact.DiscountAct;
import com.iflytek.http.protocol.discountact.DiscountActResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.mvmemberstatus.MVMemberInfo;
import com.iflytek.http.protocol.mvmemberstatus.MVMemberStatusResult;
import com.iflytek.http.protocol.serialnumber.SerialNumberResult;
import com.iflytek.phoneshow.model.BaseSmartCallResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.share.ShareConstants;
import com.iflytek.smartcall.member.compat.MemberDialogHelper;
import com.iflytek.smartcall.member.contract.MemberContract;
import com.iflytek.smartcall.member.contract.MemberResultCallback;
import com.iflytek.stat.Ext;
import com.iflytek.stat.V3Ext;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.login.contract.LoginContract;
import com.iflytek.ui.login.impl.InputCallerDialog;
import com.iflytek.ui.login.impl.PhoneLoginPresenter;
import com.iflytek.utility.StringUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Acts as its own ask-dialog listener and as the requester's result callback, so a dialog answer
 * or a network reply both land in this object's state.
 */
public final class MemberOpenPresenter
  implements ConfirmDialogListener, MemberContract.MonthlyMemberView, MemberResultCallback
{
  /**
   * Cancel label of the ask dialog now on screen. onClickOk and onClickCancel compare it with
   * resource strings to pick a stat event, then clear it to "" so each dialog is reported once.
   */
  private String cancelText;
  /**
   * Built once, on the first onResume while a charge is pending, and reused afterwards. Its title
   * and button labels therefore keep the member status seen at that first build.
   */
  private ConfirmDialog confirmDialog;
  /**
   * Set when signing is launched or the server reports a charge in progress. While set, onResume
   * shows the confirm dialog and the next status reply is read as the payment outcome. It is
   * cleared after that reply or when the user cancels.
   */
  boolean chargePending = false;
  protected Context context;
  private DiscountAct discountAct;
  // 0: ask to order again, 1: ask to query the member status again
  private int dialogMode;
  private String entrance;
  /**
   * When true, a finished discount request goes on to showMessage and so starts an order. The
   * login-success path clears it so that request only refreshes the activity, and onDiscountResult
   * sets it back to true.
   */
  boolean needNotify = true;
  private LoginContract.LoginPresenter loginDialog;
  /**
   * 0 means logged in with a caller, 1 not logged in, 2 logged in without a caller, and -1 is set
   * by setSkipNext. It is passed unchanged to showMemberInfo.
   */
  private int loginState = 0;
  private LoginContract.LoginListener loginListener = new LoginContract.LoginListener()
  {
    @Override
    public final void onLoginSuccess(int paramAnonymousInt, String paramAnonymousString)
    {
      // Both requests below end in callbacks that call hideLoading. A non-member gets a discount
      // request with needNotify off, so its reply cannot start an order by itself.
      MemberOpenPresenter.this.view.showLoading();
      ConfigInfo localConfigInfo = SdkManager.getInstance().getConfigInfo();
      if (localConfigInfo != null)
      {
        MemberOpenPresenter.this.orderHandler.requestMemberStatus(localConfigInfo.getUserExtId(), paramAnonymousString);
        if (!OptAndRingStatusManager.getInstance().isMvMember())
        {
          MemberOpenPresenter.this.needNotify = false;
          MemberOpenPresenter.this.orderHandler.requestDiscountActivity(localConfigInfo.getUserExtId(), paramAnonymousString);
        }
      }
    }

    @Override
    public final void onLoginFailed(int paramAnonymousInt, String paramAnonymousString)
    {
      // Only failure code 1 shows a toast, using the given text or, if blank, the generic
      // login-failed string. Other codes fail silently.
      if (paramAnonymousInt == 1) {
        if (StringUtils.isNotBlank(paramAnonymousString)) {
          Toast.makeText(MemberOpenPresenter.this.context, paramAnonymousString, 0).show();
        } else {
          Toast.makeText(MemberOpenPresenter.this.context, R.string.login_failed, 0).show();
        }
      }
    }
  };
  private String moduleId;
  protected MemberContract.MemberRequester orderHandler;
  /**
   * Set when the serial reply says the user is already a member. The next successful status reply
   * then shows member info with state -1 and clears it.
   */
  private boolean alreadyMember;
  /**
   * Set by onClickOk after the user retries from an ask dialog. The next status reply then ends in
   * a result dialog instead of another retry prompt.
   */
  private boolean pendingQuery;
  private String sceneId;
  /**
   * Makes the next failed status reply pass silently. It is set after a successful unsubscribe,
   * whose status refresh may still fail.
   */
  private boolean skipNext;
  private String sourceId;
  private V3Ext statExt;
  private String statPage;
  protected MemberContract.DiscountMemberView view;

  /**
   * The string arguments are, in order, source, scene, module, entrance and stat page. They are
   * only used for stat reports.
   */
  public MemberOpenPresenter(Context paramContext, MemberContract.DiscountMemberView paramDiscountMemberView, DiscountAct paramDiscountAct, String paramString1, String paramString2, String paramString3, String paramString4, V3Ext paramV3Ext, String paramString5)
  {
    this.context = paramContext;
    this.view = paramDiscountMemberView;
    this.discountAct = paramDiscountAct;
    // The requester gets this presenter as its callback, so all four request kinds report back to
    // the methods below.
    this.orderHandler = new MemberRequestModel(paramContext, this);
    this.sourceId = paramString1;
    this.sceneId = paramString2;
    this.moduleId = paramString3;
    this.entrance = paramString4;
    this.statExt = paramV3Ext;
    this.statPage = paramString5;
  }

  /**
   * Fills source, module and scene from fields and leaves three ids blank. The callers pass event
   * type, description, extension, page and two event codes.
   */
  private void reportStat(String paramString1, String paramString2, Ext paramExt, String paramString3, String paramString4, String paramString5)
  {
    StatHelper.getInstance().reportEventResult(this.sourceId, this.moduleId, this.sceneId, "", "", "", paramString1, paramString2, "", paramExt, paramString3, paramString4, paramString5);
  }

  /**
   * The login presenter is created on the first call only, so its input dialog keeps the hint
   * string from that call. The mode is set again on every call. The runtime discount flag is
   * switched off whenever login starts.
   */
  private void startLogin(int paramInt, String paramString)
  {
    if (this.loginDialog == null) {
      this.loginDialog = new PhoneLoginPresenter(this.context, new InputCallerDialog(this.context, paramString), this.loginListener);
    }
    this.loginDialog.setLoginMode(paramInt);
    this.loginDialog.onRequestCode();
    DiscountActRuntime.getInstance().discountEnabled = false;
  }

  /**
   * Returns false only when a caller is bound and the stored member info says no registration is
   * needed. Every other path returns true after starting login or a discount request. For example,
   * with no config, loginState becomes 1, login starts in mode 1 with the first string, and the
   * result is true.
   */
  @Override
  public final boolean validatePhone(String paramString1, String paramString2)
  {
    boolean bool = true;
    ConfigInfo localConfigInfo = SdkManager.getInstance().getConfigInfo();
    if ((localConfigInfo != null) && (!localConfigInfo.isNotLogin()))
    {
      if (!localConfigInfo.hasCaller())
      {
        this.loginState = 2;
        startLogin(2, paramString2);
      }
      else
      {
        this.loginState = 0;
        MVMemberInfo localMVMemberInfo = OptAndRingStatusManager.getInstance().mvMemberInfo;
        // Missing member info counts as needing registration, so the discount request is sent.
        if ((localMVMemberInfo != null) && (!localMVMemberInfo.needRegisterMember()))
        {
          bool = false;
        }
        else
        {
          this.view.showLoading();
          this.orderHandler.requestDiscountActivity(localConfigInfo.getUserExtId(), localConfigInfo.getCaller());
        }
      }
    }
    else
    {
      this.loginState = 1;
      startLogin(1, paramString1);
    }
    return bool;
  }

  /**
   * Despite its name, this starts the serial-number request, whose reply arrives in
   * onSerialResult. Loading stays on until that callback.
   */
  @Override
  public final void showMessage(String paramString1, String paramString2, String paramString3, String paramString4)
  {
    this.view.showLoading();
    this.orderHandler.requestSerialNumber(paramString1, paramString2, paramString3, paramString4);
  }

  /**
   * Sends the unregister request. Its reply is handled in onBaseResult.
   */
  @Override
  public final void openMemberPage(String paramString1, String paramString2)
  {
    this.view.showLoading();
    this.orderHandler.requestUnregister(paramString1, paramString2);
  }

  @Override
  public final void onResume()
  {
    // Acts only while a charge is pending, which is set just before the signing app is launched.
    // Coming back to the page therefore asks whether the payment went through. The dialog cannot
    // be dismissed without a choice.
    if (this.chargePending)
    {
      if (this.confirmDialog == null)
      {
        String str1;
        String str2;
        String str3;
        if (OptAndRingStatusManager.getInstance().isMvMember())
        {
          str1 = this.context.getString(R.string.mv_member_continue_confirm_title);
          str2 = "续订成功";
          str3 = "未续订";
        }
        else
        {
          str1 = this.context.getString(R.string.mv_member_open_confirm_title);
          str2 = "开通成功";
          str3 = "未开通";
        }
        this.confirmDialog = new ConfirmDialog(this.context, str1, "", str2, str3, false);
        this.confirmDialog.setCancelable(false);
        this.confirmDialog.setListener(new ConfirmDialogListener()
        {
          @Override
          public final void onClickCancel()
          {
            // Cancelling only drops the pending flag, so later resumes no longer show the dialog.
            MemberOpenPresenter.this.chargePending = false;
          }

          @Override
          public final void onClickOk()
          {
            // OK queries the status once more while chargePending stays set. The reply is then
            // handled as the charge outcome.
            MemberOpenPresenter.this.view.showLoading();
            ConfigInfo localConfigInfo = SdkManager.getInstance().getConfigInfo();
            if ((localConfigInfo != null) && (localConfigInfo.hasCaller())) {
              MemberOpenPresenter.this.orderHandler.requestMemberStatus(localConfigInfo.getUserExtId(), localConfigInfo.getCaller());
            }
          }
        });
      }
      // Avoids showing the dialog again when onResume runs while it is already visible.
      if (!this.confirmDialog.isShowing()) {
        this.confirmDialog.show();
      }
    }
  }

  @Override
  public final void onPause()
  {
    // Asks the requester to cancel request ids 1 to 4 whenever the page pauses.
    this.orderHandler.cancelRequest(1);
    this.orderHandler.cancelRequest(2);
    this.orderHandler.cancelRequest(3);
    this.orderHandler.cancelRequest(4);
  }

  @Override
  public final void onSerialResult(boolean paramBoolean, SerialNumberResult paramSerialNumberResult)
  {
    // A true first argument is handled as a network failure and only shows the network tip. A null
    // result with false shows the generic failure literal.
    this.view.hideLoading();
    if (paramBoolean)
    {
      Toast.makeText(this.context, R.string.player_controller_network_tip, 0).show();
    }
    else if (paramSerialNumberResult != null)
    {
      // Signing goes ahead only when the reply is valid and either succeeded or is in the
      // signing-contract state. For example, requestSuc false, isSigningContract true and isValid
      // true lead to the WeChat branch. An invalid reply never does.
      if (((!paramSerialNumberResult.requestSuc()) && (!paramSerialNumberResult.isSigningContract())) || (!paramSerialNumberResult.isValid()))
      {
        if (paramSerialNumberResult.isAlreadyMember())
        {
          // The status refresh below then runs with alreadyMember set, so its success shows member
          // info with state -1.
          this.alreadyMember = true;
          Toast.makeText(this.context, R.string.already_member_enjoy_it, 0).show();
          this.view.showLoading();
          ConfigInfo localConfigInfo = SdkManager.getInstance().getConfigInfo();
          if ((localConfigInfo != null) && (localConfigInfo.hasCaller())) {
            this.orderHandler.requestMemberStatus(localConfigInfo.getUserExtId(), localConfigInfo.getCaller());
          }
        }
        else if (paramSerialNumberResult.isBeingCharged())
        {
          // A charge already in progress is not started again. The flag makes the status reply
          // below be judged as the payment outcome.
          this.chargePending = true;
          this.view.showLoading();
          ConfigInfo localConfigInfo = SdkManager.getInstance().getConfigInfo();
          if ((localConfigInfo != null) && (localConfigInfo.hasCaller())) {
            this.orderHandler.requestMemberStatus(localConfigInfo.getUserExtId(), localConfigInfo.getCaller());
          }
        }
        else
        {
          Toast.makeText(this.context, paramSerialNumberResult.retdesc, 0).show();
        }
      }
      else if (WXAPIFactory.createWXAPI(this.context, ShareConstants.WEIXIN_APP_ID, true).isWXAppInstalled())
      {
        // The flag is set before launching, so the confirm dialog appears when the user returns
        // and onResume runs.
        this.chargePending = true;
        this.orderHandler.launchWeixinSign(paramSerialNumberResult.contract);
      }
      else
      {
        MemberDialogHelper.showNoWeixinDialog(this.context);
      }
    }
    else
    {
      Toast.makeText(this.context, "请求失败", 0).show();
    }
  }

  @Override
  public final void onMemberStatusResult(boolean paramBoolean, MVMemberStatusResult paramMVMemberStatusResult)
  {
    // Pending flags are checked in a fixed order on every path: chargePending, then pendingQuery,
    // then alreadyMember (success only) or skipNext (failure only). Each flag that decides the
    // branch is cleared there.
    this.view.hideLoading();
    if (paramBoolean)
    {
      // A network failure during a charge gives no outcome, so the user is asked to query again
      // with dialogMode 1.
      if (this.chargePending)
      {
        String str1;
        if (OptAndRingStatusManager.getInstance().isMvMember())
        {
          str1 = this.context.getString(R.string.mv_member_unknowstate_ask_title_continue);
          this.cancelText = this.context.getString(R.string.mv_member_unknowstate_ask_cancel_continue);
        }
        else
        {
          str1 = this.context.getString(R.string.mv_member_unknowstate_ask_title);
          this.cancelText = this.context.getString(R.string.mv_member_unknowstate_ask_cancel);
        }
        this.dialogMode = 1;
        MemberDialogHelper.showAskDialog(this.context, str1, this, this.cancelText);
        this.chargePending = false;
      }
      else if (this.pendingQuery)
      {
        MemberDialogHelper.showStateFailedDialog(this.context);
        this.pendingQuery = false;
      }
      else if (this.skipNext)
      {
        this.skipNext = false;
      }
      else
      {
        Toast.makeText(this.context, R.string.player_controller_network_tip, 0).show();
      }
    }
    else if ((paramMVMemberStatusResult != null) && (paramMVMemberStatusResult.requestSuc()))
    {
      // The returned info goes into the shared status manager before any branch, whatever flags
      // are set.
      OptAndRingStatusManager.getInstance().setMvMemberInfo(paramMVMemberStatusResult.memberInfo);
      if (this.chargePending)
      {
        if (paramMVMemberStatusResult.memberInfo != null)
        {
          // openFailed and renewal failure set dialogMode 0, so OK re-orders. An unknown outcome
          // sets mode 1, so OK only re-queries. Money and charge failures end in a dialog with no
          // retry.
          if (paramMVMemberStatusResult.openFailed())
          {
            this.cancelText = this.context.getString(R.string.mv_member_open_cancel);
            this.dialogMode = 0;
            MemberDialogHelper.showAskDialog(this.context, this.context.getString(R.string.mv_member_openfailed_ask_title), this, this.cancelText);
            reportStat("1", paramMVMemberStatusResult.retdesc, this.statExt, this.statPage, "FT10029", "708");
          }
          else if (paramMVMemberStatusResult.openSuccess())
          {
            // A success is read as a renewal failure only when both the reply and the manager
            // report continue-register. Otherwise the member info is shown.
            if ((paramMVMemberStatusResult.memberInfo.isContinueRegister()) && (OptAndRingStatusManager.getInstance().isContinueRegister()))
            {
              this.cancelText = this.context.getString(R.string.mv_member_continue_cancel);
              this.dialogMode = 0;
              MemberDialogHelper.showAskDialog(this.context, this.context.getString(R.string.mv_member_continuefailed_ask_title), this, this.cancelText);
              reportStat("1", paramMVMemberStatusResult.retdesc, this.statExt, this.statPage, "FT10028", "713");
            }
            else
            {
              this.view.showMemberInfo(this.loginState, paramMVMemberStatusResult.memberInfo);
              reportStat("1", paramMVMemberStatusResult.retdesc, this.statExt, this.statPage, "FT10027", "704");
            }
          }
          else if (paramMVMemberStatusResult.notGetResult())
          {
            String str2;
            if (OptAndRingStatusManager.getInstance().isMvMember())
            {
              str2 = this.context.getString(R.string.mv_member_unknowstate_ask_title_continue);
              this.cancelText = this.context.getString(R.string.mv_member_unknowstate_ask_cancel_continue);
            }
            else
            {
              str2 = this.context.getString(R.string.mv_member_unknowstate_ask_title);
              this.cancelText = this.context.getString(R.string.mv_member_unknowstate_ask_cancel);
            }
            this.dialogMode = 1;
            MemberDialogHelper.showAskDialog(this.context, str2, this, this.cancelText);
          }
          else if (paramMVMemberStatusResult.notEnoughMoney())
          {
            MemberDialogHelper.showNoMoneyDialog(this.context);
          }
          else if (paramMVMemberStatusResult.chargeFailed())
          {
            MemberDialogHelper.showChargeFailedDialog(this.context);
          }
          else
          {
            Toast.makeText(this.context, this.context.getString(R.string.mv_member_has_bug), 0).show();
          }
        }
        else
        {
          // A successful reply with no member info during a charge counts as an unknown outcome
          // and prompts a re-query.
          String str3;
          if (OptAndRingStatusManager.getInstance().isMvMember())
          {
            str3 = this.context.getString(R.string.mv_member_unknowstate_ask_title_continue);
            this.cancelText = this.context.getString(R.string.mv_member_unknowstate_ask_cancel_continue);
          }
          else
          {
            str3 = this.context.getString(R.string.mv_member_unknowstate_ask_title);
            this.cancelText = this.context.getString(R.string.mv_member_unknowstate_ask_cancel);
          }
          this.dialogMode = 1;
          MemberDialogHelper.showAskDialog(this.context, str3, this, this.cancelText);
        }
        // Cleared on every branch above, so only the first status reply after a charge is read as
        // the charge outcome.
        this.chargePending = false;
      }
      else if (this.pendingQuery)
      {
        // This is the reply to a user-chosen retry. An unknown outcome or missing info now ends in
        // the state-failed dialog instead of another retry prompt, so a mode 1 retry is offered at
        // most once in a row.
        if (paramMVMemberStatusResult.memberInfo != null)
        {
          if (paramMVMemberStatusResult.openFailed())
          {
            this.cancelText = this.context.getString(R.string.mv_member_open_cancel);
            this.dialogMode = 0;
            MemberDialogHelper.showAskDialog(this.context, this.context.getString(R.string.mv_member_openfailed_ask_title), this, this.cancelText);
            reportStat("1", paramMVMemberStatusResult.retdesc, this.statExt, this.statPage, "FT10029", "708");
          }
          else if (paramMVMemberStatusResult.openSuccess())
          {
            if ((paramMVMemberStatusResult.memberInfo.isContinueRegister()) && (OptAndRingStatusManager.getInstance().isContinueRegister()))
            {
              this.cancelText = this.context.getString(R.string.mv_member_continue_cancel);
              this.dialogMode = 0;
              MemberDialogHelper.showAskDialog(this.context, this.context.getString(R.string.mv_member_continuefailed_ask_title), this, this.cancelText);
              reportStat("1", paramMVMemberStatusResult.retdesc, this.statExt, this.statPage, "FT10028", "713");
            }
            else
            {
              this.view.showMemberInfo(this.loginState, paramMVMemberStatusResult.memberInfo);
              reportStat("1", paramMVMemberStatusResult.retdesc, this.statExt, this.statPage, "FT10027", "704");
            }
          }
          else if (!paramMVMemberStatusResult.notGetResult())
          {
            if (paramMVMemberStatusResult.notEnoughMoney())
            {
              MemberDialogHelper.showNoMoneyDialog(this.context);
            }
            else if (paramMVMemberStatusResult.chargeFailed())
            {
              MemberDialogHelper.showChargeFailedDialog(this.context);
            }
            else
            {
              Toast.makeText(this.context, this.context.getString(R.string.mv_member_has_bug), 0).show();
            }
          }
          else
          {
            MemberDialogHelper.showStateFailedDialog(this.context);
          }
        }
        else
        {
          MemberDialogHelper.showStateFailedDialog(this.context);
        }
        this.pendingQuery = false;
      }
      else if (this.alreadyMember)
      {
        // Shown with state -1 and not loginState, because this refresh follows a serial reply, not
        // a login.
        this.view.showMemberInfo(-1, paramMVMemberStatusResult.memberInfo);
        this.alreadyMember = false;
      }
      else
      {
        // A successful reply also uses up skipNext, so a later failure is reported again.
        this.skipNext = false;
        this.view.showMemberInfo(this.loginState, paramMVMemberStatusResult.memberInfo);
      }
    }
    else if (this.chargePending)
    {
      String str4;
      if (OptAndRingStatusManager.getInstance().isMvMember())
      {
        str4 = this.context.getString(R.string.mv_member_unknowstate_ask_title_continue);
        this.cancelText = this.context.getString(R.string.mv_member_unknowstate_ask_cancel_continue);
      }
      else
      {
        str4 = this.context.getString(R.string.mv_member_unknowstate_ask_title);
        this.cancelText = this.context.getString(R.string.mv_member_unknowstate_ask_cancel);
      }
      this.dialogMode = 1;
      MemberDialogHelper.showAskDialog(this.context, str4, this, this.cancelText);
      this.chargePending = false;
    }
    else if (this.pendingQuery)
    {
      MemberDialogHelper.showStateFailedDialog(this.context);
      this.pendingQuery = false;
    }
    else if (this.skipNext)
    {
      this.skipNext = false;
    }
    else
    {
      // Falls back to the generic failure literal when no result object came back.
      String str5 = paramMVMemberStatusResult != null ? paramMVMemberStatusResult.retdesc : "请求失败";
      Toast.makeText(this.context, str5, 0).show();
    }
  }

  @Override
  public final void onDiscountResult(boolean paramBoolean, DiscountActResult paramDiscountActResult)
  {
    this.view.hideLoading();
    // Nothing happens without config, and needNotify is then not reset either.
    ConfigInfo localConfigInfo = SdkManager.getInstance().getConfigInfo();
    if (localConfigInfo != null)
    {
      if (paramBoolean)
      {
        // A failed discount request does not block ordering. It continues to the serial request
        // when notifications are on.
        if (this.needNotify) {
          showMessage(localConfigInfo.getUserExtId(), localConfigInfo.getNickName(), localConfigInfo.getCaller(), MyApplication.getInstance().channelId);
        }
      }
      else if ((paramDiscountActResult != null) && (paramDiscountActResult.requestSuc()))
      {
        // A successful reply always replaces the runtime copy, even when the activity is
        // unchanged.
        DiscountActRuntime.getInstance().discountAct = paramDiscountActResult;
        DiscountAct localDiscountAct = paramDiscountActResult.getDiscountAct();
        // the activity counts as unchanged when both are missing or both have the same id
        boolean bool = ((this.discountAct == null) && (localDiscountAct == null))
            || ((this.discountAct != null) && (localDiscountAct != null) && (TextUtils.equals(this.discountAct.id, localDiscountAct.id)));
        // A changed activity is shown and becomes the current one, and no order starts. For
        // example, current id "a" with new id "b" shows "b"; the next call with "b" then goes on
        // to showMessage.
        if (!bool)
        {
          this.view.showDiscountAct(localDiscountAct);
          this.discountAct = localDiscountAct;
        }
        else if (this.needNotify)
        {
          showMessage(localConfigInfo.getUserExtId(), localConfigInfo.getNickName(), localConfigInfo.getCaller(), MyApplication.getInstance().channelId);
        }
      }
      else if (this.needNotify)
      {
        showMessage(localConfigInfo.getUserExtId(), localConfigInfo.getNickName(), localConfigInfo.getCaller(), MyApplication.getInstance().channelId);
      }
      // Restores the default after any reply, so only the one request sent after login skips
      // ordering.
      if (!this.needNotify) {
        this.needNotify = true;
      }
    }
  }

  @Override
  public final void onBaseResult(boolean paramBoolean, BaseSmartCallResult paramBaseSmartCallResult)
  {
    // A true first argument means a network failure: loading is hidden and the network tip is
    // shown.
    if (paramBoolean)
    {
      this.view.hideLoading();
      Toast.makeText(this.context, R.string.player_controller_network_tip, 0).show();
      return;
    }
    if (paramBaseSmartCallResult != null)
    {
      if (paramBaseSmartCallResult.requestSuc())
      {
        CustomToast.show(this.context, R.drawable.icon_success, "退订成功");
        this.view.showLoading();
        setSkipNext(true);
        return;
      }
      // For code "2060" the member info is cleared locally and the view shows state 0 without a
      // status request.
      if ("2060".equals(paramBaseSmartCallResult.retcode))
      {
        this.view.hideLoading();
        CustomToast.show(this.context, R.drawable.icon_success, "退订成功");
        OptAndRingStatusManager.getInstance().setMvMemberInfo((MVMemberInfo)null);
        this.view.showMemberInfo(0, null);
        return;
      }
      if ("4061".equals(paramBaseSmartCallResult.retcode))
      {
        this.view.hideLoading();
        Toast.makeText(this.context, paramBaseSmartCallResult.retdesc, 0).show();
        return;
      }
      this.view.hideLoading();
      Toast.makeText(this.context, paramBaseSmartCallResult.retdesc, 0).show();
      return;
    }
    // A null result shows the failure toast with the failure icon.
    this.view.hideLoading();
    CustomToast.show(this.context, R.drawable.icon_failed, "退订失败");
  }

  /**
   * Sets loginState to -1 so the refreshed info is shown with that state. Without a bound caller
   * no request is sent, and the flag stays set until the next status reply.
   */
  public final void setSkipNext(boolean paramBoolean)
  {
    this.skipNext = paramBoolean;
    ConfigInfo localConfigInfo = SdkManager.getInstance().getConfigInfo();
    if ((localConfigInfo != null) && (localConfigInfo.hasCaller()))
    {
      this.view.showLoading();
      this.loginState = -1;
      this.orderHandler.requestMemberStatus(localConfigInfo.getUserExtId(), localConfigInfo.getCaller());
    }
  }

  /**
   * The answer is routed by dialogMode. Both modes set pendingQuery so the next status reply ends
   * in a result dialog.
   */
  @Override
  public final void onClickOk()
  {
    ConfigInfo localConfigInfo = SdkManager.getInstance().getConfigInfo();
    if (localConfigInfo != null)
    {
      if (this.dialogMode == 0)
      {
        // Mode 0 orders again via the serial request. Its reply may set chargePending, which
        // onMemberStatusResult checks before pendingQuery.
        this.orderHandler.requestSerialNumber(localConfigInfo.getUserExtId(), localConfigInfo.getNickName(), localConfigInfo.getCaller(), MyApplication.getInstance().channelId);
        this.view.showLoading();
        this.pendingQuery = true;
        // The stat event depends on which cancel label the dialog had: renewal or open. Clearing
        // the label afterwards reports it only once.
        String str = this.cancelText;
        if (StringUtils.isNotBlank(str))
        {
          if (TextUtils.equals(str, this.context.getString(R.string.mv_member_continue_cancel))) {
            StatHelper.getInstance().reportEvent(this.sourceId, this.moduleId, this.sceneId, this.entrance, "", "27", this.statExt, this.statPage, "FT10023", "707");
          } else if (TextUtils.equals(str, this.context.getString(R.string.mv_member_open_cancel))) {
            StatHelper.getInstance().reportEvent(this.sourceId, this.moduleId, this.sceneId, this.entrance, "", "27", this.statExt, this.statPage, "FT10024", "705");
          }
          this.cancelText = "";
        }
      }
      else if (this.dialogMode == 1)
      {
        // Mode 1 only re-queries the status, without ordering again.
        this.orderHandler.requestMemberStatus(localConfigInfo.getUserExtId(), localConfigInfo.getCaller());
        this.view.showLoading();
        this.pendingQuery = true;
      }
    }
  }

  @Override
  public final void onClickCancel()
  {
    // A blank label, such as after OK already cleared it, makes cancel do nothing. Otherwise the
    // label is shown as a toast and a matching stat event is reported.
    String str = this.cancelText;
    if (StringUtils.isNotBlank(str))
    {
      Toast.makeText(this.context, str, 0).show();
      if (TextUtils.equals(str, this.context.getString(R.string.mv_member_continue_cancel))) {
        StatHelper.getInstance().reportEvent(this.sourceId, this.moduleId, this.sceneId, this.entrance, "", "27", this.statExt, this.statPage, "FT10022", "709");
      } else if (TextUtils.equals(str, this.context.getString(R.string.mv_member_open_cancel))) {
        StatHelper.getInstance().reportEvent(this.sourceId, this.moduleId, this.sceneId, this.entrance, "", "27", this.statExt, this.statPage, "FT10017", "703");
      }
      this.cancelText = "";
    }
  }
}
