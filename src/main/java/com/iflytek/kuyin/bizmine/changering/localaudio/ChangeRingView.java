package com.iflytek.kuyin.bizmine.changering.localaudio;

import com.iflytek.kuyin.bizringbase.impl.localaudio.ILocalAudioView;

/**
 * 换铃声的"本地"页：本地音频列表，选中的一首设为铃声
 */
public interface ChangeRingView extends ILocalAudioView {
}
