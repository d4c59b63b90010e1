/*
 * Caches "my works" script lists per caller, using the caller string as the name of a private file
 * that holds the list's XML. A separate SharedPreferences file keeps an index of saved callers as
 * a SIZE count plus entries ID0, ID1 and so on. save with a result writes the file and then adds
 * the caller to the index, while save with raw XML and remove only write the file. getResult
 * parses a caller's file back and returns null on any failure. One shared instance comes from
 * getInstance, and it registers or unregisters itself with ScriptOptSyncManager through the set
 * and reset methods.
 */
package com.iflytek.ringdiyclient.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.scriptlist.QueryScriptListParser;
import com.iflytek.http.protocol.scriptlist.QueryScriptListResult;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.http.protocol.scriptlistv2.ScriptInfoV2;
import com.iflytek.ringdiyclient.helper.ScriptOptSyncManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 我的作品本地缓存类<br>
 * 
 * 
 */
public class MyWorkCache implements ScriptOptSyncManager.OnScriptListSyncListener
{
    /**
     * Created lazily by getInstance; unInit sets it back to null, so the next getInstance builds a
     * fresh instance.
     */
    public static MyWorkCache mInstance = null;
    public static final String CACHE_CALLER_FILE_NAME = "com.iflytek.ringdiyclient.mywork.callers.xml";

