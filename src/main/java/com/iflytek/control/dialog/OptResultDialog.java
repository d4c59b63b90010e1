package com.iflytek.control.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatInfo;

/**
 * 通用提示 of a ring operation that cannot go on: for operator type 1 to 3 the operator does not
 * offer the DIY ring service to the number; any other type means the operator's terms could not
 * be queried.
 */
public class OptResultDialog extends BaseDialog implements View.OnClickListener {

    private final int mOptType;

    public OptResultDialog(Context context, int optType) {
        super(context, 26, 0);
        mOptType = optType;
    }

    @Override
    public void setAnalyseParam(StatInfo statInfo) {
        super.setAnalyseParam(statInfo);
        if (mStatInfo != null) {
            mStatInfo.loc += "|业务提示框";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opt_tip_dialog);
        findViewById(R.id.opt_tip_title).setVisibility(View.GONE);
        String operator = OptNodeV5.getOperateName(mOptType);
        ((TextView) findViewById(R.id.opt_tip_message)).setText(operator.length() > 0
                ? getContext().getString(R.string.diy_unavailable_tip, operator)
                : getContext().getString(R.string.quert_charge_type_failed));
        findViewById(R.id.opt_tip_negative).setVisibility(View.GONE);
        TextView ok = (TextView) findViewById(R.id.opt_tip_positive);
        ok.setText(R.string.app_opt_known);
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        analyseUserOptStatSafe(mStatInfo, "16");
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        analyseUserOptStatSafe(mStatInfo, "227");
    }
}
