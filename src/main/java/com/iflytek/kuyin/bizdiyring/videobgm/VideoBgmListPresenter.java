/*
 * Lists local videos from the media store, previews their sound through the player held by
 * PlayerController, and extracts a video's first audio track into an m4a file to set as the
 * incoming-call ringtone. It also renames a video's media store title. Queries and extraction run
 * on their own threads and post their results to a main-looper Handler. Player callbacks are
 * posted to that Handler as well, where notifyPlayState updates the playing video and the row
 * callback and starts or stops the progress poll. destroy clears every pending post and stops a
 * preview this presenter started.
 */
package com.iflytek.kuyin.bizdiyring.videobgm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.model.video.LocalVideo;
import com.iflytek.corebusiness.presenter.AbstractBasePresenter;
import com.iflytek.kuyin.bizdiyring.R;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.audioplayer.PlayerEventListener;
import com.iflytek.lib.audioplayer.PlayerManager;
import com.iflytek.lib.audioplayer.item.NetUrlItem;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.utility.RingtoneManagerEnhanced;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 本地视频列表：从媒体库读出视频，试听视频的声音，把视频的声音提取出来设为来电铃声，重命名
 */
public class VideoBgmListPresenter extends AbstractBasePresenter<VideoBgmListFragment> implements PlayerEventListener {

    /**
     * Delay between progress polls while a video plays. At 200 the poll runs five times a second.
     */
    private static final int PROGRESS_INTERVAL = 200;

    /**
     * Bound to the main looper, so background results, player callbacks and the progress poll all
     * run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ArrayList<LocalVideo> mVideoList;
    /**
     * Video the player was last asked to play. Player callbacks are applied to it, and null means
     * nothing is being previewed.
     */
    private LocalVideo mPlayingVideo;
    /**
     * Row callback from the latest clickPlay. It receives state and progress by the video's list
     * position.
     */
    private IPlayStatusChange mPlayStatusChange;
    /**
     * Set while an extraction thread runs, so further clickSetRing calls are ignored until the
     * result is posted back.
     */
    private boolean mExtracting;

    /**
     * Polls the player while the current video plays and reposts itself. The poll ends on its own
     * once the player is gone, the video is cleared or the state is no longer PLAYING.
     */
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            PlayerManager player = PlayerController.getInstance().getPlayer();
            if (player == null || mPlayingVideo == null || mPlayingVideo.getPlayState() != PlayState.PLAYING) {
                return;
            }
            int duration = player.getDuration();
            if (duration > 0) {
                // Percent played. Multiplying by 100L widens to long before dividing, so large
                // positions don't overflow. Example: 45000 of 180000 gives 25.
                int progress = (int) (player.getCurrentTime() * 100L / duration);
                mPlayingVideo.updatePlayProgress(progress);
                if (mPlayStatusChange != null) {
                    mPlayStatusChange.updatePlayProgress(mPlayingVideo.position, progress);
                }
            }
            // Reposted even while the duration is still 0, so progress appears once the player
            // reports one.
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public VideoBgmListPresenter(Context context, VideoBgmListFragment view, StatsLocInfo statsLocInfo) {
        super(context, view, statsLocInfo);
    }

