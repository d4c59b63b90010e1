/*
 * Drives the page of wallpapers in use from the stored list kept by VideoWallPaperManager.
 * loadData reads that list, copies it and appends an add cell before handing it to the fragment.
 * deleteWallpaper rewrites the stored list and trims the fragment's list. Clicks open either the
 * change-wallpaper page or a video's detail. destroy drops the fragment reference, after which no
 * method touches it.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.corebusiness.inter.IMVRing;
import com.iflytek.corebusiness.inter.MvDetailOpener;
import com.iflytek.corebusiness.model.WallpaperItem;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizmvbase.wallpaper.VideoWallPaperManager;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.IBasePresenter;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 正在使用的动态壁纸：列出已设置的壁纸（末尾是“添加”格），切换循环播放，删除选中的壁纸，
 * 点“添加”去更换壁纸页，点视频壁纸打开视频详情
 */
public class UsingWallpaperPresenter implements IBasePresenter {

    /**
     * The fragment is named by its class-name string, passed under the fragment_class_name extra.
     */
    private static final String FRAGMENT_CHANGE_WALLPAPER =
            "com.iflytek.kuyin.bizmvring.mvlist.view.changewallpaper.ChangeWallpaperTabFragment";
    /**
     * 壁纸类型：0视频，1本地视频，2添加按钮
     */
    public static final int TYPE_MV = 0;
    public static final int TYPE_ADD = 2;

    private Context mContext;
    private UsingWallpaperFragment mFragment;
    private StatsLocInfo mLocInfo;

    public UsingWallpaperPresenter(Context context, UsingWallpaperFragment fragment, StatsLocInfo locInfo) {
        mContext = context;
        mFragment = fragment;
        mLocInfo = locInfo;
    }

    @Override
    public void loadData() {
        // Copying first means that appending the add cell does not change the list the manager
        // returned.
        List<WallpaperItem> list = new ArrayList<>(VideoWallPaperManager.getUsingWallpapers(mContext));
        WallpaperItem add = new WallpaperItem();
        add.videotype = TYPE_ADD;
        // The add cell is always last, after every stored wallpaper, and is shown even when none
        // are stored.
        list.add(add);
        if (mFragment != null) {
            mFragment.showWallpaperList(list);
        }
    }

    public void switchLoop(boolean loop) {
        VideoWallPaperManager.setWallpaperLoop(mContext, loop);
    }

    /**
     * 从正在使用的壁纸中删除这些（按id），列表随之去掉它们
     */
    public void deleteWallpaper(List<WallpaperItem> selected) {
        if (selected == null || selected.isEmpty()) {
            return;
        }
        // Ids go into a set so each stored item is checked in constant time, and repeated
        // selections count once.
        Set<String> ids = new HashSet<>();
        for (WallpaperItem item : selected) {
            ids.add(item.id);
        }
        List<WallpaperItem> stored = VideoWallPaperManager.getUsingWallpapers(mContext);
        // Walking backwards means a removal never shifts an index not yet visited. For example,
        // removing index 3 of 5 leaves indices 0 to 2 as they were.
        for (int i = stored.size() - 1; i >= 0; i--) {
            if (ids.contains(stored.get(i).id)) {
                stored.remove(i);
            }
        }
        VideoWallPaperManager.saveUsingWallpapers(mContext, stored);
        if (mFragment != null) {
            if (mFragment.mWallpaperList != null) {
                // The fragment's list is trimmed by the selected objects themselves, not by id, so
                // the stored list and the shown list are updated separately.
                mFragment.mWallpaperList.removeAll(selected);
            }
            mFragment.deleteSuccess();
        }
    }

    public void clickPlusWallpaper() {
        Intent intent = new Intent(mContext, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", FRAGMENT_CHANGE_WALLPAPER);
        mContext.startActivity(intent);
    }

    /**
     * 点一张视频壁纸：打开该视频的详情
     */
    public void clickWallpaper(WallpaperItem item) {
        // Only video wallpapers with an id open a detail; the add cell and any other type do
        // nothing here.
        if (item == null || item.videotype != TYPE_MV || TextUtils.isEmpty(item.id)) {
            return;
        }
        MvDetailOpener opener = Router.getInstance().getMvDetailOpener();
        // The opener needs an Activity. Without one, or without an opener, the IMVRing route is
        // tried instead.
        if (opener != null && mContext instanceof Activity) {
            opener.openMvDetail((Activity) mContext, item.id);
            return;
        }
        IMVRing mvRing = Router.getInstance().getMVRingImpl();
        if (mvRing != null) {
            mvRing.goMVDetail(mContext, item.id);
        }
    }

    /**
     * 壁纸都在本机，没有进行中的请求
     */
    @Override
    public void cancelRequest() {
    }

    @Override
    public void destroy() {
        // Later loadData and deleteWallpaper calls still work with storage but no longer touch the
        // fragment.
        mFragment = null;
    }
}
