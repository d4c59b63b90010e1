package com.iflytek.player.autonextcompat;

import com.iflytek.player.PlayListItem;
import com.iflytek.player.PlayableItem;

/**
 * What a list screen is told while PlayerController2 plays its list, for screens that see their
 * entries as PlayListItem.
 */
public interface AutoNextListener
{
    boolean canPlayNext(int playErrorNum);

    void onPlayerStop();

    void onPlayIndexChanged(PlayListItem lastItem, int playIndex, int lastPlayIndex, PlayableItem item, boolean changedByUser);

    void onPlayerStart(int index);

    void onPlayerError2(String message);

    void askIsContinuallyPlayAtPhoneNet();
}
