/*
 * Builds the ordered bottom-tab list for the home activity and returns only the entries whose
 * isAvailable is true, keeping their relative order.
 */
package com.iflytek.ringdiyclient.ui.helper;

import android.app.Activity;

import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.ringdiyclient.R;

import java.util.ArrayList;

/**
 * 首页底部tab的配置：铃声、视频彩铃、创作、视频铃声、我的。
 * 华为支付版本没有视频彩铃与视频铃声，"我的"紧跟在铃声之后。页面类不存在的tab不显示。
 * 创作与"我的"带红点（创作的红点在点开时隐藏，"我的"的红点表示有未读消息）。
 */
public class HomeTabPageMgr {

    public static final String FRAGMENT_RING = "com.iflytek.ringres.recommend.RecommendTabFragment";
    public static final String FRAGMENT_VIDEO_CR = "com.iflytek.kuyin.bizringbase.videocr.VideoCrH5Fragment";
    public static final String FRAGMENT_VIDEO_RING = "com.iflytek.kuyin.bizmvring.mvringhome.cagetory.MvRingCategoryFragment";
    public static final String FRAGMENT_MINE = "com.iflytek.kuyin.bizmine.minetab.MineTabFragment";

    /**
     * A new list is built on each call; nothing is cached.
     */
    public ArrayList<TabPageEntry> startLoadConfig(Activity activity) {
        ArrayList<TabPageEntry> entries = new ArrayList<>();
        entries.add(new TabPageEntry(activity, activity.getString(R.string.home_tab_ring), TabPageEntry.TYPE_PAGE,
                false, FRAGMENT_RING, R.drawable.home_tab_ring_nor, R.drawable.home_tab_ring_sel,
                R.drawable.home_tab_ring_anim));
        // With the AppConfig pay flag set, only two entries are built, ring then mine; otherwise
        // five, in the order ring, video CR, create, video ring, mine.
        if (!AppConfig.HUAWEI_PAY) {
            entries.add(new TabPageEntry(activity, activity.getString(R.string.home_tab_video_cr), TabPageEntry.TYPE_PAGE,
                    false, FRAGMENT_VIDEO_CR, R.drawable.home_tab_video_cr_nor, R.drawable.home_tab_video_cr_sel,
                    R.drawable.home_tab_video_cr_anim));
            // The create tab has type TYPE_CREATE and no fragment class, unlike the page tabs; its
            // fourth argument is true, as is mine's, and false on the others.
            entries.add(new TabPageEntry(activity, activity.getString(R.string.home_tab_create), TabPageEntry.TYPE_CREATE,
                    true, null, R.drawable.home_tab_create_nor, R.drawable.home_tab_create_sel,
                    R.drawable.home_tab_create_anim));
            entries.add(new TabPageEntry(activity, activity.getString(R.string.home_tab_video_ring), TabPageEntry.TYPE_PAGE,
                    false, FRAGMENT_VIDEO_RING, R.drawable.home_tab_video_ring_nor, R.drawable.home_tab_video_ring_sel,
                    R.drawable.home_tab_video_ring_anim));
        }
        entries.add(new TabPageEntry(activity, activity.getString(R.string.home_tab_mine), TabPageEntry.TYPE_PAGE,
                true, FRAGMENT_MINE, R.drawable.home_tab_mine_nor, R.drawable.home_tab_mine_sel,
                R.drawable.home_tab_mine_anim));
        // Filtering shifts positions: if the video CR entry is dropped, create moves from index 2
        // to 1, so callers must use the returned list's indices.
        ArrayList<TabPageEntry> available = new ArrayList<>(entries.size());
        for (TabPageEntry entry : entries) {
            if (entry.isAvailable()) {
                available.add(entry);
            }
        }
        return available;
    }
}
