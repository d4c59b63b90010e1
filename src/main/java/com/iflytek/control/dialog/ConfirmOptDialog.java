/*
 * Asks the user to confirm before a ring is set, naming it 炫铃 for ring type 2 and 彩铃 otherwise.
 * The constructor keeps the texts and the LoadingView. onCreate fills the shared opt_tip_dialog
 * layout. onClick logs the choice, passes it to the LoadingView and closes. show logs a further
 * event, so call setAnalyseParam before show if the events should carry a StatInfo.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.business.contract.OptContracts.LoadingView;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatInfo;

/**
 * 二次确认：asks once more before the ring is set as the user's colour ring (ring type 2: 炫铃).
 * OK goes on with the operation through the listener's showLoading2, cancel ends it through
 * hideLoading. A confirmation asked for a synchronised task (needCheck) reads the same.
 */
public class ConfirmOptDialog extends BaseDialog implements View.OnClickListener {

    private final String mTitle;
    private final String mRingTypeName;
    private final LoadingView mListener;

    public ConfirmOptDialog(Context context, String title, boolean needCheck, int ringType, LoadingView listener) {
        super(context, 26, 0);
        mTitle = title;
        // Any ring type other than 2 is named 彩铃: ringType 1 gives 彩铃 and ringType 2 gives 炫铃.
        mRingTypeName = ringType == 2 ? "炫铃" : "彩铃";
        mListener = listener;
    }

    @Override
    public void setAnalyseParam(StatInfo statInfo) {
        super.setAnalyseParam(statInfo);
        // The base class may leave mStatInfo null, so the location suffix is added only when there
        // is a StatInfo to tag.
        if (mStatInfo != null) {
            mStatInfo.loc += "|设置确认框";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opt_tip_dialog);
        ((TextView) findViewById(R.id.opt_tip_title)).setText(
                getContext().getString(R.string.app_opt_confirm_title, mRingTypeName));
        ((TextView) findViewById(R.id.opt_tip_message)).setText(
                getContext().getString(R.string.app_opt_confirm_message, mTitle, mRingTypeName));
        TextView ok = (TextView) findViewById(R.id.opt_tip_positive);
        TextView cancel = (TextView) findViewById(R.id.opt_tip_negative);
        ok.setText(R.string.confirm_dialog_ok);
        cancel.setText(R.string.confirm_dialog_cancel);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons are wired to this listener. With a null LoadingView the tap is
        // still logged and the dialog still closes.
        if (v.getId() == R.id.opt_tip_positive) {
            analyseUserOptStatSafe(mStatInfo, "212");
            if (mListener != null) {
                mListener.showLoading2();
            }
        } else if (v.getId() == R.id.opt_tip_negative) {
            analyseUserOptStatSafe(mStatInfo, "213");
            if (mListener != null) {
                mListener.hideLoading();
            }
        }
        // Runs after the listener call for either button, so the dialog closes whatever the
        // LoadingView does.
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        analyseUserOptStatSafe(mStatInfo, "227");
    }
}
