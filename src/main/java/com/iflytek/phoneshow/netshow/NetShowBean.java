/*
 * Serializable data for one call show, stored whole as JSON by NetShowDao and UserManager. Its
 * static helpers pack a list of local paths into the single fileName string and unpack it again.
 */
package com.iflytek.phoneshow.netshow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一个来电秀（网络秀 / 本地秀）：资源地址、已下载文件、海报、铃声等。
 * fileName 保存已下载到本地的文件路径，多个路径以 FILE_SEPARATOR 连接（buildFileName / splitFileName1/2）。
 */
public class NetShowBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /** fileName 中多个文件路径的分隔符 */
    public static final String FILE_SEPARATOR = ";";

    /** 炫铃 id */
    public String scid;
    public String name;
    /** 设置该秀的号码 */
    public String phoneNumber;
    /** 资源类型："1" 视频，"2" 图片 */
    public String resType;
    /** 资源来源 */
    public String ressrc;
    public String version;
    public String poster;
    /** 资源地址 */
    public List<String> url;
    /** 已下载到本地的文件路径 */
    public String fileName;
    public String ringurl;
    public String ringPath;
    public String createTime;
    /**
     * DisplayNetShowFetcher compares this value to pick the newest download when one number has
     * several shows.
     */
    public long downloadCompleteTime;

    /**
     * A single path is stored unchanged. It reads back as a one-element list if it contains no
     * separator.
     */
    public static String buildFileName(String path) {
        return path;
    }

    public static String buildFileName(List<String> paths) {
        // A null or empty list gives null, while a list holding only null or empty paths gives "".
        if (paths == null || paths.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Null and empty entries are skipped; for example, ["/a.mp4", null, "/b.jpg"] becomes
        // "/a.mp4;/b.jpg".
        for (String p : paths) {
            if (p == null || p.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(FILE_SEPARATOR);
            }
            sb.append(p);
        }
        return sb.toString();
    }

    /** 拆出 fileName 里的文件路径；空串或 null 时为空列表 */
    public static List<String> splitFileName1(String fileName) {
        // Copied into an ArrayList so callers can add or remove items.
        return new ArrayList<String>(Arrays.asList(splitFileName2(fileName)));
    }

    /** 拆出 fileName 里的文件路径；空串或 null 时为空数组 */
    public static String[] splitFileName2(String fileName) {
        if (fileName == null || fileName.length() == 0) {
            return new String[0];
        }
        List<String> list = new ArrayList<String>();
        // Empty segments are dropped, so "a;;b;" yields ["a", "b"].
        for (String s : fileName.split(FILE_SEPARATOR)) {
            if (s.length() > 0) {
                list.add(s);
            }
        }
        return list.toArray(new String[list.size()]);
    }
}
