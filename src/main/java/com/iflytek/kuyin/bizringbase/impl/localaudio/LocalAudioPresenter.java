/*
 * Loads the phone's audio on a background thread. It keeps the full list and the filtered list
 * that is shown, and tracks at most one selected entry. A load reads the media store. A deep scan
 * also walks external storage and appends files the store lacks. Results are posted to the main
 * thread, where the selection is checked and the current search key is applied again. Previews go
 * through the shared PlayerController with this presenter as listener, and play one entry without
 * advancing.
 */
package com.iflytek.kuyin.bizringbase.impl.localaudio;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.iflytek.corebusiness.audioPlayer.IPlayResItem;
import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.audioPlayer.OnPlayerControllerListener;
import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.localaudio.LocalAudioInfo;
import com.iflytek.corebusiness.presenter.AbstractBasePresenter;
import com.iflytek.corebusiness.stats.StatsEntryInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 本地音频列表：从媒体库读出手机里的音频（"深度扫描"再遍历存储卡找媒体库没收录的），
 * 按关键词筛选、单选、试听。
 */
public class LocalAudioPresenter<V extends ILocalAudioView> extends AbstractBasePresenter<V> implements OnPlayerControllerListener {

    /**
     * 深度扫描认作音频的扩展名
     */
    public static final String[] AUDIO_SUFFIXES = {".mp3", ".m4a", ".aac", ".wav", ".amr", ".ogg", ".flac"};
    /**
     * 深度扫描进入的目录层数
     */
    public static final int SCAN_DEPTH = 6;

    /**
     * Everything loaded. mShowInfos is the filtered list that the screen and the player index
     * into, so adapter positions refer to mShowInfos.
     */
    public List<LocalAudioInfo> mAudioInfos = new ArrayList<>();
    public List<LocalAudioInfo> mShowInfos = new ArrayList<>();
    /**
     * Kept so that a reload applies the current filter again.
     */
    public String mSearchKey;
    public LocalAudioInfo mSelectInfo;
    public Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Results of a load that finishes after destroy are discarded by checking this flag.
     */
    public volatile boolean mDestroyed;

    public LocalAudioPresenter(Context context, V view, StatsEntryInfo statsEntryInfo) {
        super(context, view, null);
        mStatsEntryInfo = statsEntryInfo;
    }

    @Override
    public void loadData() {
        runLoad(false);
    }

    /**
     * 深度扫描：媒体库之外，再遍历存储卡
     */
    public void startScanDeep() {
        showWaiting(true);
        runLoad(true);
    }

    private void showWaiting(boolean show) {
        if (mBaseView != null) {
            if (show) {
                mBaseView.showWaitingDialog(null);
            } else {
                mBaseView.dismissWaitingDialog();
            }
        }
    }

