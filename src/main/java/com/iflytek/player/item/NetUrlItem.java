/*
 * Plays audio streamed from a URL. Addresses ending in .aac or .m4a get format code 4, and a
 * context is used to tell whether the current network is a WAP one.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.player.AbstractPlayableItem;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.NetworkTypes;

/**
 * 使用网络音频文件的元素
 */
public final class NetUrlItem extends AbstractPlayableItem
{
    private String url;
    
    private Context context;
    

    
    private int sessionId = -1;
    
    public  int codec=0;
    
    /**
     * The URL must not be null, because endsWith is called on it here. The suffix check is
     * case-sensitive, so ".M4A" leaves codec at 0.
     */
    public NetUrlItem(String url)
    {
        this.url = url;
        LogUtils.debug("kuyin", "play audio url:" + this.url);
        context = MyApplication.getInstance();

        if(url.endsWith(".aac") || url.endsWith(".m4a")){
            codec=4;
        }
    }

    /** The same item, asking the given context (rather than the application) for the network type. */
    public NetUrlItem(String url, Context context)
    {
        this(url);
        if (context != null)
        {
            this.context = context;
        }
    }

    
    @Override
    public int getFormat()
    {
        return codec;
    }
    
    @Override
    public PlayerType getPlayerType()
    {
        return PlayerType.TypeNetMusic;
    }
    
    @Override
    public boolean isStreaming()
    {
        return true;
    }

    @Override
    public String getPath()
    {
        return url;
    }
    
    @Override
    public PlayableItemType getItemType()
    {
        return PlayableItemType.Type_Url;
    }
    
    /**
     * Equal only to another NetUrlItem with the same sessionId and a URL that matches ignoring
     * case; a null URL never matches.
     */
    @Override
    public boolean isSameItem(PlayableItem item)
    {
        boolean result = false;
        if (item != null && item instanceof NetUrlItem)
        {
            if ((this.sessionId != ((NetUrlItem) item).sessionId))
            {
                result = false;
            }
            else if (url == null)
            {
                result = false;
            }
            else
            {
                result = url.equalsIgnoreCase(((NetUrlItem) item).url);
            }
        }
        
        return result;
    }
    
    @Override
    public boolean isCacheable()
    {
        return true;
    }
    
    /**
     * True with no context, or when the network name contains "wap" in any case. A null name
     * counts as "Wifi" and so gives false.
     */
    @Override
    public boolean isWapNetwork()
    {
        if (context == null)
        {
            return true;
        }
        String strNetworkType = NetworkTypes.getNetworkName(context);
        if (strNetworkType == null)
        {
            strNetworkType = "Wifi";
        }
        if (strNetworkType.trim().toLowerCase().contains("wap"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
