/*
 * Tab activity group that registers as a click and dialog-cancel listener but ignores both events,
 * so all its behaviour comes from its base.
 */
package com.iflytek.ringdiyclient;

import android.content.DialogInterface;
import android.view.View;

import com.iflytek.tabframework.TabFrameworkActivityGroup;

public class OtherWorkActivityGroup extends TabFrameworkActivityGroup implements View.OnClickListener,
        DialogInterface.OnCancelListener {

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
