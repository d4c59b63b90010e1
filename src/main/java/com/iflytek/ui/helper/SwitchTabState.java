/*
 * Lazily created process-wide instance whose four public flags all start true; they are plain
 * fields with no locking, read and written directly by callers.
 */
package com.iflytek.ui.helper;

/**
 * 好友动态页在本次运行中各页签（手机、新浪、腾讯好友、喜欢的人）的状态：为 true 表示该页签还没显示过，
 * 页面打开时先显示还没显示过、且留有动态的页签；显示过后页面把它置为 false。
 */
public final class SwitchTabState {

    private static SwitchTabState sInstance;

    public boolean switchToPhone = true;
    public boolean switchToSina = true;
    public boolean switchToTencent = true;
    public boolean switchToLovePerson = true;

    public static synchronized SwitchTabState getInstance() {
        if (sInstance == null) {
            sInstance = new SwitchTabState();
        }
        return sInstance;
    }
}
