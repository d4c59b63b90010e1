/*
 * Keeps at most one release task in a lazily created singleton. On first creation it restores an
 * unfinished release item saved under the release_ringshow cache key. The restored task stays idle
 * until startTask() is called. Success or cancellation removes the cache entry and drops the task.
 * Failure only broadcasts the task's uuid, so the task remains for a retry.
 */
package com.iflytek.http.releaseringshow;

import android.content.Context;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.ui.MyApplication;

public final class ReleaseTaskManager implements ReleaseTaskListener {

    public static int notifyId = 20150;
    private static ReleaseTaskManager instance;

    public ReleaseTask task;
    public Context context;

    private ReleaseTaskManager() {

        this.context = MyApplication.getInstance().getApplicationContext();
        // 初始化时恢复缓存的任务，但不立即开始
        Object cache = CacheForEverHelper.getObject("release_ringshow", null);
        RingShowReleaseItem item = null;
        if (cache != null && cache instanceof RingShowReleaseItem) {
            item = (RingShowReleaseItem) cache;
        }

        if (item != null) {
            // Building the task also posts its waiting notification, so a restored release appears
            // before it is started.
            task = new RingShowUploadTask(context, item, this, notifyId);
        }
    }

    public static synchronized ReleaseTaskManager getInstance() {
        if (instance == null) {
            instance = new ReleaseTaskManager();
        }
        return instance;
    }

    public final boolean hasTask() {
        return task != null;
    }

    // 开始任务执行
    public final void startTask() {
        if (task != null) {
            if (task.getState() != TaskState.RUNNING) {
                task.start();
            }
        }
    }

    /**
     * 删除任务
     */
    public final void cancelTask() {
        if (task != null) {
            task.cancel();
            CacheForEverHelper.removeEntry("release_ringshow");
            task = null;
        }
    }

    @Override
    public final void onTaskSuccess(ReleaseTask task) {
        Logger.log().e("TaskSuccess remove task");

        // State is cleared only when the finished task is still the current one, so a stale task's
        // success cannot drop a newer task.
        if (this.task == task) {
            CacheForEverHelper.removeEntry("release_ringshow");
            this.task = null;
        }
    }

    @Override
    public final void onTaskFailed(ReleaseTask task) {
        if (task != null) {
            RingShowBroadcasts.sendUploadFailed(context, task.getUuid());
        }
    }
}
