/*
 * Process-wide singleton that creates and caches one player per playback kind, bound to the
 * application context. The kinds are MediaPlayer for URIs or asset descriptors, a raw PCM stream,
 * a PCM file, ExoPlayer, a SoundPool, and a caller-supplied player. Most getPlayer overloads build
 * their player and proxy wrapper only on the first call. On every call they push the new
 * parameters into the cached player and return the same wrapper. The config from setConfig is
 * handed to a wrapper only when that wrapper is constructed, so it must be set before the first
 * getPlayer of that kind. release frees and nulls every cached object and clears the config, so
 * the next getPlayer calls rebuild from scratch.
 */
package com.iflytek.drip.playerhubs.library;

import android.content.Context;

import com.iflytek.drip.playerhubs.library.factory.PlayerSourceFactory;
import com.iflytek.drip.playerhubs.library.player.DefaultAudioTrack;
import com.iflytek.drip.playerhubs.library.player.DefaultMediaPlayer;
import com.iflytek.drip.playerhubs.library.player.DefaultSoundPool;
import com.iflytek.drip.playerhubs.library.player.EMediaParamsType;
import com.iflytek.drip.playerhubs.library.player.FileDescriptorParams;
import com.iflytek.drip.playerhubs.library.player.IPlayer;
import com.iflytek.drip.playerhubs.library.player.MediaParams;
import com.iflytek.drip.playerhubs.library.player.MediaPlayerBase;
import com.iflytek.drip.playerhubs.library.player.PcmPlayer;
import com.iflytek.drip.playerhubs.library.player.PcmPlayerParams;
import com.iflytek.drip.playerhubs.library.player.PcmStreamAudioTrack;
import com.iflytek.drip.playerhubs.library.player.SoundPoolParams;
import com.iflytek.drip.playerhubs.library.player.StreamPlayerParams;
import com.iflytek.drip.playerhubs.library.player.UriParams;
import com.iflytek.drip.playerhubs.library.player.exoplayer.ExoPlayerParams;
import com.iflytek.drip.playerhubs.library.player.exoplayer.ExoPlayerWrapper;
import com.iflytek.drip.playerhubs.library.proxy.DripPlayerProxy;
import com.iflytek.drip.playerhubs.library.proxy.DripStreamPlayerProxy;
import com.iflytek.drip.playerhubs.library.proxy.PcmStreamProxyImpl;
import com.iflytek.drip.playerhubs.library.proxy.PlayerManagerProxy;
import com.iflytek.drip.playerhubs.library.proxy.PlayerProxy;
import com.iflytek.drip.playerhubs.library.proxy.PlayerProxyImpl;
import com.iflytek.drip.playerhubs.library.utils.SimpleLogger;

import java.lang.reflect.Field;
import java.util.Objects;

/**
 * 类说明：
 *  播放器Helper类，可专门用于设置,获取播放器实例
 *  使用说明:
 *      一、播放前
 *          1. release 方法:
 *              1. 什么时候调用? 一:退出界面， 二:退出应用
 *              2. 关于单例销毁:
 *                 在调用release方法之后，手动将变量赋值为null，达到释放内存，减少内存占用
 *
 *      二、设置
 *          1. setConfig 方法
 *              1. 什么时候调用? 设置播放器参数时调用，如 PlayMode(播放模式)
 *
 *      三、播放
 *          1. getPlayer 方法:
 *              1. 什么时候调用? 调用后，返回一个销毁后为null的对象，使用完毕之后，手动将变量赋值为null，达到释放内存，减少内存占用
 */
public class DripPlayerHelper {

    /**
     * Players are kept separately from their wrappers so release can free both. Each is created
     * lazily and reused until release.
     */
    private MediaPlayerBase mediaPlayer;
    private IPlayer audioTrack;
    private PcmPlayer pcmStreamAudioTrack;
    private IPlayer exoPlayer;
    private DefaultSoundPool defaultSoundPool;

    private DripPlayerProxy mediaPlayerManager; // MediaPlayer播放器
    private DripPlayerProxy fileDescriptorManager;
    private DripStreamPlayerProxy pcmStreamManager; // pcm数据流播放器
    private DripPlayerProxy pcmFileManager; // pcm文件播放器
    private DripPlayerProxy exoPlayerManager; // exoPlayer播放器
    private DripPlayerProxy playerManager; // 播放器管理类
    /**
     * Passed to a wrapper's constructor only, and cleared by release.
     */
    private DripPlayerConfig dripPlayerConfig;

    private Context context;

