package com.iflytek.corebusiness.model;

import android.text.TextUtils;
import android.view.View;

import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.kuyin.libad.bean.INativeAd;

import java.io.Serializable;
import java.util.List;

/**
 * 栏目资源：首页推荐流中的一个栏目（轮播、快捷入口、榜单分类、推荐词、推荐用户、专辑、链接图），
 * 其子栏目在 cols 中；配乐栏目同样以此表示
 */
public class ColRes implements Serializable, IAdAbleData {

    private static final long serialVersionUID = 1L;

    //-----tp：栏目类型----
    /** 轮播 */
    public static final String COL_TYPE_BANNER = "1";
    /** 快捷入口 */
    public static final String COL_TYPE_SHORTCUT = "2";
    /** 榜单分类 */
    public static final String COL_TYPE_RANKTOP_CATEGORY = "3";
    /** 推荐词 */
    public static final String COL_TYPE_WORD = "4";
    /** 推荐用户 */
    public static final String COL_TYPE_USER = "5";
    /** 专辑 */
    public static final String COL_TYPE_ALBUM = "6";
    /** 窄条链接图 */
    public static final String COL_TYPE_THIN_LINK = "7";
    /** 大图链接 */
    public static final String COL_TYPE_FULL_LINK = "8";

    //-----推荐流中的展示类型（与 RecommendTabAdapter 的 viewType 一致）----
    public static final int VIEW_TYPE_ALBUM = 2;
    public static final int VIEW_TYPE_WORD = 3;
    public static final int VIEW_TYPE_USER = 4;
    public static final int VIEW_TYPE_THIN_LINK = 5;
    public static final int VIEW_TYPE_FULL_LINK = 6;

    /** 栏目id */
    public String id;
    /** 栏目名称 */
    public String nm;
    /** 栏目描述 */
    public String desc;
    /** 栏目类型 */
    public String tp;
    /** 小图 */
    public String simg;
    /** 跳转链接 */
    public String url;
    /** 栏目下资源数量 */
    public int rescnt;
    /** 是否隐藏 */
    public boolean hide;
    /** 子栏目 */
    public List<ColRes> cols;
    /** 标签 */
    public List<TagIcon> tags;

    public boolean isRecommendBannerType() {
        return COL_TYPE_BANNER.equals(tp);
    }

    public boolean isRecommendShortcutType() {
        return COL_TYPE_SHORTCUT.equals(tp);
    }

    public boolean isRecommendRanktopCategoryType() {
        return COL_TYPE_RANKTOP_CATEGORY.equals(tp);
    }

    public boolean isRecommendWordType() {
        return COL_TYPE_WORD.equals(tp);
    }

    public boolean isRecommendUserType() {
        return COL_TYPE_USER.equals(tp);
    }

    public boolean isRecommendAlbumType() {
        return COL_TYPE_ALBUM.equals(tp);
    }

    /**
     * 轮播中的一项：要有图才能展示
     */
    public boolean isValidBannerType() {
        return !TextUtils.isEmpty(simg);
    }

    /**
     * 快捷入口中的一项：要有名称和图标
     */
    public boolean isValidShortcutType() {
        return !TextUtils.isEmpty(nm) && !TextUtils.isEmpty(simg);
    }

    /**
     * 第一个内容不为空的文字标签（类型2）
     */
    public TagIcon getFirstTextTag() {
        if (tags != null) {
            for (TagIcon tagIcon : tags) {
                if (tagIcon != null && tagIcon.type == 2 && !TextUtils.isEmpty(tagIcon.content)) {
                    return tagIcon;
                }
            }
        }
        return null;
    }

    @Override
    public int getType() {
        if (COL_TYPE_ALBUM.equals(tp)) {
            return VIEW_TYPE_ALBUM;
        }
        if (COL_TYPE_WORD.equals(tp)) {
            return VIEW_TYPE_WORD;
        }
        if (COL_TYPE_USER.equals(tp)) {
            return VIEW_TYPE_USER;
        }
        if (COL_TYPE_THIN_LINK.equals(tp)) {
            return VIEW_TYPE_THIN_LINK;
        }
        if (COL_TYPE_FULL_LINK.equals(tp)) {
            return VIEW_TYPE_FULL_LINK;
        }
        return 0;
    }

    /**
     * 栏目不是广告
     */
    @Override
    public INativeAd getNativeAd() {
        return null;
    }

    @Override
    public View getAdView() {
        return null;
    }
}
