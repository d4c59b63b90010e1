/*
 * onCreate reads the work type, name, play URL and cache file path from the params bundle, shows
 * the name and opens the save dialog. The save_work button reopens the same dialog. Results of
 * activities started from the dialog reach it through onActivityResult. A successful save ends the
 * activity; a failed save leaves it open.
 */
package com.iflytek.ui.create;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.iflytek.control.dialog.SaveWorkDialog;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.AnimationActivity;

/**
 * 保存做好的作品（如明星播报合成的铃声）：参数在 "key_save_work_params_bundle" 里（work_type、
 * tts_file_name 作品名、key_tts_play_url 合成地址、key_tts_cachefile_path 本地文件）。打开即弹出保存框；
 * 保存成功后以 RESULT_OK 返回，"key_is_work_saved" 为 true。
 */
public class SaveCreateActivity extends AnimationActivity implements View.OnClickListener,
        SaveWorkDialog.SaveWorkListener
{
    public static final String KEY_PARAMS_BUNDLE = "key_save_work_params_bundle";
    public static final String KEY_IS_WORK_SAVED = "key_is_work_saved";

    private SaveWorkDialog mSaveDialog;
    private String mWorkType;
    private String mWorkName;
    private String mPlayUrl;
    private String mCacheFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_create_layout);
        Bundle params = getIntent().getBundleExtra(KEY_PARAMS_BUNDLE);
        // A missing bundle gives empty params, so all four fields end up null instead of throwing.
        if (params == null) {
            params = new Bundle();
        }
        mWorkType = params.getString("work_type");
        mWorkName = params.getString("tts_file_name");
        mPlayUrl = params.getString("key_tts_play_url");
        mCacheFilePath = params.getString("key_tts_cachefile_path");
        ((TextView) findViewById(R.id.work_name)).setText(mWorkName);
        findViewById(R.id.save_work).setOnClickListener(this);
        showSaveDialog();
    }

    private void showSaveDialog()
    {
        // Built once and reused for every reopening. Its StatInfo takes the inherited location
        // fields as they are at the first show.
        if (mSaveDialog == null) {
            mSaveDialog = new SaveWorkDialog(this, null, getString(R.string.save_title1), mWorkType,
                    mWorkName, mCacheFilePath, 0, true, new Handler(Looper.getMainLooper()), this);
            mSaveDialog.setFileUrl(mPlayUrl);
            mSaveDialog.setStatInfo(new StatInfo(mLoc, mLocId, mLocName, mLocType, "", "", 0));
        }
        mSaveDialog.show();
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.save_work) {
            showSaveDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSaveDialog != null) {
            // Every result is passed on; note that the dialog takes the result code before the
            // request code.
            mSaveDialog.onLoginResult(resultCode, requestCode);
        }
    }

    @Override
    public void onSaveWorkSuccess(String workId, String fileUrl, int amount, boolean ifPrivate)
    {
        // The result carries only the saved flag; workId, fileUrl, amount and ifPrivate are not
        // passed back.
        Intent data = new Intent();
        data.putExtra(KEY_IS_WORK_SAVED, true);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Nothing happens here, so the activity stays open and save_work can reopen the dialog.
     */
    @Override
    public void onSaveWorkFailed()
    {
    }
}
