package com.iflytek.ui.viewentity;

/**
 * The lists a play list can be opened from, as MyApplication.setPlayListFrom keeps them.
 */
public final class PlayListDialog {

    /** The friends' dynamics page. */
    public static final int TYPE_FRIEND_DYM_PAGE = 1;

    private PlayListDialog() {
    }
}
