/*
 * Stores BaseResult objects on disk in an OkHttp DiskLruCache, where each key holds two values:
 * the Java-serialized object and a UTF-8 record of when it was stored and when it expires.
 * initialize must run first; until then get returns null and put and remove return false. put
 * writes the data, then the time record, then commits. get checks the time record before
 * deserializing, and deletes expired or unreadable entries.
 */
package com.iflytek.lib.http.cache;

import android.text.TextUtils;

import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.logprinter.Logger;

import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.Util;
import okhttp3.internal.io.FileSystem;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.Charset;

/**
 * 酷音请求缓存
 *
 */
public class KuYinRequestCache implements IDiskCache<BaseResult> {
  public static final String TAG = "KuYinRequestCache";

  public static final String CACHE_FOLDER_NAME = "requestCache";

  /** entry数目 */
  public static final int ENTRY_COUNT = 2;

  /** 数据index */
  public static final int ENTRY_DATA = 0;

  /** 过期时间 */
  public static final int ENTRY_EXPIRE_TIME = 1;

  /** 过期时间默认永不过期 */
  public static final String EXPIRE_TIME_FOREVER = "forever";

  public static KuYinRequestCache instance;
  /**
   * Null until initialize runs with a non-empty directory; each public method checks it before
   * touching the disk.
   */
  public DiskLruCache mCache;

  public static KuYinRequestCache getInstance() {
    if (instance == null) {
      synchronized (KuYinRequestCache.class) {
        if (instance == null) {
          instance = new KuYinRequestCache();
        }
      }
    }
    return instance;
  }

  /**
   * An empty directory leaves the cache uninitialized instead of failing. Otherwise entries go to
   * requestCache under cacheDir, with app version 0, two values per key and a 50 MiB limit, beyond
   * which DiskLruCache evicts least recently used entries.
   */
  public static void initialize(String cacheDir) {
    if (TextUtils.isEmpty(cacheDir)) {
      return;
    }
    // 初始化缓存数据
    getInstance().mCache =
        DiskLruCache.create(
            FileSystem.SYSTEM,
            new File(cacheDir, CACHE_FOLDER_NAME),
            0,
            ENTRY_COUNT,
            50 * 1024 * 1024);
  }

  /**
   * 创建缓存过期记录 缓存时间, 过期时间小于等于0则为永不过期 <br>
   * 过期时间范围为 通过当前数据存储时间 + 设定的过期时间 为该数据最终过期时间 超过此时间即为过期
   *
   * @return String 时间信息
   */
  private String createDateInfo(long expiredTime) {
    long currentTime = System.currentTimeMillis();
    String start = String.valueOf(currentTime);
    // 设置时间戳为13位
    while (start.length() < 13) {
      start = "0" + start;
    }
    String end;
    // 永不过期
    if (expiredTime <= 0) {
      end = EXPIRE_TIME_FOREVER;
    } else {
      // 应按照设置的秒数换算为指定的毫秒再进行相加
      end = String.valueOf(currentTime + expiredTime * 1000);
    }
    return start + "-" + end;
  }

  /**
   * DiskLruCache read的字符串内容是utf-8格式.read到的字节可用任意编码去解码字符串。 根据这个信息，所以将其时间信息存为utf-8格式.
   *
   * @param info 缓存的时间信息
   * @return boolean 是否过期
   */
  private boolean isExpired(String info) {
    // A record that is not exactly two dash-separated parts, or whose parts are not digits (other
    // than forever), counts as not expired, so the entry stays usable.
    boolean isExpired = false;
    // 检查缓存的过期日期
    if (!TextUtils.isEmpty(info)) {
      String[] dates = info.split("-");
      if (dates.length == 2) {
        // 如果设置了永不过期时间则直接返回
        if (EXPIRE_TIME_FOREVER.equals(dates[1])) {
          return false;
        }
        if (TextUtils.isDigitsOnly(dates[0]) && TextUtils.isDigitsOnly(dates[1])) {
          long currentTime = System.currentTimeMillis();
          // 规则 当前时间大于等于开始时间并且小于等于结束时间 即可用
          if (currentTime >= Long.valueOf(dates[0])
              && currentTime <= Long.valueOf(dates[1])) {
            // 未过期
            isExpired = false;
          } else {
            // An entry is also expired when the clock is before its start, not only after its end;
            // for 0000000005000-65000, any time below 5000 or above 65000 expires it.
            isExpired = true;
          }
        }
      }
    }
    return isExpired;
  }

