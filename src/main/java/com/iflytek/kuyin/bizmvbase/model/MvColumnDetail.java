/*
 * Plain serializable holder of a video column's id, name, description and simg.
 */
package com.iflytek.kuyin.bizmvbase.model;

import java.io.Serializable;

/**
 * 视频栏目（专辑、活动）的详情：音集界面的视频列表按它的id查询
 */
public class MvColumnDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String desc;
    public String simg;
}
