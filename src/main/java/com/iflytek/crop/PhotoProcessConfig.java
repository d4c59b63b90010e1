/*
 * Holds the immutable, serializable processing settings: the maximum output width and the
 * scaleW:scaleH ratio, which default to 720 and 9:16. It also has a helper that derives the path
 * for a manual crop result.
 */
package com.iflytek.crop;

import java.io.Serializable;

/**
 * 照片处理的配置：输出的最大宽度与宽高比 scaleW:scaleH（来电秀为竖屏 9:16，宽 720 时高 1280）
 */
public class PhotoProcessConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int maxWidth;
    private final int scaleW;
    private final int scaleH;

    public PhotoProcessConfig() {
        this(720, 9, 16);
    }

    public PhotoProcessConfig(int maxWidth, int scaleW, int scaleH) {
        this.maxWidth = maxWidth;
        this.scaleW = scaleW;
        this.scaleH = scaleH;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getScaleW() {
        return scaleW;
    }

    public int getScaleH() {
        return scaleH;
    }

    /**
     * 手动裁剪结果的文件路径：与处理后的文件同目录，文件名加 "_crop"，如 /a/b.jpg 为 /a/b_crop.jpg
     */
    public static String getDestPath(String processedPath) {
        if (processedPath == null) {
            return null;
        }
        int slash = processedPath.lastIndexOf('/');
        int dot = processedPath.lastIndexOf('.');
        // A dot before the last slash belongs to a directory name, so ".jpg" is added instead. For
        // example "/a.x/b" becomes "/a.x/b_crop.jpg", and "/a/b" becomes "/a/b_crop.jpg".
        if (dot <= slash) {
            return processedPath + "_crop.jpg";
        }
        return processedPath.substring(0, dot) + "_crop" + processedPath.substring(dot);
    }
}
