/*
 * Holds a web page's share request as public string fields, including the shareType code kept as
 * text rather than a number.
 */
package com.iflytek.ringdiyclient.cordova.plugin;

/**
 * 网页发起分享时的参数（JSON）：分享方式shareType（空或0弹出分享面板，1微信好友，2微信朋友圈，
 * 3 QQ好友，4微博，5 QQ空间）、作品、标题、描述、图片、网页与音频地址
 */
public class ShareItem {
    public String shareType;
    public String workId;
    public String title;
    public String description;
    public String picUrl;
    public String webUrl;
    public String audioUrl;
}
