/*
 * Wraps the text of one word, built either from a plain string or from a protobuf RecommendWord; a
 * null protobuf leaves the text null.
 */
package com.iflytek.corebusiness.model;

import com.iflytek.kuyin.service.entity.RecommendWordProtobuf;

import java.io.Serializable;

/**
 * 一个词（热搜词、推荐词或高亮词）
 */
public class Word implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 词的文字
     */
    public String w;

    public Word() {
    }

    public Word(String w) {
        this.w = w;
    }

    public Word(RecommendWordProtobuf.RecommendWord word) {
        if (word != null) {
            this.w = word.getW();
        }
    }

}
