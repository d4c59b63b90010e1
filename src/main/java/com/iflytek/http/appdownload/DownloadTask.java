/*
 * Receives the callbacks of one FileDownloader run and turns them into file writes, notification
 * changes and broadcasts. Incoming data collects in buffer, and flushBufferToFile appends it to
 * the file at downloadInfo.url. onProgress throttles percentage updates. onComplete and onError
 * set downloadInfo.state and update the notification, when there is one. Broadcasts go out only
 * for the task titled kuringapp. On an error other than full storage, the task restarts a
 * resumable FileDownloader on a new thread against downloadInfo.savePath, using the same buffer,
 * and gives up after ten restarts with no flush in between.
 */
package com.iflytek.http.appdownload;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.bli.DeviceInfo;
import com.iflytek.http.FileDownloader;
import com.iflytek.utility.FileUtils2;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.NetworkTypes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

final public class DownloadTask implements FileDownloader.ProgressListener, FileDownloader.BufferListener, FileDownloader.DownloadListener {
    
    /**
     * Each action string ends with the device's appChannel, so a receiver must build the same
     * suffixed name to match it.
     */
    public static final String ACTION_UPDATE_PROGRESS = "com.iflytek.somusic.updatedownloadprogress." + DeviceInfo.getInstance().appChannel;
    
    public static final String ACTION_DOWNLOAD_FAILED   = "com.iflytek.somusicbeta.downloadfailed." + DeviceInfo.getInstance().appChannel;
    
    public static final String ACTION_DOWNLOAD_COMPLETE = "com.iflytek.somusicbeta.downloadcomplete." + DeviceInfo.getInstance().appChannel;
    
    public static final String ACTION_DOWNLOAD_CANCEL   = "com.iflytek.somusicbeta.downloadcancel." + DeviceInfo.getInstance().appChannel;
    
    public static final String ACTION_INSTALL_APK       = "install_apk_" + DeviceInfo.getInstance().appChannel;
    
    public static final String ACTION_SDCARD_ERROR        = "sdcardError_" + DeviceInfo.getInstance().appChannel;
    
    public static final String ACTION_SDCARD_FULL       = "sdcardfull_" + DeviceInfo.getInstance().appChannel;

    
    FileDownloader             httpTask;
    
    DownloadInfo                downloadInfo;
    
    Context context;
    
    private int progress;
    
    private DownloadNotification notification;
    
    private boolean downloading;
    
    /**
     * Counts the onProgress calls skipped since the last reported percentage.
     */
    private int throttleCounter;
    
    /**
     * Counts restarts since the last successful flush; onError gives up once it reaches 10.
     */
    private int retryCount;
    
    private Thread downloadThread;
    
    ByteArrayOutputStream buffer;
    
