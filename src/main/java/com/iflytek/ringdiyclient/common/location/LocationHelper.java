/*
 * Base for location sources that run on their own HandlerThread. Subclasses start and stop
 * lookups, and results reach callers through the public listener field, which setListener or
 * direct assignment fills.
 */
package com.iflytek.ringdiyclient.common.location;

import android.content.Context;
import android.os.HandlerThread;

/**
 * 定位助手：自身是一个工作线程（start后可用），结果通过listener回到主线程
 */
public abstract class LocationHelper extends HandlerThread {

    public LocationListener listener;

    protected LocationHelper(String name) {
        super(name);
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    public abstract void startLocation(Context context);

    public abstract void stopLocation(Context context);
}
