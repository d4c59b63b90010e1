/*
 * The video ring area in a contact page header; it is fed scroll events and an alpha that tracks
 * scrolling.
 */
package com.iflytek.corebusiness.inter.search;

import androidx.fragment.app.Fragment;

/**
 * 联系人详情页头部的视频铃声区域
 */
public interface IContactHeaderMvView {

    Fragment getFragment();

    void onScrollBottom();

    void onScrollToTop();

    /**
     * @param alpha 头部随滚动的透明度
     */
    void onScrolled(int alpha);
}
