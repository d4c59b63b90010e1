package com.iflytek.ui.viewentity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.BaseFragment;

/**
 * 酷音VIP特权：显示用户是否已开通VIP（DIY彩铃业务）。
 */
public class VIPPrivilegeFragment extends BaseFragment {

    public static VIPPrivilegeFragment getInstance() {
        return new VIPPrivilegeFragment();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.vip_privilege_layout, container, false);
        TextView state = (TextView) root.findViewById(R.id.vip_privilege_state);
        state.setText(OptAndRingStatusManager.getInstance().isDiyOpen() ? R.string.app_vip_privilege_open
                : R.string.app_vip_privilege_closed);
        return root;
    }

    @Override
    public CharSequence getTitle() {
        return MyApplication.getInstance().getString(R.string.app_vip_privilege_title);
    }
}
