/*
 * Holds the images, looping, audio and timing settings for a multi-image show; only the image list
 * is fixed at construction.
 */
package com.iflytek.phoneshow.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 由多张图片生成轮播来电秀主题的参数（时间单位为毫秒）
 */
public class ParamsMultiImage implements BaseDomain {
    private final List<String> imageFiles;
    private boolean loop;
    private String audioFile;
    /**
     * Both times start at one second until set.
     */
    private int interval = 1000;
    private int animDuration = 1000;

    public ParamsMultiImage(List<String> imageFiles) {
        // A null list becomes an empty one, so getImageFiles never returns null; a given list is
        // kept as is, so later changes to it show here.
        this.imageFiles = imageFiles == null ? new ArrayList<String>() : imageFiles;
    }

    public List<String> getImageFiles() {
        return imageFiles;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getAnimDuration() {
        return animDuration;
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }
}
