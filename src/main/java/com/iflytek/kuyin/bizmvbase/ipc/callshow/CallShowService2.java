/*
 * Runs the call-show background service and keeps BgServiceBrreqParams up to date from broadcasts.
 * A receiver registered in onCreate copies the operation-node result, rights, user id and location
 * from intent extras into that singleton. The same receiver dismisses the float view and, on the
 * lazy-init action, initialises PhoneShowAPI, Fresco and the core service. The binder's
 * daily-update call goes to the CallShowEvHandler created in onCreate. The receiver is
 * unregistered in onDestroy, so the singleton is updated only while the service is alive.
 */
package com.iflytek.kuyin.bizmvbase.ipc.callshow;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.iflytek.corebusiness.helper.location.Location;
import com.iflytek.corebusiness.request.biz.QueryOpInfoResult;
import com.iflytek.corebusiness.request.biz.QueryRingDiyResult;
import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.ipc.floatview.FloatViewLocalManager;
import com.iflytek.kuyin.bizmvbase.service.IPhoneShowAidlInterface;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.basefunction.process.ProcessHelper;
import com.iflytek.lib.utility.logprinter.Logger;

/**
 * 类说明：来电秀后台进程
 */

public class CallShowService2 extends Service {

    public static final String TAG = "CallShowService2";
    public static final String ACTION_LAZY_INIT = "action_lazy_init";

    public CallShowEvHandler mEvHandler;

    /**
     * The intent is started only below API 26. On Android O and later this method does nothing.
     */
    public static synchronized void startService(Context context) {
        Intent intent = new Intent(context, CallShowService2.class);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//8.0以下
            context.startService(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same stub instance.
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mEvHandler = new CallShowEvHandler(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.floatview.dismiss");
        filter.addAction("opinfo_changed");

        filter.addAction("ringdiy_changed");
        filter.addAction("userinfo_change");
        filter.addAction("location_changed");
        filter.addAction(ACTION_LAZY_INIT);
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mCallShowReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mCallShowReceiver, filter);
        }
        Logger.log().e(TAG, "注册CallShowReceiver");
    }

    @Override
    public void onDestroy() {
        // The event handler is torn down before the receiver is unregistered.
        mEvHandler.onDestroy();
        unregisterReceiver(mCallShowReceiver);
        super.onDestroy();
    }

    /**
     * Created with no Looper argument during construction, so it posts to the thread that builds
     * the service.
     */
    public Handler handler = new Handler();

    public BroadcastReceiver mCallShowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.log().e(TAG, "action: " + action);
            if ("com.iflytek.floatview.dismiss".equals(action)) {//取消悬浮窗
                // Posting runs the dismissal in a later pass of the handler's looper, after
                // onReceive returns. The value 3 and the reason text are passed as they stand.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FloatViewLocalManager.getInstance().dismissFloatView(3, "用户取消了");
                    }
                });

            } else if ("opinfo_changed".equals(action)) {//来电秀进程,更新用户运营点信息
                Logger.log().e(TAG, "后台进程更新用户运营点信息");
                // A missing extra gives null, which is stored as is. initApiBaseReqParams then
                // leaves province and city out.
                QueryOpInfoResult operateNode = (QueryOpInfoResult) intent.getSerializableExtra("opinfo_operatenode");
                BgServiceBrreqParams.getInstance().setBrreqNode(operateNode);
            } else if ("ringdiy_changed".equals(action)) {//来电秀进程,更新用户业务状态
                Logger.log().e(TAG, "后台进程更新用户业务状态");
                QueryRingDiyResult ringRight = (QueryRingDiyResult) intent.getSerializableExtra("ringdiy_result");
                // A missing result stores "" rather than null, and the ring request builder skips
                // it.
                if (ringRight != null) {
                    BgServiceBrreqParams.getInstance().setBrreqRights(ringRight.rights);
                } else {
                    BgServiceBrreqParams.getInstance().setBrreqRights("");
                }
            } else if ("userinfo_change".equals(action)) {//更新用户信息
                Logger.log().e(TAG, "后台进程更新用户id");
                // A missing extra stores null, which initApiBaseReqParams skips like an empty id.
                String uid = intent.getStringExtra("new_userid");
                BgServiceBrreqParams.getInstance().setUsid(uid);
            } else if ("location_changed".equals(action)) {
                Logger.log().e(TAG, "后台进程更新位置信息");
                Location original = (Location) intent.getSerializableExtra("key_location");
                BgServiceBrreqParams.getInstance().setLocation(original);
            } else if (ACTION_LAZY_INIT.equals(action)) {//初始化方法在 此处执行
                Logger.log().e(TAG, "后台进程执行初始化方法");
                // Heavy initialisation runs only when the lazy-init broadcast arrives, not in
                // onCreate.
                PhoneShowAPI.init(context, 3);
                FrescoHelper.initialize(context);
                ProcessHelper.startCoreService(context);
            }
        }
    };

    public IPhoneShowAidlInterface.Stub mBinder = new IPhoneShowAidlInterface.Stub() {
        @Override
        public void updateContactShowDaily(String push_token_user, boolean needUpdateMV, boolean needUpdateBackground) {
            // An empty token is logged and the update is dropped, so no call reaches the event
            // handler.
            if (TextUtils.isEmpty(push_token_user)) {
                Logger.log().e(TAG, "来电秀每日更新: 传入的push token为空 不能进行全量更新...");
            } else {
                if (mEvHandler != null) {
                    mEvHandler.updateContactShowDaily(push_token_user, needUpdateMV, needUpdateBackground);
                } else {
                    Logger.log().e(TAG, "来电秀每日更新: 更新管理器没有了...");
                }
            }
        }

        @Override
        public void killProcessSafely() {
        }
    };
}
