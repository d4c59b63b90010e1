/*
 * Holds the ring editor's background-music items and a total kept apart from the list's size;
 * items come in one by one through addItem, each carries selection and download flags that its
 * user sets and reads back, and isTheSame matches two items by audio URL.
 */
package com.iflytek.http.protocol.querybgmusiclist;

import com.iflytek.http.protocol.BaseResult;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The background music of the ring editor (of total).
 */
public class QueryBGMusicListResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    private List<BgMusicItem> mBGMusicList = new ArrayList<BgMusicItem>();
    /**
     * Set only through setTotal, never from the list, so it can differ from the number of items
     * held.
     */
    private int mTotal;

    public List<BgMusicItem> getBGMusicList()
    {
        return mBGMusicList;
    }

    public void addItem(BgMusicItem item)
    {
        if (item != null)
        {
            // Null items are skipped, so the list holds no null added here.
            mBGMusicList.add(item);
        }
    }

    public int getTotal()
    {
        return mTotal;
    }

    public void setTotal(int total)
    {
        mTotal = total;
    }

    /**
     * 背景音乐item
     */
    public static class BgMusicItem implements Serializable {
        /** 歌曲名 **/
        public String mName;
        /** 歌曲Url **/
        public String mAudioUrl;
        public String mAudioUrl2;
        
        private boolean mIsSelect;
        
        private boolean mIsDownload;
        
        /**
         * true 选中  false 不选中
         */
        public void setSelected(boolean select){
            mIsSelect = select;
        }
        
        /**
         * true 选中 false 不选中
         */
        public boolean getSelected(){
            return mIsSelect;
        }
        
        /**
         * true 已经下载 false 未下载
         */
        public void setDownloaded(boolean isDownload){
            mIsDownload = isDownload;
        }

        /**
         * true 已经下载 false 未下载
         */
        public boolean getDownload(){
            return mIsDownload;
        }
        
        /**
         * 是否是同一首背景音乐
         */
        public boolean isTheSame(BgMusicItem item){
            if(item == null || mAudioUrl == null){
                return false;
            }
            // Case is ignored, so "a.MP3" matches "A.mp3"; a null URL on the other item gives
            // false.
            return mAudioUrl.equalsIgnoreCase(item.mAudioUrl);
        }
    }
}