    /**
     * Bound to the main looper, so messages sent from the download thread are handled on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private void closeBuffer() {
        try {
            if (null != buffer)
                buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void deletePartialFile() {
        // downloadInfo.url is used as the local file path here and in flushBufferToFile, while
        // savePath is what the downloader fetches from.
        File file = new File(downloadInfo.url);
        if (file.exists()) {
            LogUtils.log("jdoe", "删除文件" + downloadInfo.url);
            file.delete();
        }
    }

    @Override
    public void onStarted() {
        
    }
    
    @Override
    public void onProgress(long completedLength) {
        // Only one call in 21 does any work: the counter climbs from 0 to 20 across 20 skipped
        // calls, and the next call reports and resets it.
        if (throttleCounter < 20) {
            ++throttleCounter;
            return;
        } else {
            DecimalFormat format = new DecimalFormat("###");
            // This is a truncated percentage of the total size; for example, 1536 of 2048 bytes
            // gives 75. A total of 0 makes the double division infinite or NaN, which the int cast
            // turns into Integer.MAX_VALUE or 0.
            int percentage = (int) (((double) completedLength / (double) httpTask.getTotalSize()) * 100.0);
            format.format(percentage);
            progress = percentage;
            // Message 0 goes to the main-thread handler, while the broadcast below reaches only
            // listeners of the kuringapp task.
            handler.sendEmptyMessage(0);
            throttleCounter = 0;
            if (downloadInfo.title.equalsIgnoreCase("kuringapp")) {
                Intent intent = new Intent();
                intent.setAction(ACTION_UPDATE_PROGRESS);
                intent.putExtra("progress", percentage);
                context.sendBroadcast(intent);
            }
        }
    }
    
    @Override
    public void onComplete() {
        // The state values set in this class are 0 on completion, -1 on failure and 2 after a
        // restart.
        downloadInfo.state = 0;
        if (downloadInfo.title.equalsIgnoreCase("kuringapp")) {
            Intent intent = new Intent(ACTION_DOWNLOAD_COMPLETE);
            context.sendBroadcast(intent);
        }
        // showComplete posts the finished entry, and dismiss below cancels it straight away. A task
        // run without a notification of its own has none to show.
        if (notification != null) {
            notification.showComplete(downloadInfo.appId + "下载完成");
        }
        downloading = false;
        if (notification != null) {
            notification.dismiss();
        }
    }

    @Override
    public void flushBufferToFile() {
        // A flush means data arrived, so the restart budget in onError starts over.
        retryCount = 0;
        final String fileName = downloadInfo.url;
        ByteArrayOutputStream buffer = this.buffer;
        FileOutputStream fileStream = null;
        try {
            // The file is opened in append mode, so each flush writes after the chunks flushed
            // earlier.
            fileStream = new FileOutputStream(fileName, true /* append */);
            buffer.writeTo(fileStream);
            buffer.flush();
            // reset empties the buffer so the same bytes are not written again on the next flush.
            // close has no effect on a ByteArrayOutputStream, so the buffer keeps receiving data.
            buffer.reset();
            buffer.close();
            fileStream.flush();
            fileStream.close();
        } catch (IOException e) {
            // An IOException is only printed; the finally block still closes the file stream.
            e.printStackTrace();
        } finally {
            FileUtils2.closeQuietly(fileStream);
        }
    }

    @Override
    public void onError(int errorType, String message, int errorState) {
        // 4: 存储空间已满
        if (4 == errorType) {
            // Full storage fails the task at once without using the restart budget.
            downloadInfo.state = -1;
            if (notification != null) {
                notification.showFailure("下载失败");
            }
            closeBuffer();
            deletePartialFile();
            if (downloadInfo.title.equalsIgnoreCase("kuringapp")) {
                Intent intent = new Intent(ACTION_SDCARD_FULL);
                context.sendBroadcast(intent);
            }
            return;
        }
        
        // Errors arriving with retryCount 0 to 9 each trigger a restart. The eleventh consecutive
        // error without a flush between them ends the task.
        if(retryCount >= 10){
            downloadInfo.state = -1;
            if (notification != null) {
                notification.showFailure(downloadInfo.appId + "下载失败");
            }
            closeBuffer();
            deletePartialFile();
            if (downloadInfo.title.equalsIgnoreCase("kuringapp")) {
                Intent intent = new Intent(ACTION_DOWNLOAD_FAILED);
                context.sendBroadcast(intent);
            }
            return;
        }else{
            ++retryCount;
            // The failed downloader is cancelled before a new one is built on another thread, so
            // this callback returns without waiting for the restart.
            httpTask.cancel();
            httpTask = null;
            downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    httpTask = new FileDownloader(context);
                    String net = NetworkTypes.getNetworkName(context);
                    // An unknown network name counts as Wifi, so only a known non-Wifi name sets
                    // mobileNetwork.
                    if (net == null) {
                        net = "Wifi";
                    }
                    net = net.trim();
                    boolean mMobileNetType = !"Wifi".equalsIgnoreCase(net);
                    httpTask.mobileNetwork = mMobileNetType;
                    
                    // This task is again every listener and the same buffer is passed, so flushes
                    // and callbacks from the new run come back here.
                    httpTask.progressListener = DownloadTask.this;
                    httpTask.bufferListener = DownloadTask.this;
                    httpTask.resumable = true;
                    httpTask.download(downloadInfo.savePath, buffer, DownloadTask.this);
                }
            });
            
            downloadThread.start();
            // State 2 is set on the calling thread as soon as the thread starts, before the new
            // download has reported anything.
            downloadInfo.state = 2;
            LogUtils.log("kuyin", "开始下载");
            LogUtils.log("kuyin", "下载地址：" + downloadInfo.savePath);
        }
    }

    
}
