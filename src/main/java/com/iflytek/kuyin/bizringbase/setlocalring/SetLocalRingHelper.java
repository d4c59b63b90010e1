/*
 * Sets a local audio file as the alarm, notification, incoming-call ringtone or SMS sound, chosen
 * by an int type. setLocalRing first checks the file through RingResItem. It then either hands the
 * job to SetRingHelper's plugin path, which reports back through a SetLocalRingResultListener, or
 * calls RingtoneManagerEnhanced directly and handles the returned code on the spot. Both paths
 * treat the code the same way: 1 sends resId and the type to a SetLocalRingRequestHelper when
 * resId is non-empty, 2 shows a toast, and every outcome then calls deleteOriginFile.
 */
package com.iflytek.kuyin.bizringbase.setlocalring;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.corebusiness.inter.ringbase.SetLocalRingResultListener;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.lib.localringset.utility.RingtoneManagerEnhanced;
import com.iflytek.lib.utility.FileHelper;

/**
 * 本地铃声设置辅助类
 */
public class SetLocalRingHelper{

    /**
     * Deletes filePath only when isThrottle is true; with false the file is kept whatever the
     * outcome.
     */
    public static void deleteOriginFile(boolean isThrottle, String filePath){
        if(isThrottle){
            FileHelper.deleteIfExist(filePath);
        }
    }
    
    /**
     * Returns false only when the file check fails, after a long toast. Otherwise it returns true
     * at once, even when the plugin path reports its result later, so true does not mean the ring
     * was set. Type 3 is alarm, 4 notification, 1 ringtone and 2 SMS; any other value does nothing
     * and still returns true.
     */
    public static boolean setLocalRing(final Context context, final int type, 
            final String filePath, final String ringName, 
            final String resId, final boolean throttle){

        if(!RingResItem.RingFileValid(filePath)){
            Toast.makeText(context, R.string.biz_rb_set_ring_file_nonexist, Toast.LENGTH_LONG).show();
            return false;
        }
        
        // One request helper serves both branches; the anonymous listeners capture it, hence
        // final, and may use it after this method has returned.
        final SetLocalRingRequestHelper requestHelper = new SetLocalRingRequestHelper();
        switch (type) {
        case 3:/** 设置闹铃 */
            // The alarm goes through the plugin whenever it is installed, unlike the ringtone
            // case, which also needs needSetRingToneByPlugin.
            if (SetRingHelper.isPluginInstall(context)) {
                SetRingHelper.setAlarm(context, filePath, ringName, throttle, new SetLocalRingResultListener() {

                    @Override
                    public void onSetLocalRingResult(int result) {
                        if (1 == result) {
                            if (!TextUtils.isEmpty(resId)) {
                                requestHelper.request(resId, 3);
                            }
                        } else if (2 == result) {
                            Toast.makeText(context, R.string.biz_rb_set_alarm_fail, Toast.LENGTH_SHORT).show();
                        }
                        // On the plugin path deletion waits for this callback, so the file stays
                        // in place until the plugin reports a result.
                        deleteOriginFile(throttle, filePath);
                    }
                }, null);
            } else {
                // Same code handling as the plugin listener: 1 reports resId, 2 toasts, and any
                // other value only reaches the cleanup.
                int result = RingtoneManagerEnhanced.setAlarm(context, filePath, ringName, throttle);
                if (1 == result) {
                    if (!TextUtils.isEmpty(resId)) {
                        requestHelper.request(resId, 3);
                    }
                } else if (2 == result) {
                    Toast.makeText(context, R.string.biz_rb_set_alarm_fail, Toast.LENGTH_SHORT).show();
                }
                deleteOriginFile(throttle, filePath);
            }
            break;
        case 4:/** 设置通知 */
            // Notifications have no plugin branch; RingtoneManagerEnhanced is always used.
            int result = RingtoneManagerEnhanced.setNotification(context, filePath, ringName, throttle);
            if (1 == result) {
                if (!TextUtils.isEmpty(resId)) {
                    requestHelper.request(resId, 4);
                }
            } else if (2 == result) {
                Toast.makeText(context, R.string.biz_rb_set_notify_fail, Toast.LENGTH_SHORT).show();
            }
            deleteOriginFile(throttle, filePath);
            break;
        case 1:/** 设置来电铃声 */
            // Both conditions must hold; if the plugin is installed but needSetRingToneByPlugin
            // returns false, the direct RingtoneManagerEnhanced call is used instead.
            if (SetRingHelper.isPluginInstall(context) && SetRingHelper.needSetRingToneByPlugin()) {
                SetRingHelper.setRingtone(context, filePath, ringName, throttle, new SetLocalRingResultListener() {

                    @Override
                    public void onSetLocalRingResult(int result) {
                        if (1 == result) {
                            if (!TextUtils.isEmpty(resId)) {
                                requestHelper.request(resId, 1);
                            }
                        } else if (2 == result) {
                            Toast.makeText(context, R.string.biz_rb_set_ring_tone_fail, Toast.LENGTH_SHORT).show();
                        }
                        deleteOriginFile(throttle, filePath);
                    }
                }, null);
            } else {
                int ringtone_result = RingtoneManagerEnhanced.setRingtone(context, filePath, ringName, throttle);
                if (1 == ringtone_result) {
                    if (!TextUtils.isEmpty(resId)) {
                        requestHelper.request(resId, 1);
                    }
                } else if (2 == ringtone_result) {
                    Toast.makeText(context, R.string.biz_rb_set_ring_tone_fail, Toast.LENGTH_SHORT).show();
                }
                deleteOriginFile(throttle, filePath);
            }
            break;
        case 2:/** 设置短信铃声 */
            // SMS, like alarm, uses the plugin whenever isPluginInstall is true.
            if (SetRingHelper.isPluginInstall(context)) {
                SetRingHelper.setSmsAudio(context, filePath, ringName, throttle, new SetLocalRingResultListener() {

                    @Override
                    public void onSetLocalRingResult(int result) {
                        if (1 == result) {
                            if (!TextUtils.isEmpty(resId)) {
                                requestHelper.request(resId, 2);
                            }
                        } else if (2 == result) {
                            Toast.makeText(context, R.string.biz_rb_set_sms_fail, Toast.LENGTH_SHORT).show();
                        }
                        deleteOriginFile(throttle, filePath);
                    }
                }, null);
            } else {
                int sms_result = RingtoneManagerEnhanced.setSmsAudio(context, filePath, ringName, throttle);
                if (1 == sms_result) {
                    if (!TextUtils.isEmpty(resId)) {
                        requestHelper.request(resId, 2);
                    }
                } else if (2 == sms_result) {
                    Toast.makeText(context, R.string.biz_rb_set_sms_fail, Toast.LENGTH_SHORT).show();
                }
                deleteOriginFile(throttle, filePath);
            }
            break;
        default:
            break;
        }
        return true;
    }
    
}
