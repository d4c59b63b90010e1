/*
 * Wraps a local audio file for the local-music player, of local item type; the path and the file
 * name both come from getUrl.
 */
package com.iflytek.player.item;

import com.iflytek.player.AbstractPlayableItem;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;

/**
 * A local audio file, played by the audio player.
 */
public class LocalPlayableItem extends AbstractPlayableItem
{
    public LocalPlayableItem(String path)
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
        // Keeps the text after the last '/': "/data/song.wav" gives "song.wav"; a value with no
        // '/' is returned whole since lastIndexOf yields -1.
        String p = getUrl();
        return p == null ? null : p.substring(p.lastIndexOf('/') + 1);
    }

    @Override
    public PlayerType getPlayerType()
    {
        return PlayerType.TypeLocalMusic;
    }

    @Override
    public PlayableItemType getItemType()
    {
        return PlayableItemType.Type_Local;
    }

    @Override
    public boolean isSameItem(PlayableItem item)
    {
        // Matches only a LocalPlayableItem or subclass whose url is equal; two null urls are
        // treated as the same item.
        if (!(item instanceof LocalPlayableItem))
        {
            return false;
        }
        String a = getUrl();
        String b = item.getUrl();
        return a == null ? b == null : a.equals(b);
    }
}
