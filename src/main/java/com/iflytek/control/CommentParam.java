/*
 * Plain holder for one posted comment; it implements Serializable so it can be put into an Intent
 * or Bundle extra. The picture's width and height are kept as strings.
 */
package com.iflytek.control;

import java.io.Serializable;

/**
 * 评论输入框提交的一条评论：文字，可带一首铃音（id、名称、类型）和一张图片（地址与宽高）。
 */
public class CommentParam implements Serializable {

    private static final long serialVersionUID = 1L;

    public String content;
    public String ringId;
    public String ringName;
    public String ringType;
    public String picUrl;
    public String picWidth;
    public String picHeight;
}
