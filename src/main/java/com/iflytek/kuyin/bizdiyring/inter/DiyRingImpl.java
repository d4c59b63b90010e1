/*
 * Routes requests to make a ring into CreateWorkActivity. startEditRing takes the source page and
 * entry from the stats info and passes them to openDiyRing, which packs them into the launch
 * intent.
 */
package com.iflytek.kuyin.bizdiyring.inter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.corebusiness.inter.IDiyRing;
import com.iflytek.corebusiness.inter.IDiyRouter;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.ui.create.CreateWorkActivity;

/**
 * 铃声DIY模块对外提供的入口，启动时由RouterRegisterMgr登记。
 * 铃声的制作页（本地音频剪辑、文字合成、录音三个页面）是CreateWorkActivity
 */
public class DiyRingImpl implements IDiyRing, IDiyRouter {

    @Override
    public void startEditRing(BaseActivity activity, int from, RingResItem ringResItem, StatsEntryInfo entryInfo) {
        // A null entryInfo gives a null locPage, so no tag_loc extra is written.
        openDiyRing(activity, ringResItem, entryInfo != null ? entryInfo.d_srcpage : null,
                entryInfo != null ? entryInfo.d_srcentry : null, entryInfo);
    }

    @Override
    public void openDiyRing(Context context, RingResItem ringResItem, String locPage, String locName,
                            StatsEntryInfo entryInfo) {
        Intent intent = new Intent(context, CreateWorkActivity.class);
        if (locPage != null) {
            // Example: locPage "home" with locName "banner" gives "home|banner". A null locName
            // leaves just "home". A null locPage skips the extra even when locName is set.
            intent.putExtra("tag_loc", locName != null ? locPage + "|" + locName : locPage);
        }
        // A non-Activity context, such as the application context, has no task to join, so Android
        // requires FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
