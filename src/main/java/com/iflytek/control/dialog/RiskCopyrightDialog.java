package com.iflytek.control.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.AppInstallUtil;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.ToastUtils;

/**
 * 版权风险提示弹框
 */
public final class RiskCopyrightDialog extends BaseDialog implements View.OnClickListener {

    /**
     * 搜索关键词
     */
    private String searchKeyword;

    /**
     * 客户端图标
     */
    private SimpleDraweeView clientIconView;
    
    /**
     * 下载或打开客户端按钮
     */
    private TextView okButton;
    
    /**
     * "取消"或"我知道了"按钮
     */
    private TextView cancelButton;
    
    /**
     * 竖线
     */
    private View separatorView;
    
    private TextView clientNameView;
    
    private View descView;
    
    /**
     * True only while the promotion block is displayed; hideRiskTips clears it, and
     * setAnalyseParam and the cancel branch of onClick read it.
     */
    private boolean riskTipsShown;
    
    public RiskCopyrightDialog(Context context, String searchKeyword) {
        super(context, 25, 0);
        this.searchKeyword = searchKeyword;
        setContentView(R.layout.riskcopyright_tips_layout);
        descView = findViewById(R.id.desc);
        clientIconView = (SimpleDraweeView) findViewById(R.id.guide_client_icon);
        clientNameView = (TextView) findViewById(R.id.guide_client_name);
        okButton = (TextView) findViewById(R.id.dlg_ok);
        cancelButton = (TextView) findViewById(R.id.dlg_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        separatorView = findViewById(R.id.ver_sep_line);
        // Every fallback branch ends in hideRiskTips, so the dialog always settles in one of two
        // layouts: promotion or acknowledgement.
        QueryConfigsResult configs = MyApplication.getInstance().getQueryConfigsResult();
        if (configs != null && configs.mRiskRingTips != null) {
            if (configs.mRiskRingTips.tp != 1) {
                if (configs.mRiskRingTips.tp == 2) {
                    // All four fields must be nonblank; for example, a blank p alone sends the
                    // dialog to hideRiskTips.
                    if (StringUtils.isNotBlank(configs.mRiskRingTips.u)
                            && StringUtils.isNotBlank(configs.mRiskRingTips.p)
                            && StringUtils.isNotBlank(configs.mRiskRingTips.l)
                            && StringUtils.isNotBlank(configs.mRiskRingTips.n)) {
                        QueryConfigsResult.RiskRingTips riskRingTips = configs.mRiskRingTips;
                        riskTipsShown = true;
                        descView.setVisibility(View.VISIBLE);
                        clientIconView.setVisibility(View.VISIBLE);
                        if (riskRingTips != null) {
                            ImageLoader.loadImage(clientIconView, riskRingTips.l);
                            if (StringUtils.isNotBlank(riskRingTips.n)) {
                                clientNameView.setText(riskRingTips.n); 
                                clientNameView.setVisibility(View.VISIBLE);
                            } else {
                                clientNameView.setVisibility(View.GONE);
                            }
                            if (StringUtils.isNotBlank(riskRingTips.p)) {
                                // The ok label depends on whether package p is installed: startapp
                                // if it is, downloadapp if not. onClick checks the install state
                                // again at click time.
                                boolean isInstalled = AppInstallUtil.isInstalled(getContext(), riskRingTips.p);
                                if (isInstalled) {
                                    okButton.setText(R.string.risk_copyright_startapp);
                                } else {
                                    okButton.setText(R.string.risk_copyright_downloadapp);
                                }
                            } else {
                                okButton.setText(R.string.risk_copyright_downloadapp);
                            }
                        }
                    } else {
                        hideRiskTips();
                    }
                } else {
                    hideRiskTips();
                }
            } else {
                hideRiskTips();
            }
        } else {
            hideRiskTips();
        }
    }
    
    /**
     * Collapses the dialog to one button: ok and the separator vanish, cancel takes the bottom
     * background and the iknow text, and the description, icon and name are hidden.
     */
    private void hideRiskTips() {
        okButton.setVisibility(View.GONE);
        separatorView.setVisibility(View.GONE);
        cancelButton.setBackgroundResource(R.drawable.dialog_bottom_bg);
        cancelButton.setText(R.string.risk_copyright_iknow);
        descView.setVisibility(View.GONE);
        clientIconView.setVisibility(View.GONE);
        clientNameView.setVisibility(View.GONE);
        riskTipsShown = false;
    }
    
    /**
     * Stores statInfo.clone() and edits that. locName is chosen from riskTipsShown and the install
     * state, then appended to loc after a "|"; for example loc "search" becomes
     * "search|版权风险资源提示弹框". A null statInfo leaves mStatInfo untouched.
     */
    @Override
    public void setAnalyseParam(StatInfo statInfo) {
        if (statInfo != null) {
            mStatInfo = (StatInfo) statInfo.clone();
            if (riskTipsShown) {
                boolean isInstalled = AppInstallUtil.isInstalled(getContext(),
                        MyApplication.getInstance().getQueryConfigsResult().mRiskRingTips.p);
                if (isInstalled) {
                    mStatInfo.locName = "版权风险资源提示导量打开弹框";
                } else {
                    mStatInfo.locName = "版权风险资源提示导量下载弹框";
                }   
            } else {
                mStatInfo.locName = "版权风险资源提示弹框";
            }
            mStatInfo.loc = mStatInfo.loc + "|" + mStatInfo.locName;
        }
    }

    @Override
    public void onClick(View view) {
        if (okButton == view) {
            // Config and install state are read again at click time, so an app installed while the
            // dialog was open gets opened instead. Without config the click only dismisses.
            QueryConfigsResult configs = MyApplication.getInstance().getQueryConfigsResult();
            if (configs != null && configs.mRiskRingTips != null) {
                String packageName = configs.mRiskRingTips.p;
                boolean isInstalled = AppInstallUtil.isInstalled(getContext(), packageName);
                if (isInstalled) {
                    AppInstallUtil.startApp(getContext(), packageName);
                } else {
                    // The download request is built from the same config fields, with a fixed app
                    // id of "0".
                    AppItem apkInfo = new AppItem();
                    apkInfo.mAppId = "0";
                    apkInfo.mAppIcon = configs.mRiskRingTips.l;
                    apkInfo.mAppName = configs.mRiskRingTips.n;
                    apkInfo.mLinkUrl = configs.mRiskRingTips.u;
                    KuRingManagerService.downloadApp(getContext(), apkInfo);
                }
                if (mStatInfo != null) {
                    String locClick;
                    if (isInstalled) {
                        locClick = getContext().getString(R.string.risk_copyright_startapp);
                    } else {
                        locClick = getContext().getString(R.string.risk_copyright_downloadapp);
                    }
                    // The ok click is reported only when setAnalyseParam has supplied stat info,
                    // and it uses the same label text as the action actually taken.
                    StatHelper.getInstance().report(mStatInfo.loc, mStatInfo.locId, 
                            mStatInfo.locName, 
                            mStatInfo.locType, locClick, 
                            "27", "16", 
                            mStatInfo.pos, mStatInfo.ext);
                }
                // The toast formats risk_copyright_searchinfo with the search keyword first and
                // package p second.
                ToastUtils.showToast(getContext(), String.format(
                        getContext().getString(R.string.risk_copyright_searchinfo),
                        searchKeyword, configs.mRiskRingTips.p));
            }
            dismiss();
        } else if (cancelButton == view) {
            // The reported label matches the button text: cancel while the promotion is shown,
            // iknow after hideRiskTips.
            dismiss();
            if (mStatInfo != null) {
                String locClick;
                if (riskTipsShown) {
                    locClick = getContext().getString(R.string.cancel);
                } else {
                    locClick = getContext().getString(R.string.risk_copyright_iknow);
                }
                StatHelper.getInstance().report(mStatInfo.loc, mStatInfo.locId, 
                        mStatInfo.locName, 
                        mStatInfo.locType, locClick, 
                        "27", "15", 
                        mStatInfo.pos, mStatInfo.ext);
            }
        }
    }
}
