/*
 * Holds VoicerNameIndex, a serializable record that pairs a voice-change id with the next name
 * index for works saved under it.
 */
package com.iflytek.ui.create;

import java.io.Serializable;

/**
 * 变声列表的作品命名序号：每个变声（id）下一次保存的作品名字序号，随记录保存在缓存里。
 */
public class VoiceChangeAdapter {

    /**
     * 一个变声的作品名字序号：index 为 0 时作品名就是变声名，否则是变声名加序号。
     */
    public static class VoicerNameIndex implements Serializable {
        private static final long serialVersionUID = 1L;

        public int id;
        public int index;

        public VoicerNameIndex(int id, int index) {
            this.id = id;
            this.index = index;
        }
    }
}
