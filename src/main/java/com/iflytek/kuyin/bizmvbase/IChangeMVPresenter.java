package com.iflytek.kuyin.bizmvbase;

/**
 * 更换视频彩铃列表的presenter：按预览模式（1：来电，2：去电）加载一类视频并处理条目点击
 */
public interface IChangeMVPresenter extends MVItemClickListener {

    /**
     * 预览模式（1：设来电，2：设去电）
     */
    int getPreviewMode();
}
