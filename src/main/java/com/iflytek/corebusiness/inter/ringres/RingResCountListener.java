/*
 * Receives the new work count for one tab of a user's main page.
 */
package com.iflytek.corebusiness.inter.ringres;

/**
 * 个人主页作品tab的数量变化
 */
public interface RingResCountListener {

    void updateTabCount(int tabIdx, int count);
}
