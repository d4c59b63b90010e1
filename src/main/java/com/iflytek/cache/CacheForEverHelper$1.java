/*
 * Runnable that clears both kuring-tab entries through CacheForEverHelper.removeEntry.
 */
package com.iflytek.cache;

public final class CacheForEverHelper$1 implements Runnable {
    @Override
    public final void run() {
        CacheForEverHelper.removeEntry("key_kuring_tab_20");
        CacheForEverHelper.removeEntry("key_kuring_tab_all");
    }
}
