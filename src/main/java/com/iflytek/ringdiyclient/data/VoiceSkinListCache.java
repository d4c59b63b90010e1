/*
 * Caches the voice skin list in a public static field and, by Java serialization, in a private app
 * file. save sets the field first, even to null, and writes the file only for a non-null result;
 * load returns the field when it is set and otherwise reads the file and keeps what it read.
 */
package com.iflytek.ringdiyclient.data;

import android.content.Context;

import com.iflytek.http.protocol.voiceskin.VoiceSkinListResult;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 语音皮肤列表的本地缓存：内存中一份（mResult），应用私有目录下一份
 */
public class VoiceSkinListCache
{
    public static final String VOICE_SKIN_FILE = "com.iflytek.ringdiyclient.voiceskin.dat";

    /** 最近一次保存或载入的列表；退出主界面时清空 */
    public static VoiceSkinListResult mResult = null;

    public static final void save(VoiceSkinListResult result, Context c) throws IOException
    {
        // Saving null clears memory but keeps the old file, so a later load reads that file again.
        mResult = result;
        if (result != null)
        {
            FileOutputStream fos = c.openFileOutput(VOICE_SKIN_FILE, Context.MODE_PRIVATE);
            ObjectOutputStream out;
            try
            {
                out = new ObjectOutputStream(fos);
            }
            catch (IOException e)
            {
                // If the object stream cannot be built, the file stream is closed here before
                // rethrowing, since no wrapper exists yet to close it.
                fos.close();
                throw e;
            }
            try
            {
                out.writeObject(result);
            }
            finally
            {
                out.close();
            }
        }
    }

    /**
     * 没有保存过时抛出FileNotFoundException
     */
    public static final VoiceSkinListResult load(Context c) throws XmlPullParserException, IOException
    {
        if (mResult != null)
        {
            return mResult;
        }
        FileInputStream fis = c.openFileInput(VOICE_SKIN_FILE);
        ObjectInputStream in;
        try
        {
            in = new ObjectInputStream(fis);
        }
        catch (IOException e)
        {
            fis.close();
            throw e;
        }
        try
        {
            mResult = (VoiceSkinListResult) in.readObject();
            return mResult;
        }
        catch (ClassNotFoundException e)
        {
            // A class missing when reading the serialized data comes out as an IOException
            // wrapping the cause.
            throw new IOException(e);
        }
        finally
        {
            in.close();
        }
    }
}
