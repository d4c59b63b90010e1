package com.iflytek.config;

/**
 * The shared settings editor: getInstance, open a section, read or write, then one of the static
 * commit, save, close or release to store the writes and close the section.
 */
public class ConfigEditor extends SectionPrefs {

    private static ConfigEditor sInstance;

    public static synchronized ConfigEditor getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigEditor();
        }
        return sInstance;
    }

    /** Stores the writes made since getInstance and closes the section; false if storing failed. */
    public static synchronized boolean commit() {
        return sInstance == null || sInstance.closeSection();
    }

    public static boolean save() {
        return commit();
    }

    public static boolean close() {
        return commit();
    }

    public static boolean release() {
        return commit();
    }
}
