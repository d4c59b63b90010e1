/*
 * Plays a file at a local path given at construction. The listener and cancel hooks of the base
 * class are left empty, so no result is ever reported asynchronously.
 */
package com.iflytek.player.item;

import com.iflytek.player.AbstractPlayableItem;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;

/**
 * 使用本地音频文件的元素
 */
public final class LocalMusicItem extends AbstractPlayableItem
{
    private String   path;
    
    public LocalMusicItem(String path)
    {
        this.path = path;
    }
    
    @Override
    public boolean isLocal()
    {
        return true;
    }
    
    @Override
    public void setListener(PlayableItemListener litener)
    {
    }
    
    @Override
    public void cancelRequest()
    {
    }
    
    /**
     * A null path raises IllegalArgumentException here, whereas the base class returns null.
     */
    @Override
    public String getPath()
    {
        
        if (path == null)
        {
            throw new IllegalArgumentException("本地音乐：没有设置路径");
        }
        return path;
    }
    
    @Override
    public PlayableItemType getItemType()
    {
        return PlayableItemType.Type_Local;
    }
    
    /**
     * Equal when both are LocalMusicItems with non-null paths that match ignoring case, after a
     * leading "/mnt" is cut from each. For example, "/mnt/sdcard/a.mp3" matches "/SDCARD/a.mp3".
     */
    @Override
    public boolean isSameItem(PlayableItem item)
    {
        if(item==null || !(item instanceof LocalMusicItem)){
            return false;
        }else if (path == null){
            return false;
        }else{
            String localPath=this.path;
            /**
             * 比较时忽略路径中的/mnt/
             */
            if(localPath.startsWith("/mnt/")){
                localPath=this.path.substring("/mnt".length());
            }
            String imtiLocalPath=((LocalMusicItem) item).path;
            if(imtiLocalPath==null)
            {
                return false;
            }
            else
            {
                if(imtiLocalPath.startsWith("/mnt/")){
                    imtiLocalPath=imtiLocalPath.substring("/mnt".length());
                }
                
                return localPath.equalsIgnoreCase(imtiLocalPath);
            }
            
        }
    }
    
    @Override
    public PlayerType getPlayerType()
    {
        return PlayerType.TypeLocalMusic;
    }
}
