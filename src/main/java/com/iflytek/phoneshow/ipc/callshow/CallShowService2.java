/*
 * Runs in the background and turns call-state changes into showing and hiding a floating call-show
 * window. A PhoneStateListener registered in onCreate forwards each change to onCallState.
 * onCallState compares the change with the previous state kept in mLastState, so work happens only
 * when ringing starts or ends. When ringing starts, showCallShow builds a ThemeShowView for the
 * number, passing the number's area from findLocation. It shows the view through
 * PhoneShowAlertWindowManager, with isContact supplying one of its flags. When ringing ends, that
 * window is removed.
 */
package com.iflytek.phoneshow.ipc.callshow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;

import com.iflytek.phoneshow.data.TelNoDB;
import com.iflytek.phoneshow.domain.TelNoItem;
import com.iflytek.phoneshow.services.PhoneShowAlertWindowManager;
import com.iflytek.phoneshow.views.ThemeShowView;
import com.iflytek.smartcall.helper.ContactPermissionHelper;

/**
 * 来电秀后台服务：监听通话状态，来电响铃时在通话界面上方显示来电号码的来电秀（ThemeShowView，
 * 先找对方的网络秀，没有时用本地秀），接通或挂断时移除；同时广播 "kyls.action.phone.ring" /
 * "kyls.action.phone.ring.off"，让正在预览的来电秀暂停和恢复声音。
 */
public class CallShowService2 extends Service {
    public static final String ACTION_PHONE_RING = "kyls.action.phone.ring";
    public static final String ACTION_PHONE_RING_OFF = "kyls.action.phone.ring.off";

    private TelephonyManager mTelephonyManager;
    /**
     * Starts idle, so the first RINGING event counts as a new ring.
     */
    private int mLastState = TelephonyManager.CALL_STATE_IDLE;

    public static synchronized void startService(Context context) {
        context.startService(new Intent(context, CallShowService2.class));
    }

    private final PhoneStateListener mListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            onCallState(state, incomingNumber);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Registered once per service instance; onDestroy undoes it with LISTEN_NONE.
            mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            // 没有读取通话状态的权限时不显示来电秀
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed, so call-state listening
        // resumes.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mTelephonyManager != null) {
            mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_NONE);
        }
        // Removes any call-show window still on screen, for example when the service stops during
        // a ring.
        PhoneShowAlertWindowManager.clearCurrentTopWindow(getApplicationContext(), false, null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void onCallState(int state, String number) {
        Context context = getApplicationContext();
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            // Repeated RINGING callbacks during one ring are ignored, so each ring produces only
            // one broadcast and one window.
            if (mLastState != TelephonyManager.CALL_STATE_RINGING) {
                context.sendBroadcast(new Intent(ACTION_PHONE_RING));
                showCallShow(context, number);
            }
        } else if (mLastState == TelephonyManager.CALL_STATE_RINGING) {
            // 接通或挂断
            PhoneShowAlertWindowManager.clearCurrentTopWindow(context, false, null);
            // Runs only when leaving RINGING. Going from IDLE to OFFHOOK for an outgoing call
            // sends nothing and removes nothing.
            context.sendBroadcast(new Intent(ACTION_PHONE_RING_OFF));
        }
        // Stored after handling, so the next callback compares against this one.
        mLastState = state;
    }

    private void showCallShow(final Context context, String number) {
        ThemeShowView view = new ThemeShowView(context);
        // initAndPlay reports whether it has something to play. When it returns false, no window
        // is added. Clicking the view closes the window.
        boolean shown = view.initAndPlay(ThemeShowView.MODE_CALL_SHOW, null, null, number,
                findLocation(context, number), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhoneShowAlertWindowManager.clearCurrentTopWindow(context, "1");
                    }
                });
        if (shown) {
            // isContact runs only when a window will actually be shown, so the contacts query is
            // skipped otherwise.
            PhoneShowAlertWindowManager.showTopWindow(context, view, isContact(context, number), false, true);
        }
    }

    /** 号码归属地（按号码前七位查号段库），查不到时为空串 */
    static String findLocation(Context context, String number) {
        // Keeps only the digits. A leading "86" is dropped only when more than 11 digits remain.
        // For example, "+86 138-1234-5678" becomes "8613812345678", then "13812345678", and the
        // lookup key is "1381234".
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        if (digits.startsWith("86") && digits.length() > 11) {
            digits = digits.substring(digits.length() - 11);
        }
        // Numbers with fewer than seven digits, such as "12345", get no lookup.
        if (digits.length() < 7) {
            return "";
        }
        TelNoItem item = new TelNoItem();
        item.setTelNo(digits.substring(0, 7));
        // The city is read back from the same item after findCity; a null city becomes the empty
        // string.
        TelNoDB.getInstance(context).findCity(item);
        return item.getTelCity() == null ? "" : item.getTelCity();
    }

    /** 来电号码在通讯录中（需要通讯录权限，没有时视为不在） */
    static boolean isContact(Context context, String number) {
        // An empty number or missing contacts permission returns false before any query runs.
        if (number == null || number.length() == 0 || !ContactPermissionHelper.hasPermission(context)) {
            return false;
        }
        // The filter URI lets the contacts provider do its own phone-number matching. The number
        // is URI-encoded because it may contain "+" or spaces.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
            // One matching row is enough; a null cursor counts as no match.
            return c != null && c.moveToFirst();
        } catch (Exception e) {
            return false;
        } finally {
            // The finally block releases the cursor on every path, including after the return.
            if (c != null) {
                c.close();
            }
        }
    }
}
