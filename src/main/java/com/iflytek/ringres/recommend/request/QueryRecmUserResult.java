/*
 * A server result holding recommended users that also serves as an ad-able feed item: its type is
 * ColRes.VIEW_TYPE_USER and it has no native ad or ad view.
 */
package com.iflytek.ringres.recommend.request;

import android.view.View;

import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.model.User;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.kuyin.libad.bean.INativeAd;
import com.iflytek.lib.http.result.BaseResult;

import java.util.List;

/**
 * 推荐用户查询结果；在推荐流中占一行推荐用户
 */
public class QueryRecmUserResult extends BaseResult implements IAdAbleData {

    private static final long serialVersionUID = 1L;

    public List<User> users;

    /**
     * 是否显示"换一批"（推荐的人多于一行能显示的三个时）
     */
    public boolean showReplace;

    /**
     * 有可显示的推荐用户
     */
    public boolean isValidRecommendUserList() {
        // False for both a null and an empty list, so one check covers both before the row is
        // shown.
        return users != null && !users.isEmpty();
    }

    @Override
    public int getType() {
        return ColRes.VIEW_TYPE_USER;
    }

    @Override
    public INativeAd getNativeAd() {
        return null;
    }

    @Override
    public View getAdView() {
        return null;
    }
}