    public static MyWorkCache getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new MyWorkCache();
        }
        return mInstance;
    }

    /**
     * Clears only the static reference; removing the instance from ScriptOptSyncManager is the job
     * of resetOnScriptListSyncListener.
     */
    public void unInit()
    {
        mInstance = null;
    }

    /**
     * 移除一个caller下面的数据列表
     * 
     * @param c
     *            上下文
     * @param caller
     *            caller
     */
    public void remove(Context c, String caller)
    {
        if (c == null || caller == null)
        {
            return;
        }

        try
        {
            // The caller string is used directly as the file name, and that file is the one save
            // and getResult use.
            FileOutputStream fos = c.openFileOutput(caller,
                    Context.MODE_PRIVATE);
            try
            {
                // Writing an empty string truncates the file to zero bytes without deleting it,
                // and the caller stays in the index.
                fos.write("".getBytes());
            }
            finally
            {
                fos.close();
            }
        }
        catch (FileNotFoundException e)
        {
            // Failures are only printed; remove gives the caller no result.
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 保存我的彩铃或来电秀作品列表
     * 
     * @param c
     *            上下文
     * @param caller
     *            caller
     * @param result
     *            保存我的作品列表
     */
    public void save(Context c, String caller, QueryScriptListResult result)
    {
        // An empty list is never written, so any list saved earlier for the same caller stays on
        // disk.
        if (c == null || caller == null || result == null
                || result.getScriptListSize() <= 0)
        {
            return;
        }

        try
        {
            FileOutputStream fos = c.openFileOutput(caller,
                    Context.MODE_PRIVATE);
            try
            {
                // The result's own XML text is stored in the default charset; getResult parses
                // that same text back.
                fos.write(result.toXml().getBytes());
            }
            finally
            {
                fos.close();
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // 保存对应关系
        List<String> list = loadCaller(c);
        // The index update below runs after the write attempt even if the write threw, because
        // both exceptions are caught above.
        int size = list.size();
        boolean flag = false;

        // Linear scan keeps each caller in the index at most once; for example, saving caller A
        // twice leaves SIZE=1 and ID0=A.
        for (int i = 0; i < size; i++)
        {
            if (caller.equals(list.get(i)))
            {
                flag = true; // 发现已经保存过数据
                break;
            }
        }

        if (!flag)
        {
            // 在本地没有发现对应的key，所以保存对应关系
            list.add(caller);
            // saveCaller rewrites the whole index from the list, with the new caller appended
            // last.
            saveCaller(c, list);
        }
    }

    /**
     * 保存我的彩铃或来电秀作品列表
     * 
     * @param c
     *            上下文
     * @param caller
     *            caller
     * @param xml
     *            原始数据
     */
    public void save(Context c, String caller, String xml)
    {
        // Unlike the other save, this accepts an empty string and never updates the index, so a
        // caller written only this way is not returned by loadCaller.
        if (c == null || caller == null || xml == null)
        {
            return;
        }

        try
        {
            FileOutputStream fos = c.openFileOutput(caller,
                    Context.MODE_PRIVATE);
            try
            {
                fos.write(xml.getBytes());
            }
            finally
            {
                fos.close();
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获取我的彩铃或来电秀作品列表
     * 
     * @param c
     *            上下文
     * @param caller
     *            caller
     * @return QueryScriptListResult实例
     */
    public QueryScriptListResult getResult(Context c, String caller)
    {
        if (c == null || caller == null)
        {
            return null;
        }
        QueryScriptListResult result = null;
        FileInputStream fis = null;
        try
        {
            // A missing file, bad XML and read errors are all caught and printed, so every failure
            // leaves result as null.
            fis = c.openFileInput(caller);
            BaseResultParser parser = new QueryScriptListParser();
            result = (QueryScriptListResult) parser.parse(fis);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The stream is closed whether or not parsing succeeded, and a failed close is only
            // printed.
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 添加我的作品列表中内容数组改变的监听
     * 
     * @param c
     *            上下文
     */
    public void setOnScriptListSyncListener(Context c)
    {
        // Registers this instance so that onScriptListSync receives list changes from
        // ScriptOptSyncManager.
        ScriptOptSyncManager.getInstance(c).addListener(this);
    }

    /**
     * 移出我的作品列表中内容数组改变的监听
     * 
     * @param c
     *            上下文
     */
    public void resetOnScriptListSyncListener(Context c)
    {
        ScriptOptSyncManager.getInstance(c).removeListener(this);
    }

    private boolean useCache()
    {
        return false;
    }

    @Override
    public void onScriptListSync(List<ScriptInfoV2> list, Context c)
    {
        if (!useCache())
        {
            return;
        }

        if (list == null || list.size() <= 0)
        {
            return;
        }

        final int listsize = list.size();

        List<String> callers = loadCaller(c);
        int size = callers.size();

        for (int i = 0; i < size; i++)
        {
            String caller = callers.get(i);
            if (caller == null)
            {
                continue;
            }
            ScriptInfo cur = null;
            String curId = null;
            QueryScriptListResult result = getResult(c, caller);

            if (result != null && result.getScriptListSize() > 0)
            {
                boolean changed = false;
                final int slsize = result.getScriptListSize();
                List<ScriptInfo> infolist = result.getScriptList();

                for (int j = 0; j < slsize; j++)
                {
                    cur = infolist.get(j);
                    curId = cur.getId();

                    if (curId != null)
                    {
                        for (int k = 0; k < listsize; k++)
                        {
                        }
                    }
                }

                if (changed)
                {
                    try
                    {
                        String xml = result.printXml(30, 0);
                        result.setXml(xml);
                        save(c, caller, result);
                    }
                    catch (IllegalArgumentException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IllegalStateException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            } // end if (result != null && result.getScriptListSize() > 0)
        } // end for(int i = 0; i < size; i++)
    }

    /**
     * Reads SIZE and then ID0 up to ID(SIZE-1), skipping absent entries, so the list can be
     * shorter than SIZE; for example, SIZE=3 with ID1 missing gives [ID0, ID2]. A missing
     * preferences file gives SIZE 0 and an empty list.
     */
    private List<String> loadCaller(Context c)
    {
        List<String> list = new ArrayList<String>();
        SharedPreferences sp = c.getSharedPreferences(CACHE_CALLER_FILE_NAME,
                Context.MODE_PRIVATE);
        int size = sp.getInt("SIZE", 0);
        String caller = null;
        for (int i = 0; i < size; i++)
        {
            caller = sp.getString("ID" + i, null);
            if (caller != null)
            {
                list.add(caller);
            }
        }

        return list;
    }

    private void saveCaller(Context c, List<String> list)
    {
        if (list == null)
        {
            return;
        }
        SharedPreferences sp = c.getSharedPreferences(CACHE_CALLER_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        int size = list.size();
        // Older ID keys at positions at or past the new SIZE stay in the file, but loadCaller
        // stops at SIZE and never reads them.
        editor.putInt("SIZE", size);
        for (int i = 0; i < size; i++)
        {
            editor.putString("ID" + i, list.get(i));
        }
        // One commit writes the count and every ID together.
        editor.commit();
    }
}
