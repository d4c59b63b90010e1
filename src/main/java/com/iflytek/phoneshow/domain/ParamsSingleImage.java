/*
 * Holds one image path plus looping and audio settings; loop starts false and audio starts null
 * until set.
 */
package com.iflytek.phoneshow.domain;

/**
 * 由一张图片生成来电秀主题的参数
 */
public class ParamsSingleImage implements BaseDomain {
    private final String imageFile;
    private boolean loop;
    private String audioFile;

    public ParamsSingleImage(String imageFile) {
        // The path is stored as given, null included, and cannot be changed later.
        this.imageFile = imageFile;
    }

    public String getImageFile() {
        return imageFile;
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
}
