/*
 * Keeps serializable objects on disk between runs, one file per key in a directory under the app's
 * private files dir. init must run first: until it sets mCacheDir, put does nothing and get
 * returns null. Each file holds an expiry time in milliseconds written as a long, followed by the
 * object, and get checks that time before it reads the object. The file name is the MD5 hex of the
 * key, so any string works as a key. put and get are synchronized on the instance, so one thread
 * at a time reads or writes a file.
 */
package com.iflytek.corebusiness.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 磁盘对象缓存：每个键一个文件，文件头存失效时刻
 */
public class DiskCacheMgr {

    private static final String CACHE_DIR_NAME = "kuyin_disk_cache";

    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile DiskCacheMgr sInstance;

    private File mCacheDir;

    private DiskCacheMgr() {
    }

    public static DiskCacheMgr getInstance() {
        if (sInstance == null) {
            synchronized (DiskCacheMgr.class) {
                if (sInstance == null) {
                    sInstance = new DiskCacheMgr();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        // The application context is used, so the directory does not depend on which component
        // called init.
        mCacheDir = new File(context.getApplicationContext().getFilesDir(), CACHE_DIR_NAME);
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
    }

    /**
     * @param value   可序列化的对象
     * @param seconds 有效期（秒），小于等于0表示永久有效
     */
    public synchronized void put(String key, Object value, int seconds) {
        if (mCacheDir == null || key == null) {
            return;
        }
        File file = fileOf(key);
        // null also fails instanceof, so put(key, null, n) removes any cached value for that key.
        if (!(value instanceof Serializable)) {
            // null或不可序列化的值：删掉旧缓存
            file.delete();
            return;
        }
        // seconds * 1000L is computed as a long to avoid int overflow; for example, 60 seconds
        // gives now + 60000 ms. -1 marks an entry that never expires.
        long expireTime = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : -1L;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeLong(expireTime);
            out.writeObject(value);
        } catch (IOException e) {
            file.delete();
        }
    }

    /**
     * @return 缓存对象，不存在或已过期时为null
     */
    public synchronized Object get(String key) {
        if (mCacheDir == null || key == null) {
            return null;
        }
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            long expireTime = in.readLong();
            // Only a positive expiry is checked, so -1 entries are always returned.
            if (expireTime > 0 && System.currentTimeMillis() > expireTime) {
                // The stream is closed before the delete; try-with-resources closes it again
                // afterwards.
                in.close();
                file.delete();
                return null;
            }
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // An unreadable or stale-class file yields null but stays on disk until put replaces
            // it.
            return null;
        }
    }

    /**
     * The 16-byte MD5 digest becomes 32 lowercase hex characters; for a byte of -1, %02x gives
     * "ff". If MD5 or UTF-8 is unavailable, the name falls back to key.hashCode(), and different
     * keys can then share one file.
     */
    private File fileOf(String key) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(key.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(mCacheDir, name.toString());
        } catch (NoSuchAlgorithmException | IOException e) {
            return new File(mCacheDir, String.valueOf(key.hashCode()));
        }
    }
}
