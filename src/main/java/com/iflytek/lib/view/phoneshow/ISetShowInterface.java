package com.iflytek.lib.view.phoneshow;

/**
 * Told which "set as" button of the full-screen player was pressed: 1 call show, 2 wallpaper.
 */
public interface ISetShowInterface {

    void onClickSetShow(int type);
}
