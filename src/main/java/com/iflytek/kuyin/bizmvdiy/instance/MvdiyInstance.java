/*
 * Shared state for choosing background music across picker pages. It holds the recommended album
 * id, activity data and the list of open picker pages. When music is chosen, onBgmSelected gives
 * the result to each page's host activity and closes every page, so the outermost opener receives
 * the data. It also turns stat events into a parameter map for StatsManager.
 */
package com.iflytek.kuyin.bizmvdiy.instance;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.iflytek.corebusiness.stats.StatsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作品DIY选配乐的共享状态：来源的专辑、活动，以及开着的配乐选择页（选定一首后一起关闭）
 */
public class MvdiyInstance {

    /**
     * 开着的配乐选择页
     */
    public interface Listener {
        void exitPage();

        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    /**
     * This singleton is created lazily, and the synchronized getInstance prevents two instances
     * from being made.
     */
    private static MvdiyInstance sInstance;

    /**
     * Holds the open picker pages. Pages add and remove themselves; this class only reads the
     * list.
     */
    public List<Listener> listeners = new ArrayList<>();
    /**
     * The recommended page's album id. When it is empty, BgmPresenter's recommended page shows an
     * empty list.
     */
    public String colId;
    public String actId;
    public String actName;

    public static synchronized MvdiyInstance getInstance() {
        if (sInstance == null) {
            sInstance = new MvdiyInstance();
        }
        return sInstance;
    }

    /**
     * 选定了配乐：每个开着的选择页把它交给自己的打开者并关闭，最外层的打开者由此收到
     */
    public void onBgmSelected(Intent data) {
        // Iterating a copy lets a page leave the list during exitPage without a
        // ConcurrentModificationException.
        for (Listener listener : new ArrayList<>(listeners)) {
            // Only Fragment pages can set a result here, through their host activity. Other
            // listeners are just told to exit.
            if (listener instanceof Fragment) {
                Activity activity = ((Fragment) listener).getActivity();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK, data);
                }
            }
            listener.exitPage();
        }
    }

    public static void recordStat(String eventId, String locPage, String locName) {
        recordStat(eventId, locPage, locName, null);
    }

    /**
     * @param result 结果（d_result），为空时不带
     */
    public static void recordStat(String eventId, String locPage, String locName, String result) {
        // d_locpage and d_locname are always sent, even when null.
        Map<String, String> params = new HashMap<>();
        params.put("d_locpage", locPage);
        params.put("d_locname", locName);
        // A null result leaves d_result out of the map entirely.
        if (result != null) {
            params.put("d_result", result);
        }
        StatsManager.onOptEvent(eventId, params);
    }
}
