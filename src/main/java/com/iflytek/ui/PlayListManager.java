package com.iflytek.ui;

import com.iflytek.player.PlayableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The rings waiting to be played when the app is opened from its shortcut: ShortcutActivity
 * hands them to the player at once when there are any, else it shows its splash first.
 */
public final class PlayListManager {

    private static final PlayListManager sInstance = new PlayListManager();

    /** Rings in play order; the first is played when the shortcut opens the app. */
    public final List<PlayableItem> playList = new ArrayList<PlayableItem>();

    private PlayListManager() {
    }

    public static PlayListManager getInstance() {
        return sInstance;
    }
}
