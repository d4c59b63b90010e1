/*
 * Plain serializable holder for a live wallpaper entry: its id, thumbnail source, the type the
 * list uses to pick a row style, and the edit-mode selection flag.
 */
package com.iflytek.corebusiness.model;

import java.io.Serializable;

/**
 * 动态壁纸
 */
public class WallpaperItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 壁纸id，与缓存的来电秀文件同名
     */
    public String id;
    /**
     * 缩略图，网络地址或本地文件路径
     */
    public String thumb;
    /**
     * 壁纸类型，列表按它选择条目样式；2为添加按钮，不可选择
     */
    public int videotype;
    /**
     * 编辑模式下是否被选中（待删除）
     */
    public boolean modifySelect;
}
