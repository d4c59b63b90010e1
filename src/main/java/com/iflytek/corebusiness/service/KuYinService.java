/*
 * Runs background tasks, named by class, inside this started service. The static helpers allocate
 * an id, pack the class name, id, keep flag and an optional Bundle into an Intent, and call
 * startService. onStartCommand then creates the task by reflection and starts it. Kept tasks stay
 * in mKeptTasks until a stop Intent for their id arrives or the service is destroyed. Other tasks
 * are not referenced by the service after they start.
 */
package com.iflytek.corebusiness.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 客户端的后台服务：运行同步、检查、上报、清理、预加载等后台任务（IKuYinServiceTask）。
 * 任务按类名在服务里创建并启动；需要保留的任务（keep=true）一直保存到被停止或服务结束。
 */
public class KuYinService extends Service {

    private static final String TAG = "KuYinService";

    public static final String EXTRA_TASK_CLASS = "kuyin_service_task_class";
    public static final String EXTRA_TASK_ID = "kuyin_service_task_id";
    public static final String EXTRA_TASK_KEEP = "kuyin_service_task_keep";
    public static final String EXTRA_TASK_BUNDLE = "kuyin_service_task_bundle";
    public static final String EXTRA_STOP_TASK_ID = "kuyin_service_stop_task_id";

    /**
     * Ids start at 1 and increase with each start request in the process, so the -1 default never
     * matches a real id.
     */
    private static final AtomicInteger sTaskId = new AtomicInteger(0);
    /**
     * Starts as an empty config, so the start*Task helpers start nothing until initialize supplies
     * one.
     */
    private static volatile ServiceConfig sServiceConfig = new ServiceConfig();

    /**
     * 保留的任务：任务id -> 任务
     */
    private final SparseArray<IKuYinServiceTask> mKeptTasks = new SparseArray<>();

    public static void initialize(Context context, ServiceConfig config) {
        // A null config leaves the current one in place.
        if (config != null) {
            sServiceConfig = config;
        }
    }

    public static void startSyncTask(Context context) {
        startTasks(context, sServiceConfig.syncTasks);
    }

    public static void startCheckTask(Context context) {
        startTasks(context, sServiceConfig.checkTasks);
    }

    public static void startUploadTask(Context context) {
        startTasks(context, sServiceConfig.uploadTasks);
    }

    public static void startCleanTask(Context context) {
        startTasks(context, sServiceConfig.cleanTasks);
    }

    public static void startPreloadTask(Context context) {
        startTasks(context, sServiceConfig.preloadTasks);
    }

    private static void startTasks(Context context, List<String> taskClassNames) {
        // Iterates over a copy, so changing the config list during the loop cannot throw
        // ConcurrentModificationException; tasks started this way are never kept.
        for (String className : new ArrayList<>(taskClassNames)) {
            startServiceTask(context, className, false, null);
        }
    }

    /**
     * 在服务里启动一个任务
     *
     * @param keep   任务启动后是否保留（之后可用返回的id停止）
     * @param bundle 任务参数，可为null
     * @return 任务id
     */
    public static int startServiceTask(Context context, Class<? extends IKuYinServiceTask> taskClass, boolean keep,
                                       Bundle bundle) {
        return startServiceTask(context, taskClass.getName(), keep, bundle);
    }

    private static int startServiceTask(Context context, String taskClassName, boolean keep, Bundle bundle) {
        // The id is taken before startService, so it is returned even when starting fails; in that
        // case no task exists under it, and stopping it does nothing.
        int taskId = sTaskId.incrementAndGet();
        Intent intent = new Intent(context, KuYinService.class);
        intent.putExtra(EXTRA_TASK_CLASS, taskClassName);
        intent.putExtra(EXTRA_TASK_ID, taskId);
        intent.putExtra(EXTRA_TASK_KEEP, keep);
        if (bundle != null) {
            intent.putExtra(EXTRA_TASK_BUNDLE, bundle);
        }
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            // 后台启动服务受限时放弃本次任务
            Log.e(TAG, "cannot start task " + taskClassName, e);
        }
        return taskId;
    }

    /**
     * 停止一个保留的任务
     */
    public static void stopServiceTask(Context context, int taskId) {
        Intent intent = new Intent(context, KuYinService.class);
        intent.putExtra(EXTRA_STOP_TASK_ID, taskId);
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot stop task " + taskId, e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A stop request wins when an Intent carries both extras, and a null Intent is ignored.
        if (intent != null) {
            if (intent.hasExtra(EXTRA_STOP_TASK_ID)) {
                stopTask(intent.getIntExtra(EXTRA_STOP_TASK_ID, -1));
            } else if (intent.hasExtra(EXTRA_TASK_CLASS)) {
                runTask(intent.getStringExtra(EXTRA_TASK_CLASS), intent.getIntExtra(EXTRA_TASK_ID, -1),
                        intent.getBooleanExtra(EXTRA_TASK_KEEP, false), intent.getBundleExtra(EXTRA_TASK_BUNDLE));
            }
        }
        // With NOT_STICKY, a killed process does not bring the service back just to resume it, so
        // kept tasks from before are gone.
        return START_NOT_STICKY;
    }

    private void runTask(String className, int taskId, boolean keep, Bundle bundle) {
        IKuYinServiceTask task = createTask(className);
        if (task == null) {
            return;
        }
        // The task is stored before start so that a later stop request can find it; mKeptTasks is
        // only used from lifecycle callbacks, which run on the main thread.
        if (keep) {
            mKeptTasks.put(taskId, task);
        }
        task.start(this, bundle);
    }

    private void stopTask(int taskId) {
        IKuYinServiceTask task = mKeptTasks.get(taskId);
        if (task != null) {
            // The task is removed before stop, so its id is gone even if stop throws.
            mKeptTasks.remove(taskId);
            task.stop();
        }
    }

    /**
     * Needs a no-arg constructor that this class can call. Any failure is logged and returns null,
     * so a task that cannot be created is skipped instead of throwing out of onStartCommand.
     */
    static IKuYinServiceTask createTask(String className) {
        try {
            Object task = Class.forName(className).getDeclaredConstructor().newInstance();
            if (task instanceof IKuYinServiceTask) {
                return (IKuYinServiceTask) task;
            }
            Log.e(TAG, "not a service task: " + className);
        } catch (ClassNotFoundException e) {
            // Logged at info level because a config may name task classes that were left out of
            // the build.
            Log.i(TAG, "task not packaged: " + className);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            Log.e(TAG, "task cannot be created: " + className, e);
        }
        return null;
    }

    @Override
    public void onDestroy() {
        // Stops every kept task and then clears the map, because this service instance ends here.
        for (int i = 0; i < mKeptTasks.size(); i++) {
            mKeptTasks.valueAt(i).stop();
        }
        mKeptTasks.clear();
        super.onDestroy();
    }
}
