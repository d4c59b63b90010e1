/*
 * Presenter of the local tab. confirm returns the chosen audio to the Activity that opened the
 * change-ring screen. It checks for a selection, resolves the hosting Activity and stops playback.
 * It then sets RESULT_OK with the path, name and id, finishes the Activity, and logs a success
 * event with the set mode.
 */
package com.iflytek.ringres.changeringlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.iflytek.corebusiness.idata.IDataHelper;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizringbase.impl.localaudio.ILocalAudioView;
import com.iflytek.kuyin.bizringbase.impl.localaudio.LocalAudioPresenter;
import com.iflytek.lib.utility.ContextHelper;
import com.iflytek.ringres.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 换铃声的"本地"页：选中的本地音频交回打开换铃声的页面（与列表页设置一首铃声时交回的相同）
 */
public class ChangeRingLocalAudioPresenter extends LocalAudioPresenter<ILocalAudioView> {

    public int mSetMode;

    public ChangeRingLocalAudioPresenter(Context context, ILocalAudioView view, int setMode, StatsEntryInfo statsEntryInfo) {
        super(context, view, statsEntryInfo);
        mSetMode = setMode;
    }

    public void confirm() {
        // With no selection, a toast is shown and no result is set.
        if (mSelectInfo == null) {
            Toast.makeText(mContext, R.string.biz_diyring_edit_select_none_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        Activity activity = ContextHelper.converseActivityContext(mContext);
        // If the Context does not resolve to an Activity, it returns quietly, with no result and
        // no event.
        if (activity == null) {
            return;
        }
        // Playback stops before the Activity finishes.
        stopPlayer();
        Intent data = new Intent();
        data.putExtra("path", mSelectInfo.mPath);
        data.putExtra("name", mSelectInfo.mTitle);
        data.putExtra("id", mSelectInfo.mId);
        // The result always asks for no copy to the system directory.
        data.putExtra("copy2SysDir", false);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
        // The event is logged after finish, with result "1" and the set mode as setType.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("result", "1");
        paramsMap.put("setType", String.valueOf(mSetMode));
        paramsMap.put("desc", "成功");
        IDataHelper.onEvent("A001_0010", paramsMap);
    }
}
