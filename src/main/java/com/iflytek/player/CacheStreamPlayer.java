/*
 * Plays a local TTS item on two MediaPlayerWrapper instances at once. The primary plays the item's
 * audio path and forwards its events to the outer listener. The second plays the TTS file at a
 * fixed volume and restarts it each time it ends, as long as the primary is still playing. create
 * must be called before openItem, and openItem before pause, resume or stop, since those read the
 * ttsItem it stores. The TTS player's events are not forwarded; its listener only copies them into
 * the wrapper's state field so pause can test it.
 */
package com.iflytek.player;

import android.content.Context;
import android.util.Log;

import com.iflytek.player.item.LocalTtsItem;
import com.iflytek.utility.StringUtils;

public final class CacheStreamPlayer extends BasePlayer
{

    private Context             context;

    MediaPlayerWrapper          primaryPlayer;

    MediaPlayerWrapper          ttsPlayer;

    /** 主播放器的listener */
    PlayerListener              listener;

    /**
     * Applied to both channels of the TTS player only, each time it starts; the primary player's
     * volume is not touched here.
     */
    float                       volume = 0.7F;

    /**
     * Set by openItem and read by isTtsActive, resume and the TTS loop.
     */
    LocalTtsItem ttsItem=null;

    @Override
    public boolean supportsType(PlayerType type)
    {
        if (type == null)
        {
            return false;
        }
        switch (type)
        {
            case TypeLOCALTTS:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean isGapless()
    {
        return false;
    }

    /**
     * A repeated call releases the existing wrappers asynchronously before building new ones, so
     * the player never holds more than one pair.
     */
    @Override
    public void create(Context context)
    {
        this.context = context;
        if (primaryPlayer != null)
        {
            primaryPlayer.releaseAsync();
        }
        primaryPlayer = createPlayer(new PrimaryListener());

        if (ttsPlayer != null)
        {
            ttsPlayer.releaseAsync();
        }
        ttsPlayer = createPlayer(new SecondaryListener());
    }

    private MediaPlayerWrapper createPlayer(PlayerListener listener)
    {
        MediaPlayerWrapper player = new MediaPlayerWrapper(context);
        player.addListener(listener);
        return player;
    }

    @Override
    public void release()
    {
        if (primaryPlayer != null)
        {
            primaryPlayer.stop();
            primaryPlayer.releaseAsync();
            primaryPlayer = null;
        }
        if (ttsPlayer != null)
        {
            ttsPlayer.stop();
            ttsPlayer.releaseAsync();
            ttsPlayer = null;
        }
    }

    /**
     * Returns 0 on success, -2 when the item's player type is not TypeLOCALTTS and -5 when create
     * has not run. The item is cast only in the success case, so any supported item must be a
     * LocalTtsItem.
     */
    @Override
    public int openItem(PlayableItem item)
    {
        int result = 0;
        if (!supportsType(item.getPlayerType()))
        {
            Log.e("CacheStreamPlayer", "播放器不兼容");
            result = -2;
        }
        else if (primaryPlayer == null)
        {
            Log.e("CacheStreamPlayer", "你还没有调用create方法，不能使用");
            result = -5;
        }
        else
        {
            ttsItem = (LocalTtsItem) item;
            // The TTS file starts before the primary audio; an item with a blank TTS path plays
            // only its primary audio.
            if (isTtsActive())
            {
                ttsPlayer.setVolume(volume, volume);
                ttsPlayer.play(ttsItem.getTtsFilePath(), 0);
            }
            primaryPlayer.play(ttsItem.getPath(), ttsItem.streamType);
        }
        return result;
    }

    /**
     * True only when a TTS player exists and the opened item names a non-blank TTS file; ttsItem
     * must already be set.
     */
    private boolean isTtsActive()
    {
        return (ttsPlayer != null) && StringUtils.isNotBlank(ttsItem.getTtsFilePath());
    }

    @Override
    public boolean pause()
    {
        boolean result = true;
        // If the TTS is still opening, preparing or playing while the primary has not reached
        // PLAYING, both players are stopped outright and onReady is reported instead of pausing.
        if (isTtsActive()
                && (ttsPlayer.state == PlayState.PLAYING || ttsPlayer.state == PlayState.OPENING || ttsPlayer.state == PlayState.PREPARE)
                && primaryPlayer != null && primaryPlayer.state != PlayState.PLAYING)
        {
            primaryPlayer.stop();
            ttsPlayer.stop();

            if (listener != null)
            {
                listener.onReady();
            }
        }
        else
        {
            // Otherwise each player is paused only if it is in PLAYING, and the result is true
            // unless one of those pauses returned false.
            result = true;
            if (primaryPlayer != null)
            {
                if (primaryPlayer.state == PlayState.PLAYING)
                {
                    result = primaryPlayer.pause();
                }
            }

            boolean bttsPauseSuc = true;
            if (isTtsActive() && ttsPlayer.state == PlayState.PLAYING)
            {
                bttsPauseSuc = ttsPlayer.pause();
            }

            result = result && bttsPauseSuc;
        }
        return result;
    }

    @Override
    public boolean resume()
    {
        // Both players are started again from the stored item's paths through play, not continued
        // from a paused position.
        if (primaryPlayer != null)
        {
            primaryPlayer.play(ttsItem.getPath(), ttsItem.streamType);
        }

        if (isTtsActive())
        {
            ttsPlayer.play(ttsItem.getTtsFilePath(), 0);
        }
        return false;
    }

    @Override
    public int stop()
    {
        if (primaryPlayer != null)
        {
            primaryPlayer.stop();
        }
        if (isTtsActive())
        {
            ttsPlayer.stop();
        }
        return 0;
    }

    @Override
    public void setProgress(int position, int duration)
    {
        super.setProgress(position, duration);
    }

    /**
     * Reports the primary player's state, or UNINIT after release or before create.
     */
    @Override
    public PlayState getState()
    {
        return primaryPlayer != null ? primaryPlayer.state : PlayState.UNINIT;
    }

    @Override
    public void setListener(PlayerListener listener)
    {
        this.listener = listener;
    }

    /**
     * Forwards the primary player's opening, playing, completion, seek, buffering, ready and error
     * events to the outer listener; the other events are ignored.
     */
    private final class PrimaryListener implements PlayerListener
    {

        @Override
        public void onOpen()
        {
        }

        @Override
        public void onOpening()
        {

            if (listener != null)
            {
                listener.onOpening();
            }
        }

        @Override
        public void onPreparing()
        {
        }

        @Override
        public void onPlaying()
        {
            if (listener != null)
            {
                listener.onPlaying();
            }
        }

        @Override
        public void onProgress(int position)
        {

        }

        @Override
        public void onStop()
        {
        }

        @Override
        public void onClose()
        {
        }

        @Override
        public void onCompletion()
        {
            // Ends the TTS loop together with the primary audio.
            if (listener != null)
            {
                listener.onCompletion();
            }

            if (ttsPlayer != null)
            {
                ttsPlayer.stop();
            }
        }

        @Override
        public void onSeekComplete()
        {
            if (listener != null)
            {
                listener.onSeekComplete();
            }
        }

        @Override
        public void onBufferStart()
        {
            if (listener != null)
            {
                listener.onBufferStart();
            }
        }

        @Override
        public void onReady()
        {
            if (listener != null)
            {
                listener.onReady();
            }
        }

        @Override
        public void onError(int statusCode, String url)
        {
            if (listener != null)
            {
                // The URL reported by the wrapper is not passed on; the outer listener receives
                // null.
                listener.onError(statusCode, null);
            }

            if (ttsPlayer != null)
            {
                ttsPlayer.stop();
            }
        }
    }

    /**
     * Records the TTS player's progress in its state field so pause can tell whether the TTS is
     * opening, preparing or playing.
     */
    private final class SecondaryListener implements PlayerListener
    {

        @Override
        public void onStop()
        {

        }

        @Override
        public void onReady()
        {
            if (ttsPlayer != null)
            {
                ttsPlayer.state = PlayState.READY;
            }

        }

        @Override
        public void onProgress(int position)
        {

        }

        @Override
        public void onPreparing()
        {
            if (ttsPlayer != null)
            {
                ttsPlayer.state = PlayState.PREPARE;
            }

        }

        @Override
        public void onPlaying()
        {

            if (ttsPlayer != null)
            {
                ttsPlayer.state = PlayState.PLAYING;
            }

        }

        @Override
        public void onOpening()
        {

            if (ttsPlayer != null)
            {
                ttsPlayer.state = PlayState.OPENING;
            }
        }

        @Override
        public void onOpen()
        {
        }

        @Override
        public void onError(int statusCode, String url)
        {
        }

        @Override
        public void onCompletion()
        {
            // 主播放器仍在播放时循环播放TTS
            if (primaryPlayer != null && primaryPlayer.isPlaying())
            {

                // The stop before play resets the wrapper, and the volume is applied again on each
                // repeat; once the primary stops playing, the TTS simply ends.
                if (ttsPlayer != null)
                {
                    ttsPlayer.stop();
                    ttsPlayer.setVolume(volume, volume);

                    ttsPlayer.play(ttsItem.getTtsFilePath(), 0);
                }
            }

        }

        @Override
        public void onSeekComplete()
        {

        }

        @Override
        public void onClose()
        {
        }

        @Override
        public void onBufferStart()
        {
        }
    }

    @Override
    public int getDuration()
    {
        if(primaryPlayer!=null){
            return primaryPlayer.getPosition();
        }
        return 0;
    }

    @Override
    public int getPosition()
    {
        if(primaryPlayer!=null){
            return primaryPlayer.getDuration();
        }
        return 0;
    }
}
