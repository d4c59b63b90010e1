package com.iflytek.lib.view.inter;

/**
 * Asked whether a page is scrolled to its top (so a pull may refresh it).
 */
public interface ScrollTopChecker {

    boolean isAtTop();
}
