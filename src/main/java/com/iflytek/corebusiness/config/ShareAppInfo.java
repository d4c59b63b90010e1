/*
 * Carries a share's title, description, link and thumbnail, either set directly or read from a
 * JSON object string.
 */
package com.iflytek.corebusiness.config;

import com.alibaba.fastjson.JSONObject;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * Title: 系统分享应用信息封装类
 */

public class ShareAppInfo implements Serializable {

    private static final long serialVersionUID = -8424258442074014368L;
    public String mTitle;
    public String mDesc;
    public String mLinkUrl;
    public String mThumbPic;

    public ShareAppInfo() {

    }

    /**
     * Only keys present in the JSON are copied, under the names title, desc, linkurl and thumbpic,
     * so any absent key leaves its field null.
     */
    public ShareAppInfo(String dataJson) {
        JSONObject content = JSON.parseObject(dataJson);
        if (content.containsKey("title")) {
            mTitle = content.getString("title");
        }
        if (content.containsKey("desc")) {
            mDesc = content.getString("desc");
        }
        if (content.containsKey("linkurl")) {
            mLinkUrl = content.getString("linkurl");
        }
        if (content.containsKey("thumbpic")) {
            mThumbPic = content.getString("thumbpic");
        }
    }


}
