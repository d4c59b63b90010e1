/*
 * Queries the device's image store for every photo's path, bucket id and name, id and orientation,
 * newest modification first, and returns the cursor or null.
 */
package com.iflytek.crop;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * 查询相册中的全部照片，新的在前。列依次为：0 文件路径，1 文件夹 id，2 文件夹名，3 照片 id，4 方向
 */
public final class PhotoQuery {

    /**
     * The order of these columns is the order of the cursor's column indexes, so readers that use
     * fixed indexes depend on it.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.ORIENTATION
    };

    private PhotoQuery() {
    }

    /**
     * 查询失败（无权限或没有相册）时返回 null
     */
    public static Cursor query(Context context) {
        // Any exception gives null. ContentResolver.query can also return null by itself, and the
        // caller owns the cursor and must close it.
        try {
            return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        } catch (Exception e) {
            return null;
        }
    }
}
