/*
 * Base for playable items that keep a URL and a single result listener. Subclasses that obtain
 * their path asynchronously report it through notifyListener. The defaults here (no path, format
 * 0, a cancel that only logs) suit items whose source is known up front.
 */
package com.iflytek.player;

import com.iflytek.utility.LogUtils;

/**
 * 播放项基类
 */
public abstract class AbstractPlayableItem extends PlayableItem
{
    
    /**
     * Passed by CacheStreamPlayer as the second argument to the primary player's play call.
     */
    public int streamType = 0;
 
    private  String    url;
    
    private PlayableItemListener listener;
    
    public AbstractPlayableItem()
    {
        
    }
    
    public AbstractPlayableItem(String url)
    {
        this.url = url;
    }
    
    @Override
    public void setUrl(String url)
    {
        this.url=url;
        
    }
    
    @Override
    public String getUrl()
    {
        return url;
    }
    
    public String getPath()
    {
        return null;
    }
    
    public void setListener(PlayableItemListener litener)
    {
        listener = litener;
    }
    
    public void cancelRequest()
    {
        LogUtils.debug("devuser", "停止请求播放url...");
    }
    
    /**
     * Does nothing when no listener has been set, so results reported before setListener are
     * dropped.
     */
    protected final void notifyListener(String path, int code, String message)
    {
        if (listener != null)
        {
            listener.onResult(path, code, message);
        }
    }

    public int getFormat()
    {
        return 0;
    }
}
