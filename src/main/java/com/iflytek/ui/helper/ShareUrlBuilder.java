package com.iflytek.ui.helper;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 铃音分享页的地址：分享出去的链接打开这首铃音的网页。
 */
public final class ShareUrlBuilder {

    private ShareUrlBuilder() {
    }

    /** The share page of the ring with this id; a null id gives an empty one. */
    public static String build(String ringId) {
        String id = ringId == null ? "" : ringId;
        try {
            id = URLEncoder.encode(id, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always there
        }
        return String.format(MyApplication.getInstance().getString(R.string.uive_ring_share_url), id);
    }
}
