/*
 * Builds the VIP privilege page. The page reads once whether the DIY business is open and shows
 * the matching state text. When it is open, the page also shows the member account line, built
 * from the SDK config's nickname or caller. The privilege list is filled by a VipDescAdapter in
 * both cases.
 */
package com.iflytek.ui.viewentity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.control.dialog.VipDescAdapter;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.fragment.BaseFragment;

/**
 * 酷音VIP特权：显示用户是否已开通VIP（DIY彩铃业务）、已开通的会员账号和VIP特权列表。
 */
public class VIPPrivilegeFragment extends BaseFragment {

    public static VIPPrivilegeFragment getInstance() {
        return new VIPPrivilegeFragment();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.vip_privilege_layout, container, false);
        TextView state = (TextView) root.findViewById(R.id.vip_privilege_state);
        // The status is read only when the view is created, so a later change shows only after the
        // view is built again.
        boolean open = OptAndRingStatusManager.getInstance().isDiyOpen();
        state.setText(open ? R.string.app_vip_privilege_open : R.string.app_vip_privilege_closed);
        if (open) {
            ConfigInfo conf = SdkManager.getInstance().getConfigInfo();
            // 会员账号：昵称，没有昵称时为手机号
            String name = conf.getNickName() != null ? conf.getNickName() : conf.getCaller();
            TextView account = (TextView) root.findViewById(R.id.vip_privilege_account);
            account.setText(getString(R.string.open_kuyin_vip_desc, name));
            // Visibility is set only in the open case, so when closed the account line keeps
            // whatever visibility the layout gives it.
            account.setVisibility(View.VISIBLE);
        }
        ((ListView) root.findViewById(R.id.vip_privilege_list)).setAdapter(new VipDescAdapter(inflater.getContext()));
        return root;
    }

    @Override
    public CharSequence getTitle() {
        // Reads the string through the application, so the title can be asked for whether or not
        // the fragment is attached.
        return MyApplication.getInstance().getString(R.string.app_vip_privilege_title);
    }
}
