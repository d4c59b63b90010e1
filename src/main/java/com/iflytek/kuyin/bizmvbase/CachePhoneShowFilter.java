/*
 * Collects the ids that are still in use (contact show ids from the database, the local show id
 * and wallpaper ids) into one list. As a FilenameFilter it then accepts only file names that are
 * not in that list, so a directory listing returns just the files named after none of them.
 */
package com.iflytek.kuyin.bizmvbase;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.corebusiness.model.WallpaperItem;
import com.iflytek.kuyin.bizmvbase.database.PhoneShowDBHelper;
import com.iflytek.kuyin.bizmvbase.wallpaper.RxWallpaperDao;
import com.iflytek.lib.utility.ListUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Describ:清理炫铃视频过滤
 */
public class CachePhoneShowFilter implements FilenameFilter {

    /**
     * Compared in accept against bare file names. Duplicate ids do no harm because the list is
     * only searched with contains.
     */
    public List<String> showIdList;

    public CachePhoneShowFilter(Context context) {
        this.showIdList = PhoneShowDBHelper.getInstance(context).getContactShowIdList();
        // A null result from the database is replaced by an empty list so that the adds below
        // cannot fail.
        if (showIdList == null) {
            showIdList = new ArrayList<>();
        }
        String localId = PhoneShowAPI.getInstance().getLocalShowId(context);
        // TextUtils.isEmpty covers both null and "", so neither value is ever added as an id.
        if (!TextUtils.isEmpty(localId)) {
            showIdList.add(localId);
        }
        // Wallpaper ids are added on this thread before the constructor returns, so the filter
        // keeps them from its first use; an empty result adds nothing.
        RxWallpaperDao.queryWallpaperList(context).blockingSubscribe(new Consumer<List<WallpaperItem>>() {
            @Override
            public void accept(List<WallpaperItem> wallpaperItems) {
                if (ListUtils.isNotEmpty(wallpaperItems)) {
                    for (WallpaperItem item : wallpaperItems) {
                        showIdList.add(item.id);
                    }
                }
            }
        });
    }

    @Override
    public boolean accept(File dir, String name) {
        // A name exactly equal to a listed id returns false and is left out of the listing. If the
        // public field has been set to null, every name is accepted.
        return showIdList == null || !showIdList.contains(name);
    }
}
