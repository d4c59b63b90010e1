/*
 * Queues analytics events in memory and hands batches to a subclass's startUpload. addEvent files
 * each event as urgent or normal and calls sendPendingEvents. That method sends urgent events
 * first. On Wi-Fi, scheduleUpload sends at five queued events or arms a randomized timer; on other
 * networks only the five-event threshold starts a send. While uploadingEvents is non-null no other
 * batch starts. httpListener either clears it and sends more, or posts a failure that merges it
 * back and may spill a large backlog to disk.
 */
package com.iflytek.ui.helper;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.iflytek.bli.NetworkUtils;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.LogUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 分析事件信息的抽象类。该类负责收集事件以及控制事件的上传。
 *
 * @ClassName: AnalyseEventManager
 */
public abstract class AnalyseEventManager {

  //如果没有新的日志事件生成，最大上传间隔。
  private static final int MAX_IDLE_DURATION = 30 * 1000;
  //检查时间间隔
  private static final int MIN_CHECK_INTERVAL = 5 * 1000;
  //开始上传阀值
  private static final int UPLOAD_THRESHOLD = 5;
  //压缩阀值
  private static final int COMPRESS_THRESHOLD = 500;
  private static final int COMPRESS_WORD_COUNT = 1000;

  ArrayList<BaseEvtData> pendingEvents;
  /**
   * Batch handed to startUpload. While it is non-null, each send path skips starting a new batch,
   * until httpListener clears it or the failure message moves it back to pendingEvents.
   */
  protected ArrayList<BaseEvtData> uploadingEvents;
  private ArrayList<BaseEvtData> urgentEvents;

  public static class BaseEvtData implements Serializable {
    private static final long serialVersionUID = -1150412127175966504L;

    /**
     * 紧急事件。
     * */
    public static final int PRIORITY_URGENT = 0;

    public static final int PRIORITY_NORMAL = 5;

    public static final int PRIORITY_LOWEST = 10;

    /**
     * 事件优先级。
     * */
    public int evtPriority = PRIORITY_NORMAL;
  }

  /**
   * Success drops the sent batch and at once tries the next one. A failed result or an error posts
   * MSG_UPLOAD_FAILED, so the requeue runs on the handler's thread.
   */
  public HttpRequestListener httpListener = new HttpRequestListener() {

    @Override
    public final void onHttpRequestCompleted(BaseResult result, int requestCode,
            ServerInfo testServerInfo) {

      if (result != null && result.requestSuccess()) {
        
        Log.e("AnalyseEventManager", "onHttpRequestCompleted: 日志上传成功");
        
        uploadingEvents = null;
        sendPendingEvents();
      } else {
        handler.sendEmptyMessage(MSG_UPLOAD_FAILED);
      }
    }

    @Override
    public final void onHttpRequestError(int requestCode, int statusCode, String reason,
            ServerInfo testServerInfo) {

      handler.sendEmptyMessage(MSG_UPLOAD_FAILED);
    }
  };

  private Random random = new Random();
  boolean shouldLoadCache = true;
  Handler handler;

  /**
   * The no-argument Handler binds to the constructing thread's Looper, so the manager must be
   * built on a thread that has one; timeouts and requeues run there.
   */
  public AnalyseEventManager() {
    handler = new WeakHandler(this);
    shouldLoadCache = true;
  }

  private static final class WeakHandler extends Handler {
    private WeakReference<AnalyseEventManager> mWeakManager;

    public WeakHandler(AnalyseEventManager manager) {
      mWeakManager = new WeakReference<AnalyseEventManager>(manager);
    }

    @Override
    public final void handleMessage(Message msg) {

      if (mWeakManager == null || mWeakManager.get() == null) {
        return;
      }

      AnalyseEventManager _this = mWeakManager.get();
      switch (msg.what) {
        case MSG_CHECK_TIMEOUT:
          removeMessages(MSG_CHECK_TIMEOUT);
          // The timer path sends whatever is pending, even below five events, but only if no batch
          // is in flight.
          if (_this.uploadingEvents == null && _this.pendingEvents != null) {
            _this.uploadingEvents = _this.pendingEvents;
            _this.pendingEvents = null;
            _this.startUpload();
          }
          break;
        case MSG_UPLOAD_FAILED:
          if (_this.uploadingEvents == null || _this.uploadingEvents.isEmpty()) {
            return;
          }
          // 将已保存事件放到正常事件列表中。
          if (_this.pendingEvents == null) {
            _this.pendingEvents = _this.uploadingEvents;
          } else {
            // Failed events go back in front, so older events stay ahead of newer ones; a failed
            // urgent batch also lands here and is then treated as normal.
            _this.pendingEvents.addAll(0, _this.uploadingEvents);
          }
          _this.uploadingEvents = null;
          if (_this.pendingEvents != null && _this.pendingEvents.size() > COMPRESS_THRESHOLD) {
            // 压缩日志事件。
            compressEvtCache(_this);
          }
          break;
      }
    }
  }


