/*
 * Holds a label icon for a user or a work, copied from a protobuf Icon, and turns its background
 * color string into a color int for drawing.
 */
package com.iflytek.corebusiness.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.iflytek.kuyin.service.entity.IconProtobuf;

import java.io.Serializable;

/**
 * 用户或作品的标签icon
 */
public class TagIcon implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 标签类型，2为文字标签
     */
    public int type;
    /**
     * 标签文字
     */
    public String content;
    /**
     * 背景色，如"#FF6A6A"
     */
    public String bgColor;

    public TagIcon() {
    }

    public TagIcon(IconProtobuf.Icon icon) {
        // A null icon leaves the defaults: type 0, and null content and color.
        if (icon != null) {
            type = icon.getType();
            content = icon.getContent();
            bgColor = icon.getBgcolor();
        }
    }

    public String getContent() {
        return content;
    }

    /**
     * 背景色的颜色值，未配置或格式不对时为0（透明）
     */
    public int getBgColorVal() {
        if (TextUtils.isEmpty(bgColor)) {
            return 0;
        }
        try {
            // A missing leading # is added, so "FF6A6A" and "#FF6A6A" both parse. A malformed
            // string throws IllegalArgumentException, which is turned into 0.
            return Color.parseColor(bgColor.startsWith("#") ? bgColor : "#" + bgColor);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
