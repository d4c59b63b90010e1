/*
 * One-button alert dialog showing a message and a button that dismisses it; the button keeps the
 * layout's own text unless other text is given.
 */
package com.iflytek.lib.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public final class CustomAlertDialog extends BaseDialog implements View.OnClickListener {

    public String mContent;

    public String mOkContent;

    public CustomAlertDialog(Context context, String content) {
        this(context, content, null);
    }

    public CustomAlertDialog(Context context, String content, String okContent) {
        // Passing 0 means BaseDialog sets no custom window animation.
        super(context, 0);
        mContent = content;
        mOkContent = okContent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up only after setContentView; a null or empty okContent keeps the
        // button text from the layout.
        setContentView(R.layout.lib_view_custom_alert_dialog_layout);
        TextView contentTV = (TextView) findViewById(R.id.lib_view_content_tv);
        contentTV.setText(mContent);
        TextView okTV = (TextView) findViewById(R.id.lib_view_i_know_tv);
        if (!TextUtils.isEmpty(mOkContent)) {
            okTV.setText(mOkContent);
        }
        okTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses only for clicks on the button; a null or any other view is ignored.
        if (v != null && v.getId() == R.id.lib_view_i_know_tv) {
            this.dismiss();
        }
    }
}
