package com.iflytek.kuyin.bizmvbase.detail;

/**
 * 视频铃声详情页的逻辑
 */
public class MvDetailPresenter {

    /**
     * 是否打开了来电视频的守护服务（设置视频来电秀后打开），应用启动时据此拉起守护进程
     */
    public static final String KEY_OPEN_DAEMON_SERVICE = "key_mv_open_daemon_service";
}
