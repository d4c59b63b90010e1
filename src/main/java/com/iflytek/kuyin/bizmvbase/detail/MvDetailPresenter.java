/*
 * Static helpers behind the detail screen. remember caches list rows by id; load first tries that
 * cache and a video already stored under the id, and falls back to an HTTP query. fetch parses the
 * protobuf reply on an OkHttp thread and hands it back on the main thread. The other helpers act
 * on a video id: toggling collection, adding it to the live wallpapers in use, and setting it as
 * the local or the network phone show through the router's IMvBase implementation.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.corebusiness.helper.MVCollectCacheManager;
import com.iflytek.corebusiness.http.KuyinRequestProtocol;
import com.iflytek.corebusiness.inter.IMvBase;
import com.iflytek.corebusiness.model.WallpaperItem;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.kuyin.bizmvbase.model.MvDetail;
import com.iflytek.kuyin.bizmvbase.wallpaper.VideoWallPaperManager;
import com.iflytek.kuyin.service.entity.MVDetailProtobuf;
import com.iflytek.lib.http.fileload.FileLoadAPI;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.SharedPreferencesUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 视频铃声详情页的逻辑
 */
public class MvDetailPresenter {

    /**
     * 是否打开了来电视频的守护服务（设置视频来电秀后打开），应用启动时据此拉起守护进程
     */
    public static final String KEY_OPEN_DAEMON_SERVICE = "key_mv_open_daemon_service";

    /**
     * 详情页参数：视频id
     */
    public static final String KEY_MV_ID = "key_mv_detail_id";

    /**
     * Cap on sRemembered: once a put makes the map hold 51 rows, the least recently used row is
     * dropped.
     */
    private static final int MAX_REMEMBERED = 50;

    /**
     * 按id查询视频详情（参数id，推送的视频详情地址也是它），回复就是视频详情（MVDetail）
     */
    private static final String QUERY_MV_DETAIL = "com.iflytek.kuyin.service.api.mv.simple.api.QueryMVDetailApiService";

    private static OkHttpClient sClient;

    public interface OnLoadListener {
        void onLoad(MvDetail mvDetail);
    }

