/*
 * Checks whether the current APN name is usable for sharing and, if it is not, offers to open the
 * system APN settings.
 */
package com.iflytek.ringdiyclient.sharehelper;

import android.content.Context;
import android.content.Intent;

import com.iflytek.bli.ApnHelper;
import com.iflytek.control.dialog.AskDialog;

/**
 * 检查APN，提示用户切换到net接入点
 */
public class ChangeApnToShareHelper 
{
    /**
     * 检查Apn类型，如果不是wap接入点（ctwap除外），则返回true，
     * 否则弹出提示对话框，提醒用户切换到非wap接入点后，再执行后续操作。
     * @param context
     * @return true, 当前apn可用； false，当前apn不可用。
     */
    public static boolean checkApn(final Context context)
    {
        String apn = ApnHelper.getApn(context);
        // Only an APN whose name contains "wap" is rejected, and ctwap is exempt. A null APN
        // counts as usable, so "cmnet" returns true while "cmwap" shows the dialog.
        if (apn != null && apn.contains("wap"))
        {
            //ctwap接入点不需要提示
            if(!apn.equalsIgnoreCase("ctwap") )
            {
                AskDialog dlg = new AskDialog(context, "提示", 
				    "不支持wap网络接入方式，请设置接入点(APN)为net方式，是否进行网络设置？", "设置", "取消");
			    dlg.setListener(new AskDialog.OnAskDialogClickListener() {
			        @Override
                    public void onAskDialogConfirm()
			        {
			            //打开APN设置界面
			            context.startActivity(new Intent(android.provider.Settings.ACTION_APN_SETTINGS));
			        }
					@Override
				    public void onAskDialogCancel() 
				    {
				          
				    }
				});
			    dlg.show();
			    // Returns before the user answers, so the caller stops at once and must start the
			    // action again after the APN is changed.
			    return false;
            }
        }
        return true;
    }
}
