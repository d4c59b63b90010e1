/*
 * Lets recommend-page items of every kind, ads included, be identified by id.
 */
package com.iflytek.corebusiness.model.recommend;

import com.iflytek.kuyin.libad.bean.IAdAbleData;

/**
 * 推荐页的一条数据（铃声、视频、专辑或广告）
 */
public interface IRecommendData extends IAdAbleData {

    String getId();
}
