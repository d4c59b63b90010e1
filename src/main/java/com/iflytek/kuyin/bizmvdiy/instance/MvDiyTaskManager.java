/*
 * Registry of video DIY background tasks, keyed by task id. Callers add a task when it starts and
 * remove it when it ends. hasTask reports whether any task is still registered. resumeTask looks
 * up a task by id and restarts it. Map access is synchronized on the singleton.
 */
package com.iflytek.kuyin.bizmvdiy.instance;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频DIY的后台任务（合成、发布）：任务开始时登记，被中断后可以按任务id继续
 */
public class MvDiyTaskManager {

    /**
     * 一个可继续的视频DIY任务
     */
    public interface MvDiyTask {
        void resume();
    }

    private static final MvDiyTaskManager sInstance = new MvDiyTaskManager();

    /**
     * Access is guarded by this object's lock. Adding a task under an existing id replaces the old
     * task.
     */
    private final Map<Long, MvDiyTask> mTasks = new HashMap<>();

    private MvDiyTaskManager() {
    }

    public static MvDiyTaskManager getInstance() {
        return sInstance;
    }

    public synchronized void addTask(long taskId, MvDiyTask task) {
        mTasks.put(taskId, task);
    }

    public synchronized void removeTask(long taskId) {
        mTasks.remove(taskId);
    }

    /**
     * 是否有登记着的任务（合成或发布还没有结束）
     */
    public synchronized boolean hasTask() {
        return !mTasks.isEmpty();
    }

    /**
     * @return 是否找到并继续了该任务
     */
    public boolean resumeTask(long taskId) {
        // The lookup happens under the lock, but resume runs outside it, so other threads can add
        // or remove tasks while a task resumes.
        MvDiyTask task;
        synchronized (this) {
            task = mTasks.get(taskId);
        }
        if (task == null) {
            return false;
        }
        task.resume();
        return true;
    }
}
