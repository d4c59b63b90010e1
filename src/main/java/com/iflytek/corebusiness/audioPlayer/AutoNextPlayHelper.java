/*
 * Builds the mobile-network question from string resources. Its OK button calls
 * PlayerController.continuePlayAtPhoneNet and its Cancel button calls cancelPlayAtPhoneNet.
 */
package com.iflytek.corebusiness.audioPlayer;

import android.content.Context;

import com.iflytek.corebusiness.R;
import com.iflytek.lib.view.CustomAskDialog;

/**
 * 自动播放下一首遇到移动网络时的询问：继续则本次运行中不再询问并接着播放，取消则停在这里
 */
public class AutoNextPlayHelper {

    public static void showPhoneNetWorkTip(Context context, final PlayerController controller) {
        // With a null context or controller no dialog appears, and any pending next track stays
        // waiting.
        if (context == null || controller == null) {
            return;
        }
        CustomAskDialog dialog = new CustomAskDialog(context,
                context.getString(R.string.core_biz_play_phone_net_title),
                context.getString(R.string.core_biz_play_phone_net_tip),
                context.getString(R.string.core_biz_play_phone_net_continue),
                context.getString(R.string.lib_view_cancel), false);
        dialog.setListener(new CustomAskDialog.OnAskDlgListener() {
            @Override
            public void onClickOk() {
                controller.continuePlayAtPhoneNet();
            }

            @Override
            public void onClickCancel() {
                controller.cancelPlayAtPhoneNet();
            }
        });
        dialog.show();
    }
}
