/*
 * Shows the MV VIP privilege web page and adds a right-hand header view that starts unsubscribing,
 * but only for a user who is an MV VIP without a pending registration. onCreate reads the stats
 * entry from the arguments, builds the presenter that every later unsubscribe call goes through,
 * and logs the page view. onDestroy cancels the presenter's requests and drops it. When the
 * presenter reports a status change, the hosting activity gets RESULT_OK.
 */
package com.iflytek.kuyin.bizuser.vip.mvvip;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.corebusiness.webview.WebViewFragment;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.CustomAskDialog;

import java.util.HashMap;
import java.util.Map;

public class MVVipPrivilegeFragment extends WebViewFragment implements View.OnClickListener, MVVipContract.IMVVipView {

    public MVVipPresenterImpl mMVVipPresenter;
    public StatsEntryInfo mEntryInfo;

    @Override
    public void initView(View root) {
        super.initView(root);
        // Both checks must hold, so a user flagged as MV VIP who still needs registration does not
        // get the unsubscribe entry.
        if (UserBizInfo.getInstance().isMVVip() && !UserBizInfo.getInstance().needRegistMVVip()) {
            mRightTv.setVisibility(View.VISIBLE);
        } else {
            mRightTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickRightView() {
        // The plain message is the fallback. It is replaced only when the user is an MV VIP and
        // the deadline string is non-empty, in which case that deadline is filled into the
        // formatted message.
        String confirmContent = getString(R.string.biz_user_mvvip_unsubscribe_confirm_content1);
        if (UserBizInfo.getInstance().isMVVip()) {
            String deadLine = UserBizInfo.getInstance().getMVVip().getRDayStr();
            if (StringUtil.isNotEmpty(deadLine)) {
                confirmContent = String.format(getString(R.string.biz_user_mvvip_unsubscribe_confirm_content), deadLine);
            }
        }
        CustomAskDialog confirmDlg = new CustomAskDialog(getContext(), getContext().getString(R.string.biz_user_mvvip_unsubscribe_confirm_title), confirmContent, false);
        confirmDlg.setListener(new CustomAskDialog.OnAskDlgListener() {
            @Override
            public void onClickCancel() {
                Map<String, String> map = new HashMap<>();
                map.put("d_unsubs", "2");
                // Declining is logged under the same entry info as the page view. Confirming sends
                // no event here and leaves the rest to the presenter.
                StatsHelper.onOptPageEvent("FT37009", map, mEntryInfo);
            }

            @Override
            public void onClickOk() {
                // Uses the presenter created in onCreate, so this depends on the fragment not
                // having been destroyed yet.
                mMVVipPresenter.unSubscribeMVVip(UserMgr.getInstance().getUsId(), UserMgr.getInstance().getPhoneNumber());
            }
        });
        confirmDlg.show();
    }

    @Override
    public void displayMVBizInfo() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mEntryInfo = (StatsEntryInfo) bundle.getSerializable("bundle_argument_entry_stats");
        }
        // The hosting activity must be a BaseActivity, or this cast throws.
        mMVVipPresenter = new MVVipPresenterImpl(getContext(), (BaseActivity) getActivity(), this);
        mMVVipPresenter.setStatInfo(null, null, mEntryInfo, null, 0, 0);
        Map<String, String> params = new HashMap<>();
        StatsHelper.addLoginStatus(params);
        // The VIP status parameter is added only for a user with a bound phone; otherwise only the
        // login status is sent.
        if (UserMgr.getInstance().hasPhoneNumber()) {
            params.put("d_videovipstat", mMVVipPresenter.getMVVipStatus());
        }
        StatsHelper.onOptPageEvent("FT37008", params, mEntryInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMVVipPresenter != null) {
            mMVVipPresenter.cancelRequest();
            mMVVipPresenter = null;
        }
    }

    @Override
    public void showMVVipView() {

    }

    @Override
    public void showNotMVVipView() {

    }

    @Override
    public void showMVVIPStatusChangeView() {
        if (getActivity() != null) {
            // Lets the launching screen learn, through the activity result, that the MV VIP status
            // changed.
            getActivity().setResult(Activity.RESULT_OK);
        }
    }
}