  /**
   * <清除缓存>
   */
  public void clean() {
    try {
      if (mCache != null) {
        mCache.evictAll();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * <手动关闭缓存>
   */
  public void closeCache() {
    try {
      if (mCache != null) {
        mCache.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean remove(String key) {
    if (mCache == null) {
      return false;
    }
    // An empty key removes nothing yet reports success, while an I/O failure inside DiskLruCache
    // reports false.
    if (!TextUtils.isEmpty(key)) {
      try {
        return mCache.remove(key);
      } catch (IOException e) {
        // 移除失败
        return false;
      }
    }
    return true;
  }

  @Override
  public BaseResult get(String key) {
    if (mCache == null) {
      Logger.log().e(TAG, "在获取获取之前没有初始化缓存管理器！！！");
      return null;
    }
    DiskLruCache.Snapshot snapshot = null;
    try {
      // A null snapshot means no readable entry for this key, which counts as a plain miss.
      snapshot = mCache.get(key);
      if (snapshot == null) {
        Logger.log().d(TAG, "cache key of " + key + " snapshot  is empty.");
        return null;
      }
    } catch (IOException e) {
      Logger.log().e(TAG, "cache key of " + key + " Give up because the cache cannot be read.");
      return null;
    }
    InputStream inputStream = null;
    ObjectInputStream objectInputStream = null;
    BufferedSource source = null;
    BufferedSource infoSource = null;
    try {
      // read到的字符串内容是utf-8格式.read到的字节可用任意编码去解码字符串。 根据这个信息，所以将其时间信息存为utf-8格式.
      Source infoSourceTemp = snapshot.getSource(ENTRY_EXPIRE_TIME);
      // The time record is read before the data, so expired entries are deleted without being
      // deserialized; a missing record skips the check entirely.
      if (null != infoSourceTemp) {
        infoSource = Okio.buffer(infoSourceTemp);
        // 判断数据是否过期
        try {
          String info = infoSource.readUtf8();
          if (isExpired(info)) {
            mCache.remove(key);
            Logger.log().d(TAG, "cache key of " + key + " is expired.");
            return null;
          }
        } catch (IOException e) {
          // A failure to read the time record is only logged, and the entry is still used, unlike
          // a failure on the data below.
          Logger.log()
              .e(TAG, "判断缓存过期时间异常，若有缓存 认为继续可用." + e.getMessage());
        }
      }

      Source sourceTemp = snapshot.getSource(ENTRY_DATA);
      if (sourceTemp == null) {
        Logger.log().d(TAG, "cache key of " + key + " data is empty.");
        return null;
      }
      source = Okio.buffer(sourceTemp);
      inputStream = source.inputStream();
      objectInputStream = new ObjectInputStream(inputStream);
      // 已经确认解缓存未过期
      Object tempObj = objectInputStream.readObject();
      if (tempObj instanceof BaseResult) {
        Logger.log().d(TAG, "get cache of key:" + key + " success.");
        return (BaseResult) tempObj;
      }
      return null;
    } catch (Exception e) {
      Logger.log().e(TAG, "io exception occurred when get cache key of " + key + " message:" + e.getMessage());
      // Any failure while reading or deserializing, such as corrupted bytes, removes the entry so
      // it is not retried on every later get.
      try {
        mCache.remove(key);
      } catch (IOException e1) {
        e1.printStackTrace();
      }
    } finally {
      // The snapshot holds open sources for both values and is closed on every path, including the
      // early returns above.
      Util.closeQuietly(snapshot);
      Util.closeQuietly(objectInputStream);
      Util.closeQuietly(source);
      Util.closeQuietly(inputStream);
    }
    return null;
  }

  @Override
  public boolean put(String key, BaseResult baseResult, long expiredTime) {
    if (TextUtils.isEmpty(key) || (baseResult == null)) {
      Logger.log().e(TAG, "key:" + key + " result is null:" + (baseResult == null) + " 不能缓存.");
      return false;
    }
    if (mCache == null) {
      Logger.log().e(TAG, "添加缓存之前没有初始化缓存管理器!!!");
      return false;
    }
    DiskLruCache.Editor editor = null;
    BufferedSink dataSink = null;
    BufferedSink infoSink = null;
    ByteArrayOutputStream byteArrayOutputStream = null;
    ObjectOutputStream objectOutputStream = null;
    try {
      // edit returns null when another edit on the same key is in progress, and then nothing is
      // written.
      editor = mCache.edit(key);
      if (editor == null) {
        Logger.log().e(TAG, "key of :" + key + " cache failed 缓存编辑器为空.");
        return false;
      }
      // The result is serialized fully into memory first, then copied into the data value of the
      // entry.
      dataSink = Okio.buffer(editor.newSink(ENTRY_DATA));
      byteArrayOutputStream = new ByteArrayOutputStream();
      objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
      objectOutputStream.writeObject(baseResult);
      dataSink.write(byteArrayOutputStream.toByteArray());
      dataSink.flush();

      // 获取信息记录写入器
      infoSink = Okio.buffer(editor.newSink(ENTRY_EXPIRE_TIME));
      // 创建日期
      String dateStr = createDateInfo(expiredTime);
      // 写入日期
      infoSink.writeString(dateStr, Charset.forName("utf-8"));
      infoSink.flush();

      // The new entry becomes readable by get only after commit, once both the data and the time
      // record are written.
      editor.commit();
      Logger.log().d(TAG, "key:" + key + " cached success.");
      return true;
    } catch (IOException e) {
      Logger.log().e(TAG, "key:" + key + " cache failed." + e.getMessage());
      // Aborting discards the partly written values, so no half-written entry is left under this
      // key.
      abortQuietly(editor);
    } finally {
      Util.closeQuietly(infoSink);
      Util.closeQuietly(dataSink);
      Util.closeQuietly(byteArrayOutputStream);
      Util.closeQuietly(objectOutputStream);
    }
    return false;
  }

  /**
   * Always returns false; put, which edits an existing key in place, is the way to replace a
   * cached value.
   */
  @Override
  public boolean update(String key, BaseResult responseBody, long expiredTime) {
    // 暂不支持更新缓存
    return false;
  }

  /**
   * 终止缓存，清理文件
   *
   * @param editor DiskLruCache.Editor
   */
  private void abortQuietly(DiskLruCache.Editor editor) {
    if (editor != null) {
      try {
        editor.abort();
      } catch (IOException e) {
        // 忽略终止失败
      }
    }
  }
}
