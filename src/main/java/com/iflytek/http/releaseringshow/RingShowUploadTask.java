/*
 * Uploads a release's images and then its work file one at a time, then sends the release request
 * and reports the outcome. start() sets RUNNING and calls startUpload(), which picks the next
 * pending local path. Each successful upload swaps that path for its server URL and loops back.
 * When no paths remain, the joined image URLs go out in one release request. Progress, failure and
 * retry appear in the shared notification and the outcome goes to the listener; once state is
 * CANCEL, every later callback returns early.
 */
package com.iflytek.http.releaseringshow;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.control.dialog.ReleaseSuccessDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.ringshow.request.RingShowReleaseRequest;
import com.iflytek.http.protocol.ringshow.response.S_RingShow_Result;
import com.iflytek.http.protocol.uploadscript.UploadPicRequest;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingShowExt;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.ActivityStack;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.helper.LikeStatManager;
import com.iflytek.ui.helper.MultiFileUploader;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.DateUtil;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.FileSuffixUtils;
import com.iflytek.utility.FileUtils2;
import com.iflytek.utility.ScreenInfo;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.UUID;

/**
 * @desc 铃声展示发布的上传任务
 */
public final class RingShowUploadTask
        implements ProtocolCallbacks.ResponseListener, ReleaseTask, MultiFileUploader.UploadListener {
    /**
     * Non-null only while a file upload is in flight; callbacks clear it first, so cancel() never
     * targets a finished upload.
     */
    protected MultiFileUploader uploader;
    /**
     * Bytes of files already fully uploaded; the current file's progress is added on top of this.
     */
    private int uploadedSize;
    private final RingShowReleaseItem item;
    private ReleaseTaskListener listener; // 监听者 一般为ReleaseTaskManager
    private Context context;
    private RequestHandle request;
    private TaskState state;
    private ReleaseNotification notificationHelper;
    private String uploadPath;
    /**
     * Sum of local file sizes, measured once at construction.
     */
    private final int totalSize;
    long lastProgressTime = 0; // 上一次更新进度条时间

    public RingShowUploadTask(final Context context, RingShowReleaseItem item,
            ReleaseTaskListener listener, int notifyId) {
        this.state = TaskState.IDLE;
        this.context = context;
        this.item = item;
        if (null == this.item) {
            throw new IllegalArgumentException("RingShowReleaseItem cannot null");
        }
        this.listener = listener;
        this.uploadedSize = 0;
        // computeTotalSize() and the notification below both read item.tmpBimgs, which must be
        // non-null and non-empty, since its first path supplies the thumbnail.
        totalSize = computeTotalSize();
        // 获取第一张图的地址 用于展示在通知中
        notificationHelper = new ReleaseNotification(context, "等待上传", item.uuid, notifyId,
                item.tmpBimgs.get(0));
    }

    @Override
    public void onUploadComplete(UploadScriptResult result) {
        // 暂时不处理
    }

    @Override
    public void onUploadProgress(long uploadSize, long total) {
        if (isCancelled()) {
            return;
        }

        // Progress is completed files plus the current file's bytes, capped at totalSize. Example:
        // totalSize 3000, 1000 already done and 500 of the current file sent gives 1500, shown as
        // 50%.
        int lastUploadSize = uploadedSize + (int) uploadSize;
        if (lastUploadSize >= totalSize) {
            lastUploadSize = totalSize;
        }

        long now = System.currentTimeMillis();
        boolean flag = false;
        // Redraws at most once per second; calls in between only update the byte count below.
        if (now - lastProgressTime > 1000) {
            lastProgressTime = now;
            flag = true;
        }
        if (flag) {// 限定更新为1s一次
            if (lastUploadSize != 0 && totalSize != 0) {
                int percent = (int) (lastUploadSize * 100L / totalSize);
                // Capped at 99, so the bar never reads 100% while the task is still running.
                if (percent >= 100) {
                    percent = 99;
                }
                notificationHelper.notification.contentView.setViewVisibility(R.id.notify_progress, View.VISIBLE);
                notificationHelper.notification.contentView.setProgressBar(R.id.notify_progress, 100, percent, false);
                notificationHelper.notification.contentView.setTextViewText(R.id.notify_title, "上传中 " + percent + "%");
                notificationHelper.show();
            } else {
                // With nothing counted yet or a zero total, the notification is rebuilt with the
                // waiting title and no bar.
                notificationHelper.updateTitle("等待上传");
            }
        }
        // 若此次上传完成 记录新上传的大小
        if (uploadSize == total) {
            uploadedSize += total;
            if (uploadedSize >= totalSize) {
                uploadedSize = totalSize;
            }
        }
    }

    @Override
    public void onUploadV5Complete(UploadScriptResultV5 result) {
        // Cleared before the cancel check, so a later cancel() does not try to stop this finished
        // upload.
        uploader = null;
        if (isCancelled()) {
            return;
        }

        // 上传失败
        if (result == null || result.requestFailed()) {
            handleFailure();
            return;
        }

        /** 上传成功 将文件名替换为serverUrl **/
        int len = item.tmpBimgs.size();
        String url = result.mUrl;
        boolean result2 = false;
        String path = uploadPath;
        for (int i = 0; i < len; i++) {
            if (item.tmpBimgs.get(i).equals(path)) {
                item.serverBimgs.add(i, url);
                item.tmpBimgs.set(i, "");
                result2 = true;
                break;
            }
        }

        if (!result2 && StringUtils.isNotBlank(item.wkurl) && item.wkurl.equals(path)) {
            item.serverWkUrl = url;
            item.wkurl = null;
            result2 = true;
        }

        Logger.log().e("upload file:" + result.mUrl + " path:" + uploadPath + " ret:" + result2);
        // Continues with the next pending file, or sends the release request when none remain.
        startUpload(); // 准备开始下一个图片的上传
    }

    private void handleFailure() {
        // FAILED lets start() run again, and since finished entries are already blanked, a retry
        // uploads only what is left.
        this.state = TaskState.FAILED;
        // 通知上传listener该任务失败
        if (listener != null) {
            listener.onTaskFailed(this);
        }
        // 存盘
        CacheForEverHelper.saveReleaseRingShow(item);
        // 通知栏显示上传失败 点击可重试
        int iconId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? R.drawable.icon_small_alpha
                : R.drawable.icon_small;
        long when = System.currentTimeMillis();
        notificationHelper.remoteViews.setTextViewText(R.id.notify_title, "上传失败，点击重试");
        notificationHelper.remoteViews.setViewVisibility(R.id.notify_progress, View.GONE);
        notificationHelper.remoteViews.setViewVisibility(R.id.notify_remove_task, View.VISIBLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(notificationHelper.context)
                .setOngoing(true).setContent(notificationHelper.remoteViews).setWhen(when)
                .setSmallIcon(iconId).setTicker("上传失败，点击重试");
        // The content tap now carries the uuid as a retry extra. Same component and request code
        // with FLAG_CANCEL_CURRENT replace the earlier content PendingIntent, and the remove
        // button is shown.
        Intent retryIntent = new Intent(notificationHelper.context, KuRingManagerService.class);
        retryIntent.putExtra("retry_ringshow_uuid", notificationHelper.uuid);
        retryIntent.putExtra("task_type", 1);
        notificationHelper.notification = builder.setContentIntent(PendingIntent.getService(
                notificationHelper.context, notificationHelper.notifyId, retryIntent,
                PendingIntent.FLAG_CANCEL_CURRENT)).build();
        notificationHelper.show();
    }

    @Override
    public void onUploadError(final int errorCode) {
        // 若已终止则不处理
        uploader = null;
        if (!isCancelled()) {
            Logger.log().e("onUploadError:" + errorCode);
            handleFailure();
        }
    }

    @Override
    public void onVolleyResponse(BaseResult result, int actionId, boolean fromCache,
            ServerInfo info) {
        // Cleared first, so a later cancel() leaves this finished request alone and a retry can
        // send a new one.
        request = null;
        if (isCancelled()) {
            return;
        }

        // A cached response counts as failure, so a release succeeds only on a live server answer.
        if (fromCache) {
            handleFailure();
            return;
        }

        // 发布任务失败
        if (!result.requestSuccess() || !(result instanceof S_RingShow_Result)) {
            StatHelper.getInstance().reportEvent(item.mFromLoc, null, "发布铃声MV", NewStat.LOCTYPE_RELEASERINGSHOW, null,
                    NewStat.OBJTYPE_RINGSHOW, "36", "0", result.getReturnDesc(),
                    result.getReturnCode(), null, 0, buildStatExt());
            handleFailure();
            return;
        }

        /** 发布任务成功 **/
        S_RingShow_Result result2 = (S_RingShow_Result) result;
        RingShowBroadcasts.sendUploadSuccess(context, item.uuid, result2);
        LikeStatManager.getInstance().needRefresh = true;
        // The success dialog needs a foreground activity; without one it is skipped, but the rest
        // of the success path still runs.
        if (ActivityStack.getInstance().getTopActivity() != null) {
            int coins = result2.coin;
            String ringshowno = result2.id;
            View dialogLayout = LayoutInflater.from(MyApplication.getInstance())
                    .inflate(R.layout.release_ringhsow_suc_dig, null);
            final Dialog dialog = new Dialog(ActivityStack.getInstance().getTopActivity(), R.style.DialogPopwindowStyle);
            dialog.setContentView(dialogLayout);
            dialogLayout.findViewById(R.id.goto_ringshow_detail)
                    .setOnClickListener(new ReleaseSuccessDialog.DetailClickListener(ringshowno, dialog));
            dialogLayout.findViewById(R.id.ok_btn).setOnClickListener(new ReleaseSuccessDialog.OkClickListener(dialog));
            TextView coinTxt = (TextView) dialogLayout.findViewById(R.id.coin_text);

            // The coin count shows as, for example, "+5金币" only when positive; otherwise the text
            // view is hidden.
            if (coins > 0) {
                coinTxt.setText("+" + coins + "金币");
            } else {
                coinTxt.setVisibility(View.GONE);
            }
            Window window = dialog.getWindow();
            WindowManager.LayoutParams l = window.getAttributes();
            // The dialog spans the screen width minus 20dp and sits at the bottom.
            l.width = ScreenInfo.get(ActivityStack.getInstance().getTopActivity()).width
                    - DensityUtils.dip2px(20, MyApplication.getInstance());
            l.gravity = Gravity.BOTTOM;
            l.x = 0;
            l.y = 0;
            window.setAttributes(l);
            window.setWindowAnimations(com.iflytek.phoneshow.R.style.AnimationStyleDialogPopwindow_frombottom);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
        // 成功状态
        state = TaskState.SUCCESS;
        // 取消通知栏
        notificationHelper.cancel();
        // 释放响铃发布任务
        if (listener != null) {
            // The manager clears the cache entry and drops this task only if it is still its
            // current task.
            listener.onTaskSuccess(this);
        }
        // 发送统计
        if (result2 != null) {
            StatHelper.getInstance().reportEvent(item.mFromLoc, result2.id, "发布铃声MV", NewStat.LOCTYPE_RELEASERINGSHOW,
                    result2.id, NewStat.OBJTYPE_RINGSHOW, "36", "1", "成功", "", null, 0,
                    buildStatExt());
        }
    }

    /**
     * @desc 获取该条ringshow的统计ext
     */
    private RingShowExt buildStatExt() {

        // Collects the item's fields and the signed-in account's id, nickname, sex and avatar. The
        // flower amount is fixed at "0" and the creation time is taken now.
        final RingShowExt ext;

        if (null != item) {
            ext = new RingShowExt();
            ext.ringshowname = item.rsname;
            ext.ringshowaword = item.cnt;
            if (item.serverBimgs != null) {
                ext.pics = item.getPics();
            }
            ext.ringno = item.wkno;
            ext.ringname = item.rsname;
            ext.wksrctype = item.wksrctype;
            ext.ringfromtype = item.wksrc;

            AccountInfo mAccountInfo = SdkManager.getInstance().getConfigInfo().getAccountInfo();
            if (mAccountInfo != null) {
                ext.showerid = mAccountInfo.mId;
                ext.showername = mAccountInfo.formatNickName();
                ext.showersex = mAccountInfo.mSex;
                ext.showersmallimgurl = mAccountInfo.mHeadPicUrl;
            }
            ext.showerphonemodel = item.pmodel;
            ext.showerlocation = item.loc;
            ext.activityid = item.actno;
            ext.floweramount = "0";
            ext.ringshowcreatedtime = DateUtil.nowDateTime();
            ext.priv = item.priv;
            ext.setcs = item.setcs;
        } else {
            ext = null;
        }
        return ext;
    }

    @Override
    public void start() {
        // Only IDLE or FAILED tasks start; a running, succeeded or cancelled task is left
        // unchanged and just logged.
        if (state != TaskState.IDLE && state != TaskState.FAILED) {
            Logger.log().e("TAsk is Running not restart");
        } else {
            state = TaskState.RUNNING;
            notificationHelper.updateTitle("上传中...");
            startUpload();
        }
    }

    @Override
    public void cancel() {
        // Set first, so any upload or response callback arriving afterwards returns without
        // touching the notification or listener.
        state = TaskState.CANCEL;
        if (uploader != null) {
            uploader.cancelUpload();
        }
        if (request != null) {
            request.cancel();
            request = null;
        }
        // 删除通知栏
        notificationHelper.cancel();
        // 广播通知
        Intent rm_intent = new Intent();
        // Receivers learn of the removal through a broadcast whose action and extra key are both
        // rm_ringshow_uuid.
        rm_intent.putExtra("rm_ringshow_uuid", item.uuid);
        rm_intent.setAction("rm_ringshow_uuid");
        context.sendBroadcast(rm_intent);
    }

    @Override
    public TaskState getState() {
        return state;
    }

    @Override
    public long getUuid() {
        return item.uuid;
    }

    private int computeTotalSize() {
        long result = 0;
        // Only paths that are existing files add their length. The work file counts only when
        // wkurl is set and rsname fails the suffix match.
        for (String path : item.tmpBimgs) {
            File f = new File(path);
            if (f.isFile()) {
                result += f.length();
            }
        }
        // 计算作品文件
        if (StringUtils.isNotBlank(item.wkurl) && !FileSuffixUtils.matchesSuffix(item.rsname)) {
            File f = new File(item.wkurl);
            if (f.isFile()) {
                result += f.length();
            }
        }
        // The long sum is narrowed to int.
        return (int) result;
    }

    private boolean isCancelled() {
        return state == TaskState.CANCEL;
    }

    private void startUpload() {
        if (isCancelled()) {
            return;
        }

        /** 查找图片或作品文件 找到后继续上传 未找到则立刻发布 **/
        String path = null;
        // Images go first in list order; the work file is picked only after every image entry is
        // blank.
        for (String it : item.tmpBimgs) {
            if (StringUtils.isNotBlank(it)) {
                path = it;
                break;
            }
        }
        if (path == null && StringUtils.isNotBlank(item.wkurl)) {
            path = item.wkurl;
        }
        uploadPath = path;

        /** 该条任务图片和作品文件均上传完成 着手准备发布请求 **/
        if (!StringUtils.isNotBlank(uploadPath)) {
            /** 组图 **/
            if (item.serverBimgs.size() > 0) {
                // bimgs is reassigned on each call by joining server URLs with "|", the same
                // format getPics() produces.
                int len = item.serverBimgs.size();
                item.bimgs = item.serverBimgs.get(0);
                if (item.serverBimgs.size() > 1) {
                    for (int i = 1; i < len; i++) {
                        item.bimgs += "|" + item.serverBimgs.get(i);
                    }
                }
            }

            /** 若尚未发送请求 则发送一个发布请求 **/
            if (request == null) {
                // Sent only while no request is pending, and each send carries a fresh random
                // token.
                RingShowReleaseRequest request2 = new RingShowReleaseRequest(item);
                request2.token = UUID.randomUUID().toString();
                request = ProtocolCallbacks.newRequest(request2, this).send();
            }
            Logger.log().e("RingShow 上传完成 准备调用发布接口");
            return;
        }

        // Each upload carries one file, with the request type chosen by that file's suffix; if the
        // uploader fails to start, the task fails at once.
        uploader = new MultiFileUploader();
        uploader.addFile(path);
        String suffix = FileUtils2.getSuffix(path);
        uploader.setUploadHelper(new UploadPicRequest(suffix));
        uploader.listener = this;
        if (!uploader.start(context)) {
            handleFailure();
        }
    }
}
