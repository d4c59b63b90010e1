/*
 * Runs at most one tracked download at a time over xUtils HttpUtils: addTask calls a() on the
 * previous task's handler, makes the new task current, and routes progress, success and failure to
 * that task's own callback. finish clears the current slot when a task ends, and subclasses hook
 * onTaskSuccess, which runs before the task callback.
 */
package com.iflytek.phoneshow.services;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.a.d;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 一次只下载一个文件：新任务开始前取消当前任务。任务的回调可以中途更换（换页面接着显示进度），也可以置空。
 */
public class DownloadUtil {

    private final HttpUtils mHttpUtils = new HttpUtils();
    private DownloadTask mCurrentTask;

    /** 正在下载的任务，没有时为 null */
    public synchronized DownloadTask getCurrentDownloading() {
        return mCurrentTask;
    }

    /** 下载 url 到 target，taskId 标识任务 */
    public synchronized DownloadTask addTask(String taskId, String url, String target, d<File> callBack) {
        // Only the handler of the task still current is touched; a task that already finished has
        // left the slot empty.
        if (mCurrentTask != null && mCurrentTask.getHttpHandler() != null) {
            mCurrentTask.getHttpHandler().a();
        }
        final DownloadTask task = new DownloadTask(taskId, callBack);
        mCurrentTask = task;
        // The anonymous callback captures this task, not mCurrentTask, so events of an older
        // download still reach the older task's callback.
        task.handler = mHttpUtils.download(url, target, new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Checked on every event because setCallBack may swap the callback or set it to
                // null mid download.
                if (task.callBack != null) {
                    task.callBack.onLoading(total, current, isUploading);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Order matters: the slot is cleared, then onTaskSuccess runs, then the callback
                // sees success, so a subclass's work is done before the caller hears of it.
                finish(task);
                onTaskSuccess(task, responseInfo.result);
                if (task.callBack != null) {
                    task.callBack.onSuccess(responseInfo);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                finish(task);
                if (task.callBack != null) {
                    task.callBack.onFailure(error, msg);
                }
            }
        });
        return task;
    }

    /** 下载成功、交给任务回调之前调用 */
    protected void onTaskSuccess(DownloadTask task, File file) {
    }

    private synchronized void finish(DownloadTask task) {
        // Identity check: if task A fails late after task B replaced it, B stays current.
        if (mCurrentTask == task) {
            mCurrentTask = null;
        }
    }

    public static class DownloadTask {
        private final String taskId;
        private HttpHandler<File> handler;
        private d<File> callBack;

        DownloadTask(String taskId, d<File> callBack) {
            this.taskId = taskId;
            this.callBack = callBack;
        }

        public String getTaskId() {
            return taskId;
        }

        public HttpHandler<File> getHttpHandler() {
            return handler;
        }

        public d<File> getCallBack() {
            return callBack;
        }

        public void setCallBack(d<File> callBack) {
            this.callBack = callBack;
        }
    }
}
