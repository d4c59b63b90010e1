/*
 * Shows a confirmation dialog asking whether to keep playing on a phone network and records the
 * answer in the controller. OK sets continueState to 1 and calls continuePlay(false); Cancel sets
 * it to -1. Nothing is shown for a null context, and with a null controller neither button changes
 * any state.
 */
package com.iflytek.player.autonextcompat;

import android.content.Context;
import android.view.Gravity;

import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.ringdiyclient.R;

public final class PlayContinueDialog
{
    
    public static void showContinueDialog(final Context context, final PlayerController2 controller)
    {
        if (context != null)
        {
            final ConfirmDialog dlg = new ConfirmDialog(context, "网络连接提醒",
                    context.getString(R.string.play_continually_phonenetwrok_tip), "继续播放", "取消",
                    false);
            dlg.setListener(new ConfirmDialog.ConfirmDialogListener()
            {
                
                @Override
                public void onClickOk()
                {
                    if (controller != null)
                    {
                        controller.continueState = 1;
                        controller.continuePlay(false);
                        
                    }
                }
                
                @Override
                public void onClickCancel()
                {
                    if (controller != null)
                    {
                        controller.continueState = -1;
                    }
                }
            });
            // Left-aligns the message and centres it vertically in its view.
            dlg.messageView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            dlg.show();
        }
    }
}
