/*
 * Mutable per-photo record pairing a selected photo with its processed path and configuration, the
 * transforms from its last crop, and a rotation that starts from the photo's own orientation.
 */
package com.iflytek.crop;

import android.graphics.Matrix;

/**
 * 一张已选照片及其处理结果：处理（或裁剪）后的文件路径与配置，上次裁剪时图片的变换
 * （cropMatrix）、裁剪框的位置（displayMatrix）与图片的角度
 */
public class CropItem {
    public final SelectablePhoto photo;
    public String destPath;
    public PhotoProcessConfig config;
    /**
     * The matrices are final, so new values must be copied into them rather than assigned.
     */
    public final Matrix cropMatrix = new Matrix();
    public final Matrix displayMatrix = new Matrix();
    public int rotation;

    public CropItem(SelectablePhoto photo) {
        this.photo = photo;
        this.rotation = photo.orientation;
    }
}
