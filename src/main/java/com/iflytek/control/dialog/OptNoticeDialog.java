/*
 * Fills the shared opt_tip_dialog layout from four strings and hides each view whose string is
 * null or empty. Each button tap logs a statistics event and closes the dialog, and show logs
 * another event. All of these events are tagged through mStatInfo once setAnalyseParam has added
 * its location suffix.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatInfo;

/**
 * 业务结果提示: a title, a message and up to two buttons with the given texts (a blank text hides
 * its button); either button closes the notice.
 */
public class OptNoticeDialog extends BaseDialog implements View.OnClickListener {

    private final String mTitle;
    private final String mMessage;
    private final String mPositive;
    private final String mNegative;

    public OptNoticeDialog(Context context, String title, String message, String positive, String negative) {
        super(context, 26, 0);
        mTitle = title;
        mMessage = message;
        mPositive = positive;
        mNegative = negative;
    }

    @Override
    public void setAnalyseParam(StatInfo statInfo) {
        super.setAnalyseParam(statInfo);
        if (mStatInfo != null) {
            mStatInfo.loc += "|业务结果框";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opt_tip_dialog);
        bind((TextView) findViewById(R.id.opt_tip_title), mTitle);
        bind((TextView) findViewById(R.id.opt_tip_message), mMessage);
        bind((TextView) findViewById(R.id.opt_tip_positive), mPositive);
        bind((TextView) findViewById(R.id.opt_tip_negative), mNegative);
        // Both buttons are wired even when hidden. A GONE view gets no taps, so only the shown
        // buttons close the dialog.
        findViewById(R.id.opt_tip_positive).setOnClickListener(this);
        findViewById(R.id.opt_tip_negative).setOnClickListener(this);
    }

    private static void bind(TextView view, String text) {
        // TextUtils.isEmpty is true for null and "", so a text of only spaces still shows its
        // view.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // The positive button logs "16"; the other wired view logs "247".
        analyseUserOptStatSafe(mStatInfo, v.getId() == R.id.opt_tip_positive ? "16" : "247");
        dismiss();
    }

    @Override
    public void show() {
        // Logged after super.show, so the event is sent once the dialog is up.
        super.show();
        analyseUserOptStatSafe(mStatInfo, "227");
    }
}
