/*
 * Keeps a list of played recordings in memory, each stored as a script id, an anchor id and a
 * local file path. The list is mirrored into a SharedPreferences file as a SIZE count plus SID,
 * AID and PATH keys for each index. getInstance creates the single instance and runs init, which
 * creates the list and then calls load, and save writes the list back. save, getPath, addItem and
 * load each check a local supported flag before touching the list or the file.
 */
package com.iflytek.ringdiyclient.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.ringdiyclient.helper.ClientVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放收听视振铃的本地缓存逻辑处理类<br>
 * 
 * 
 */
public class PlayRingringCache
{
    /**
     * 收听视振铃的本地缓存文件
     */
    public static final String LISTEN_RINGRING_FILE = "com.iflytek.ringdiyclient.listen_ringring.list.xml";

    /**
     * Plain holder with public fields; save writes an entry only when all three fields are
     * non-null.
     */
    public static class RingringPlayItem
    {
        public String mScriptId;
        public String mAnchorId;
        public String mLocalPath;
    }

    /**
     * Created by getInstance; after unInit the next getInstance builds a new instance and loads
     * again.
     */
    private static PlayRingringCache mInstance = null;

    /**
     * Created in init before load runs; the methods use it without a null check, so instances must
     * come from getInstance.
     */
    private List<RingringPlayItem> mPlayItemList = null;

    public static PlayRingringCache getInstance(Context c)
    {
        if (mInstance == null)
        {
            mInstance = new PlayRingringCache();
            mInstance.init(c);
        }
        return mInstance;
    }

    public void unInit()
    {
        mInstance = null;
    }

    /**
     * 收听视振铃列表的保存，主要是保存到Sharedpreferences中
     * 
     * @param c
     *            上下文
     */
    public void save(Context c)
    {
        // 版本支持结果被忽略，缓存功能始终关闭
        ClientVersion.getInstance().isSupportPlayRingring();
        boolean supported = false;
        if (!supported)
        {
            return;
        }
        // SIZE counts every entry, including those skipped below for null fields, and their keys
        // are not written. For example, three entries with the middle one incomplete give SIZE=3
        // with keys only for 0 and 2. load then reads nulls at index 1 and addItem drops that
        // entry.
        final int size = mPlayItemList.size();
        // An empty list writes nothing, so whatever the file held before stays there.
        if (size > 0)
        {
            SharedPreferences sp = c.getSharedPreferences(
                    LISTEN_RINGRING_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("SIZE", size);
            for (int i = 0; i < size; i++)
            {
                RingringPlayItem item = mPlayItemList.get(i);
                if (item == null || item.mScriptId == null
                        || item.mAnchorId == null || item.mLocalPath == null)
                {
                    continue;
                }
                editor.putString("SID" + i, item.mScriptId);
                editor.putString("AID" + i, item.mAnchorId);
                editor.putString("PATH" + i, item.mLocalPath);
            }
            editor.commit();
        }
    }

    /**
     * 获取收听视振铃列表中，对应item的本地路径
     * 
     * @param sid
     *            铃声ID
     * @param aid
     *            用户ID
     * @return String 收听视振铃的本地保存路径
     */
    public String getPath(String sid, String aid)
    {
        String path = null;
        // 版本支持结果被忽略，缓存功能始终关闭
        ClientVersion.getInstance().isSupportPlayRingring();
        boolean supported = false;
        if (!supported)
        {
            return path;
        }
        // Null ids give a null path.
        if (sid == null || aid == null)
        {
            return path;
        }
        final int size = mPlayItemList.size();
        for (int i = 0; i < size; i++)
        {
            RingringPlayItem item = mPlayItemList.get(i);
            if (item == null)
            {
                continue;
            }
            if (sid.equals(item.mScriptId) && aid.equals(item.mAnchorId))
            {
                path = item.mLocalPath;
            }
            break;
        }
        return path;
    }

    /**
     * 添加一条item到收听视振铃的列表
     * 
     * @param sid
     *            铃声ID
     * @param aitem
     *            AnchorItem实例
     * @param path
     *            收听视振铃的本地保存路径
     * @return boolean 添加item结果
     */
    public boolean addItem(String sid, QueryAnchorListResult.AnchorItem aitem,
            String path)
    {
        // A null anchor item is rejected; otherwise the anchor's mId is used as the anchor id.
        if (aitem == null)
        {
            return false;
        }
        return addItem(sid, aitem.mId, path);
    }

    /**
     * 添加一条item到收听视振铃的列表
     * 
     * @param sid
     *            铃声ID
     * @param aid
     *            用户ID
     * @param path
     *            收听视振铃的本地保存路径
     * @return boolean 添加item结果
     */
    public boolean addItem(String sid, String aid, String path)
    {
        // 版本支持结果被忽略，缓存功能始终关闭
        ClientVersion.getInstance().isSupportPlayRingring();
        boolean supported = false;
        if (!supported)
        {
            return false;
        }
        // Any null argument is rejected, and load relies on this to drop incomplete stored
        // entries.
        if (sid == null || aid == null || path == null)
        {
            return false;
        }
        final int size = mPlayItemList.size();

        for (int i = 0; i < size; i++)
        {
            RingringPlayItem item = mPlayItemList.get(i);
            if (item == null)
            {
                continue;
            }
            // The same ids with the same path add nothing and return false. The same ids with a
            // different path stop the scan and append a new entry, while the older entry stays
            // earlier in the list.
            if (sid.equals(item.mScriptId) && aid.equals(item.mAnchorId))
            {
                if (path.equals(item.mLocalPath))
                {
                    return false;
                }

                break;
            }
        }

        RingringPlayItem item = new RingringPlayItem();
        item.mScriptId = sid;
        item.mAnchorId = aid;
        item.mLocalPath = path;
        mPlayItemList.add(item);

        // size is the count before the append; with 999 entries the list reaches 1000, then index
        // 0 is removed, leaving 999.
        if (size >= 999)
        {
            // 限制存储总量为999条，超出时移除最早的一条
            mPlayItemList.remove(0);
        }
        return true;
    }

    private void init(Context c)
    {
        mPlayItemList = new ArrayList<RingringPlayItem>();
        load(c);
    }

    private void load(Context c)
    {
        // 版本支持结果被忽略，缓存功能始终关闭
        ClientVersion.getInstance().isSupportPlayRingring();
        boolean supported = false;
        if (!supported)
        {
            return;
        }
        // Clearing first makes a reload replace the list instead of appending to it.
        mPlayItemList.clear();
        SharedPreferences sp = c.getSharedPreferences(LISTEN_RINGRING_FILE,
                Context.MODE_PRIVATE);
        final int size = sp.getInt("SIZE", 0);
        if (size > 0)
        {
            for (int i = 0; i < size; i++)
            {
                String sid = sp.getString("SID" + i, null);
                String aid = sp.getString("AID" + i, null);
                String path = sp.getString("PATH" + i, null);
                // Going through addItem applies the same duplicate and cap rules while loading, so
                // entries are rebuilt in stored order and incomplete ones are dropped.
                addItem(sid, aid, path);
            }
        }
    }

}
