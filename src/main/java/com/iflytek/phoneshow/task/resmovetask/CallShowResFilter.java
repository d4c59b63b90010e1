package com.iflytek.phoneshow.task.resmovetask;

import java.io.File;
import java.io.FileFilter;

/**
 * 旧缓存目录中需要搬到新目录的来电秀资源：含 res/theme.json 的主题目录
 */
public class CallShowResFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isDirectory() && new File(file, "res" + File.separator + "theme.json").isFile();
    }
}