    private DripPlayerHelper(Context context) {
        // Checked only on the first call to instance. Later calls never reach this constructor, so
        // they do not check their context argument.
        Objects.requireNonNull(context,"context cannot be empty!");
        // Only the application context is kept, so the long-lived singleton does not hold an
        // Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * volatile so the double-checked locking in instance publishes a fully constructed object to
     * other threads.
     */
    private static volatile DripPlayerHelper playerHubs;

    /**
     * The context matters only on the first call; every later call returns the existing instance
     * whatever context is passed.
     */
    public static DripPlayerHelper instance(Context context) {
        if (playerHubs == null) {
            synchronized (DripPlayerHelper.class) {
                if (playerHubs == null) {
                    playerHubs = new DripPlayerHelper(context);
                }
            }
        }
        return playerHubs;
    }

    /**
     * The wrapper is created before params are checked. A null or unknown params type is therefore
     * only logged, and the caller still gets the wrapper back without a new source. If
     * construction itself fails, the result is null.
     */
    public DripPlayerProxy getPlayer(MediaParams mediaParams) {
        try {
            if (this.mediaPlayerManager == null) {
                if (this.mediaPlayer == null) {
                    this.mediaPlayer = new DefaultMediaPlayer(this.context);
                }
                this.mediaPlayerManager = new PlayerManagerProxy(this.context, dripPlayerConfig);
                ((PlayerManagerProxy) mediaPlayerManager).setPlayer(this.mediaPlayer);
            }
            if (mediaParams == null) {
                throw new IllegalArgumentException("mediaParams can't be null!");
            }
            // Both URI and asset-descriptor params reconfigure the one shared MediaPlayer, so a
            // second call changes what an earlier caller's wrapper plays.
            if (mediaParams.getType() == EMediaParamsType.URI) {
                mediaPlayer.setDataSource(PlayerSourceFactory.fromUri(((UriParams) mediaParams).getUri()));
                mediaPlayer.setStreamType(mediaParams.getStreamType());
            } else if (mediaParams.getType() == EMediaParamsType.FILE_DESCRIPTOR) {
                mediaPlayer.setDataSource(PlayerSourceFactory.fromAssetFileDescriptor(((FileDescriptorParams) mediaParams).getAssetFileDescriptor()));
                mediaPlayer.setStreamType(mediaParams.getStreamType());
            } else {
                throw new IllegalArgumentException("invalid mediaParams object!");
            }
        } catch (Exception e) {
            SimpleLogger.logE(e);
        }
        return mediaPlayerManager;
    }

    /**
     * Each cached object is released and nulled in turn, so a second call does nothing. The
     * singleton itself stays, and callers must drop their own references to wrappers returned
     * before.
     */
    public void release() {
        dripPlayerConfig = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (pcmStreamAudioTrack != null) {
            pcmStreamAudioTrack.release();
            pcmStreamAudioTrack = null;
        }
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
        if (defaultSoundPool != null) {
            defaultSoundPool.release();
            defaultSoundPool = null;
        }
        if (mediaPlayerManager != null) {
            mediaPlayerManager.release();
            mediaPlayerManager = null;
        }
        if (fileDescriptorManager != null) {
            fileDescriptorManager.release();
            fileDescriptorManager = null;
        }
        if (pcmStreamManager != null) {
            pcmStreamManager.release();
            pcmStreamManager = null;
        }
        if (pcmFileManager != null) {
            pcmFileManager.release();
            pcmFileManager = null;
        }
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
        if (exoPlayerManager != null) {
            exoPlayerManager.release();
            exoPlayerManager = null;
        }
        if (playerManager != null) {
            playerManager.release();
            playerManager = null;
        }
    }

    /**
     * Returns this so it can be chained, as in instance(ctx).setConfig(c).getPlayer(p).
     */
    public DripPlayerHelper setConfig(DripPlayerConfig dripPlayerConfig) {
        this.dripPlayerConfig = dripPlayerConfig;
        return this;
    }

    /**
     * Unlike the MediaParams overload, null params throw here before the try, so the caller sees
     * the exception.
     */
    public DripStreamPlayerProxy getPlayer(StreamPlayerParams streamPlayerParams) {
        Objects.requireNonNull(streamPlayerParams,"streamPlayerParams can't be null!");
        try {
            if (this.pcmStreamManager == null) {
                if (this.pcmStreamAudioTrack == null) {
                    this.pcmStreamAudioTrack = new PcmStreamAudioTrack();
                }
                this.pcmStreamManager = new PcmStreamProxyImpl(this.context, dripPlayerConfig);
                ((PlayerManagerProxy) pcmStreamManager).setPlayer(pcmStreamAudioTrack);
            }
            // Bit size, sample rate and track describe the raw PCM format. The same stream player
            // receives a new source on every call.
            pcmStreamAudioTrack.setDataSource(PlayerSourceFactory.fromPcmStream(streamPlayerParams.getBitSize().getBitSize(), streamPlayerParams.getSampleRate(), streamPlayerParams.getTrack()));
            ((PcmStreamAudioTrack) pcmStreamAudioTrack).setStreamType(streamPlayerParams.getStreamType());
            pcmStreamAudioTrack.setNeedWriteEmpty(streamPlayerParams.isNeedWriteEmpty());
        } catch (Exception e) {
            SimpleLogger.logE(e);
        }
        return pcmStreamManager;
    }

    /**
     * Null params throw before the try. Errors after that are logged, and the possibly null
     * wrapper is returned.
     */
    public DripPlayerProxy getPlayer(PcmPlayerParams pcmPlayerParams) {
        Objects.requireNonNull(pcmPlayerParams,"pcmPlayerParams can't be null!");
        try {
            if (this.pcmFileManager == null) {
                if (this.audioTrack == null) {
                    this.audioTrack = new DefaultAudioTrack();
                }
                this.pcmFileManager = new PlayerManagerProxy(this.context, dripPlayerConfig);
                ((PlayerManagerProxy) pcmFileManager).setPlayer(audioTrack);
            }
            // The file path plus format fields give the shared DefaultAudioTrack its next source.
            // That source is opened only when the player starts.
            audioTrack.setDataSource(PlayerSourceFactory.fromPcmFile(pcmPlayerParams.getPath(), pcmPlayerParams.getBitSize().getBitSize(), pcmPlayerParams.getSampleRate(), pcmPlayerParams.getTrack()));
            ((DefaultAudioTrack) audioTrack).setStreamType(pcmPlayerParams.getStreamType());
        } catch (Exception e) {
            SimpleLogger.logE(e);
        }
        return pcmFileManager;
    }

    public DripPlayerProxy getPlayer(ExoPlayerParams exoPlayerParams) {
        // The settings below are applied to the shared ExoPlayer before its source, in the order
        // shown.
        Objects.requireNonNull(exoPlayerParams,"exoPlayerParams can't be null!");
        try {
            if (this.exoPlayerManager == null) {
                if (this.exoPlayer == null) {
                    this.exoPlayer = new ExoPlayerWrapper(this.context);
                }
                this.exoPlayerManager = new PlayerManagerProxy(this.context, dripPlayerConfig);
                ((PlayerManagerProxy) exoPlayerManager).setPlayer(exoPlayer);
            }
            ((ExoPlayerWrapper) exoPlayer).setStreamType(exoPlayerParams.getStreamType());
            ((ExoPlayerWrapper) exoPlayer).setSpeed(exoPlayerParams.getSpeed());
            ((ExoPlayerWrapper) exoPlayer).setPitch(exoPlayerParams.getPitch());
            ((ExoPlayerWrapper) exoPlayer).setExoCacheConfig(exoPlayerParams.getExoCacheConfig());

            // 反射，设置当前ExoPlayerParams里的defaultExoPlayer对象
            Field field = exoPlayerParams.getClass().getDeclaredField("defaultExoPlayer");
            // The params class must declare a field named defaultExoPlayer, which receives the
            // shared player. If it is missing, the exception is logged and the data source on the
            // next line is never set.
            field.setAccessible(true);
            field.set(exoPlayerParams, exoPlayer);

            // The application context is passed so the source factory can build an ExoPlayer
            // source for the URI.
            exoPlayer.setDataSource(PlayerSourceFactory.fromExoUri(context, exoPlayerParams.getUri()));
        } catch (Exception e) {
            SimpleLogger.logE(e);
        }
        return exoPlayerManager;
    }

    /**
     * No wrapper here: the shared pool itself is returned. Its settings are overwritten on every
     * call.
     */
    public DefaultSoundPool getPlayer(SoundPoolParams soundPoolParams) {
        Objects.requireNonNull(soundPoolParams,"soundPoolParams can't be null!");
        if (this.defaultSoundPool == null) {
            this.defaultSoundPool = new DefaultSoundPool(this.context);
        }
        // Each source list is applied only when non-null, so a list set by an earlier call remains
        // when a later call leaves it null.
        if (soundPoolParams.getResource() != null) {
            this.defaultSoundPool.setResources(soundPoolParams.getResource());
        }
        if (soundPoolParams.getPaths() != null) {
            this.defaultSoundPool.setPaths(soundPoolParams.getPaths());
        }
        if (soundPoolParams.getFileDescriptors() != null) {
            this.defaultSoundPool.setAssetsFileDescriptors(soundPoolParams.getFileDescriptors());
        }
        this.defaultSoundPool.setStreamType(soundPoolParams.getStreamType());
        this.defaultSoundPool.setTogetherPlay(soundPoolParams.isTogetherPlay());
        this.defaultSoundPool.setRate(soundPoolParams.getRate());
        // init runs on every call, after all settings are in place.
        this.defaultSoundPool.init();
        return this.defaultSoundPool;
    }

    /**
     * The caller's player is put into the single shared wrapper, so a later call replaces the
     * player an earlier caller's wrapper controls. The cast on return assumes the wrapper was
     * built as PlayerProxyImpl.
     */
    public PlayerProxy getPlayer(IPlayer player) {
        try {
            if (this.playerManager == null) {
                this.playerManager = new PlayerProxyImpl(this.context, dripPlayerConfig);
            }
            ((PlayerManagerProxy) playerManager).setPlayer(player);
        } catch (Exception e) {
            SimpleLogger.logE(e);
        }
        return (PlayerProxy) playerManager;
    }
}
