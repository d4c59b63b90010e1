/*
 * BaseDomain data holder with a single field: the list of PermissionHelp entries.
 */
package com.iflytek.kuyin.bizmvring.phoneshowpermission;

import java.util.List;

/**
 * 本机型的权限设置说明：help 按步骤排列（自启动、悬浮窗、白名单、通讯录、通知使用权），
 * 每项的图片地址和文字替换权限页里自带的图与说明
 */
public class PermissionInfo implements BaseDomain {
    public List<PermissionHelp> help;
}
