/*
 * Local-audio picker page contract. An empty device audio list is routed to showEmpty. The
 * selection callbacks are left empty, because selection shows through the list's own redraw.
 */
package com.iflytek.kuyin.bizmvdiy.bgm.local;

import com.iflytek.kuyin.bizringbase.impl.localaudio.ILocalAudioView;

/**
 * 本地配乐页：手机里没有音频时显示空页；选中与取消选中由列表的重绘显示（选中行的底色）
 */
public interface BgmLocalAudioView extends ILocalAudioView {

    void showEmpty();

    @Override
    default void onEmptyList() {
        showEmpty();
    }

    /**
     * Left empty because the selected row's background comes from redrawing the list.
     */
    @Override
    default void onSelectAudio() {
    }

    @Override
    default void onClearSelectaudio() {
    }
}