  /**
   * Wi-Fi path; cached events, when due, are prepended so they go out first. With five or more
   * pending the batch starts at once; otherwise any earlier timer is replaced by a new one.
   */
  private synchronized void scheduleUpload() {
    if (pendingEvents == null) {
      pendingEvents = new ArrayList<BaseEvtData>();
    }

    // 加载缓存事件列表。
    if (shouldLoadCache) {
      ArrayList<BaseEvtData> cachedEvents = loadCachedEvents();
      if (cachedEvents != null) {
        pendingEvents.addAll(0, cachedEvents);
      }
    }

    if (uploadingEvents == null) {
      handler.removeMessages(MSG_CHECK_TIMEOUT);
      int sz = pendingEvents.size();
      if (sz >= UPLOAD_THRESHOLD) {
        uploadingEvents = pendingEvents;
        pendingEvents = null;
        startUpload();
      } else {
        // Delay is 5 s plus 0 to 29 whole seconds, so 5000 to 34000 ms; for example, nextInt
        // returning 7 gives 12000 ms.
        int delay = MIN_CHECK_INTERVAL + random.nextInt(MAX_IDLE_DURATION / 1000) * 1000;
        handler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, delay);
      }
    }
  }

  private static final int MSG_CHECK_TIMEOUT = 1;
  private static final int MSG_UPLOAD_FAILED = 2;

  /**
   * Returns the events stored by saveEvents and passes their key to the disk cache's b method. It
   * clears shouldLoadCache, so later sends skip the cache until compressEvtCache sets it again; a
   * failing getInstance is only printed.
   */
  private ArrayList<BaseEvtData> loadCachedEvents() {
    ArrayList<BaseEvtData> cachedEvents = CacheForEverHelper.getEventData();
    CacheForEverHelper cacheForEverHelper = null;
    try {
      cacheForEverHelper = CacheForEverHelper.getInstance();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (null != cacheForEverHelper) {
      org.a.a.a_2 diskCache = cacheForEverHelper.diskCache;
      if (diskCache != null) {
        diskCache.b("key_event_data");
      }
    }
    shouldLoadCache = false;

    return cachedEvents;
  }

  /**
   * Moves a large backlog out of memory: above 1000 events only the newest 1000 are kept, so 1200
   * events keep indexes 200 to 1199. The kept events are appended to the disk cache and
   * pendingEvents is emptied, so the next send reloads them.
   */
  private static void compressEvtCache(AnalyseEventManager _this) {
    int sz = _this.pendingEvents.size();
    if (sz > COMPRESS_THRESHOLD * 2) {
      if (sz - COMPRESS_WORD_COUNT >= 0) {
        // 只保留最新的事件。
        List<BaseEvtData> list =
                _this.pendingEvents.subList(sz - COMPRESS_WORD_COUNT, sz);
        _this.pendingEvents = new ArrayList<BaseEvtData>(list);
      } else {
        _this.pendingEvents = null;
        return;
      }
    }

    saveEvents(_this.pendingEvents);

    _this.pendingEvents = null;

    // 下一次将需要加载缓存中的事件。
    _this.shouldLoadCache = true;
  }

  private static void saveEvents(ArrayList<BaseEvtData> evts) {
    if (evts == null || evts.size() <= 0) {
      return;
    }

    ArrayList<BaseEvtData> cachedEvents = CacheForEverHelper.getEventData();
    if (cachedEvents == null) {
      cachedEvents = new ArrayList<BaseEvtData>();
    }
    cachedEvents.addAll(evts);
    CacheForEverHelper.putToDisk("key_event_data",
            new CacheForEverHelper.EvtDataListHelper(cachedEvents), -1);

  }

  /**
   * Non-Wi-Fi path with no timer: fewer than five events wait for a later call that finds five or
   * runs on Wi-Fi. The cache is merged only when nothing is in flight.
   */
  private synchronized void sendEventsOverMobile() {
    if (pendingEvents == null) {
      pendingEvents = new ArrayList<BaseEvtData>();
    }

    LogUtils.log("", "addEventV1 size = " + pendingEvents.size());

    if (uploadingEvents == null) {
      if (shouldLoadCache) {
        ArrayList<BaseEvtData> cachedEvents = loadCachedEvents();
        if (cachedEvents != null) {
          pendingEvents.addAll(0, cachedEvents);
        }
      }

      if (pendingEvents != null && pendingEvents.size() >= UPLOAD_THRESHOLD) {
        uploadingEvents = pendingEvents;
        pendingEvents = null;
        startUpload();
      }
    }
  }

  /**
   * Urgent events go as one batch only when nothing is in flight; otherwise they wait for the next
   * addEvent or successful upload.
   */
  private synchronized void sendUrgentEvents() {

    if (urgentEvents != null && !urgentEvents.isEmpty()) {
      LogUtils.log("", "addEvent3 size = " + urgentEvents.size());

      if (uploadingEvents == null && urgentEvents != null && !urgentEvents.isEmpty()) {
        uploadingEvents = urgentEvents;
        urgentEvents = null;
        startUpload();
      }
    }
  }

  /**
   * An event with any other priority value is not queued. Exceptions, including one from a null
   * event, are logged rather than thrown.
   */
  public final void addEvent(BaseEvtData event) {
    try {

      switch (event.evtPriority) {
        case BaseEvtData.PRIORITY_URGENT:
          // 紧急事件。
          if (urgentEvents == null)
            urgentEvents = new ArrayList<BaseEvtData>();
          urgentEvents.add(event);
          break;
        case BaseEvtData.PRIORITY_NORMAL:
        case BaseEvtData.PRIORITY_LOWEST:
          // 常规事件。
          if (pendingEvents == null) {
            pendingEvents = new ArrayList<BaseEvtData>();
          }
          pendingEvents.add(event);
          break;
      }

      sendPendingEvents();
    } catch (Exception e) {
      Log.e("AnalyseEventManager", "addEvent failed", e);
    }
  }


  /**
   * While any urgent events are queued, normal events are not considered in this call.
   */
  final void sendPendingEvents() {
    if (urgentEvents != null && !urgentEvents.isEmpty()) {
      sendUrgentEvents();
    } else if (pendingEvents != null && !pendingEvents.isEmpty()) {

      if ("wifi".equalsIgnoreCase(NetworkUtils.getApn(MyApplication.getInstance()))) {
        scheduleUpload();

      } else {
        sendEventsOverMobile();
      }
    }
  }

  public abstract void startUpload();

}
