package com.iflytek.ui.helper;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.FileSuffixUtils;

/**
 * 由铃声标题等文字生成可用的文件名：去掉文件系统不允许的字符，铃声文件名形如"标题_应用名_歌手.后缀"。
 */
public final class FileNameHelper {

    private FileNameHelper() {
    }

    /** {@code text} with the characters a file name cannot hold replaced by "_". */
    public static String toFileName(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("[\\\\/:*?\"<>|\\r\\n\\t]", "_").trim();
    }

    public static String encodeFileName(String text) {
        return toFileName(text);
    }

    public static String format(String text) {
        return toFileName(text);
    }

    /** The file name of {@code ring} downloaded from {@code url}: title_app_singer plus the URL's suffix. */
    public static String buildRingFileName(RingResItem ring, String url) {
        String title = ring.getTitle() == null ? "" : ring.getTitle().replace('*', 'x');
        String singer = ring.mSinger == null ? "" : ring.mSinger.replace('*', 'x');
        String app = MyApplication.getInstance().getString(R.string.app_name);
        return toFileName(title + "_" + app + "_" + singer) + FileSuffixUtils.getSuffix(url);
    }
}
