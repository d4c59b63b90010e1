/*
 * Lazily creates one shared EventBus; subscribers and posters must both use this instance to see
 * each other's events.
 */
package com.iflytek.phoneshow.services;

import de.greenrobot.event.EventBus;

/**
 * 来电秀模块内共用的 EventBus（与应用其它部分的默认 EventBus 分开）
 */
public class EventBusManager {
    private static EventBus sEventBus;

    public static synchronized EventBus getEventBusInstance() {
        if (sEventBus == null) {
            sEventBus = new EventBus();
        }
        return sEventBus;
    }
}
