/*
 * Holds a user profile copied from a protobuf UserSimple: identity, counts, VIP flags, label icons
 * and bound accounts. The protobuf constructor converts the icon and bind lists item by item into
 * TagIcon and UserBind objects. Helper getters pick out the first text label, the bound phone
 * number and a readable sex. The IStoreItem methods map the store status onto isLiked, the follow
 * state.
 */
package com.iflytek.corebusiness.model;

import android.text.TextUtils;

import com.iflytek.kuyin.service.entity.IconProtobuf;
import com.iflytek.kuyin.service.entity.UserSimpleProtobuf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息
 */
public class User implements Serializable, com.iflytek.corebusiness.store.IStoreItem {

    private static final long serialVersionUID = 1L;

    public String usid;
    /**
     * 对外展示的用户ID
     */
    public String extId;
    public String usrName;
    public String usrPic;
    /**
     * 性别：1男，2女，其余未设置
     */
    public int sex;
    public String userSign;

    /**
     * 关注数、粉丝数、留言数、作品数
     */
    public int suCount;
    public int fansCount;
    public int leaveMsgCount;
    public int workCount;
    /**
     * 个人主页里DIY视频、DIY铃声两个tab的作品数（由作品列表报告）
     */
    public int diyMVCount;
    public int diyRingCount;

    /**
     * 当前用户是否已关注该用户
     */
    public boolean isLiked;
    /**
     * 是否是新注册用户
     */
    public boolean isNew;
    /**
     * 登录奖励金币
     */
    public long loginCoin;

    /**
     * 视频会员、个性彩铃会员
     */
    public boolean mvvip;
    public boolean diyvip;

    public List<TagIcon> tagIcons;
    public List<UserBind> userBinds;

    public User() {
    }

    public User(UserSimpleProtobuf.UserSimple user) {
        if (user == null) {
            // A null source leaves every field at its default, and both lists stay null.
            return;
        }
        usid = user.getUsid();
        extId = user.getExtid();
        usrName = user.getUsrname();
        usrPic = user.getUsrpic();
        sex = user.getSex();
        userSign = user.getSign();
        suCount = user.getSuct();
        fansCount = user.getFansct();
        leaveMsgCount = user.getLmct();
        workCount = user.getWorkct();
        // Each VIP flag is true only when the server value is exactly 1; any other value, such as
        // 2, reads as false.
        mvvip = user.getMvvip() == 1;
        diyvip = user.getDiyvip() == 1;
        List<IconProtobuf.Icon> icons = user.getIconsList();
        // When the source has nothing to copy the lists stay null rather than empty, so callers
        // must null-check tagIcons and userBinds.
        if (icons != null && !icons.isEmpty()) {
            tagIcons = new ArrayList<>(icons.size());
            for (IconProtobuf.Icon icon : icons) {
                tagIcons.add(new TagIcon(icon));
            }
        }
        List<UserSimpleProtobuf.UserBind> binds = user.getBindsList();
        if (binds != null && !binds.isEmpty()) {
            userBinds = new ArrayList<>(binds.size());
            for (UserSimpleProtobuf.UserBind bind : binds) {
                userBinds.add(new UserBind(bind));
            }
        }
    }

    /**
     * 同时是个性彩铃会员与视频会员
     */
    public boolean isSuperVip() {
        // Both memberships must be set; either one alone returns false.
        return diyvip && mvvip;
    }

    public int getWorkCount() {
        return workCount;
    }

    /**
     * 获取第一个类型为2且内容不为空的标签icon
     */
    public TagIcon getFirstValidTag() {
        if (tagIcons != null) {
            for (TagIcon tagIcon : tagIcons) {
                // A tag qualifies only with type 2 and non-empty content. Null entries are
                // skipped, and null is returned when no tag qualifies.
                if (tagIcon != null && tagIcon.type == 2 && !TextUtils.isEmpty(tagIcon.content)) {
                    return tagIcon;
                }
            }
        }
        return null;
    }

    public String getSexDescrption() {
        if (sex == 1) {
            return "男";
        } else if (sex == 2) {
            return "女";
        }
        return "未设置";
    }

    /**
     * 绑定的手机号，未绑定时为null
     */
    public String getPhoneNumber() {
        if (userBinds != null) {
            for (UserBind bind : userBinds) {
                // Only account type 1 with a non-empty account counts, and the first such bind is
                // returned.
                if (bind != null && bind.acctp == 1 && !TextUtils.isEmpty(bind.acc)) {
                    return bind.acc;
                }
            }
        }
        return null;
    }

    /**
     * 关注即收藏该用户
     */
    @Override
    public boolean getStoreStaust() {
        return isLiked;
    }

    @Override
    public void setStoreStatus(boolean storeStatus) {
        isLiked = storeStatus;
    }
}
