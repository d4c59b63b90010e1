package com.iflytek.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.http.protocol.mvmemberstatus.MVMemberInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.StringUtils;

/**
 * The video-ring member center: shows whether the user is a member and until when, as the last
 * member status query left it.
 */
public class MVMemberCenterActivity extends AnimationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mv_member_center_layout);
        TextView state = (TextView) findViewById(R.id.mv_member_center_state);
        OptAndRingStatusManager manager = OptAndRingStatusManager.getInstance();
        MVMemberInfo info = manager.mvMemberInfo;
        if (!manager.isMvMember()) {
            state.setText(R.string.app_mv_member_no);
        } else if (info != null && StringUtils.isNotBlank(info.exptime)) {
            state.setText(getString(R.string.app_mv_member_yes_until, info.exptime));
        } else {
            state.setText(R.string.app_mv_member_yes);
        }
    }
}
