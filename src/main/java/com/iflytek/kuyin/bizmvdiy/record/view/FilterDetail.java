/*
 * A serializable description of one selectable recording filter: its id, name, two preview
 * drawables and a VIP flag.
 */
package com.iflytek.kuyin.bizmvdiy.record.view;

import java.io.Serializable;

/**
 * 拍摄时可选的一个图像滤镜
 */
public class FilterDetail implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances compatible as long as the fields stay
     * the same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 滤镜编号（交给图像处理）
     */
    public int filterId;
    /**
     * 滤镜名
     */
    public String filterDesc;
    /**
     * 未选中、选中时的预览图
     */
    public int norDrawableRes;
    /**
     * Preview drawable for the selected state.
     */
    public int selDrawableRes;
    /**
     * 会员专用滤镜
     */
    public boolean vip;

    public FilterDetail(int filterId, String filterDesc, int norDrawableRes, int selDrawableRes, boolean vip) {
        this.filterId = filterId;
        this.filterDesc = filterDesc;
        this.norDrawableRes = norDrawableRes;
        this.selDrawableRes = selDrawableRes;
        this.vip = vip;
    }
}
