/*
 * Shows a web page of VIP privileges for one of two membership kinds, chosen by webViewType, and
 * lets a current member unsubscribe from it. onCreate reads the title, the right-hand label and
 * the stats entry from the arguments, builds the presenter for that kind and reports a page-open
 * event. initViews makes the right-hand label clickable only for an active member of that kind.
 * onClick asks for confirmation and then hands the unsubscribe to the same presenter, or reports a
 * cancel event. At most one of the two presenter fields is set, and for any other webViewType
 * neither is.
 */
package com.iflytek.kuyin.bizmine.vipcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.corebusiness.AccountManager;
import com.iflytek.corebusiness.VipManager;
import com.iflytek.corebusiness.model.biz.MVVip;
import com.iflytek.corebusiness.model.biz.MVVipDiscountAct;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsReporter;
import com.iflytek.corebusiness.webview.WebViewFragment;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizmvbase.mvvip.VipContract;
import com.iflytek.kuyin.bizmvbase.mvvip.VipPresenter;
import com.iflytek.lib.utility.StringUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 会员特权 页面
 */
public class VipPrivilegeFragment extends WebViewFragment
        implements View.OnClickListener, VipContract.VipViewCallback {

    private String title;
    private String rightText;
    /**
     * Taken from the arguments and may stay null; it is passed to the presenter and to every stats
     * event this page reports.
     */
    private StatsEntryInfo entryInfo;
    /**
     * Created only when webViewType is 1000; the unsubscribe confirm handler for that type depends
     * on it.
     */
    private VipPresenter videoVipPresenter;
    /**
     * Created only when webViewType is 1001; released in onDestroy.
     */
    private DiyVipPresenter diyVipPresenter;

    private View backButton;
    private TextView titleView;
    private TextView rightTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, title, rightText and entryInfo all stay null, and initViews then sets
        // null text on both labels.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.title = bundle.getString("key_title");
            this.rightText = bundle.getString("righttv");
            this.entryInfo = (StatsEntryInfo) bundle.getSerializable("bundle_argument_entry_stats");
        }
        // 1001: 铃音(DIY)会员, 1000: 视频会员
        if (this.webViewType == 1001) {
            this.diyVipPresenter = new DiyVipPresenter(getContext(), this, this.entryInfo);
            Map<String, String> reportData = new HashMap<>();
            StatsReporter.addCommonParams(reportData);
            if (AccountManager.getInstance().isLogin()) {
                // Reports "1" for a ring VIP and "2" otherwise; the key is left out entirely when
                // nobody is logged in.
                reportData.put("d_ringvipstat", VipManager.getInstance().isRingVip() ? "1" : "2");
            }
            StatsReporter.onOptPageEvent("FT37006", reportData, entryInfo);
        } else if (this.webViewType == 1000) {
            // The cast requires the host activity to be a BaseActivity, or a ClassCastException is
            // thrown.
            this.videoVipPresenter = new VipPresenter(getContext(), (BaseActivity) getActivity(), this, false);
            this.videoVipPresenter.init(null, null, entryInfo, null, 0L, 0L);
            Map<String, String> reportData = new HashMap<>();
            StatsReporter.addCommonParams(reportData);
            if (AccountManager.getInstance().isLogin()) {
                // The presenter must be initialised on the line above before its video VIP status
                // is read here.
                reportData.put("d_videovipstat", this.videoVipPresenter.getVideoVipStat());
            }
            StatsReporter.onOptPageEvent("FT37008", reportData, entryInfo);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.biz_mine_fragment_vipprivilege;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        this.backButton = view.findViewById(R.id.go_back);
        this.backButton.setOnClickListener(this);
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.rightTextView = (TextView) view.findViewById(R.id.right_tv);

        // Text is set before visibility is decided, so for any other webViewType the label stays
        // visible with no click listener.
        this.titleView.setText(title);
        this.rightTextView.setText(rightText);

        if (this.webViewType == 1000) {
            // An active video VIP who has already unsubscribed does not get the label, which
            // prevents a second unsubscribe request.
            if (VipManager.getInstance().isMvVip() && !VipManager.getInstance().isMvVipUnsubscribed()) {
                this.rightTextView.setVisibility(View.VISIBLE);
                this.rightTextView.setOnClickListener(this);
            } else {
                this.rightTextView.setVisibility(View.GONE);
            }
        } else if (this.webViewType == 1001) {
            if (VipManager.getInstance().isRingVip()) {
                this.rightTextView.setVisibility(View.VISIBLE);
                this.rightTextView.setOnClickListener(this);
            } else {
                this.rightTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back button finishes the whole host activity, not just this fragment.
        if (v == backButton) {
            getActivity().finish();
        } else if (v == rightTextView) {
            if (this.webViewType == 1000) {
                // Falls back to the dateless message; the formatted one is used only when the user
                // is a video VIP and getRDayStr returns a non-empty date.
                String content = getString(R.string.biz_mine_mvvip_unsubscribe_confirm_content1);
                if (VipManager.getInstance().isMvVip()) {
                    String date = VipManager.getInstance().getMvVip().getRDayStr();
                    if (StringUtils.isNotEmpty((CharSequence) date)) {
                        content = String.format(getString(R.string.biz_mine_mvvip_unsubscribe_confirm_content), date);
                    }
                }
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                        getContext().getString(R.string.biz_mine_mvvip_unsubscribe_confirm_title),
                        content, false);
                confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void onClickOk() {
                        // The presenter receives the user id and phone number; the result comes
                        // back through the VipViewCallback methods below.
                        videoVipPresenter.unsubscribe(AccountManager.getInstance().getUserId(),
                                AccountManager.getInstance().getPhoneNumber());
                    }

                    @Override
                    public void onClickCancel() {
                        // Only the cancel path reports here, with "d_unsubs" = "2" and without the
                        // common parameters that onCreate adds.
                        Map<String, String> reportData = new HashMap<>();
                        reportData.put("d_unsubs", "2");
                        StatsReporter.onOptPageEvent("FT37009", reportData, entryInfo);
                    }
                });
                confirmDialog.show();
            } else if (this.webViewType == 1001) {
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                        getContext().getString(R.string.biz_mine_diyvip_unsubscribe_confirm_title),
                        getContext().getString(R.string.biz_mine_diyvip_unsubscribe_confirm_content),
                        false);
                confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void onClickOk() {
                        // This type unsubscribes by phone number alone.
                        diyVipPresenter.unsubscribe(AccountManager.getInstance().getPhoneNumber());
                    }

                    @Override
                    public void onClickCancel() {
                        Map<String, String> reportData = new HashMap<>();
                        reportData.put("d_unsubs", "2");
                        StatsReporter.onOptPageEvent("FT37007", reportData, entryInfo);
                    }
                });
                confirmDialog.show();
            }
        }
    }

    @Override
    public boolean isActive() {
        // True only while the fragment has a context and is attached, so callbacks can be checked
        // against a detached fragment.
        return getContext() != null && isAdded();
    }

    @Override
    public void onVipLoaded(MVVip mvVip) {
        // Marks the host activity's result as RESULT_OK whenever membership data arrives.
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void onVipLoadFailed() {

    }

    @Override
    public void onDiscountLoaded(MVVipDiscountAct mvVipDiscountAct, boolean b) {

    }

    /**
     * Gives outside callers the same RESULT_OK marking that onVipLoaded applies.
     */
    public void setResultOk() {
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void onDestroy() {
        // The two presenters are torn down differently, destroy versus release, and each field is
        // nulled so a dialog callback cannot reach a torn-down presenter.
        super.onDestroy();
        if (this.videoVipPresenter != null) {
            this.videoVipPresenter.destroy();
            this.videoVipPresenter = null;
        }
        if (this.diyVipPresenter != null) {
            this.diyVipPresenter.release();
            this.diyVipPresenter = null;
        }
    }
}
