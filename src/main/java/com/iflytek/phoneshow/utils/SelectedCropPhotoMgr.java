package com.iflytek.phoneshow.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 拍照、从相册选图和系统裁剪：拍照存到 mPhotoSaveUri，裁剪结果写到 getCropPhotoFilePath()
 */
public class SelectedCropPhotoMgr {

    private static final String AUTHORITY = "com.iflytek.ringdiyclient.kuyin.fileProvider";

    /** 最近一次拍照的保存位置 */
    public static Uri mPhotoSaveUri;

    /** 打开相机，照片存到 mPhotoSaveUri */
    public static void onCarama(Activity activity, int requestCode) {
        File file = new File(CacheUtil.getFilesPath() + "camera_" + System.currentTimeMillis() + ".jpg");
        mPhotoSaveUri = FileProvider.getUriForFile(activity, AUTHORITY, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoSaveUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /** 从相册选一张图片或 MP4 视频 */
    public static void onSelectAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/mp4"});
        activity.startActivityForResult(intent, requestCode);
    }

    /** 裁剪相册返回的图片 */
    public static void getAlbumPhoto(Activity activity, Intent data, int width, int height, int requestCode) {
        if (data == null || data.getData() == null) {
            return;
        }
        startCropPhoto(activity, data.getData(), width, height, requestCode);
    }

    /** 用系统裁剪把 source 裁成 width x height，结果写到 getCropPhotoFilePath() */
    public static void startCropPhoto(Activity activity, Uri source, int width, int height, int requestCode) {
        File out = new File(getCropPhotoFilePath());
        out.delete();
        Uri outUri = FileProvider.getUriForFile(activity, AUTHORITY, out);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outUri));
        intent.putExtra("outputFormat", "JPEG");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /** 裁剪结果的文件路径 */
    public static String getCropPhotoFilePath() {
        return CacheUtil.getFilesPath() + "crop_photo.jpg";
    }
}
