/*
 * Keeps a long-running service alive so it can watch call state and, on an incoming call, float a
 * themed caller window over the phone screen. A PhoneStateListener drives the flow. Ringing enters
 * the foreground, starts a local and an online number lookup, and queues the theme window.
 * Off-hook and idle remove the window, and idle also triggers a number-database update on Wi-Fi.
 * Lookup results come back as SearchResultEvent posts on the shared EventBus and are applied to
 * whichever window is current. mLastPhoneState filters out repeated callbacks, and several
 * lifecycle hooks request a restart of the service.
 */
package com.iflytek.phoneshow.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.activity.SearchActivity;
import com.iflytek.phoneshow.activity.StartServiceActivity;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.domain.PhoneNumberInfo;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.services.EventBusManager;
import com.iflytek.phoneshow.services.PhoneNumberLocManager;
import com.iflytek.phoneshow.services.PhoneShowAlertWindowManager;
import com.iflytek.phoneshow.services.ThemeHelper;
import com.iflytek.phoneshow.type.PhoneType;
import com.iflytek.phoneshow.utils.AppTools;
import com.iflytek.phoneshow.utils.CacheUtil;
import com.iflytek.phoneshow.utils.LoggerEx;
import com.iflytek.phoneshow.utils.Network;
import com.iflytek.phoneshow.utils.RomUtil;
import com.iflytek.phoneshow.views.ThemeShowView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallShowService extends Service {


    /**
     * Id used by both startForeground calls, so the ringing notification replaces the earlier one
     * rather than adding a second.
     */
    private static final int ID_NOTIFICATION = 21111;
    static final String TAG_LOG = CallShowService.class.getName();

    /**
     * If the service is already running, this only delivers another onStartCommand, which does
     * nothing but return START_STICKY.
     */
    public static synchronized void startService(Context context) {
        Intent it = new Intent(context, CallShowService.class);
        context.startService(it);
    }

    public static synchronized void stopService(Context context) {
        Intent it = new Intent(context, CallShowService.class);
        context.stopService(it);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        DaemonService.startService(
                this.getApplicationContext());


        // ACTION_TIME_TICK is sent once a minute and only reaches receivers registered in code, so
        // this makes myReceiver request a start every minute while the process lives.
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        registerReceiver(myReceiver, filter);

        //兼容4.3之前的版本
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Before API 18 the service stays in the foreground for its whole life with an empty
            // Notification. From API 18 on it is foreground only while a call rings, and it leaves
            // the foreground on idle.
            startForeground(ID_NOTIFICATION, new Notification());
        }
        LoggerEx.d(TAG_LOG, "CallShowService onCreate:" + this);
        PhoneShowAPI.init(getApplicationContext()); //初始化来电秀API
        EventBusManager.getEventBusInstance().register(this);//注册EventBus
        //init phone call state listener
        TelephonyManager telManager = (TelephonyManager)
                getSystemService(Context.TELEPHONY_SERVICE);
        // Registering makes the listener report the current state at once, normally IDLE, which
        // the IDLE branch treats as its first transition.
        telManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);


    }


    /**
     * Sends a start request on every tick; the onCreate registration and the onDestroy
     * unregistration bracket its lifetime.
     */
    BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startService(getApplicationContext());
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
        EventBusManager.getEventBusInstance().unregister(this);
        TelephonyManager telManager = (TelephonyManager)
                getSystemService(Context.TELEPHONY_SERVICE);
        telManager.listen(listener, PhoneStateListener.LISTEN_NONE);
        // A start request goes out right after teardown, so stopService is followed straight away
        // by a request to create the service again.
        startService(getApplicationContext());
        LoggerEx.d(TAG_LOG, "CallShowService onDestory:" + this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand never reads the intent, so the null intent that a sticky restart delivers
        // makes no difference.
        return START_STICKY;
    }

    /**
     * Reads at most 100 running services and compares fully qualified class names, so callers must
     * pass a name like getName(). An empty list returns false.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(100);
        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * 来电状态 最后一次状态
     */
    int mLastPhoneState = -1;

    private final String ContactPath = "content://com.android.contacts/data/phones/filter/";

    /**
     * Each branch acts only when the new state differs from mLastPhoneState, so a repeated report
     * of the same state is ignored.
     */
    private PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            LoggerEx.d(TAG_LOG, "state:" + state + "," + incomingNumber);

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Cancels any pending addWindow runnable (500 or 3000 ms), so a call that ends
                    // before the delay runs never shows the window.
                    handler.removeCallbacksAndMessages(null);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // Mirrors the ringing branch, which enters the foreground only on API 18
                        // and later; true also removes the notification.
                        stopForeground(true);
                    }
                    PhoneShowAlertWindowManager.clearCurrentTopWindow(
                            getApplication().getApplicationContext());

                    // Trace of the first callback after onCreate: mLastPhoneState is -1, so this
                    // block runs. oldState is -1, so no statistics event is posted, but updateDB
                    // still runs.
                    if (mLastPhoneState != TelephonyManager.CALL_STATE_IDLE) {

                        int oldState = mLastPhoneState;
                        LoggerEx.d(TAG_LOG, "PhoneState : CALL_STATE_IDLE");
                        setLastPhoneState(TelephonyManager.CALL_STATE_IDLE);

                        if (oldState != -1) {
                            String action = "action_phone_show_call_idle";
                            // RINGING to IDLE posts the plain idle action. OFFHOOK to IDLE, which
                            // follows an answered or an outgoing call, posts the off-hook variant.
                            if (oldState == TelephonyManager.CALL_STATE_OFFHOOK) {
                                action = "action_phone_show_call_idle_and_offhook";
                            }
                            Map<String, Object> args = new HashMap<String, Object>();
                            args.put("extra_phone_number", incomingNumber);
                            PhoneShowAPI.EventStatistics eventStatistics =
                                    new PhoneShowAPI.EventStatistics(action, args);
                            EventBusManager.getEventBusInstance().post(eventStatistics);
                        }
                        // Runs after every real call end and also on the initial IDLE report.
                        updateDB();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Outgoing calls reach this branch straight from IDLE, so they post the
                    // off-hook event too. An answered incoming call also removes the caller window
                    // here.
                    if (mLastPhoneState != TelephonyManager.CALL_STATE_OFFHOOK) {

                        LoggerEx.d(TAG_LOG, "PhoneState : CALL_STATE_OFFHOOK");
                        setLastPhoneState(TelephonyManager.CALL_STATE_OFFHOOK);
                        PhoneShowAlertWindowManager.clearCurrentTopWindow(
                                getApplication().getApplicationContext());
                        Map<String, Object> args = new HashMap<String, Object>();
                        args.put("extra_phone_number", incomingNumber);
                        PhoneShowAPI.EventStatistics eventStatistics =
                                new PhoneShowAPI.EventStatistics(
                                        "action_phone_show_call_offhook", args);
                        EventBusManager.getEventBusInstance().post(eventStatistics);

                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:


                    if (mLastPhoneState != TelephonyManager.CALL_STATE_RINGING) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            Notification notification = new Notification.Builder(getApplicationContext())
                                    .setContentText(getApplicationContext().getString(
                                            R.string.phone_show_notification_tip,
                                            getApplicationContext().getString(R.string.app_name)
                                    )).build();
                            startForeground(ID_NOTIFICATION, notification);

                        }

                        LoggerEx.d(TAG_LOG, "PhoneState : CALL_STATE_RINGING");
                        setLastPhoneState(TelephonyManager.CALL_STATE_RINGING);
                        // Builds and queues the caller window and starts both lookups for this
                        // number.
                        checkShowPhoneShowWindow(incomingNumber);

                        Map<String, Object> args = new HashMap<String, Object>();
                        args.put("extra_phone_number", incomingNumber);
                        PhoneShowAPI.EventStatistics eventStatistics =
                                new PhoneShowAPI.EventStatistics(
                                        "action_phone_show_call_ringing", args);
                        EventBusManager.getEventBusInstance().post(eventStatistics);


                    }
                    break;
            }

        }

    };


    /**
     * Runs only on Wi-Fi. Whatever isOk reports, the callback reloads the offline number database
     * into SearchActivity if its copy is empty.
     */
    final void updateDB() {


        if (Network.instance(getApplicationContext()).isWifiConnected()) {

            PhoneNumberLocManager.getInstance(
                    getApplicationContext()).checkAndUpdate(new PhoneNumberLocManager.UpdateListener() {
                @Override
                public void onUpdateResult(boolean isOk) {
                    if (SearchActivity.isPhoneNumberDBEmpty()) {
                        SearchActivity.reloadOfflinePhoneNumberDB(getApplicationContext(), null);
                    }
                }
            });
        }

    }


    final void setLastPhoneState(int newState) {
        mLastPhoneState = newState;
    }


    /**
     * 显示来电秀窗口
     */
    public void showPhoneShowWindow(String phoneNumber, boolean isGiOneeCall, boolean isLocked) {
        LoggerEx.d(TAG_LOG, "showPhoneShowWindow");

        //判断屏幕旋转角度
        int rotation = AppTools.getScreenRotation(getApplicationContext());
        // In landscape (rotation 90 or 270) nothing is built and no lookup starts, so a call
        // ringing in landscape shows no window.
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            return;
        }
        ThemeDetailInfo themeDetailInfo = ThemeHelper.getInstance().findUse();
        // With no theme from findUse, nothing happens: no lookup, no window and no statistics
        // event.
        if (themeDetailInfo != null) {


            // The lookup starts before the view is added. A result that arrives earlier updates
            // whatever getCurrentShowView returns at that moment, not this view.
            startSearch(phoneNumber);
            ThemeShowView themeShowView = new ThemeShowView(getApplicationContext());

            themeShowView.setMode(ThemeShowView.Mode.MODE_CALL_SHOW);
            themeShowView.setPhoneNumber(phoneNumber);
            // The location stays empty until a SearchResultEvent with a non-null city arrives.
            themeShowView.setPhoneNumberLocation("");

            themeShowView.setCloseBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneShowAlertWindowManager.removeCurrentTopWindow(
                            v.getContext());
                }
            });
            boolean result = themeShowView.showThemeWithDir(
                    CacheUtil.getThemePath(
                            themeDetailInfo.uuid));

            // The window is added after 500 ms when checkNoDelayShow finds none of its listed
            // packages installed, and after 3000 ms otherwise. If showThemeWithDir returns false,
            // neither branch runs, but the statistics event below is still posted.
            if (result && checkNoDelayShow()) {
                Log.e("aa", "no other phone show");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PhoneShowAlertWindowManager.addWindow(
                                getApplicationContext(), themeShowView);
                    }
                }, 500);

            } else if (result && !(checkNoDelayShow())) {
                Log.e("aa", "have other phone show");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PhoneShowAlertWindowManager.addWindow(
                                getApplicationContext(), themeShowView);
                    }
                }, 3000);
            }


            PhoneShowAPI.EventStatistics eventStatistics =
                    new PhoneShowAPI.EventStatistics(
                            "action_phone_show_call_and_show");
            EventBusManager.getEventBusInstance().post(eventStatistics);

        }
    }


    /**
     * Created during service construction on the main thread, so the delayed addWindow runnables
     * run there. This is the same queue that the IDLE branch clears.
     */
    Handler handler = new Handler();


    /**
     * Latest lookup result. startSearch replaces it for each ringing call, and onEventMainThread
     * replaces it whenever an event is delivered.
     */
    CallShowService.SearchResultEvent event;

    /**
     * 来电号码的查询结果（本地和在线查询填同一个），经 EventBus 交给 onEventMainThread 更新窗口
     */
    public static class SearchResultEvent {
        private String name;
        private String city;
        /**
         * Operator code, mapped by getTelOperator: 1, 2 and 3 give an operator string, and any
         * other value gives none.
         */
        private int type;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }


    public void startSearch(String phoneNum) {
        // The local and online lookups run at the same time and fill the same event. A successful
        // local result always sets the name. The online tag name is used only when the name is
        // still empty or just the number.
        event = new SearchResultEvent();
        // The event is seeded with the number itself, which is what the online branch's
        // equals(phoneNum) check tests for.
        event.name = phoneNum;
        AsyncTask<String, Integer, Integer> task = new AsyncTask<String, Integer, Integer>() {
            @Override
            protected Integer doInBackground(String... phoneNumbers) {
                // The background step returns an index, and getPhoneNumberInfo resolves it on the
                // main thread. Only resultCode 0 fills the event and posts it.
                return PhoneShowAPI.searchPhoneNumberExtensible(
                        getApplicationContext(), phoneNumbers[0]);
            }

            @Override
            protected void onPostExecute(final Integer pos) {
                PhoneShowAPI.getPhoneNumberInfo(getApplicationContext(),
                        pos, new PhoneNumberLocManager.OnQueryResultListener() {
                            @Override
                            public void onResult(int resultCode, PhoneNumberInfo infos) {
                                if (resultCode == 0) {
                                    event.setName(infos.name);
                                    event.setCity(infos.city);
                                    event.setType(infos.type);
                                    // The same event object is posted each time, so a later online
                                    // result changes this object after it has been delivered.
                                    EventBusManager.getEventBusInstance().post(event);
                                }
                            }
                        });
            }
        };
        // From API 11, execute() queues tasks on AsyncTask's serial executor, so the online task's
        // background work starts only after this one's returns.
        task.execute(phoneNum);

        AsyncTask<String, Integer, String> taskWeb = new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... phoneNumbers) {
                return PhoneNumberLocManager.searchOnline(getApplicationContext(),
                        phoneNumbers[0]);
            }

            @Override
            protected void onPostExecute(final String result) {
                JSONObject object = null;
                try {
                    // Expects an object under RESULT that holds a TAG_NAME string. If that object
                    // or string is missing, the JSONException is caught and only printed, and the
                    // event and window stay as they are.
                    object = new JSONObject(result);
                    String tagName = object.getJSONObject(
                            PhoneNumberLocManager.RESULT).getString(
                            PhoneNumberLocManager.TAG_NAME);
                    if (TextUtils.isEmpty(event.getName())
                            || event.getName().equals(phoneNum)) {
                        event.setName(tagName);
                        EventBusManager.getEventBusInstance().post(event);
                    }
                } catch (PhoneNumberLocManager.ServerCodeException e) {
                    e.printStackTrace();
                } catch (PhoneNumberLocManager.ServerResultException e) {
                    e.printStackTrace();
                } catch (PhoneNumberLocManager.DataEmptyException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        taskWeb.execute(phoneNum);

    }

    @Override
    public void onLowMemory() {
        // Launches StartServiceActivity with argument 1 before passing the callback on.
        StartServiceActivity.startActivity(getApplicationContext(), 1);
        super.onLowMemory();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        StartServiceActivity.startActivity(getApplicationContext(), 1);
        // Asks for this service to be started again one second after the process is killed.
        restartService(1000);
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Sets a one-shot RTC alarm delayRestart ms ahead that starts this service class, then kills
     * its own process, so no code after this call runs. FLAG_CANCEL_CURRENT with the fixed request
     * code replaces any restart still pending.
     */
    public void restartService(long delayRestart) {
        Context ctx = getApplicationContext();

        Intent intent = new Intent(ctx, this.getClass());
        PendingIntent pendingIntent = PendingIntent.getService(
                ctx,
                654321,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(ALARM_SERVICE);
        alarmMgr.set(AlarmManager.RTC, System.currentTimeMillis() + delayRestart,
                pendingIntent);

        // killProcess ends the process; System.exit follows in case the process is still running.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


    /**
     * Receives SearchResultEvent posts from the bus registered in onCreate and applies them to the
     * window that is current at delivery time.
     */
    public void onEventMainThread(SearchResultEvent event) {
        this.event = event;
        ThemeShowView themeShowView = PhoneShowAlertWindowManager.getCurrentShowView();
        updatePhoneNumberAndLocation(themeShowView, event);
    }

    /**
     * A null view is ignored. An empty name shows the unknown-number string. A null city leaves
     * the location unchanged, an empty city clears it, and any other city gets the operator name
     * appended. For example, a city with type 2 gives the city followed by the second operator
     * string, and a city with type 0 gives the city alone.
     */
    final void updatePhoneNumberAndLocation(
            ThemeShowView themeShowView, SearchResultEvent event) {
        if (themeShowView != null) {
            if (!TextUtils.isEmpty(event.getName())) {
                themeShowView.setPhoneNumber(event.getName());
            } else {
                themeShowView.setPhoneNumber(
                        getApplicationContext().getString(R.string.phone_num_unknow));
            }

            if (event.getCity() != null) {
                StringBuffer buffer =
                        new StringBuffer(event.getCity());
                if (!TextUtils.isEmpty(buffer)) {
                    buffer.append(getTelOperator(event.getType()));
                }
                themeShowView.setPhoneNumberLocation(buffer.toString());
            }
        }
    }

    /**
     * Codes other than 1, 2 and 3 return an empty string, so nothing is appended.
     */
    private String getTelOperator(int type) {
        String op = "";
        switch (type) {
            case 1:
                op = getApplicationContext().getString(R.string.phone_num_type_china_mobile);
                break;
            case 2:
                op = getApplicationContext().getString(R.string.phone_num_type_china_telecom);
                break;
            case 3:
                op = getApplicationContext().getString(R.string.phone_num_type_china_unicom);
                break;
        }
        return op;
    }

    /**
     * Its result becomes the isLocked argument in checkShowPhoneShowWindow.
     */
    private boolean isPhoneLocked() {


        KeyguardManager km = (KeyguardManager) getApplicationContext().getSystemService
                (Service.KEYGUARD_SERVICE);



        /**
         * inKeyguardRestrictedInputMode():锁屏
         * isKeyguardSecure() :有没有注册有键盘锁
         */
        return km.inKeyguardRestrictedInputMode();

    }

    public static boolean isGiONEEPhone() {
        return RomUtil.getPhoneType() == PhoneType.PHONE_TYPE_GIONEE;

    }

    /**
     * All three paths call showPhoneShowWindow with the same number; only the two boolean flags
     * differ.
     */
    final void checkShowPhoneShowWindow(String phoneNumber) {
        if (isGiONEEPhone()) {//金立手机通话秀弹框 机制
            if (isPhoneLocked()) {//手机锁屏
                Log.e(TAG_LOG, "call from GioNEE LOCKED in");
                showPhoneShowWindow(phoneNumber, true, true);
            } else {

                Log.e(TAG_LOG, "call from GioNEE OPEND  in");
                showPhoneShowWindow(phoneNumber, true, false);
            }

        } else {//非金立手机通话秀弹框 机制
            Log.e(TAG_LOG, "other phone call in");
            showPhoneShowWindow(phoneNumber, false, false);

        }
    }


    /**
     * 获取手机内用户安装的（非系统）应用 只读取包名
     */
    private List<String> getCustomInstallAppInfo() {
        List<String> pName = new ArrayList<String>();
        PackageManager manager = this.getPackageManager();
        List<PackageInfo> packageInfo = manager.getInstalledPackages(PackageManager.GET_ACTIVITIES);
        for (PackageInfo p : packageInfo) {
            // A package counts as user-installed only when its FLAG_SYSTEM bit is clear, so
            // updates to preinstalled apps, which keep that bit, are left out.
            if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                pName.add(p.packageName);

            }
        }
        return pName;

    }

    /**
     * 检测手机内是否存在其他来电秀，如果有存在的不需要再次启动
     *
     * @return 手机内没有其他的来电秀  true:没有 false:有
     */
    private boolean checkNoDelayShow() {

        List<String> customInstall = getCustomInstallAppInfo();

        // True only when none of the six listed packages is installed. It lists every installed
        // package on each call, and showPhoneShowWindow may call it twice for one ring.
        return !customInstall.contains("com.huimao.bobo")
                && !customInstall.contains("com.jiexun.hishow")
                && !customInstall.contains("com.hongda.ccd")
                && !customInstall.contains("com.syezon.pingke")
                && !customInstall.contains("com.qihoo360.contacts")
                && !customInstall.contains("com.tencent.qqpimsecure");
    }


}
