// Stand-in for com.tencent.connect.share.QzoneShare of the QQ SDK (served by no registry): the
// keys of a share to Qzone, handed to Tencent.shareToQzone (title, summary, link and pictures
// under QQShare's keys).
package com.tencent.connect.share;

public class QzoneShare {

    public static final String SHARE_TO_QZONE_KEY_TYPE = "req_type";
    /** A picture-and-text share that opens a link. */
    public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;
}
