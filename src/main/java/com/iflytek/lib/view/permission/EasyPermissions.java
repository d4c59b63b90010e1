package com.iflytek.lib.view.permission;

/**
 * The same permission helpers as {@link com.iflytek.lib.permission.EasyPermissions}, under the
 * package some callers import.
 */
public class EasyPermissions extends com.iflytek.lib.permission.EasyPermissions {
}
