/*
 * Lists push messages loaded from PushInfoListCache, lets the user open each one and tracks which
 * ones have been read. Tapping an item either shows its title and content in a dialog or opens its
 * download URL in the system browser, then marks the item read and saves the cache; a button marks
 * every message read at once. A broadcast receiver registered in onCreate and released in
 * onDestroy reloads the list from the cache when an update is announced, and onResume redraws the
 * rows.
 */
package com.iflytek.ringdiyclient;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.iflytek.control.dialog.TipShowDialog;
import com.iflytek.http.protocol.querypushinfo.QueryPushInfoResult.PushInfo;
import com.iflytek.ringdiyclient.data.PushInfoListCache;
import com.iflytek.lib.utility.system.CallSystemBrowserHelper;
import com.iflytek.utility.IFlytekLog;

import java.util.List;

public class PushInfoActivity extends CustomBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TipShowDialog.TipShowDialogListener {

    private ListView mPushInfoListView;

    private List<PushInfo> mPushInfoList;

    private PushInfoListAdapter mPushInfoListAdapter;

    private Button mMarkAllMsgAlreadyReadBtn;

    private TipShowDialog mPushInfoShowDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCenterView(R.layout.pushinfo_layout);

        setMenuActTitle(R.string.push_message);
        initView();

        // Opening this screen clears every notification this app has posted.
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();

        // On Android 13 and later the receiver is registered as not exported, so broadcasts of
        // this action sent by other apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mPushInfoUpdateReceiver, new IntentFilter("update_pushinfo_ui"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mPushInfoUpdateReceiver, new IntentFilter("update_pushinfo_ui"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPushInfoListAdapter != null) {
            mPushInfoListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate; a receiver left registered would outlive the
        // activity.
        unregisterReceiver(mPushInfoUpdateReceiver);
    }

    private BroadcastReceiver mPushInfoUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Swaps in the cache's current list and hands it to the adapter, so later clicks index
            // the same list that the rows show.
            mPushInfoList = PushInfoListCache.getInstance(PushInfoActivity.this)
                    .getPushInfoList(PushInfoActivity.this);
            if (mPushInfoListAdapter != null) {
                mPushInfoListAdapter.setList(mPushInfoList);
                mPushInfoListAdapter.notifyDataSetChanged();
            }
        }
    };

    private void initView() {
        mMarkAllMsgAlreadyReadBtn = (Button) findViewById(R.id.mark_allmsg_already_read_btn);
        mPushInfoListView = (ListView) findViewById(R.id.pushinfo_listview);
        mMarkAllMsgAlreadyReadBtn.setOnClickListener(this);
        mPushInfoListView.setOnItemClickListener(this);
        mPushInfoList = PushInfoListCache.getInstance(this).getPushInfoList(this);
        mPushInfoListAdapter = new PushInfoListAdapter(this, mPushInfoList);
        mPushInfoListView.setAdapter(mPushInfoListAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mPushInfoList != null && mPushInfoList.size() > 0) {
            PushInfo pushInfo = mPushInfoList.get(position);
            if (pushInfo != null) {
                // 如果这条消息有效
                String action = pushInfo.getActionId();
                // A null action or 3002 shows the message in a dialog; 3001 opens the download
                // URL, or falls back to the dialog when the URL is null or empty; any other action
                // shows nothing but still marks the message read.
                if (action == null || "3002".equalsIgnoreCase(action)) {
                    showDialog(pushInfo.getTitle(), pushInfo.getContent());
                }
                else if("3001".equalsIgnoreCase(action))//如果是下载地址
                {   
                    //如果没有配置下载地址，就弹出提示框。
                    if(pushInfo.getDownloadUrl()==null||"".equalsIgnoreCase(pushInfo.getDownloadUrl()))
                    {
                        showDialog(pushInfo.getTitle(), pushInfo.getContent());
                        IFlytekLog.e("pushdev", "服务器数据配错了");
                    }
                    else
                    {
                        CallSystemBrowserHelper.callBrowser(this, pushInfo.getDownloadUrl());
                    }
                }

                // The read state is set to 1, the row is redrawn as read, and the cache is saved.
                pushInfo.setReadState(1);
                mPushInfoListAdapter.notifyDataSetChanged();
                PushInfoListCache.getInstance(this).save(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mMarkAllMsgAlreadyReadBtn) {
            // Marks every loaded message read, then redraws and saves the cache once instead of
            // once per item.
            for (PushInfo pi : mPushInfoList) {
                pi.setReadState(1);
            }
            mPushInfoListAdapter.notifyDataSetChanged();
            PushInfoListCache.getInstance(this).save(this);
        }
    }

    private void showDialog(String title, String Msg) {
        if (mPushInfoShowDialog != null) {
            mPushInfoShowDialog = null;
        }

        // A new dialog with request code 99 and this activity as listener is built on each call,
        // so only the newest one is kept for later dismissal.
        mPushInfoShowDialog = new TipShowDialog(this, 99, 1, "确定", null,
                null, this);

        if (mPushInfoShowDialog.isShowing()) {
            mPushInfoShowDialog.dismiss();
        }

        // A null or empty title falls back to the message text: title "" with message "Update"
        // gives the title "Update".
        title = (title == null) || ("".equals(title)) ? Msg : title;

        mPushInfoShowDialog.setTitle(title);
        mPushInfoShowDialog.setMessage(Msg);
        mPushInfoShowDialog.show();
    }

    @Override
    public void tipDlgPositive(int requestCode) {

    }

    @Override
    public void tipDlgNegative(int requestCode) {

    }

    /**
     * The OK button closes the dialog that showDialog showed last.
     */
    @Override
    public void tipDlgOk(int requestCode) {
        mPushInfoShowDialog.dismiss();
    }
}
