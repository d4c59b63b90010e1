/*
 * Extends the local audio picker so the chosen file opens in the ring editor: selectEdit checks
 * for a selection and for the editor module, stops playback, and passes the file wrapped by toRing
 * along with the stats entry.
 */
package com.iflytek.kuyin.bizdiyring.editring.selectaudio;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.corebusiness.inter.IDiyRing;
import com.iflytek.corebusiness.localaudio.LocalAudioInfo;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.kuyin.bizringbase.impl.localaudio.LocalAudioPresenter;
import com.iflytek.lib.utility.ContextHelper;
import com.iflytek.lib.view.BaseActivity;

/**
 * 选择要编辑的本地音频：选中一个后打开铃声编辑
 */
public class EditSelectLocalAudioPresenter extends LocalAudioPresenter<IEditSelectLocalAudioView> {

    /**
     * 打开铃声编辑的来源：本地音频
     */
    public static final int EDIT_FROM_LOCAL_AUDIO = 2;

    public EditSelectLocalAudioPresenter(Context context, IEditSelectLocalAudioView view, StatsEntryInfo statsEntryInfo) {
        super(context, view, statsEntryInfo);
    }

    /**
     * The selected file goes to the ring editor as a ring whose play path is that file.
     */
    public void selectEdit() {
        if (mSelectInfo == null) {
            Toast.makeText(mContext, R.string.biz_diyring_edit_select_none_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        IDiyRing diyRing = Router.getInstance().getDiyRingImpl();
        // Without the editor module registered, nothing happens and playback continues.
        if (diyRing == null) {
            return;
        }
        // Stopped first so the preview does not keep playing under the editor.
        stopPlayer();
        // The context that ContextHelper converts must be a BaseActivity, or the cast throws
        // ClassCastException.
        diyRing.startEditRing((BaseActivity) ContextHelper.converseActivityContext(mContext), EDIT_FROM_LOCAL_AUDIO,
                toRing(mSelectInfo), mStatsEntryInfo);
    }

    public static RingResItem toRing(LocalAudioInfo info) {
        RingResItem ring = new RingResItem();
        ring.id = info.mId;
        ring.title = info.mTitle;
        ring.singer = info.mSinger;
        // mDuration is divided by 1000 and truncated: 215900 gives 215.
        ring.duration = (int) (info.mDuration / 1000);
        // url and audioPath both take the file path.
        ring.url = info.mPath;
        ring.audioPath = info.mPath;
        return ring;
    }
}
