package com.iflytek.lib.view.inter;

/**
 * A page that gives the title shown above it.
 */
public interface TitleTextProvider {

    String getTitleText();
}
