package com.iflytek.kuyin.bizmvbase.detail;

import com.iflytek.corebusiness.helper.MVCollectCacheManager;
import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.kuyin.bizmvbase.model.MvDetail;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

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

    private static final int MAX_REMEMBERED = 50;

    /**
     * 列表里点过的视频：没有按id查询详情的接口，详情页从这里取列表行的数据
     */
    private static final Map<String, MVSimple> sRemembered = new LinkedHashMap<String, MVSimple>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, MVSimple> eldest) {
            return size() > MAX_REMEMBERED;
        }
    };

    public static synchronized void remember(MVSimple mvSimple) {
        if (mvSimple != null && mvSimple.id != null) {
            sRemembered.put(mvSimple.id, mvSimple);
        }
    }

    public static synchronized MVSimple find(String mvId) {
        return mvId != null ? sRemembered.get(mvId) : null;
    }

    /**
     * 详情页的视频：列表行本身是MvDetail时用它；否则用行的标题、作者，
     * 播放已缓存在来电秀目录（以id为文件名）的视频；都没有时为null
     */
    public static MvDetail load(String mvId) {
        MVSimple mvSimple = find(mvId);
        if (mvSimple instanceof MvDetail) {
            return (MvDetail) mvSimple;
        }
        MvDetail detail = new MvDetail();
        detail.id = mvId;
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
     * 收藏或取消收藏，返回之后是否收藏
     */
    public static boolean toggleCollect(String mvId) {
        MVCollectCacheManager manager = MVCollectCacheManager.getInstance();
        if (manager.isUserCollected(mvId)) {
            manager.deleteItem(mvId);
        } else {
            manager.addItem(mvId);
        }
        return manager.isUserCollected(mvId);
    }
}