    /**
     * 在后台线程读媒体库中的视频（新的在前），读完回到主线程交给页面
     */
    @Override
    public void loadData() {
        // Captured once, so the background thread uses this context even if the field changes
        // later.
        final Context context = mContext;
        if (context == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the background thread, keeping the media store query off the UI thread.
                final ArrayList<LocalVideo> videos = queryLocalVideos(context);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Assigned before the view check, so the list is kept even if the page has
                        // gone.
                        mVideoList = videos;
                        // The page may have closed while the query ran. In that case nothing is
                        // shown.
                        if (mBaseView == null || mBaseView.getActivity() == null) {
                            return;
                        }
                        // An empty result shows the failed layout instead of an empty list. A
                        // failed query also returns an empty result.
                        if (videos.isEmpty()) {
                            mBaseView.showFailedLayout(true, null);
                        } else {
                            mBaseView.refreshVideoList(videos);
                        }
                    }
                });
            }
        }, "video-bgm-query").start();
    }

    /**
     * Returns videos newest-modified first. Rows whose path is empty or whose file no longer
     * exists are skipped. A failed query or a null cursor returns an empty list.
     */
    private ArrayList<LocalVideo> queryLocalVideos(Context context) {
        ArrayList<LocalVideo> videos = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                // Column indexes follow the projection order: 0 id, 1 title, 2 path, 3 duration, 4
                // size.
                String path = cursor.getString(2);
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                LocalVideo video = new LocalVideo();
                video.id = cursor.getLong(0);
                video.displayName = cursor.getString(1);
                // A blank title falls back to the file name, so /sdcard/DCIM/a.mp4 shows as a.mp4.
                if (TextUtils.isEmpty(video.displayName)) {
                    video.displayName = new File(path).getName();
                }
                video.path = path;
                video.duration = cursor.getLong(3);
                video.size = cursor.getLong(4);
                videos.add(video);
            }
        } catch (RuntimeException e) {
            // 媒体库不可读：按没有视频处理
        } finally {
            // Closed in finally, so the cursor is released even when reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return videos;
    }

    /**
     * 试听：点正在播放的视频暂停，点已暂停的继续，点别的视频则从头播放它的声音
     */
    public void clickPlay(LocalVideo video, IPlayStatusChange playStatusChange) {
        PlayerManager player = PlayerController.getInstance().getPlayer();
        if (video == null || player == null) {
            return;
        }
        // Replaced before the state checks, so later callbacks go to the row callback of this tap.
        mPlayStatusChange = playStatusChange;
        // Pause and resume happen only when the same object is tapped again in PLAYING or PAUSED
        // state. Any other state of that video, such as STOP or OPENING, falls through and plays
        // it again from the start.
        if (video == mPlayingVideo) {
            if (video.getPlayState() == PlayState.PLAYING) {
                player.pause();
                return;
            }
            if (video.getPlayState() == PlayState.PAUSED) {
                player.resume();
                return;
            }
        }
        // The previous video is marked STOP here directly, because the player's own callbacks will
        // be applied to the new mPlayingVideo.
        if (mPlayingVideo != null && mPlayingVideo != video) {
            LocalVideo last = mPlayingVideo;
            mPlayingVideo = null;
            last.updatePlayState(PlayState.STOP);
            if (mPlayStatusChange != null) {
                mPlayStatusChange.updatePlayState(last.position, PlayState.STOP);
            }
        }
        mPlayingVideo = video;
        // Registered on each play, so this presenter gets the callbacks even if another listener
        // was set on the player since the last preview.
        player.setPlayerListener(this);
        player.play(new NetUrlItem(video.path, mContext));
    }

    /**
     * 设铃声：把视频的声音轨道提取成音频文件，再设为来电铃声
     */
    public void clickSetRing(final LocalVideo video) {
        // Repeated taps start no second extraction until the current one posts its result.
        if (video == null || mExtracting || mContext == null) {
            return;
        }
        mExtracting = true;
        final Context context = mContext;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File audio = extractAudio(context, video);
                // Setting the ringtone is tried only when extraction produced a file. The video's
                // display name is passed along with the path.
                final boolean success = audio != null
                        && RingtoneManagerEnhanced.setRingtone(context, audio.getAbsolutePath(), video.displayName);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared on the main thread together with the toast, so a new request is
                        // accepted only once the outcome is shown.
                        mExtracting = false;
                        Toast.makeText(context, success ? R.string.biz_diyring_setring_success
                                : R.string.biz_diyring_setring_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, "video-bgm-extract").start();
    }

    /**
     * 把视频中的第一条音频轨道原样写入 m4a 文件（不重新编码）；没有音频轨道或失败时为null
     */
    private File extractAudio(Context context, LocalVideo video) {
        // App-specific ringtones directory on external storage. When that is unavailable (null),
        // files/ringtones in internal storage is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_RINGTONES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "ringtones");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Named by media store id, so the same video always maps to the same file name. Example:
        // id 42 gives video_42.m4a.
        File out = new File(dir, "video_" + video.id + ".m4a");
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean ok = false;
        try {
            extractor.setDataSource(video.path);
            int audioTrack = -1;
            MediaFormat format = null;
            // Takes the first track whose MIME type starts with audio/, such as audio/mp4a-latm.
            // Video tracks and other tracks are skipped.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    audioTrack = i;
                    format = f;
                    break;
                }
            }
            // A video with no audio track yields null. The finally block still releases the
            // extractor.
            if (audioTrack < 0) {
                return null;
            }
            // Only the selected track is returned by readSampleData below.
            extractor.selectTrack(audioTrack);
            muxer = new MediaMuxer(out.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // MediaMuxer needs its tracks added before start(). Samples are copied as they are,
            // keeping the source encoding.
            int track = muxer.addTrack(format);
            muxer.start();
            // The buffer must fit the largest sample. The track's declared max input size is used
            // when present, else 256 KiB (262144 bytes).
            int maxSize = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                    ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
            ByteBuffer buffer = ByteBuffer.allocate(maxSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                info.offset = 0;
                // Returns the sample size, or a negative value at end of stream, which ends the
                // loop.
                info.size = extractor.readSampleData(buffer, 0);
                if (info.size < 0) {
                    break;
                }
                info.presentationTimeUs = extractor.getSampleTime();
                // Only the sync flag is carried over, mapped to the muxer's key-frame flag. Other
                // sample flags are dropped.
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(track, buffer, info);
                extractor.advance();
            }
            // stop() finalizes the MP4 file. ok turns true only after it returns, so any failure
            // before this point leaves ok false.
            muxer.stop();
            ok = true;
        } catch (IOException | RuntimeException e) {
            // Failures are not rethrown. The caller sees only the null return.
            ok = false;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    // A RuntimeException from release also marks the output as failed, so the file
                    // gets deleted.
                    muxer.release();
                } catch (RuntimeException e) {
                    ok = false;
                }
            }
            // Any failure deletes the output, so no partial m4a is left behind or set as a
            // ringtone.
            if (!ok) {
                out.delete();
            }
        }
        return ok ? out : null;
    }

    /**
     * 重命名：输入新名称，写回媒体库的标题并刷新该行
     */
    public void clickRename(final LocalVideo video) {
        // The dialog needs a live activity. Without one the tap is ignored.
        if (video == null || mBaseView == null || mBaseView.getActivity() == null) {
            return;
        }
        final EditText input = new EditText(mBaseView.getActivity());
        input.setText(video.displayName);
        input.setSelectAllOnFocus(true);
        new AlertDialog.Builder(mBaseView.getActivity())
                .setTitle(R.string.biz_diyring_rename)
                .setView(input)
                .setNegativeButton(R.string.lib_view_cancel, null)
                .setPositiveButton(R.string.lib_view_ok, (dialog, which) -> {
                    String name = input.getText().toString().trim();
                    // Blank input (after trim) or an unchanged name closes the dialog without
                    // changes.
                    if (TextUtils.isEmpty(name) || name.equals(video.displayName)) {
                        return;
                    }
                    // Updated in memory first, so the row shows the new name even if the media
                    // store write below fails.
                    video.displayName = name;
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Video.Media.TITLE, name);
                    try {
                        // Writes TITLE only for the row with this video's id. The file on disk
                        // keeps its name.
                        mContext.getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values,
                                MediaStore.Video.Media._ID + "=?", new String[]{String.valueOf(video.id)});
                    } catch (RuntimeException e) {
                        // 媒体库不可写：只在列表中改名
                    }
                    // Checked again because the page may have been detached while the dialog was
                    // open.
                    if (mBaseView != null) {
                        mBaseView.notifyItemChanged(video);
                    }
                })
                .show();
    }

    /**
     * Runs on the main thread through the Handler. It applies the state to the current video and
     * its row, then removes any pending poll before restarting it for PLAYING only. This keeps at
     * most one poll chain running.
     */
    private void notifyPlayState(PlayState state) {
        LocalVideo video = mPlayingVideo;
        if (video == null) {
            return;
        }
        video.updatePlayState(state);
        if (mPlayStatusChange != null) {
            mPlayStatusChange.updatePlayState(video.position, state);
        }
        mHandler.removeCallbacks(mProgressTask);
        if (state == PlayState.PLAYING) {
            mHandler.post(mProgressTask);
        }
    }

    /**
     * URL, buffering and stream-end events leave the row state unchanged.
     */
    @Override
    public void onRequestUrlStart() {
    }

    @Override
    public void onRequestUrlEnd() {
    }

    @Override
    public void onOpening() {
        // Player callbacks are posted rather than handled directly, so the state and the views are
        // touched on the main thread.
        mHandler.post(() -> notifyPlayState(PlayState.OPENING));
    }

    @Override
    public void onPrepare() {
        mHandler.post(() -> notifyPlayState(PlayState.PREPARE));
    }

    @Override
    public void onStarted() {
        mHandler.post(() -> notifyPlayState(PlayState.PLAYING));
    }

    @Override
    public void onPaused() {
        mHandler.post(() -> notifyPlayState(PlayState.PAUSED));
    }

    @Override
    public void onStopped() {
        mHandler.post(() -> notifyPlayState(PlayState.STOP));
    }

    @Override
    public void onBuffering(int percent) {
    }

    @Override
    public void onStreamDataEnd() {
    }

    @Override
    public void onFinished() {
        // Completion and errors both end as STOP, returning the row to its idle state.
        mHandler.post(() -> notifyPlayState(PlayState.STOP));
    }

    @Override
    public void onErrorOccured(int errorCode, String message) {
        mHandler.post(() -> notifyPlayState(PlayState.STOP));
    }

    @Override
    public void destroy() {
        // Drops pending results, player callbacks and the progress poll, so nothing reaches the
        // view after teardown.
        mHandler.removeCallbacksAndMessages(null);
        // The player is force-stopped only if this presenter started a preview.
        if (mPlayingVideo != null) {
            PlayerController.getInstance().forceStopPlayer();
            mPlayingVideo = null;
        }
        super.destroy();
    }
}
