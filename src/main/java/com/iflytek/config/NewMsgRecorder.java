package com.iflytek.config;

/**
 * The "new" dot of the account page's edit entry: it shows until the user has entered the edit
 * page once.
 */
public final class NewMsgRecorder {

    public static final String KEY_ENTERED_EDITINFO = "entered_editinfo";

    private NewMsgRecorder() {
    }

    /** Records that the edit page was entered, so the dot is not shown again. */
    public static void clearNewMsg() {
        PrefsStore store = new PrefsStore();
        store.open(SectionPrefs.DEFAULT_SECTION);
        store.putBoolean(KEY_ENTERED_EDITINFO, true);
        store.close();
    }
}
