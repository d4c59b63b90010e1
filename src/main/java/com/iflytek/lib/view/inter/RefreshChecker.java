package com.iflytek.lib.view.inter;

/**
 * Asked by a pull-to-refresh list whether its parent lets it refresh now.
 */
public interface RefreshChecker {

    boolean canDoRefresh();
}
