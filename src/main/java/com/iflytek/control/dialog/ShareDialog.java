/*
 * Bottom-anchored dialog that shows one of three result messages chosen by showResult and offers
 * sharing for a red-packet reward. The share button requests an invite id from the server, using
 * the logged-in user's details from SdkManager's config. The reply arrives in onRequestResponse,
 * which closes this dialog and opens a CouponShareDialog carrying the encoded id. The requesting
 * flag keeps one request in flight at a time. When a StatInfo is set, showing the dialog and
 * tapping share each report a statistics event.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.framework.http.HttpListener;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.bli.DeviceInfo;
import com.iflytek.phoneshow.model.KuyinPostRequest;
import com.iflytek.phoneshow.model.KuyinReqParamsUtils;
import com.iflytek.phoneshow.utils.AppTools;
import com.iflytek.ringdiyclient.R;
import com.iflytek.smartcall.coupon.QueryInviteIdResult;
import com.iflytek.smartcall.coupon.m_inviterid;
import com.iflytek.smartcall.detail.model.MVOrderInfo;
import com.iflytek.smartcall.detail.model.MatrixUser;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.helper.InviteIdEncoder;
import com.iflytek.ui.helper.StatHelper;

public final class ShareDialog extends Dialog implements View.OnClickListener, HttpListener
{

    /**
     * When this is null the constructor skips inflation and every view stays null; showResult and
     * showToast check for that.
     */
    private Context context;

    private TextView titleView;
    private TextView contentView;
    private View cancelButton;

    private StatInfo statInfo;

    // 请求中
    private boolean requesting;

    private String shareTextFormat = "红包余额%1$.2f元\n立即分享，再得红包";

    public ShareDialog(Context context)
    {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null)
        {
            window.setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            // Gravity.BOTTOM on a transparent window background makes the layout sit at the bottom
            // of the screen.
            window.setGravity(Gravity.BOTTOM);
        }
        setCanceledOnTouchOutside(false);

        this.context = context;
        if (this.context != null)
        {
            View subView = LayoutInflater.from(this.context).inflate(
                    R.layout.guide_share_dlg, null);

            View shareButton = subView.findViewById(R.id.share);
            titleView = ((TextView) subView.findViewById(R.id.invite_title));
            contentView = ((TextView) subView.findViewById(R.id.invite_content));
            cancelButton = subView.findViewById(R.id.cancle_btn);
            shareButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            setContentView(subView);
        }

    }

    /**
     * Result 1 with an order writes the balance; 2 and 3 show fixed texts; any other code changes
     * nothing.
     */
    public final void showResult(int result, MVOrderInfo mvOrder)
    {
        if (titleView != null && contentView != null)
        {
            if (1 == result && mvOrder != null)
            {
                titleView.setText("设置成功！");
                if (mvOrder.couponbalance != null)
                {
                    // 余额
                    float balance = Float.valueOf(mvOrder.couponbalance)
                            .floatValue() / 100.0f;
                    String shareText = String.format(shareTextFormat, balance);
                    contentView.setText(shareText);
                }
            }
            else if (2 == result)
            {
                titleView.setText("红包金额不足");
                contentView.setText("请立即分享获得红包后再来设置");
            }
            else if (3 == result)
            {
                titleView.setText("设置成功！");
                contentView.setText(new StringBuilder().append("恭喜获得酷音红包").append("\n")
                        .append("邀请好友后即可作为现金使用哦~").toString());
            }
        }

    }

    @Override
    public final void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.share:
        {
            if (requesting)
            {
                showToast("正在获取分享数据");
            }
            else
            {
                // The config is read again on every tap. Account, login user, caller, user id,
                // account ext id and nickname must all be non-null before a request is sent;
                // otherwise the user is asked to log in with a phone number.
                ConfigInfo configInfo = SdkManager.getInstance()
                        .getConfigInfo();
                AccountInfo account = configInfo.getAccountInfo();
                MatrixUser loginUser = configInfo.matrixUser;
                String caller = configInfo.getCaller();
                // 请求inviterid成功后分享
                if (account != null && loginUser != null && caller != null
                        && loginUser.userid != null && account.getUserExtId() != null
                        && configInfo.getNickName() != null)
                {
                    requesting = true;
                    m_inviterid reqInvite = new m_inviterid(); 
                    KuyinReqParamsUtils.setCommonParams(reqInvite, context);
                    
                    reqInvite.usid = configInfo.getUserExtId();
                    reqInvite.usnm = configInfo.getNickName();
                    reqInvite.pic = account.mHeadPicUrl;
                    reqInvite.phone = caller;
                    reqInvite.hbusid = configInfo.matrixUser.userid;
                    // This dialog is the HttpListener, so the reply comes back in
                    // onRequestResponse; the device uuid from DeviceInfo is passed along with the
                    // request.
                    KuyinPostRequest<QueryInviteIdResult> request = new KuyinPostRequest<QueryInviteIdResult>(
                            DeviceInfo.getInstance().uuid, this, reqInvite);
                    request.startRequest(context);
                }
                else
                {
                    Toast.makeText(getContext(), "请用手机号登陆后再进行邀请", Toast.LENGTH_SHORT).show();
                }
            }

            // The click event is reported whether the request started, was refused because one is
            // in flight, or was blocked by missing login data.
            if (this.statInfo != null)
            {
                StatHelper
                        .getInstance()
                        .reportEvent(new StringBuilder()
                                .append(this.statInfo.loc)
                                .append("|立即邀请")
                                .toString(), this.statInfo.locId, "27", "",
                                "", "", "501", 0, null);
            }
        }
            break;
        case R.id.cancle_btn:
        {
            dismiss();
        }
            break;
        } // switch
    }

    @Override
    public final void onRequestResponse(HttpResponse res, int reqId)
    {
        // Cleared first so that a later tap can retry whatever the outcome.
        requesting = false;
        // 判断请求成功
        if (res != null && res.requestSuc() && context != null)
        {
            // On success this dialog closes before the share dialog opens; a successful response
            // that is not a QueryInviteIdResult only closes it.
            dismiss();
            if (res instanceof QueryInviteIdResult)
            {
                QueryInviteIdResult result = (QueryInviteIdResult) res;
                // The server id is encoded by InviteIdEncoder and passed to CouponShareDialog
                // together with the title, a fixed description and the share icon.
                String inviterId = InviteIdEncoder.encode(result.id);    
                String title = String.format("%s送……", AppTools.getString(R.string.app_name));
                CouponShareDialog dialog = new CouponShareDialog(context,
                        new BaseShareDialog.ShareListener()
                        {

                            @Override
                            public void onShareSuccess(int channel)
                            {
                                Toast.makeText(context, R.string.share_success, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onShareFailed(int channel)
                            {
                                Toast.makeText(context, R.string.share_failed, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onShareCancel()
                            {
                                showToast("取消分享");
                            }
                        }, inviterId, title,
                        "只有密友才能收到哦，点击立即打开", AppTools.getString(R.string.coupon_share_icon));
                // The share dialog gets PhoneShowPane as its extra pane, requires the target app
                // to be installed, and receives the same statInfo for its own reports.
                PhoneShowPane phoneShowPane = new PhoneShowPane();
                dialog.setShareExtend2(phoneShowPane);
                dialog.requireAppInstalled = true;
                dialog.setTitleText("分享红包到");
                dialog.setAnalyseParam(statInfo);
                dialog.show();

            }
        }
        else
        {
            // Reached for a null response, a failed request or a null context; with a null context
            // showToast skips the toast as well.
            this.showToast("分享失败，请检查网络");
        }

    }

    private void showToast(String tip)
    {
        if (context != null)
        {
            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Changes the caller's StatInfo by appending "|邀请分享弹窗" to loc, so calling this twice appends
     * the suffix twice; null is ignored and keeps any earlier value.
     */
    public final void setStatInfo(StatInfo statInfo)
    {
        if (statInfo != null)
        {
            statInfo.loc = (new StringBuilder()).append(statInfo.loc)
                    .append("|邀请分享弹窗").toString();
            this.statInfo = statInfo;
        }
    }

    @Override
    public final void show()
    {
        // The exposure event is reported after the dialog is shown, each time show runs, using the
        // loc already extended by setStatInfo.
        super.show();
        // 曝光
        if (statInfo != null)
        {
            StatHelper.getInstance().reportEvent(statInfo.loc, statInfo.locId, "27", "", "", "",
                    "422", 0, null);
        }
    }
}
