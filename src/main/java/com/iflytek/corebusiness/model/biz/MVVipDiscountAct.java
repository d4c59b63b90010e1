/*
 * Plain serializable holder for one discount activity of the video-ringtone membership: its id,
 * title and page address.
 */
package com.iflytek.corebusiness.model.biz;

import java.io.Serializable;

/**
 * 视频铃声会员的优惠活动
 */
public class MVVipDiscountAct implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    /**
     * 活动标题（展示在会员入口上）
     */
    public String title;
    /**
     * 活动页地址
     */
    public String url;
}
