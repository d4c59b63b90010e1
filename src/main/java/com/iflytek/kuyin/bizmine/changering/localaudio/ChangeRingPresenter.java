/*
 * Thin presenter for the local-audio tab of the change-ring screen: listing and selection live in
 * ChangeRingLocalAudioPresenter, and reload starts its deep scan.
 */
package com.iflytek.kuyin.bizmine.changering.localaudio;

import android.content.Context;

import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.ringres.changeringlist.ChangeRingLocalAudioPresenter;

/**
 * 换铃声的"本地"页：列出手机里的音频，选中的一首（confirm）交回打开换铃声的页面
 */
public class ChangeRingPresenter extends ChangeRingLocalAudioPresenter {

    public ChangeRingPresenter(Context context, int setMode, ChangeRingView view, StatsEntryInfo statsEntryInfo) {
        // The parent takes the view before the set mode, so the arguments are reordered here.
        super(context, view, setMode, statsEntryInfo);
    }

    /**
     * 重新读取手机里的音频（连同存储卡上媒体库未收录的）
     */
    public void reload() {
        startScanDeep();
    }
}
