package com.iflytek.kuyin.bizringbase.impl.localaudio;

import com.iflytek.corebusiness.localaudio.LocalAudioInfo;
import com.iflytek.lib.view.IBaseView;

import java.util.List;

/**
 * 本地音频列表页
 */
public interface ILocalAudioView extends IBaseView {

    /**
     * 显示这些音频（搜索时为匹配的那些）
     */
    void showAudioList(List<LocalAudioInfo> audioInfos);

    /**
     * 手机里没有音频
     */
    void onEmptyList();

    /**
     * 选中了一个音频
     */
    void onSelectAudio();

    /**
     * 没有选中的音频了
     */
    void onClearSelectaudio();
}
