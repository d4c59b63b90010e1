/*
 * A singleton that plays one looping ringtone at a time and can register a theme's ring file as
 * the system default ringtone. playRing releases any previous player first, and stopRing frees the
 * current one. setRing reads raw/theme_ring.mp3 under the resource directory that
 * AppTools.loadJarResource copies theme files into.
 */
package com.iflytek.callshow.base;

import android.content.ContentValues;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.utils.CacheUtil;
import com.iflytek.callshow.utils.log.Logger;

import java.io.File;

/**
 * 播放铃声 管理类
 *
 */
public class RingManage {

    private MediaPlayer mediaPlayer = null;
    private static RingManage mInstance = null;

    private RingManage(){
    }

    public static RingManage getInstance(){
        // Created on first use and kept for the life of the process.
        if( mInstance == null ){
            mInstance = new RingManage();
        }
        return mInstance;
    }



    /**
     * 播放铃声
     * @param radioPath
     */
    public void playRing(String radioPath){

        try{
            // Releasing first means only one player exists at a time.
            stopRing();
            // MediaPlayer.create returns null when the source cannot be prepared. start then
            // throws, the catch swallows it, and the field stays null, which stopRing already
            // handles.
            mediaPlayer = MediaPlayer.create(CallShowApplication.getInstance().getApplication().getApplicationContext(), Uri.parse(radioPath));
            mediaPlayer.start();
            // Looping is enabled after playback has started, so the ring repeats until stopRing is
            // called.
            mediaPlayer.setLooping(true);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void stopRing(){
        if (mediaPlayer != null) {
            // release frees the player's native resources, and clearing the field makes a second
            // stop do nothing.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setRing() {
        // 主题资源目录下的铃声文件
        String radioPath = CacheUtil.getResPicDirPath(CallShowApplication.getInstance().getApplication()) + File.separator + "raw" + File.separator + "theme_ring.mp3";
        File sdfile = new File(radioPath);
        Logger.log().d("Ring File IS " + sdfile.exists());
        ContentValues values = new ContentValues();
        // The path is recorded even when the file is missing; its existence is only logged above.
        values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        // getContentUriForPath picks the internal or external audio table depending on the path.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
        Logger.log().d("uri is " + uri);
        // Replace any existing entry, then insert it into the database
        CallShowApplication.getInstance().getApplication().getApplicationContext().getContentResolver().delete(uri, null, null);
        Uri newUri = CallShowApplication.getInstance().getApplication().getApplicationContext().getContentResolver().insert(uri, values);
        Logger.log().d("new uri is " + newUri);
        // Writing the default ringtone setting requires the write-settings permission on the
        // device.
        RingtoneManager.setActualDefaultRingtoneUri(CallShowApplication.getInstance().getApplication(),
                RingtoneManager.TYPE_RINGTONE, newUri);
    }

}
