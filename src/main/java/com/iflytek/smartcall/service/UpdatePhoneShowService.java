/*
 * Keeps a static list of periodic tasks and drives them from broadcasts. addTask initialises a
 * task with the application context and a new Random, then adds it to the list. It also registers
 * a one-shot receiver for the client start-up action, which replaces itself with a TIME_TICK
 * receiver calling onLoop(REASON_MINUTE). onReceive reacts only to the update action and calls
 * onLoop(REASON_ALARM) on every listed task.
 */
package com.iflytek.smartcall.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.iflytek.common.periodic.PeriodicTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 周期任务的闹钟接收者：任务加入后先 init，之后闹钟（action "update"）每响一次，
 * 对每个任务回调一次 onLoop(REASON_ALARM)；客户端启动（"kyls.client.start.up"）后，
 * 另外每分钟（系统的 TIME_TICK）回调一次 onLoop(REASON_MINUTE)。
 */
public class UpdatePhoneShowService extends BroadcastReceiver {

    public static final String ACTION_UPDATE = "update";
    /** 闹钟到点 */
    public static final int REASON_ALARM = 2;
    /** 每分钟一次 */
    public static final int REASON_MINUTE = 3;

    /**
     * Shared between threads; every access synchronizes on the list itself.
     */
    private static final List<PeriodicTask> sTasks = new ArrayList<PeriodicTask>();

    public static void addTask(Context context, final PeriodicTask task) {
        // init runs before the task is listed, so an alarm never loops over a task that has not
        // been initialised.
        task.init(context.getApplicationContext(), new Random());
        synchronized (sTasks) {
            sTasks.add(task);
        }
        final Context app = context.getApplicationContext();
        final BroadcastReceiver minute = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                task.onLoop(REASON_MINUTE);
            }
        };
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregisters itself first, so a repeated start-up broadcast does not add a second
                // minute receiver for this task.
                app.unregisterReceiver(this);
                app.registerReceiver(minute, new IntentFilter(Intent.ACTION_TIME_TICK));
            }
        }, new IntentFilter("kyls.client.start.up"), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent || !ACTION_UPDATE.equals(intent.getAction())) {
            return;
        }
        List<PeriodicTask> tasks;
        synchronized (sTasks) {
            // Copied under the lock and run outside it, so addTask on another thread is not
            // blocked by onLoop and additions cannot disturb the loop.
            tasks = new ArrayList<PeriodicTask>(sTasks);
        }
        for (PeriodicTask task : tasks) {
            task.onLoop(REASON_ALARM);
        }
    }
}
