/*
 * Holds a short album or activity column as one entry of a categorized resource list. The
 * ResourceItem methods expose insertPos, id and tp to that list, and getFirstValidTag picks the
 * tag to show. It is Serializable so it can travel as an Intent extra, as MVRingImpl does.
 */
package com.iflytek.kuyin.bizmvring.model;

import android.text.TextUtils;

import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.kuyin.bizmvbase.model.ResourceItem;
import com.iflytek.lib.utility.ListUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 简要视频栏目信息（专辑或活动），分类资源列表中的一项
 */
public class MVColumnSimple implements ResourceItem, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 栏目类型：专辑
     */
    public static final int TYPE_ALBUM = 5;
    /**
     * 栏目类型：活动
     */
    public static final int TYPE_ACTIVITY = 6;

    public String id;
    public String name;
    public String desc;
    public String simg;
    /**
     * Defaults to TYPE_ALBUM, so a column built with only an id, as in MVRingImpl, counts as an
     * album.
     */
    public int tp = TYPE_ALBUM;
    public int insertPos;
    public List<TagIcon> tagIconList;

    public MVColumnSimple() {
    }

    @Override
    public int getInsertPosition() {
        return insertPos;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getResourceType() {
        return tp;
    }

    /**
     * 获取第一个类型为2且内容不为空的标签icon
     */
    public TagIcon getFirstValidTag() {
        // Returns null for a null or empty list and when no tag matches. For example, given tags
        // of type 1, type 2 with empty content and type 2 with content "x", the third one is
        // returned.
        if (!ListUtils.isEmpty(tagIconList)) {
            for (TagIcon tagIcon : tagIconList) {
                if (tagIcon.type == 2 && !TextUtils.isEmpty(tagIcon.content)) {
                    return tagIcon;
                }
            }
        }
        return null;
    }
}
