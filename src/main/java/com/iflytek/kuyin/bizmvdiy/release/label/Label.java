/*
 * A serializable release-time video label, holding its text and whether the user typed it.
 */
package com.iflytek.kuyin.bizmvdiy.release.label;

import java.io.Serializable;

/**
 * 发布视频时给视频加的一个标签
 */
public class Label implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized labels compatible as long as the fields stay the
     * same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 标签文字
     */
    public String label;
    /**
     * 用户自定义的标签（不是推荐标签）
     */
    public boolean custom;

    public Label(String label, boolean custom) {
        this.label = label;
        this.custom = custom;
    }
}
