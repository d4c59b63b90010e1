/*
 * Answers player-state questions from the PlayerService held by MyApplication; both checks return
 * false when no service is present.
 */
package com.iflytek.ui.helper;

import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.MyApplication;

public final class PlayerStatus {
    public static boolean isPlayerActive() {
        PlayerService playerService = MyApplication.getInstance().getPlayerService();
        if (playerService == null) {
            return false;
        } else {
            PlayState state = playerService.player.getPlayState();

            // Any state other than READY and UNINIT counts as active.
            return state == PlayState.READY || state == PlayState.UNINIT ? false : true;
        }
    }

    public static boolean isPlaying() {
        PlayerService playerService = MyApplication.getInstance().getPlayerService();
        if (playerService == null) {
            return false;
        } else {
            PlayState state = playerService.player.getPlayState();
            // Only PLAYING counts, which is narrower than isPlayerActive.
            return state == PlayState.PLAYING;
        }
    }

}
