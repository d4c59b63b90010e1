/*
 * Serializable record of one photo's processing: a fixed original path, the processed file path
 * that is set after processing, and the configuration that was used.
 */
package com.iflytek.crop;

import java.io.Serializable;

/**
 * 一张照片的处理任务与结果：原图路径，处理后的文件路径（失败时为空）与所用配置
 */
public class PhotoProcessInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String originalPath;
    private String destinationPath;
    private PhotoProcessConfig config;

    public PhotoProcessInfo(String originalPath) {
        this.originalPath = originalPath;
        // Every new record starts with the default configuration of width 720 and 9:16, until
        // setConfig replaces it.
        this.config = new PhotoProcessConfig();
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getDestinationPath() {
        return destinationPath;
    }

    /**
     * CropTask stores null here on failure, and a null or empty value is reported to listeners as
     * a failure.
     */
    public void setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
    }

    public PhotoProcessConfig getConfig() {
        return config;
    }

    public void setConfig(PhotoProcessConfig config) {
        this.config = config;
    }
}
