package com.iflytek.ui.vipexpand;

/**
 * The VIP expansion helper that the home list creates when it shows its shortcut ad. It keeps no
 * state: the list only creates it, like {@link VipExpandPlaceholder}.
 */
public final class VipExpandHelper {
}
