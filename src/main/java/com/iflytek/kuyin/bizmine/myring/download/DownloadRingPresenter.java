/*
 * Keeps the download list in mRings and drives the view through MyDownloadRingView callbacks.
 * loadLocalRings fills mRings from the ring download folder. Previews hand mRings to the shared
 * PlayerController, with this presenter registered as its listener. setRing and handleMenuClick
 * open choice dialogs, and deleteRing removes a file and its entry. After release, loading and
 * dialogs do nothing, but deleteRing still deletes files.
 */
package com.iflytek.kuyin.bizmine.myring.download;

import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.iflytek.corebusiness.audioPlayer.IPlayResItem;
import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.audioPlayer.OnPlayerControllerListener;
import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.localaudio.LocalAudioInfo;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizringbase.impl.localaudio.LocalAudioPresenter;
import com.iflytek.kuyin.bizringbase.setlocalring.SetLocalRingHelper;
import com.iflytek.lib.basefunction.file.FolderMgr;
import com.iflytek.lib.view.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 我的下载铃声：列出铃声下载目录里的音频（新下载的在前），试听，设为本地铃声，删除。
 */
public class DownloadRingPresenter implements OnPlayerControllerListener {

    /**
     * 设为本地铃声的选项，依次是 SetLocalRingHelper 的类型 1~4
     */
    public static final String[] SET_RING_TYPES = {"来电铃声", "短信铃声", "闹钟铃声", "通知提示音"};
    /**
     * Row 0 sets the ring; any other row deletes it.
     */
    public static final String[] MENU_ITEMS = {"设为本地铃声", "删除"};

    private BaseActivity mActivity;
    private MyDownloadRingView mView;
    private StatsEntryInfo mStatsEntryInfo;
    /**
     * Shared list: loading replaces it, deleteRing edits it, preview playback indexes it by
     * position, and restorePlayListStatus walks it.
     */
    private ArrayList<LocalAudioInfo> mRings = new ArrayList<>();

    public DownloadRingPresenter(BaseActivity activity, MyDownloadRingView view, StatsEntryInfo statsEntryInfo) {
        mActivity = activity;
        mView = view;
        mStatsEntryInfo = statsEntryInfo;
    }

    /**
     * Does nothing after release(), because mView is then null.
     */
    public void loadLocalRings() {
        if (mView == null) {
            return;
        }
        mRings = listDownloadRings(FolderMgr.getInstance().getRingringBaseDir());
        if (mRings.isEmpty()) {
            mView.onNoData();
        } else {
            mView.onListLoaded(mRings);
        }
    }

    /**
     * The audio files of dir, newest first; a file named "ring_app_singer.ext" (the download's
     * name) shows as ring and singer.
     */
    public static ArrayList<LocalAudioInfo> listDownloadRings(String dir) {
        ArrayList<LocalAudioInfo> infos = new ArrayList<>();
        // An empty dir string gives null, and File.listFiles also returns null when the path is
        // not a readable directory; both end in an empty list.
        File[] files = TextUtils.isEmpty(dir) ? null : new File(dir).listFiles();
        if (files == null) {
            return infos;
        }
        // Sorts newest first because f2 is compared before f1; a file modified at 2000 sorts
        // before one modified at 1000.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
        for (File file : files) {
            // Skips subdirectories and any name that LocalAudioPresenter does not accept as audio.
            if (!file.isFile() || !LocalAudioPresenter.isAudioFile(file.getName())) {
                continue;
            }
            String name = file.getName();
            // Strips the text after the last dot, for example "Song_app_Artist.mp3" becomes
            // "Song_app_Artist".
            name = name.substring(0, name.lastIndexOf('.'));
            String title = name;
            String singer = null;
            int first = name.indexOf('_');
            int last = name.lastIndexOf('_');
            // Splits only when there are two or more underscores and the first one is not at
            // position 0. For "Song_app_Artist", first is 4 and last is 8, giving the title "Song"
            // and the singer "Artist". "Song_Artist" has first equal to last, so the whole name
            // stays the title and the singer is null.
            if (first > 0 && last > first) {
                title = name.substring(0, first);
                singer = name.substring(last + 1);
            }
            String path = file.getAbsolutePath();
            // A trailing underscore, as in "Song_app_", leaves an empty singer, which is passed as
            // null. The size comes from file.length().
            infos.add(new LocalAudioInfo(path, title, TextUtils.isEmpty(singer) ? null : singer, path, 0, file.length()));
        }
        return infos;
    }

    /**
     * 试听（再点暂停/继续）
     */
    public void playAudio(LocalAudioInfo info, int position, IPlayStatusChange playListener) {
        PlayerController.getInstance().play(mRings, position, this, playListener);
    }

    public void stopPlaying() {
        // Stops the player only when its current item is a LocalAudioInfo, so playback of other
        // kinds of items is left running.
        IPlayResItem cur = PlayerController.getInstance().getCurPlayResItem();
        if (cur instanceof LocalAudioInfo) {
            PlayerController.getInstance().stopPlayer(cur, this);
        }
    }

    /**
     * 选择来电、短信、闹钟或通知，设为本地铃声
     */
    public void setRing(final LocalAudioInfo info, int position) {
        if (mActivity == null) {
            return;
        }
        new AlertDialog.Builder(mActivity).setItems(SET_RING_TYPES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SetLocalRingHelper.setLocalRing(mActivity, which + 1, info.mPath, info.mTitle, null, false);
            }
        }).show();
    }

    /**
     * A row tap goes straight to the ring-type dialog, the same as menu row 0.
     */
    public void handleItemClick(LocalAudioInfo info, int position) {
        setRing(info, position);
    }

    /**
     * 更多：设为本地铃声或删除
     */
    public void handleMenuClick(final LocalAudioInfo info, final int position) {
        if (mActivity == null) {
            return;
        }
        new AlertDialog.Builder(mActivity).setItems(MENU_ITEMS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    setRing(info, position);
                } else {
                    deleteRing(info);
                }
            }
        }).show();
    }

    public void deleteRing(LocalAudioInfo info) {
        // Compares by reference, and stops playback first only when this exact object is playing.
        if (PlayerController.getInstance().getCurPlayResItem() == info) {
            stopPlaying();
        }
        // The list entry is removed whatever File.delete returns.
        new File(info.mPath).delete();
        mRings.remove(info);
        if (mView == null) {
            return;
        }
        // When the last entry is removed, onEmpty fires and then onNoData.
        if (mRings.isEmpty()) {
            mView.onEmpty();
            mView.onNoData();
        } else {
            mView.refreshList();
        }
    }

    /**
     * Drops the view and activity, so later loads, dialogs and refreshes do nothing.
     */
    public void release() {
        mView = null;
        mActivity = null;
    }

    @Override
    public void onAskIsContinuallyPlayAtPhoneNet() {
        // Downloaded files play without the network: nothing to ask.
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
        // Clears the play state of every item, then repaints the list once.
        for (LocalAudioInfo info : mRings) {
            info.updatePlayState(null);
        }
        if (mView != null) {
            mView.refreshList();
        }
    }
}
