package com.iflytek.lib.view.custom;

/**
 * The same helpers as {@link ImmerseStatusBar}, under the name some callers import.
 */
public class StatusBarHelper extends ImmerseStatusBar {
}
