/*
 * Names used inside a theme folder: the JSON config file, directory names and file name prefixes.
 * All but the config name are non-final and can be reassigned.
 */
package com.iflytek.phoneshow.constant;

public final class ThemeConstant
{

    public static final String THEME_CONFIG_FILE_NAME = "theme.json";
    public static String THEME_ROOT_DIR_NAME = "res";
    public static String THEME_RAW_DIR_NAME = "raw";

    public static String THEME_VIDEO_FILE_NAME_PREFIX = "video";
    public static String THEME_SINGLE_IMAGE_FILE_NAME_PREFIX = "img";


}
