/*
 * Runnable that writes one config's XML to app-private storage, plus a copy in the external config
 * directory when that was available at construction. It then tells a remote service that the
 * config was saved. The XML comes from the XmlWriter given at construction and is produced only
 * when the task runs. The private file gets the plain bytes, and the external copy gets them
 * passed through ByteEncoder.encode. After saving, run notifies the shared RemoteServiceClient if
 * it has a remote interface, and otherwise calls connect instead.
 */
package com.iflytek.http.protocol.loadconfig;

import android.content.Context;
import android.os.RemoteException;

import com.iflytek.bli.ByteEncoder;
import com.iflytek.ipc.kyremoteservice.core.RemoteServiceClient;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.AsyncWriterThreadPoll;
import com.iflytek.utility.FileUtils2;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StringUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * 保存config的任务
 *
 */
public class SaveConfigTask implements Serializable, Runnable
{   
    public static final String TAG = "SaveConfigTaskThread";
    
    private static final long serialVersionUID = 1L;
    
    public int mID;
    
    public String mFileName;
    
    public boolean mIsExternDisk;
    
    public AsyncWriterThreadPoll.XmlWriter mXmlWriter;
    
    public String mSdPath;
    
    /**
     * The external path is fixed here, not at run time. It is set only when external storage is
     * available and the config directory is non-blank, and it is the directory string with the
     * file name appended directly, with no separator added.
     */
    public SaveConfigTask(int id, String fileName, AsyncWriterThreadPoll.XmlWriter xml){
        mID = id;
        mFileName = fileName;
        mXmlWriter = xml;
        
        StoragePaths.getInstance();
        if (StoragePaths.isExternalStorageAvailable()) 
        {
            String path = StoragePaths.getConfigDir();
            if (!StringUtils.isBlank(path))
            {
                mSdPath = path + mFileName;
            }
        }
    }
    
    @Override
    public final void run()
    {
        try
        {
            saveTask();
            // The shared client is created on first use and stored in its static instance field
            // for later tasks.
            if (RemoteServiceClient.instance == null)
            {
                RemoteServiceClient.instance = new RemoteServiceClient();
            }
            RemoteServiceClient client = RemoteServiceClient.instance;
            // Without a remote interface this save is not announced; connect is called instead.
            if (client.remote != null)
            {
                try
                {
                    client.remote.notifyConfigSaved();
                }
                catch (RemoteException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                client.connect();
            }
        }
        catch (Exception e)
        {
            // Any failure from saving or notifying is printed and dropped here, so run never
            // throws.
            e.printStackTrace();
        }
        
    }

    /**
     * Produces the XML before checking the context; with no application context nothing is written
     * and only a log line with the task ID records it. A null XML string writes nothing at all.
     * The private file is replaced rather than appended to and is closed before the external copy
     * is opened, which is overwritten as well.
     */
    public final void saveTask() throws IOException
    {
        String xml = mXmlWriter.toXML();  
        Context appCtx = MyApplication.getAppContext();
        if (appCtx == null)
        {
            LogUtils.log(TAG, "保存失败" + ", ID=" + mID);
            return;
        }
        if (null != xml){
            FileOutputStream fos = appCtx.openFileOutput(mFileName, Context.MODE_PRIVATE);
            FileUtils2.writeBytes(fos, xml.getBytes());
            FileUtils2.close(fos);
            
            // 外部存储不可用时没有备份路径
            if (mSdPath != null)
            {
                FileOutputStream fosSd = new FileOutputStream(mSdPath);
                FileUtils2.writeBytes(fosSd, ByteEncoder.encode(xml.getBytes()).getBytes());
                FileUtils2.close(fosSd);
            }
        }
    }
}
