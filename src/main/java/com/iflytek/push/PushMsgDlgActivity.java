/*
 * Shows the push message from the intent extra as an alert dialog with one OK button. With no
 * message in the extra, the page finishes before anything is shown.
 */
package com.iflytek.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.iflytek.corebusiness.model.PushMessage;

/**
 * 以弹框展示一条推送消息（标题与内容），弹框关闭时页面结束
 */
public class PushMsgDlgActivity extends Activity {

    AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushMessage pushMessage = (PushMessage) getIntent().getSerializableExtra(PushMessage.EXTRA_PUSH_MESSAGE);
        if (pushMessage == null) {
            finish();
            return;
        }
        mDialog = new AlertDialog.Builder(this)
                .setTitle(pushMessage.title)
                .setMessage(pushMessage.content)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // Any dismissal, by OK or by cancelling, ends the page, so no empty activity stays behind
        // the dialog.
        mDialog.setOnDismissListener(dialog -> finish());
        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        if (mDialog != null) {
            // The listener is cleared before dismissing, so this teardown dismissal does not call
            // finish again on an activity that is already being destroyed.
            mDialog.setOnDismissListener(null);
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroy();
    }
}
