/*
 * Plays a ring from a local path or a web address, choosing the player and item type by the url's
 * prefix.
 */
package com.iflytek.player.item;

import com.iflytek.player.AbstractPlayableItem;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;

/**
 * A ring to play from its local copy or its address; url holds what is played.
 */
public class RingPlayableItem extends AbstractPlayableItem
{
    public String url;

    public RingPlayableItem(String url)
    {
        super(url);
        this.url = url;
    }

    @Override
    public String getPath()
    {
        return url;
    }

    @Override
    public PlayerType getPlayerType()
    {
        // The check ignores case, so any url starting with http or HTTPS counts as network; null
        // counts as local.
        return url != null && url.toLowerCase().startsWith("http") ? PlayerType.TypeNetMusic : PlayerType.TypeLocalMusic;
    }

    @Override
    public PlayableItemType getItemType()
    {
        return url != null && url.toLowerCase().startsWith("http") ? PlayableItemType.Type_Url : PlayableItemType.Type_Local;
    }

    @Override
    public boolean isSameItem(PlayableItem item)
    {
        // A null url never matches, not even another null url.
        return item instanceof RingPlayableItem && url != null && url.equals(((RingPlayableItem) item).url);
    }
}
