package com.iflytek.config;

/**
 * A settings section opened for one use: open, read or write, close (which stores the writes).
 */
public class PrefsStore extends SectionPrefs {

    public void close() {
        closeSection();
    }
}
