/*
 * Ends or answers the current call through the hidden telephony interface. That interface is
 * fetched by reflection from TelephonyManager's getITelephony and cached in a static field. Each
 * public method fetches the interface while the field is null, then invokes the named method by
 * reflection. If fetching fails, both methods do nothing and try again on the next call. If
 * answering through the interface throws, a media-button key event is broadcast instead, first
 * with a permission argument and then without one.
 */
package com.iflytek.callshow.utils;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.android.internal.telephony.ITelephony;
import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.utils.log.Logger;

import java.lang.reflect.Method;

public class PhoneUtils {

    private static ITelephony iTelephony = null;

    private static ITelephony getTelMethod(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class c = TelephonyManager.class;
            // Any failure, such as the method not existing, is printed and turned into null rather
            // than thrown.
            Method mthEndCall = c.getDeclaredMethod("getITelephony", (Class[]) null);
            mthEndCall.setAccessible(true);
            return (ITelephony) mthEndCall.invoke(tm, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * endCall()/answerRingingCall() are not declared on the ITelephony of the SDK stubs, so they
     * are called by name on the object the system returns.
     */
    private static Object invokeHidden(ITelephony telephony, String name) throws Exception {
        // getMethod finds public no-argument methods, including inherited ones, on the object's
        // runtime class.
        Method method = telephony.getClass().getMethod(name);
        method.setAccessible(true);
        return method.invoke(telephony);
    }

    /**
     * 挂掉电话
     */
    public static void endCall(Context context) {

        if (iTelephony == null) {
            iTelephony = getTelMethod(context);
        }
        if (iTelephony != null) {
            try {
                // A failure here is only printed; ending a call has no fallback.
                invokeHidden(iTelephony, "endCall");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 接听电话
     */
    public static void answerRingingCall(Context context) {
        if (iTelephony == null) {
            iTelephony = getTelMethod(context);
        }
        if (iTelephony != null) {
            try {
                invokeHidden(iTelephony, "answerRingingCall");
            } catch (Exception e) {
                e.printStackTrace();
                // The fallback runs only when the interface was obtained but answering threw; a
                // null interface skips both steps.
                try {
                    Logger.log().e("for version 4.1 or larger");
                    Intent intent = new Intent("android.intent.action.MEDIA_BUTTON");
                    intent.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(1, 79));
                    CallShowApplication.getInstance().getApplication()
                            .sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED");
                } catch (Exception e1) {
                    Logger.log().e("first filed");
                    e1.printStackTrace();
                    // Sent again with no permission restriction when the first broadcast itself
                    // throws.
                    Intent intent = new Intent("android.intent.action.MEDIA_BUTTON");
                    intent.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(1, 79));
                    CallShowApplication.getInstance().getApplication().sendOrderedBroadcast(intent, null);
                }
            }
        }


    }
}
