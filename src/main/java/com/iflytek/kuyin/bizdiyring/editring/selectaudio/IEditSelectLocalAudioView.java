package com.iflytek.kuyin.bizdiyring.editring.selectaudio;

import com.iflytek.kuyin.bizringbase.impl.localaudio.ILocalAudioView;

/**
 * 选择要编辑的本地音频的页面
 */
public interface IEditSelectLocalAudioView extends ILocalAudioView {
}