    /**
     * 列表里点过的视频：详情页从这里取列表行的数据，行里没有视频地址时再按id查询详情
     */
    private static final Map<String, MVSimple> sRemembered = new LinkedHashMap<String, MVSimple>(16, 0.75f, true) {
        // Called by LinkedHashMap after each put; returning true drops the eldest entry, which in
        // this access-ordered map is the row least recently put or read.
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, MVSimple> eldest) {
            return size() > MAX_REMEMBERED;
        }
    };

    /**
     * Rows with no id are ignored; a row whose id is already present replaces the old one.
     */
    public static synchronized void remember(MVSimple mvSimple) {
        if (mvSimple != null && mvSimple.id != null) {
            sRemembered.put(mvSimple.id, mvSimple);
        }
    }

    /**
     * get also reorders an access-ordered map, which is why this read is synchronized with
     * remember.
     */
    public static synchronized MVSimple find(String mvId) {
        return mvId != null ? sRemembered.get(mvId) : null;
    }

    /**
     * 详情页的视频：列表行本身是MvDetail时用它；否则用行的标题、作者，
     * 播放已缓存在来电秀目录（以id为文件名）的视频；都没有时为null
     */
    public static MvDetail load(String mvId) {
        // A remembered row that is already a full MvDetail is returned as is, without the local
        // file check below.
        MVSimple mvSimple = find(mvId);
        if (mvSimple instanceof MvDetail) {
            return (MvDetail) mvSimple;
        }
        MvDetail detail = new MvDetail();
        detail.id = mvId;
        // Checks for a file named by the id in the phone-show folder, the same place setLocalShow
        // downloads to.
        if (mvId != null) {
            VideoFileInfo videoFileInfo = new VideoFileInfo(mvId, null);
            File videoFile = new File(videoFileInfo.getDestFileSavePath(), videoFileInfo.getDestFileSaveName());
            if (videoFile.isFile()) {
                detail.localPath = videoFile.getAbsolutePath();
            }
        }
        if (mvSimple != null) {
            detail.name = mvSimple.name;
            detail.simg = mvSimple.simg;
            detail.user = mvSimple.user;
        } else if (detail.localPath == null) {
            return null;
        }
        return detail;
    }

    /**
     * 详情页的视频，在主线程交给listener：列表行是带视频地址的MvDetail时用它；否则按id查询详情，
     * 查询不到时用 load(mvId) 的结果
     */
    public static void load(final String mvId, final OnLoadListener listener) {
        final MvDetail detail = load(mvId);
        // For a null id the listener is called at once with null; a local result that already has
        // a url is likewise handed over at once, with no network call.
        if (mvId == null || (detail != null && !TextUtils.isEmpty(detail.url))) {
            listener.onLoad(detail);
            return;
        }
        String url = ((KuyinRequestProtocol) KuYinRequestAPI.getInstance().getProtocol()).getBaseUrl(0)
                + QUERY_MV_DETAIL + "?id=" + mvId;
        fetch(url, new OnLoadListener() {
            @Override
            public void onLoad(MvDetail queried) {
                // The reply is used only if it parsed and carries the same id; otherwise,
                // including after a failure, the local result is passed on, and it may be null.
                listener.onLoad(queried != null && mvId.equals(queried.id) ? queried : detail);
            }
        });
    }

    /**
     * 取详情地址上的视频详情（MVDetail），在主线程交给listener；取不到或读不出时交null
     */
    public static void fetch(String detailUrl, final OnLoadListener listener) {
        // One OkHttpClient is created on first use and shared by later fetches.
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        // OkHttp runs its callbacks on its own threads, so results are posted to the main looper
        // before the listener sees them.
        final Handler handler = new Handler(Looper.getMainLooper());
        sClient.newCall(new Request.Builder().url(detailUrl).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                MvDetail queried = null;
                try {
                    // A non-success status or a missing body leaves queried null; a body that
                    // fails to read or parse throws IOException (the protobuf parse error is one)
                    // and also leaves it null.
                    if (response.isSuccessful() && response.body() != null) {
                        queried = new MvDetail(MVDetailProtobuf.MVDetail.parseFrom(response.body().bytes()));
                    }
                } catch (IOException e) {
                    // 读不出详情时交null
                } finally {
                    // Closing in finally releases the response whether or not parsing succeeded.
                    response.close();
                }
                deliver(queried);
            }

            // Both failure and response end here, so the listener always runs on the main thread.
            private void deliver(final MvDetail mvDetail) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoad(mvDetail);
                    }
                });
            }
        });
    }

    /**
     * 收藏或取消收藏，返回之后是否收藏
     */
    public static boolean toggleCollect(String mvId) {
        MVCollectCacheManager manager = MVCollectCacheManager.getInstance();
        if (manager.isUserCollected(mvId)) {
            manager.deleteItem(mvId);
        } else {
            manager.addItem(mvId);
        }
        // Reports the state the manager holds after the change, e.g. an uncollected id is added
        // and true comes back.
        return manager.isUserCollected(mvId);
    }

    /**
     * 播放页上的“设为”，设好后执行onSet：1 设为来电视频（来电秀权限都已打开、或去权限页打开后，
     * 把视频（地址url）下载到来电秀目录，下好后记下秀id并打开本地秀开关）；
     * 2 设为我的视频秀（视频会员才能设，不是会员时先去开通页；打开服务端的网络秀开关）
     */
    public static void setShow(final BaseActivity activity, final String mvId, final String url, int type,
                               final Runnable onSet) {
        // Without a router implementation nothing happens and onSet is never run.
        final IMvBase mvBase = Router.getInstance().getMVBaseImpl();
        if (mvBase == null) {
            return;
        }
        // Type values other than 1 and 2 are ignored.
        if (type == 1) {
            if (mvBase.permissionOpened(activity)) {
                setLocalShow(activity, mvBase, mvId, url, onSet);
                return;
            }
            // After the permission screen returns, the check is repeated whatever the result code;
            // if permissions are still missing, nothing is set.
            mvBase.goPermissionActivity(activity, new ActivityResultTask() {
                @Override
                public void execute(int resultCode, Intent data) {
                    if (mvBase.permissionOpened(activity)) {
                        setLocalShow(activity, mvBase, mvId, url, onSet);
                    }
                }
            });
        } else if (type == 2) {
            // Only a successful vip result goes on to switch on the network show; a failed one
            // ends without a message or onSet.
            mvBase.getOpenMVVipHelper(activity, activity, activity, false, new IMvBase.OnOpenMVVipListener() {
                @Override
                public void onOpenMVVipResult(boolean success) {
                    if (success) {
                        setNetShow(activity, mvBase, onSet);
                    }
                }
            }).openMVVip();
        }
    }

    private static void setLocalShow(final Context context, final IMvBase mvBase, final String mvId, String url,
                                     final Runnable onSet) {
        // Uses the id as the download id; VideoFileInfo stores the file in the phone-show folder
        // under that id, where load later finds it.
        FileLoadAPI.getInstance().downLoad(mvId, new OnDownloadListener() {
            @Override
            public void onDownloadComplete(String downloadId, IDownloadItem... items) {
                // Runs only after a complete download: the local show id is stored, local switch 2
                // is turned on, and the daemon flag is saved for the next app start, all before
                // onSet.
                PhoneShowAPI.getInstance().setLocalShowId(context, mvId);
                mvBase.setShowSwitch(2, true);
                new SharedPreferencesUtils(context).putBoolean(KEY_OPEN_DAEMON_SERVICE, true);
                onSet.run();
            }

            @Override
            public void onDownloadError(String downloadId, int errorCode, IDownloadItem... items) {
                // On a download error no switch changes and onSet is not run.
                Toast.makeText(context, "设置失败，稍后重试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDownloadProgress(String downloadId, long currentSize, long totalSize, long speed,
                                           IDownloadItem... items) {
            }
        }, new VideoFileInfo(mvId, url));
    }

    private static void setNetShow(final Context context, final IMvBase mvBase, final Runnable onSet) {
        // 开关类型与 setShowSwitch 的 1（我的网络秀）相同
        mvBase.requestUpdateMVNetSwitch("1", true, new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                // Only a result with requestSuccess turns local switch 1 on and runs onSet; a null
                // or failed result shows the server error toast instead.
                if (result != null && result.requestSuccess()) {
                    mvBase.setShowSwitch(1, true);
                    onSet.run();
                } else {
                    Toast.makeText(context, R.string.lib_view_server_exception_retry_later, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                // A network failure leaves both the server and the local switch untouched.
                Toast.makeText(context, R.string.lib_view_network_exception_retry_later, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 设为动态壁纸：加入正在使用的壁纸（已在其中时不再加）
     */
    public static void setWallpaper(Context context, String mvId, MvDetail mvDetail) {
        // Reads the whole list, appends one item and saves it back; mvId is dereferenced once the
        // list is non-empty, so callers pass a non-empty id, as the fragment does.
        List<WallpaperItem> wallpapers = VideoWallPaperManager.getUsingWallpapers(context);
        for (WallpaperItem wallpaper : wallpapers) {
            if (mvId.equals(wallpaper.id)) {
                return;
            }
        }
        WallpaperItem wallpaper = new WallpaperItem();
        wallpaper.id = mvId;
        wallpaper.thumb = mvDetail != null ? mvDetail.simg : null;
        // The new wallpaper goes at the end of the list, with the detail's small image as its
        // thumbnail, or none when the detail is null.
        wallpapers.add(wallpaper);
        VideoWallPaperManager.saveUsingWallpapers(context, wallpapers);
    }
}
