/*
 * A server result holding recommended words that also serves as an ad-able feed item of type
 * ColRes.VIEW_TYPE_WORD, with no native ad or ad view.
 */
package com.iflytek.ringres.recommend.request;

import android.view.View;

import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.kuyin.libad.bean.INativeAd;
import com.iflytek.lib.http.result.BaseResult;

import java.util.List;

/**
 * 推荐词查询结果；在推荐流中占一行推荐词
 */
public class QueryRecmWordResult extends BaseResult implements IAdAbleData {

    private static final long serialVersionUID = 1L;

    /**
     * Null until the result is filled in.
     */
    public List<Word> words;

    @Override
    public int getType() {
        return ColRes.VIEW_TYPE_WORD;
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
