/*
 * Lets a local audio file serve as the background music. It builds on LocalAudioPresenter's list
 * and selection. confirm checks that the selected file still exists, then hands back the same
 * extras as the online tabs. Because those extras use BgmPresenter's keys, the receiver handles
 * local and online choices alike. MvdiyInstance then closes every open picker page, and the host
 * activity finishes.
 */
package com.iflytek.kuyin.bizmvdiy.bgm.local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.iflytek.corebusiness.localaudio.LocalAudioInfo;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmvdiy.R;
import com.iflytek.kuyin.bizmvdiy.bgm.BgmPresenter;
import com.iflytek.kuyin.bizmvdiy.instance.MvdiyInstance;
import com.iflytek.kuyin.bizringbase.impl.localaudio.LocalAudioPresenter;
import com.iflytek.lib.utility.ContextHelper;

import java.io.File;

/**
 * 本地配乐：选中的本地音频文件就是配乐，"使用"时把它的路径、名称交回（与其他配乐页的结果相同），
 * 开着的配乐选择页一起关闭。
 */
public class BgmLocalAudioPresenter extends LocalAudioPresenter<BgmLocalAudioView> {

    public String mSource;

    public BgmLocalAudioPresenter(Context context, BgmLocalAudioView view, String source, StatsEntryInfo statsEntryInfo) {
        super(context, view, statsEntryInfo);
        mSource = source;
    }

    public void confirm(int diyType) {
        // mSelectInfo is the parent presenter's current selection. Without one, a toast asks the
        // user to pick.
        LocalAudioInfo info = mSelectInfo;
        if (info == null) {
            Toast.makeText(mContext, R.string.biz_mvdiy_bgm_select_none, Toast.LENGTH_SHORT).show();
            return;
        }
        // Playback stops before any check, so the preview ends even if the file turns out to be
        // missing.
        stopPlayer();
        // A null path, a missing file or a directory all show the missing-file toast and hand
        // nothing back.
        if (info.mPath == null || !new File(info.mPath).isFile()) {
            Toast.makeText(mContext, R.string.biz_mvdiy_bgm_local_missing, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        // The keys are BgmPresenter's, so the receiver reads local and online choices the same
        // way.
        data.putExtra(BgmPresenter.RESULT_PATH, info.mPath);
        data.putExtra(BgmPresenter.RESULT_NAME, info.mTitle);
        data.putExtra(BgmPresenter.RESULT_ID, info.mId);
        data.putExtra(BgmPresenter.RESULT_DIY_TYPE, diyType);
        // When no activity can be resolved, setResult and finish are skipped, but the other picker
        // pages are still notified.
        Activity activity = ContextHelper.getActivity(mContext);
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, data);
        }
        MvdiyInstance.getInstance().onBgmSelected(data);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
