package com.iflytek.ui.helper;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 酷铃专辑分享页的地址。
 */
public final class ShareUrlHelper {

    private ShareUrlHelper() {
    }

    /** The share page of the album with this number; a null number gives an empty id. */
    public static String buildUrl(String albumNo) {
        String id = albumNo == null ? "" : albumNo;
        try {
            id = URLEncoder.encode(id, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always there
        }
        return String.format(MyApplication.getInstance().getString(R.string.ui_album_share_url), id);
    }
}
