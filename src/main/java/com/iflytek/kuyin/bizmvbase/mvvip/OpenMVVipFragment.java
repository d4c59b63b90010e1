/*
 * The status text and the activity result both come from showState, which reads the member flag
 * from VipManager. queryState refreshes that flag over the network on every resume and calls
 * showState when the query answers or fails. Once the user is a member, the host activity's result
 * is set to RESULT_OK, and OpenMVVipHelper checks that result when the page closes.
 */
package com.iflytek.kuyin.bizmvbase.mvvip;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.VipManager;
import com.iflytek.corebusiness.helper.QueryMVVipHelper;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.view.BaseFragment;

/**
 * 开通视频彩铃会员页：先查询会员状态，已是会员时以 RESULT_OK 关闭；
 * 本机没有可下单的运营商开通服务，点击开通只提示暂不支持，状态不变
 */
public class OpenMVVipFragment extends BaseFragment implements View.OnClickListener {

    private TextView mStatusTv;
    private Button mOpenBtn;

    @Override
    public String getTitle() {
        return getString(R.string.biz_mv_open_mvvip_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_mv_open_mvvip_fragment, null);
        mStatusTv = view.findViewById(R.id.mvvip_status_tv);
        mOpenBtn = view.findViewById(R.id.mvvip_open_btn);
        mOpenBtn.setOnClickListener(this);
        // Shows the last known state at once, before the network query in onResume updates it.
        showState();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        queryState();
    }

    private void queryState() {
        // The querying text stays until the query answers; when the user is not logged in,
        // showState below replaces it right away.
        mStatusTv.setText(R.string.biz_mv_mvvip_state_querying);
        QueryMVVipHelper.getInstance().start(getContext(), new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                showState();
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                // On failure the cached state is still shown, together with a retry-later toast.
                showState();
                toast(R.string.lib_view_network_exception_retry_later);
            }
        });
        // Checked after the query is started: when the user is not logged in, the cached state is
        // shown at once instead of waiting for a response.
        if (!UserMgr.getInstance().isLogin()) {
            // 未登录时不查询
            showState();
        }
    }

    private void showState() {
        // Guards against callbacks that arrive after onDestroyView has cleared mStatusTv or after
        // the fragment has left its activity.
        if (mStatusTv == null || getActivity() == null) {
            return;
        }
        if (VipManager.getInstance().isMVVip()) {
            mStatusTv.setText(R.string.biz_mv_mvvip_state_opened);
            mOpenBtn.setVisibility(View.GONE);
            // Setting the result lets the helper that opened this page report success once the
            // page closes.
            getActivity().setResult(Activity.RESULT_OK);
        } else {
            mStatusTv.setText(R.string.biz_mv_mvvip_state_not_opened);
            mOpenBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mOpenBtn) {
            toast(R.string.biz_user_vip_service_unavailable);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending query, since mStatusTv is cleared next.
        QueryMVVipHelper.getInstance().cancel();
        mStatusTv = null;
    }
}
