/*
 * One-button notice dialog. It sets the content text and, when one is given, the button label
 * during onCreate. A click on the button only dismisses the dialog; no listener is told about the
 * click.
 */
package com.iflytek.lib.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * A message with one button that closes it.
 */
public class CommonDialog extends BaseDialog implements View.OnClickListener {

    private final String mContent;
    private final String mOkText;

    public CommonDialog(Context context, String content, String okText) {
        super(context);
        mContent = content;
        mOkText = okText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The texts are applied here in onCreate, after setContentView, using the values given to
        // the constructor.
        setContentView(R.layout.lib_view_custom_alert_dialog_layout);
        ((TextView) findViewById(R.id.lib_view_content_tv)).setText(mContent);
        TextView okTv = (TextView) findViewById(R.id.lib_view_i_know_tv);
        // A null or empty label keeps the layout's own button text.
        if (!TextUtils.isEmpty(mOkText)) {
            okTv.setText(mOkText);
        }
        okTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
