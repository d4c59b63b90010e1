package com.iflytek.config;

/**
 * A settings section opened for one use, whose preferences and editor callers may also use
 * directly: open, read or write, close (which stores the writes).
 */
public class PreferenceConfig extends SectionPrefs {

    public void close() {
        closeSection();
    }
}
