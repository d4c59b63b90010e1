package com.iflytek.crop;

/**
 * 相册中的一张照片：文件路径、所在文件夹（MediaStore 的 bucket id 与名字）与拍摄方向（度）
 */
public class MediaItem {
    public String path;
    public String folderId;
    public String folderName;
    public int orientation;
}
