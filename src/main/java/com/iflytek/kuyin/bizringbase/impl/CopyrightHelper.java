/*
 * Shows a plain alert with a title, a message and an OK button without a listener, so tapping OK
 * only closes the dialog.
 */
package com.iflytek.kuyin.bizringbase.impl;

import androidx.appcompat.app.AlertDialog;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.lib.view.BaseActivity;

/**
 * 铃声因版权不能下载或设为本地铃声时的提示。位置与来源参数是调用页面的统计信息；
 * 这个提示没有自己的统计事件
 */
public class CopyrightHelper {

    public static void showCopyrightDialog(BaseActivity activity, RingResItem ringResItem, int position, int pageNo,
                                           String locPage, String locName, String locId, StatsEntryInfo entryInfo) {
        // Nothing is shown for a null or finishing activity, since a dialog cannot attach to a
        // window that is going away, nor for a null ring.
        if (activity == null || activity.isFinishing() || ringResItem == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.biz_rb_copyright_tip_title)
                .setMessage(R.string.biz_rb_copyright_tip_content)
                .setPositiveButton(R.string.lib_view_ok, null)
                .show();
    }
}
