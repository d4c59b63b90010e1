package com.iflytek.config;

/**
 * Keeps the count and time of ring plays in the main settings section. The list screens call it,
 * under one of several names, whenever the player starts a ring.
 */
public final class ConfigHelper {

    public static final String KEY_RING_PLAY_COUNT = "ring_play_count";
    public static final String KEY_LAST_RING_PLAY_TIME = "last_ring_play_time";

    private ConfigHelper() {
    }

    /** Counts one ring play and stamps its time. */
    public static synchronized void onPlayStarted() {
        SectionPrefs prefs = new SectionPrefs();
        prefs.open(SectionPrefs.DEFAULT_SECTION);
        prefs.putInt(KEY_RING_PLAY_COUNT, prefs.getInt(KEY_RING_PLAY_COUNT, 0) + 1);
        prefs.putLong(KEY_LAST_RING_PLAY_TIME, System.currentTimeMillis());
        prefs.closeSection();
    }

    public static void markRingPlayed() {
        onPlayStarted();
    }

    public static void onAutoPlayStart() {
        onPlayStarted();
    }

    public static void refresh() {
        onPlayStarted();
    }

    public static void refreshConfig() {
        onPlayStarted();
    }

    public static void reload() {
        onPlayStarted();
    }
}
