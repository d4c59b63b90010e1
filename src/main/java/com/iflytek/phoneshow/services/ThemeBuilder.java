/*
 * Each build overload copies its media into a fresh res directory, fills a Theme of the matching
 * type with the loop flag and audio path, and hands it to write, which saves the JSON and returns
 * the directory above res. The audio path is stored as given, not copied.
 */
package com.iflytek.phoneshow.services;

import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.domain.ParamsMultiImage;
import com.iflytek.phoneshow.domain.ParamsSingleImage;
import com.iflytek.phoneshow.domain.ParamsVideo;
import com.iflytek.phoneshow.domain.Theme;
import com.iflytek.phoneshow.type.ThemeType;
import com.iflytek.phoneshow.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 由本地图片 / 视频生成来电秀主题：在主题工作目录下新建 <uuid>/res/，复制媒体文件，
 * 写入描述主题的 theme.json。返回主题目录，失败时为 null。
 */
public class ThemeBuilder {
    public static final String THEME_JSON = "theme.json";

    public static String build(ParamsVideo params) {
        File res = newResDir();
        String name = copyInto(params.getVideoFile(), res);
        // A null, missing or uncopied video ends the build with null before any JSON is written.
        if (name == null) {
            return null;
        }
        Theme theme = new Theme();
        theme.setType(ThemeType.VIDEO);
        theme.setIsLoop(params.isLoop());
        theme.setAudioFile(params.getAudioFile());
        Theme.ThemeVideoInfo info = new Theme.ThemeVideoInfo();
        info.file = name;
        info.isEnableAudio = params.isEnableAudio();
        theme.setInfoVideo(info);
        return write(theme, res);
    }

    public static String build(ParamsSingleImage params) {
        File res = newResDir();
        String name = copyInto(params.getImageFile(), res);
        if (name == null) {
            return null;
        }
        Theme theme = new Theme();
        theme.setType(ThemeType.SIGNLE_IMAGE);
        theme.setIsLoop(params.isLoop());
        theme.setAudioFile(params.getAudioFile());
        Theme.ThemeSingleImageInfo info = new Theme.ThemeSingleImageInfo();
        info.file = name;
        theme.setInfoSingleImage(info);
        return write(theme, res);
    }

    public static String build(ParamsMultiImage params) {
        File res = newResDir();
        Theme.ThemeMultiImageInfo info = new Theme.ThemeMultiImageInfo();
        // Images that fail to copy are skipped; for example three paths with one missing give a
        // two-entry fileList, and null comes back only when none copy.
        for (String file : params.getImageFiles()) {
            String name = copyInto(file, res);
            if (name != null) {
                info.fileList.add(name);
            }
        }
        if (info.fileList.isEmpty()) {
            return null;
        }
        // interval and animDuration are each raised to at least MIN_INTERVAL; a larger value
        // passes through unchanged.
        info.interval = Math.max(params.getInterval(), Theme.ThemeMultiImageInfo.MIN_INTERVAL);
        info.animDuration = Math.max(params.getAnimDuration(), Theme.ThemeMultiImageInfo.MIN_INTERVAL);
        Theme theme = new Theme();
        theme.setType(ThemeType.MULTI_IMAGE);
        theme.setIsLoop(params.isLoop());
        theme.setAudioFile(params.getAudioFile());
        theme.setInfoMultiImage(info);
        return write(theme, res);
    }

    private static File newResDir() {
        // A random UUID gives every build its own directory, laid out as work path, then uuid,
        // then res.
        File res = new File(FileConstant.getThemeBuilderWorkFilePath() + File.separator
                + UUID.randomUUID().toString() + File.separator + "res");
        res.mkdirs();
        return res;
    }

    /** 复制到 res 目录，返回文件名；源文件不存在或复制失败时为 null */
    private static String copyInto(String path, File res) {
        if (path == null) {
            return null;
        }
        File src = new File(path);
        if (!src.isFile()) {
            return null;
        }
        // The copy keeps the source file name, and that bare name, not a path, is what goes into
        // the theme info.
        return FileUtils.copyFile(src.getAbsolutePath(), new File(res, src.getName()).getAbsolutePath())
                ? src.getName() : null;
    }

    private static String write(Theme theme, File res) {
        try {
            OutputStream out = new FileOutputStream(new File(res, THEME_JSON));
            try {
                out.write(theme.toJSON().toJSONString().getBytes("UTF-8"));
            } finally {
                // Closed in finally so a failed write still releases the file.
                out.close();
            }
            // Returns the uuid directory, the parent of res, not res itself.
            return res.getParentFile().getAbsolutePath();
        } catch (IOException e) {
            // Any IOException from opening, writing or closing yields null.
            e.printStackTrace();
            return null;
        }
    }
}
