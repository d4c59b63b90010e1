/*
 * Shows the VIP privilege fragment and, when DIY is open and config does not turn the option off,
 * offers an unsubscribe action in the title bar. Tapping that action opens a confirm dialog. Its
 * cancel callback sends the unsubscribe request, and its ok callback only logs that the user
 * stayed. The response handler sends success to the unsubscribe-success page and failure to the
 * failure page, and an OK result from the failure page also closes this one. Timeout, dialog
 * cancel and destroy cancel the stored request.
 */
package com.iflytek.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.business.compat.PreloadManager;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.unsubscribe.UnsubscribeProtocol;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.viewentity.VIPPrivilegeFragment;
import com.iflytek.utility.EventLogger;

public class VIPPrivilegeActivity extends BaseTitleFragmentActivity implements ProtocolCallbacks.ResponseListener
{

    private RequestHandle request;

    @Override
    protected BaseFragment getFragment(Intent intent)
    {
        return VIPPrivilegeFragment.getInstance();
    }

    @Override
    public final String getTitleText()
    {
        return (String) mFragment.getTitle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        QueryConfigsResult config = MyApplication.getInstance().getQueryConfigs();
        // A null config still shows the action; only a config whose isShowUnsubscribe is false
        // hides it.
        if (OptAndRingStatusManager.getInstance().isDiyOpen() && (config == null || config.isShowUnsubscribe())){
            setRightText("退订VIP");
        }else{
            hideRightViews();
        }
     
        // mLoc appends this page's name to the caller's location, or uses the name alone when
        // there is no intent.
        mLoc = getIntent() != null ? (getIntent().getStringExtra("tag_loc") + "|查看酷音VIP特权") : "查看酷音VIP特权";
        mLocName = "查看酷音VIP特权";
        analyseUserOptStat(mLoc, "查看酷音VIP特权", "", "1", 0, null);
    }

    @Override
    public final void onRightTextClick()
    {
        super.onRightTextClick();
        EventLogger.onEvent(this, "click_unsubscribe");
        // 先弹出挽留框
        ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.unsubscribe_title),
                getString(R.string.unsubscribe_content), getString(R.string.unsubscribe_cancel),
                getString(R.string.unsubscribe_confirm), false);
        // onClickOk only logs event 417 and keeps the subscription, while onClickCancel sends the
        // unsubscribe and logs 416.
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener()
        {
            @Override
            public void onClickOk()
            {
                EventLogger.onEvent(VIPPrivilegeActivity.this, "click_unsubscribe_cancel");
                analyseUserOptStat(mLoc, SdkManager.getInstance().getConfigInfo().getUserId(), NewStat.OBJTYPE_USER,
                        "417", 0, null);
            }

            @Override
            public void onClickCancel()
            {
                // 点击确认退订按钮,实际退订操作
                UnsubscribeProtocol p = new UnsubscribeProtocol();
                // Storing the handle lets timeout, dialog cancel and destroy cancel this request.
                request = ProtocolCallbacks.build(p, VIPPrivilegeActivity.this).send();
                showWaitDialog(0, true, p.getRequestType());
                EventLogger.onEvent(VIPPrivilegeActivity.this, "click_unsubscribe_confirm");
                analyseUserOptStat(mLoc, SdkManager.getInstance().getConfigInfo().getUserId(), NewStat.OBJTYPE_USER,
                        "416", 0, null);
            }
        });
        dialog.show();
        // Event 415 is logged as soon as the dialog opens, before either button is pressed.
        analyseUserOptStat(mLoc, SdkManager.getInstance().getConfigInfo().getUserId(), NewStat.OBJTYPE_USER, "415", 0,
                null);
    }

    @Override
    public void onVolleyResponse(BaseResult result, int reqType, boolean error, ServerInfo serverInfo)
    {
        dismissWaitDialog();
        // Only request type 256 is handled. The wait dialog is dismissed once before the switch
        // and again inside that case.
        switch (reqType)
        {
            case 256:
                dismissWaitDialog();
                // A transport error or missing result, like a server-side failure below, opens the
                // failure page and logs 418 with status "0".
                if (error || result == null)
                {
                    openUnsubscribeFail();
                    analyseServerStat1(mLoc, SdkManager.getInstance().getConfigInfo().getUserId(),
                            NewStat.OBJTYPE_USER, "418", "0", "退订失败", "", serverInfo, 0, null);
                    return;
                }
                if (result.requestSuccess())
                {
                    // 退订成功，更改DIY挽留状态为0
                    ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
                    // On success the DIY ring status is set to "0" and, when config exists, a
                    // preload starts for the caller before the page changes.
                    OptAndRingStatusManager.getInstance().setDiyRingStatus("0", false);
                    if (configInfo != null)
                    {
                        PreloadManager.getInstance().preload(configInfo.getCaller());
                    }
                    // The success page takes over: it is started, this page finishes, and then 418
                    // is logged with status "1".
                    startActivity(new Intent(VIPPrivilegeActivity.this, UnsubscribeSucActivity.class), R.anim.alpha_in,
                            R.anim.alpha_out);
                    finish();
                    analyseServerStat1(mLoc, SdkManager.getInstance().getConfigInfo().getUserId(),
                            NewStat.OBJTYPE_USER, "418", "1", "退订成功", "", serverInfo, 0, null);
                    return;
                }
                else
                {
                    openUnsubscribeFail();
                    analyseServerStat1(mLoc, SdkManager.getInstance().getConfigInfo().getUserId(),
                            NewStat.OBJTYPE_USER, "418", "0", "退订失败", "", serverInfo, 0, null);

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTimeout(WaitDialog dialog, int kind)
    {
        super.onTimeout(dialog, kind);
        dismissWaitDialog();
        toast(R.string.network_timeout);
        if (request != null)
        {
            request.cancel();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        if (request != null)
        {
            request.cancel();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (request != null)
        {
            request.cancel();
        }
    }

    private void openUnsubscribeFail()
    {
        // Request code 200 is matched in onActivityResult, where a RESULT_OK reply closes this
        // page too.
        startActivityForResult(new Intent(VIPPrivilegeActivity.this, UnsubscribeFailActivity.class), 200,
                R.anim.alpha_in, R.anim.alpha_out);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result leaves this page open.
        if (resultCode == RESULT_OK && requestCode == 200)
        {
            finish();
        }
    }

}
