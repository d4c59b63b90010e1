/*
 * Holds one video path plus looping and audio settings; loop starts false and the video's own
 * sound starts on.
 */
package com.iflytek.phoneshow.domain;

/**
 * 由一段视频生成来电秀主题的参数
 */
public class ParamsVideo implements BaseDomain {
    private final String videoFile;
    private boolean loop;
    /**
     * Stays null until set; it is kept apart from enableAudio, which starts true.
     */
    private String audioFile;
    private boolean enableAudio = true;

    public ParamsVideo(String videoFile) {
        this.videoFile = videoFile;
    }

    public String getVideoFile() {
        return videoFile;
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

    public boolean isEnableAudio() {
        return enableAudio;
    }

    public void setEnableAudio(boolean enableAudio) {
        this.enableAudio = enableAudio;
    }
}
