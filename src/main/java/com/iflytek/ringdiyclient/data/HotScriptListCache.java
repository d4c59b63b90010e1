/*
 * Keeps the hot ringtone list V2 on disk as XML in one app-private file, and reads it back through
 * the V2 list parser. save and load use the same file name constant, so load can only succeed
 * after some earlier save has written that file.
 */
package com.iflytek.ringdiyclient.data;

import android.content.Context;

import com.iflytek.http.protocol.scriptlistv2.QueryScriptListParserV2;
import com.iflytek.http.protocol.scriptlistv2.QueryScriptListResultV2;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 热门铃声列表界面的本地缓存类<br>
 * 
 * 
 */
public class HotScriptListCache
{
    /**
     * 热门铃声列表文件名称
     */
    public static final String RECENT_SCRIPT_FILE = "com.iflytek.ringdiyclient.hot.xml";

    /**
     * 保存热门铃声列表V2
     * 
     * @param result
     *            热门铃声列表V2
     * @param c
     *            上下文
     * @throws IOException
     */
    public static final void save(QueryScriptListResultV2 result, Context c)
            throws IOException
    {
        // A null result writes nothing and leaves any previously saved file as it was.
        if (result != null)
        {
            // The result renders its own XML text; a null rendering also skips the write, so the
            // old file stays.
            String xml = result.printXml(30, 0);
            if (xml != null)
            {
                // MODE_PRIVATE truncates the file, so each save replaces the whole earlier list
                // instead of appending to it.
                FileOutputStream fos = c.openFileOutput(RECENT_SCRIPT_FILE,
                        Context.MODE_PRIVATE);
                try
                {
                    // getBytes() encodes with the platform default charset, and the parser reads
                    // the same bytes back on load.
                    fos.write(xml.getBytes());
                }
                finally
                {
                    fos.close();
                }
            }
        }
    }

    /**
     * 加载热门铃声列表V2
     * 
     * @param c
     *            上下文
     * @return 热门铃声列表V2
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static final QueryScriptListResultV2 load(Context c)
            throws XmlPullParserException, IOException
    {
        // If nothing has been saved yet, openFileInput throws FileNotFoundException, a subclass of
        // IOException, and it reaches the caller.
        FileInputStream fis = c.openFileInput(RECENT_SCRIPT_FILE);
        try
        {
            // The cast relies on the V2 list parser returning a QueryScriptListResultV2 for this
            // file's content.
            return (QueryScriptListResultV2) new QueryScriptListParserV2().parse(fis);
        }
        finally
        {
            fis.close();
        }
    }

}
