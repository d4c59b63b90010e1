/*
 * A tag's id and name as plain public fields.
 */
package com.iflytek.phoneshow.domain;

/**
 * 主题分类标签
 */
public class TitleTagInfo {
    public String id;
    public String name;
}
