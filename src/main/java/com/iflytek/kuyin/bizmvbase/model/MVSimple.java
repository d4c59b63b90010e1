/*
 * Holds the summary data of one MV item. It is built either empty, with every field at its
 * default, or from a protobuf MVSimple message, which copies scalar fields and converts the user
 * and icon entries into User and TagIcon objects. As a ResourceItem it reports its id, a fixed
 * resource type 7 and insert position 0, and getFirstValidTag picks a displayable tag from the
 * converted icon list.
 */
package com.iflytek.kuyin.bizmvbase.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.User;
import com.iflytek.kuyin.service.entity.IconProtobuf;
import com.iflytek.kuyin.service.entity.MVSimpleProtobuf;
import com.iflytek.kuyin.service.entity.UserSimpleProtobuf;
import com.iflytek.lib.utility.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 简要彩铃信息
 */

public class MVSimple implements ResourceItem, Serializable {
    private static final long serialVersionUID = 6754684940857107169L;
    @JSONField(name = "id")
    public String id;
    public String name;
    public String desc;
    @JSONField(name = "simg")
    public String simg;
    public long firec;  //热度
    public String createtime;
    public User user;
    public List<TagIcon> tagIconList;
    public int videoType;
    public int videointpye;
    public boolean isPrivate;//是否私有
    public long collect;//收藏数
    public boolean showVip;//是否标为会员视频
    public boolean isGray;//是否置灰（不可用）

    public MVSimple() {
    }

    /**
     * Maps the protobuf fields: title becomes name, firect becomes firec, src becomes videoType
     * and diytp becomes videointpye. A pri value of 1 makes the item private and any other value
     * leaves it public. The collect, showVip and isGray fields are not set here and keep their
     * defaults.
     */
    public MVSimple(MVSimpleProtobuf.MVSimple mvSimple) {
        this.id = mvSimple.getId();
        this.name = mvSimple.getTitle();
        this.desc = mvSimple.getDesc();
        this.simg = mvSimple.getSimg();
        this.firec = mvSimple.getFirect();
        this.createtime = mvSimple.getCreatetime();
        UserSimpleProtobuf.UserSimple userSimple = mvSimple.getUser();
        if (userSimple != null) {
            user = new User(userSimple);
        }
        List<IconProtobuf.Icon> icons = mvSimple.getIconsList();
        // When the message has no icons, tagIconList stays null rather than empty, so readers must
        // handle null, as getFirstValidTag does.
        if (!ListUtils.isEmpty(icons)) {
            tagIconList = new ArrayList<>(icons.size());
            for (IconProtobuf.Icon icon : icons) {
                tagIconList.add(new TagIcon(icon));
            }
        }
        this.videoType = mvSimple.getSrc();
        this.videointpye = mvSimple.getDiytp();
        this.isPrivate = mvSimple.getPri() == 1;
    }

    @Override
    public int getInsertPosition() {
        return 0;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public int getResourceType() {
        return 7;
    }

    /**
     * 获取第一个类型为2且内容不为空的标签icon
     */
    public TagIcon getFirstValidTag() {
        // Scans in list order and returns the first tag with type 2 and non-empty content. For
        // example, [type 1 "A", type 2 "", type 2 "B"] yields the third entry. Returns null for a
        // null or empty list, or when nothing matches.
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
