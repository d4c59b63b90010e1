package com.iflytek.player.item;

import com.iflytek.player.AbstractPlayableItem;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;

/**
 * An audio address (network or local) played as a stream by the audio player.
 */
public class StreamPlayableItem extends AbstractPlayableItem
{
    public StreamPlayableItem(String path)
    {
        super(path);
    }

    @Override
    public String getPath()
    {
        return getUrl();
    }

    /** The file it plays from: a local path itself, an address its listening cache file. */
    public String getCacheFileName()
    {
        return com.iflytek.ui.helper.DownloadPathHelper.getFileName(getUrl(), "");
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
        if (!(item instanceof StreamPlayableItem))
        {
            return false;
        }
        String a = getUrl();
        String b = item.getUrl();
        return a == null ? b == null : a.equals(b);
    }
}
