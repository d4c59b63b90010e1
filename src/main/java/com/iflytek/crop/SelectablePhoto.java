/*
 * Wraps a MediaItem for the grid, using its path as both id and path. selected starts false.
 */
package com.iflytek.crop;

/**
 * 照片网格中的一张可选照片；id 是它在网格中的键（文件路径），selected 为是否已选
 */
public class SelectablePhoto {
    public String id;
    public String path;
    public int orientation;
    public boolean selected;

    public SelectablePhoto(MediaItem item) {
        this.id = item.path;
        this.path = item.path;
        this.orientation = item.orientation;
    }
}
