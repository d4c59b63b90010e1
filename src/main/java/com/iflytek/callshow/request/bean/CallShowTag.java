/*
 * Carries one call-show category's id and display name, filled either by the setters or directly
 * from a JSON item.
 */
package com.iflytek.callshow.request.bean;

import in.srain.cube.request.JsonData;

import java.io.Serializable;

/**
 * 来电秀分类标签（getTagList 接口 data 数组的一项）
 */
public class CallShowTag implements Serializable {
    private String tagId;
    private String name;

    public CallShowTag() {
    }

    public CallShowTag(JsonData json) {
        tagId = json.optString("tagId");
        // The JSON key for the name is tagName, not name.
        name = json.optString("tagName");
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
