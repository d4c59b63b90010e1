package com.iflytek.kuyin.bizringbase.colorring;

import com.iflytek.corebusiness.model.ring.RingResItem;

import java.util.List;

/**
 * 铃声的彩铃状态：为列表里的铃声打上彩铃标签（GetRingTagMgr），完成后告诉调用方
 */
public class ColorRingManager {

    public interface OnQueryListener {
        void onQueryFinished();
    }

    /** The scene of a ring list that is no special page. */
    public static final int SCENE_RING_LIST = 0;

    private static volatile ColorRingManager sInstance;

    public static ColorRingManager getInstance() {
        if (sInstance == null) {
            synchronized (ColorRingManager.class) {
                if (sInstance == null) {
                    sInstance = new ColorRingManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Tags the rings; the listener is told at once when the tags are ready, else from the tag
     * callback.
     */
    public void queryRingStatus(List<RingResItem> rings, final OnQueryListener listener) {
        boolean waits = GetRingTagMgr.getInstance().getRingTag(rings, SCENE_RING_LIST, () -> {
            if (listener != null) {
                listener.onQueryFinished();
            }
        });
        if (!waits && listener != null) {
            listener.onQueryFinished();
        }
    }
}
