/*
 * Runs photo tasks on one worker thread that polls taskQueue (capacity 9) with a 500 ms timeout.
 * It runs each task that is not cancelled and afterwards moves waiting tasks from overflowTasks
 * into free queue slots. The shared callback stores each result in results under its original path
 * and passes it to the listeners. "All finished" means the queue is empty, no live task waits in
 * overflow, and every queued task has finished or been cancelled. release stops the worker for
 * good. The maps and the queue are public; this class itself only moves entries from overflowTasks
 * into taskQueue and queuedTasks.
 */
package com.iflytek.crop;

import com.iflytek.ui.helper.StoragePaths;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 已选照片的后台处理队列：一个处理线程依次执行 taskQueue 中的 CropTask；队列满时任务暂存在
 * overflowTasks，有空位时补入。每张照片的结果按原图路径存入 results，并告知 listeners；
 * 没有待处理的任务时再告知全部完成。mode 0 为处理时按配置的宽高比裁剪，其他值只缩放。
 */
public class CropTaskManager {

    public static final String TAG = "CropTaskManager";

    private static final int QUEUE_SIZE = 9;

    /** 处理结果的监听，回调在处理线程上 */
    public interface CropTaskListener {
        void onSuccess(PhotoProcessInfo info);

        void onFailure(PhotoProcessInfo info);

        void onAllFinished();
    }

    /**
     * Volatile, and read once per dispatch and then copied, so the list can be replaced from
     * another thread while a result is being delivered.
     */
    public volatile List<CropTaskListener> listeners;
    /**
     * Keyed by original path; a later result for the same path replaces the earlier one.
     */
    public final Map<String, PhotoProcessInfo> results = new ConcurrentHashMap<String, PhotoProcessInfo>();
    public final Map<String, CropTask> queuedTasks = new ConcurrentHashMap<String, CropTask>();
    public final Map<String, CropTask> overflowTasks = new ConcurrentHashMap<String, CropTask>();
    public final BlockingQueue<CropTask> taskQueue = new ArrayBlockingQueue<CropTask>(QUEUE_SIZE);
    public int mode = 0;

    private Thread worker;
    private volatile boolean released;

    private final CropTask.TaskCallback callback = new CropTask.TaskCallback() {
        @Override
        public void onTaskFinished(CropTask task, PhotoProcessInfo info) {
            // Stored before dispatching, so listeners already find the result in the map.
            results.put(info.getOriginalPath(), info);
            dispatchResult(info);
        }
    };

    /** 准备临时裁剪目录 */
    public static void init() {
        StoragePaths.getTmpCropDir();
    }

    public CropTask.TaskCallback getCallback() {
        return callback;
    }

    /** 处理线程未运行时启动它 */
    public synchronized void startIfNeeded() {
        // Synchronized so that two concurrent calls cannot start two workers. After release it
        // never starts again.
        if (released || (worker != null && worker.isAlive())) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, TAG);
        worker.start();
    }

    private void loop() {
        while (!released) {
            CropTask task;
            try {
                // The timeout lets the loop re-check released at least every 500 ms, even if no
                // interrupt arrives.
                task = taskQueue.poll(500, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // release interrupts the thread, which ends the loop here.
                break;
            }
            if (task == null) {
                continue;
            }
            // A cancelled task is dropped without running, but a refill still follows.
            if (!task.isCancelled()) {
                task.run();
            }
            refill();
        }
    }

    /** 把暂存的任务补入队列 */
    private void refill() {
        // ConcurrentHashMap has no ordering guarantee, so waiting tasks may enter the queue in any
        // order. Cancelled entries are discarded on the way.
        Iterator<Map.Entry<String, CropTask>> it = overflowTasks.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, CropTask> e = it.next();
            if (e.getValue().isCancelled()) {
                it.remove();
            } else if (taskQueue.offer(e.getValue())) {
                queuedTasks.put(e.getKey(), e.getValue());
                it.remove();
            } else {
                // Stops at the first task the full queue rejects; the rest wait for the next
                // refill.
                break;
            }
        }
    }

    /** 把一张照片的结果告知监听者；没有待处理的任务时再告知全部完成 */
    public void dispatchResult(PhotoProcessInfo info) {
        List<CropTaskListener> ls = listeners;
        if (ls == null) {
            return;
        }
        List<CropTaskListener> copy = new ArrayList<CropTaskListener>(ls);
        // A non-empty destination path means success; null or empty means failure.
        boolean ok = info.getDestinationPath() != null && info.getDestinationPath().length() > 0;
        for (CropTaskListener l : copy) {
            if (ok) {
                l.onSuccess(info);
            } else {
                l.onFailure(info);
            }
        }
        // Uses the same snapshot, so the listeners that got this result are the ones told about
        // completion.
        notifyIfAllFinished(copy);
    }

    /**
     * path 的照片已手动裁剪：丢掉它自动处理的结果（再次选中时重新处理），没有待处理的任务时告知全部完成
     */
    public void run(String path) {
        // Dropping the stored result means the next check for this path finds nothing and the
        // photo is processed again.
        if (path != null) {
            results.remove(path);
        }
        List<CropTaskListener> ls = listeners;
        if (ls != null) {
            notifyIfAllFinished(new ArrayList<CropTaskListener>(ls));
        }
    }

    private void notifyIfAllFinished(List<CropTaskListener> ls) {
        if (!isAllFinished()) {
            return;
        }
        for (CropTaskListener l : ls) {
            l.onAllFinished();
        }
    }

    public boolean isAllFinished() {
        // A task already taken from the queue counts here only through its entry in queuedTasks.
        if (!taskQueue.isEmpty()) {
            return false;
        }
        for (CropTask t : overflowTasks.values()) {
            if (!t.isCancelled()) {
                return false;
            }
        }
        for (CropTask t : queuedTasks.values()) {
            if (!t.finished && !t.isCancelled()) {
                return false;
            }
        }
        return true;
    }

    /** 停止处理线程，队列中未执行的任务不再执行 */
    public synchronized void release() {
        // The flag stays set, so neither the loop nor startIfNeeded will ever run again. Clearing
        // the queue drops the tasks that had not yet started.
        released = true;
        taskQueue.clear();
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }
}