    /**
     * Each call starts a new thread. Two overlapping loads both deliver, and the one that finishes
     * last wins.
     */
    private void runLoad(final boolean deep) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<LocalAudioInfo> infos = queryMediaStore(mContext);
                if (deep) {
                    // Media-store entries come first, newest first, followed by scanned files in
                    // directory order.
                    addUnlisted(infos, scanFiles(Environment.getExternalStorageDirectory(), SCAN_DEPTH));
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the deep scan opened the waiting dialog, so only it closes the
                        // dialog.
                        if (deep) {
                            showWaiting(false);
                        }
                        onAudioLoaded(infos);
                    }
                });
            }
        }, "local-audio").start();
    }

    public void onAudioLoaded(List<LocalAudioInfo> infos) {
        if (mDestroyed || mBaseView == null) {
            return;
        }
        mAudioInfos = infos;
        // A selection no longer contained in the new list is cleared and the view is told, so a
        // vanished file does not stay selected.
        if (mSelectInfo != null && !infos.contains(mSelectInfo)) {
            mSelectInfo = null;
            mBaseView.onClearSelectaudio();
        }
        if (infos.isEmpty()) {
            mBaseView.onEmptyList();
        } else {
            // A non-empty result is filtered with the last key and shown. An empty one gets
            // onEmptyList instead of showAudioList.
            search(mSearchKey);
        }
    }

    /**
     * The audio of the media store (music only), newest first; an unreadable store gives none.
     */
    public static List<LocalAudioInfo> queryMediaStore(Context context) {
        List<LocalAudioInfo> infos = new ArrayList<>();
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE};
        Cursor cursor = null;
        try {
            // Only rows flagged as music are read, newest added first. The projection order
            // matches the getString and getLong indexes below, so both must change together.
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                infos.add(new LocalAudioInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getLong(4), cursor.getLong(5)));
            }
        } catch (RuntimeException e) {
            // A failing query is logged and returns whatever rows were read before the failure.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * The audio files below dir (by their suffix), at most depth levels down.
     */
    public static List<File> scanFiles(File dir, int depth) {
        List<File> found = new ArrayList<>();
        // Depth below zero ends the descent. With SCAN_DEPTH 6, the root and six levels of
        // subfolders are listed. An unreadable directory yields nothing.
        File[] children = dir == null || depth < 0 ? null : dir.listFiles();
        if (children == null) {
            return found;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Folders whose names start with a dot are skipped. Files are kept by suffix
                // alone.
                if (!child.getName().startsWith(".")) {
                    found.addAll(scanFiles(child, depth - 1));
                }
            } else if (isAudioFile(child.getName())) {
                found.add(child);
            }
        }
        return found;
    }

    public static boolean isAudioFile(String name) {
        // Locale.US keeps the lowering independent of the device language, so song.MP3 matches
        // .mp3.
        String lower = name.toLowerCase(Locale.US);
        for (String suffix : AUDIO_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the files the list does not hold yet (by path), titled by their file name.
     */
    public static void addUnlisted(List<LocalAudioInfo> infos, List<File> files) {
        // Seeding the set with the store paths skips scanned files the store already has.
        // paths.add also drops a file found twice.
        Set<String> paths = new HashSet<>();
        for (LocalAudioInfo info : infos) {
            paths.add(info.mPath);
        }
        for (File file : files) {
            String path = file.getAbsolutePath();
            if (paths.add(path)) {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                // The path doubles as the entry id. The title drops the last extension, so
                // song.live.mp3 becomes song.live, while .mp3 keeps its whole name. There is no
                // singer and the duration is 0.
                infos.add(new LocalAudioInfo(path, dot > 0 ? name.substring(0, dot) : name, null, path, 0, file.length()));
            }
        }
    }

    /**
     * Shows the audio whose title or singer holds the key (case ignored); an empty key shows all.
     */
    public void search(String key) {
        mSearchKey = key;
        mShowInfos = filter(mAudioInfos, key);
        if (mBaseView != null) {
            mBaseView.showAudioList(mShowInfos);
        }
    }

    public static List<LocalAudioInfo> filter(List<LocalAudioInfo> infos, String key) {
        // A key of only spaces counts as empty. The copy keeps mShowInfos separate from
        // mAudioInfos.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(key.trim())) {
            return new ArrayList<>(infos);
        }
        // The key and the fields are lowered with the device locale, so the key "ABBA " matches
        // the singer "Abba".
        String lowerKey = key.trim().toLowerCase(Locale.getDefault());
        List<LocalAudioInfo> result = new ArrayList<>();
        for (LocalAudioInfo info : infos) {
            if (contains(info.mTitle, lowerKey) || contains(info.mSinger, lowerKey)) {
                result.add(info);
            }
        }
        return result;
    }

    private static boolean contains(String text, String lowerKey) {
        return text != null && text.toLowerCase(Locale.getDefault()).contains(lowerKey);
    }

    /**
     * 单选：点选中的那个取消选中，点别的换成选中它
     */
    public void clickItem(LocalAudioInfo info) {
        // Clearing the old flag first keeps at most one entry marked. Tapping the selected entry
        // again leaves none selected.
        if (mSelectInfo != null) {
            mSelectInfo.mSelect = false;
        }
        if (mSelectInfo == info) {
            mSelectInfo = null;
        } else {
            info.mSelect = true;
            mSelectInfo = info;
        }
        if (mBaseView != null) {
            if (mSelectInfo != null) {
                mBaseView.onSelectAudio();
            } else {
                mBaseView.onClearSelectaudio();
            }
            // Redraws the list so the changed mSelect flags appear.
            mBaseView.showAudioList(mShowInfos);
        }
    }

    /**
     * 试听（再点暂停/继续）
     */
    public void clickPlay(int position, IPlayStatusChange playStatusChange) {
        // position indexes mShowInfos, matching the adapter rows. playStatusChange receives the
        // state updates for those rows.
        PlayerController.getInstance().play(mShowInfos, position, this, playStatusChange);
    }

    public void stopPlayer() {
        // Stops only when the current item is a LocalAudioInfo, leaving items of other types
        // playing.
        IPlayResItem cur = PlayerController.getInstance().getCurPlayResItem();
        if (cur instanceof LocalAudioInfo) {
            PlayerController.getInstance().stopPlayer(cur, this);
        }
    }

    @Override
    public void onAskIsContinuallyPlayAtPhoneNet() {
        // Local files play without the network: nothing to ask.
        PlayerController.getInstance().continuePlayAtPhoneNet();
    }

    @Override
    public void onPlayerStop(IPlayResItem playItem, int index, int currentPosition, int totalDuration, boolean isPlayNext) {
    }

    @Override
    public void onPlayIndexChanged(IPlayResItem playItem, int selPosition, boolean isAutoPlay) {
    }

    /**
     * A preview plays one file and stops.
     */
    @Override
    public boolean canPlayNext(int selPosition) {
        return false;
    }

    @Override
    public void restorePlayListStatus() {
        // Resets the play state of each shown entry and redraws, so no row keeps a stale playing
        // icon.
        for (LocalAudioInfo info : mShowInfos) {
            info.updatePlayState(null);
        }
        if (mBaseView != null) {
            mBaseView.showAudioList(mShowInfos);
        }
    }

    @Override
    public void destroy() {
        // The flag is set first so that a load posted later is dropped. The preview is then
        // stopped before the base teardown.
        mDestroyed = true;
        stopPlayer();
        super.destroy();
    }
}
