package com.iflytek.config;

/**
 * The settings manager of the start and home screens: the same section editing as ConfigEditor,
 * plus the flags of the wake-up notice and the MV membership.
 */
public class ConfigManager extends SectionPrefs {

    private static final String KEY_WAKEUP_SHOW_FLAG = "key_wakeup_show_flag";
    private static final String KEY_MV_MEMBER = "key_mv_member";

    private static ConfigManager sInstance;

    public static synchronized ConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigManager();
        }
        return sInstance;
    }

    /** Stores the writes made since getInstance and closes the section. */
    public static synchronized boolean commit() {
        return sInstance == null || sInstance.closeSection();
    }

    public static boolean releaseInstance() {
        return commit();
    }

    public static boolean saveRingInfo() {
        return commit();
    }

    /** A ring started playing. */
    public static void notifyPlayStart() {
        ConfigHelper.onPlayStarted();
    }

    /**
     * The local wake-up notice shows unless it was switched off for this user (the wake-up task
     * stores the flag) or the user is an MV member.
     */
    public static boolean canShowWakeUp() {
        SectionPrefs prefs = new SectionPrefs();
        prefs.open(DEFAULT_SECTION);
        boolean show = prefs.getBoolean(KEY_WAKEUP_SHOW_FLAG, true) && !prefs.getBoolean(KEY_MV_MEMBER, false);
        prefs.closeSection();
        return show;
    }

    public static void setMvMember(boolean member) {
        SectionPrefs prefs = new SectionPrefs();
        prefs.open(DEFAULT_SECTION);
        prefs.putBoolean(KEY_MV_MEMBER, member);
        prefs.closeSection();
    }
}
