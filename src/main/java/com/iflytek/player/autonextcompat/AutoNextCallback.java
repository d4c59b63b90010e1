/*
 * Callbacks through which automatic next-track playback reports stops, starts, index changes and
 * errors, and asks whether to go on after play errors or on a phone network.
 */
package com.iflytek.player.autonextcompat;

import com.iflytek.player.PlayItemInfo;
import com.iflytek.player.PlayableItem;

/**
 * 自动播放下一曲的回调接口
 */

public interface AutoNextCallback
{
    boolean canPlayNext(int playErrorNum);
    
    void onPlayerStop();
    
    void onPlayIndexChanged(PlayItemInfo lastItemInfo, int playIndex, int lastPlayIndex,PlayableItem item, boolean changedByUser);
    
    void onPlayerStart(int index);
    
    void onPlayerError2(String message);
    
    void askIsContinuallyPlayAtPhoneNet();
}
