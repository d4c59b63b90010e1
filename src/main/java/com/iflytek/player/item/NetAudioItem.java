/*
 * Wraps a network audio address for the network-music player, of url item type; the path and the
 * file name come from getUrl.
 */
package com.iflytek.player.item;

import com.iflytek.player.AbstractPlayableItem;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;

/**
 * A network audio address, played by the audio player.
 */
public class NetAudioItem extends AbstractPlayableItem
{
    public NetAudioItem(String path)
    {
        super(path);
    }

    @Override
    public String getPath()
    {
        return getUrl();
    }

    /** Last segment of the path. */
    public String getFileName()
    {
        String p = getUrl();
        return p == null ? null : p.substring(p.lastIndexOf('/') + 1);
    }

    @Override
    public PlayerType getPlayerType()
    {
        return PlayerType.TypeNetMusic;
    }

    @Override
    public PlayableItemType getItemType()
    {
        return PlayableItemType.Type_Url;
    }

    @Override
    public boolean isSameItem(PlayableItem item)
    {
        // Matches only a NetAudioItem or subclass with an equal url string; two null urls count as
        // equal.
        if (!(item instanceof NetAudioItem))
        {
            return false;
        }
        String a = getUrl();
        String b = item.getUrl();
        return a == null ? b == null : a.equals(b);
    }
}
