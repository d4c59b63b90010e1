/*
 * Shows the user's downloaded audio files as a list and lets each row be played, expanded,
 * deleted, shared or set as phone, SMS or alarm ring. onAsyncAction starts an AsyncLoadThread
 * whose callback builds the adapter and switches between the list and an empty layout. Playback
 * runs through a PlayerController created on the first play click, and the player callbacks write
 * the inherited mCurPlayIndex and mCurPlayItem and push them to the adapter. The same mInfos
 * reference is handed to the adapter and to the controller, so a deletion shifts both tracked
 * indexes to keep rows and playback aligned.
 */
package com.iflytek.ui.viewentity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.ConfirmDialogListener;
import com.iflytek.control.dialog.DialogEventListener;
import com.iflytek.control.dialog.RingNotifyDialog;
import com.iflytek.control.dialog.RingSetResultDialog;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerController;
import com.iflytek.player.PlayerService;
import com.iflytek.player.PlayerStateListener;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RingStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.ContactDataManager;
import com.iflytek.ui.helper.AsyncLoadThread;
import com.iflytek.ui.helper.CacheCallbackHelper;
import com.iflytek.ui.helper.CacheDeleteTask;
import com.iflytek.ui.helper.StatisticsHelper;
import com.iflytek.ui.ringshow.ReleaseRingShowActivity;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DensityUtil;
import com.iflytek.utility.AppInstallUtil;
import com.iflytek.utility.RingtoneSetter;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Serves as its own dialog listener, player listener and row click listener, so the adapter, the
 * controller and the notify dialogs all call back into this one object.
 */
public class UserDownloadedViewEntity extends BaseBLIViewEntity implements DialogEventListener,
        PlayerStateListener, UserDownloadListAdapter.OnDownloadRingClickListener {
    /**
     * Stays null until the first non-empty load arrives; most row handlers call it without a null
     * check, so they rely on the list having been shown.
     */
    UserDownloadListAdapter mAdapter;
    private SetLocalRingDialog mSetLocalRingDlg;
    ListView mListView;
    /**
     * Sent 500 ms after the controller moves to another row; handleOtherUIMessage answers it by
     * scrolling that row into view.
     */
    private static final int MSGID_PLAY_CONTINUALLY_SCROLL = 204;
    private PlayerController mPlayerController;
    /**
     * Row data indexed by every click handler; it is assigned only once, together with the
     * adapter, so later loads do not replace it.
     */
    ArrayList<AudioInfo> mInfos;
    /**
     * Kept so that cancelling the wait dialog can mark the running load as cancelled.
     */
    private AsyncLoadThread mThread;

    /**
     * Nulled once inflated, because a ViewStub can be inflated only a single time; mEmptyLayout is
     * reused after that.
     */
    private ViewStub mEmptyStub;
    private TextView mEmptyTv;
    private View mEmptyLayout;

    public UserDownloadedViewEntity(Context context, Application application, AnimationActivity activity,
                                    String locFromParentPage) {
        super(context, application, activity);
        // The location path appends this tab's name to the parent's, e.g. a parent of "Me" gives
        // "Me|下载".
        mLoc = locFromParentPage + "|" + "下载";
        mLocName = "下载";
        mLocType = NewStat.LOCTYPE_MY_DOWNLOAD;
    }

	public void onShareRing(RingResItem info) {
		//nothing
		
	}

    @Override
    protected String formatAudioCacheFileName(Object info) {
        // The row's own file path serves as its cache name, so no cache file name is derived from
        // the item.
        return ((AudioInfo) info).mPath;
    }

	@Override
    protected PlayableItem createPlayableItem(Object info, String path) {
        // The row's file plays from disk; a file that is gone has nothing to play.
        return path != null && new File(path).exists() ? new LocalMusicItem(path) : null;
    }

	@Override
	public void notifySetColorRingAdapter() {
		//nothing
		
	}
    
    @Override
    protected boolean isTheSamePlayableItem(PlayableItem curPlayable, PlayableItem playItem, int curPlayIndex,
            int clickIndex) {
        // Counts as the same only when the item object is identical and the clicked row is the
        // tracked mCurPlayIndex; the same file clicked at another row is treated as a new item.
        return (curPlayable == playItem) && (clickIndex == mCurPlayIndex);
    }

    @Override
    protected void onPlayerError(String msg) {
        toast("歌曲无法播放，格式不支持或者文件不存在");
        if (mAdapter != null) {
            // Re-applies the tracked row, so the highlight does not move to a row that failed.
            mAdapter.setPlayingIndex(mCurPlayIndex);
        }
    }

    @Override
    protected void onPlayerStarted() {
        // After 250 ms it reads whatever item the service is playing at that point, rather than
        // the item that was requested.
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PlayerService playerService = getPlayer();
                if (playerService != null && playerService.mPlayingItem != null) {

                    // 播放最新的播放对象
                    mCurPlayItem = playerService.mPlayingItem;

                    // The row of the playing item is the one the list controller started.
                    if (mPlayerController != null && mCurPlayItem == mPlayerController.mPlayItem) {
                        mCurPlayIndex = mPlayerController.mPlayIndex;
                    }

                    //凡是反馈了onPlayerStarted，就默认为播放成功了
                    boolean isPlaySuc = true;

                    // Guarded because mInfos is null before any load and the index may be -1 or
                    // beyond a list that has shrunk after deletions.
                    AudioInfo audio = mInfos != null && mCurPlayIndex >= 0 && mCurPlayIndex < mInfos.size()
                            ? mInfos.get(mCurPlayIndex) : null;
                    if (audio != null) {
                        analyseRingEvt(audio, RingStat.OPT_PLAY);
                        //凡是反馈了onPlayerStarted，就默认为播放成功了，额外的情况特殊处理：文件已不在
                        isPlaySuc = audio.mPath != null && new File(audio.mPath).exists();
                    }
                    
                    // When the file turned out to be gone, the rows are refreshed instead of
                    // marking the item as playing.
                    if (!isPlaySuc) {
                        // A row whose file is missing is not marked as playing; the rows are only
                        // redrawn.
                        onPlayerStopped();
                    } else {
                        if (mAdapter != null) {
                            // 当前正播放的设置给适配器
                            mAdapter.setPlayItem(mCurPlayItem);
                            mAdapter.setPlayingIndex(mCurPlayIndex);
                        }
                    }
                }
            }
        }, 250);
    }

    @Override
    protected void onPlayerStopped() {
        if (mAdapter != null) {
            // Rebinding every row clears the playing marker without changing the stored playing
            // index.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected View createView() {
        LayoutInflater inflate = LayoutInflater.from(MyApplication.getInstance());
        View contentView = inflate.inflate(R.layout.ui_view_entity_download_list, null);
        mEmptyStub = (ViewStub) contentView.findViewById(R.id.empty_stub);
        mListView = (ListView) contentView.findViewById(R.id.lv_download);
        
		// Records a page-view statistic each time the view is built, with this entity's location
		// string.
		analyseUserOptStat(mLoc, "", "", "1", 0, null);
        return contentView;
    }

    @Override
    protected void onAsyncAction() {
        super.onAsyncAction();

        // A fresh thread is started on each call; the old reference is simply replaced.
        mThread = new AsyncLoadThread();
        mThread.load(new AsyncLoadThread.OnActionListener() {
            @Override
            public void onLoadDownloadInfoFinish(ArrayList<AudioInfo> infos) {
                // A null result changes nothing on screen, so neither the list nor the empty
                // layout is shown.
                if (infos == null) {
                    return;
                }

                if (infos.size() > 0) {
                    // When an adapter already exists, a later non-empty result only re-shows the
                    // list and keeps the old rows.
                    if (mAdapter == null) {
                        mInfos = infos;
                        mAdapter = new UserDownloadListAdapter(mActivity, infos, UserDownloadedViewEntity.this);
                        mListView.setAdapter(mAdapter);
                    }

                    showOrDismissEmptyLayout(false);
                } else {
                    // no available
                    showOrDismissEmptyLayout(true);
                }
            }
        });

        // Shown after the load has started; cancelling it ends up in onCancel, which detaches the
        // thread.
        showWaitDialog(-1, true, -1);
    }

    @Override
    public CharSequence getTitle() {
        return mContext.getString(R.string.locbox_download_text);
    }

    @Override
    public void onTimeout(WaitDialog dlg, int reqType) {

    }

    @Override
    public String getMenuTip() {
        return null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // Flags the load as cancelled, drops its listener and forgets the thread, so the next
        // onAsyncAction starts a new one.
        if (mThread != null) {
            mThread.mCancelled = true;
            mThread.mListener = null;
            mThread = null;
        }
    }

    @Override
    public void onDestroy() {
		super.onDestroy();

        // Playback is stopped first, and then the controller's playlist is emptied and the
        // controller is disabled, so it cannot advance to another row afterwards.
        stopPlayer();

        if(mPlayerController != null){
            if (mPlayerController.mPlayList != null) {
                mPlayerController.mPlayList.clear();
                mPlayerController.mPlayList = null;
            }
            mPlayerController.mEnabled = false;
            mPlayerController = null;
        }
    }

    @Override
	public void onResume() {
		super.onResume();

	}

    
    @Override
    public void onClickPlay(int index) {
    	// 处理串播
            // The controller is created on the first click, using the list loaded at that time.
            if (mPlayerController == null) {
                // Built from mInfos as it stands at the first click; the play mode below is set
                // again on every click.
                mPlayerController = new PlayerController(mInfos, this);
            }
            mPlayerController.mPlayMode = 5;
            PlayerService service = MyApplication.getInstance().getPlayerService();
            // With no player service available the click does nothing.
            if (service != null) {
                PlayState state = service.mPlayer.getPlayState();
                PlayableItem playingItem = service.mPlayingItem;
                // 再次点击正在播放的铃声则停止播放
                if (mPlayerController.mPlayItem == playingItem && index == mPlayerController.mPlayIndex
                        && (state == PlayState.PREPARE || state == PlayState.PLAYING)) {
                    service.stopPlay();
                    if (mPlayerController.mListener != null) {
                        mPlayerController.mListener.onPlayerStop();
                    }
                } else {
                    mPlayerController.play(index);
                }
            }
    }
    
    @Override
    public void onClickRingItem(int index) {
        onClickPlay(index);
    }

    @Override
    public void onClickOpen(int index) {
        // Toggles the expanded row: with row 2 open, clicking 2 gives -1 (collapsed) and clicking
        // 4 opens 4.
        int preIndex = mAdapter.getOpenIndex();
        if (preIndex != index) {
            mAdapter.setOpenIndex(index);
        } else {
            mAdapter.setOpenIndex(-1);
        }

    }

    @Override
    public void onClickDelete(final int index) {
        ConfirmDialog dlg = new ConfirmDialog(mContext, "确定删除本地铃声吗？", "", false);
        dlg.setListener(new ConfirmDialogListener() {
            @Override
            public void onClickOk() {
                // Deleting the playing row stops playback and clears the highlight; deleting any
                // other row first collapses the expanded one.
                if (index == mCurPlayIndex) {
                    stopPlayer();
                    mAdapter.setPlayingIndex(-1);
                } else {
                    // 收起已展开
                    mAdapter.setOpenIndex(-1);
                }
                // Rows below a deleted one move up by one: with row 5 playing, deleting row 2
                // makes the playing row 4.
                if (index < mCurPlayIndex) {
                    mCurPlayIndex--;
                    mAdapter.setPlayingIndex(mCurPlayIndex);
                }
                // The controller keeps its own index into the same list, so it is shifted in the
                // same way.
                if (mPlayerController != null && index < mPlayerController.mPlayIndex) {
                    mPlayerController.mPlayIndex--;
                }

                // Read before removal because the file deletion and cache cleanup below still need
                // its path.
                AudioInfo info = mInfos.get(index);

                // 删除记录
                mInfos.remove(index);
                mAdapter.notifyDataSetChanged();

                // 删除本地文件
                File file = new File(info.mPath);
                if (file.exists()) {
                    file.delete();
                }

                // 删除缓存记录
                CacheCallbackHelper callback = new CacheCallbackHelper();
                Context context = mActivity;
                String path = info.mPath;
                if (!StringUtils.isEmpty(path)) {
                    // The path is stored as false in the download preferences and a
                    // CacheDeleteTask is queued for it; an empty path skips both steps.
                    SharedPreferences downloadSP = context.getSharedPreferences("user_download_cache.xml", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = downloadSP.edit();
                    editor.putBoolean(path, false);
                    editor.commit();
                    CacheForEverHelper.execute(new CacheDeleteTask(callback, path));
                }
 
                // Removing the last row swaps the list for the empty layout.
                if (mInfos.size() <= 0) {
                    showOrDismissEmptyLayout(true);
                }
                
                //图标Stat
                analyseRingEvt(info, RingStat.OPT_DELETE);
            }

            @Override
            public void onClickCancel() {
            }
        });
        dlg.show();
    }

    @Override
    public void onClickSetPhonering(int index) {
        AudioInfo info = mInfos.get(index);
        // Setting a ring is attempted only when the file is still on disk; otherwise a cache-miss
        // toast is shown. The last argument passes whether a specific app package is installed.
        if (new File(info.mPath).exists()) {
            boolean ret = RingtoneSetter.setPhoneRing(mActivity, info.mPath, info.mName, 
            		AppInstallUtil.isInstalled(mActivity, "com.ali.money.shield"));
            // On success the contacts are refreshed, a type-0 notify dialog is shown, and only the
            // phone-ring path also opens a result dialog.
            if (ret) {
                // 管理联系人

                ContactDataManager.getInstance().refreshContacts();

                // 回调服务器
                showNotifiDlg(0, null);
                
    			//图标Stat
                analyseRingEvt(info, RingStat.OPT_SET_RING_SUCCESS);
                RingSetResultDialog.showResult(mContext, info.mName, "", "", true);
            } else {
                toast(R.string.toast_sound_set_phonering_set_fail);
            }
        } else {
            toast(R.string.cache_miss);
        }
    }

    @Override
    public void onClickSetSms(int index) {
        AudioInfo info = mInfos.get(index);
        if (new File(info.mPath).exists()) {
            // Same flow as the phone ring, with notify type 1 and no contact refresh or result
            // dialog.
            if (RingtoneSetter.setSms(mActivity, info.mPath, info.mName, 
            		AppInstallUtil.isInstalled(mActivity, "com.ali.money.shield"))) {
                // 回调服务器
                showNotifiDlg(1, null);

                //图标Stat
                analyseRingEvt(info, RingStat.OPT_SET_SMS_SUCCESS);
            } else {
                toast(R.string.toast_sound_set_notification_fail);
            }
        } else {
            toast(R.string.cache_miss);
        }
    }

    @Override
    public void onClickSetAlarm(int index) {
        AudioInfo info = mInfos.get(index);
        if (new File(info.mPath).exists()) {
            // Same flow as the SMS ring, with notify type 2.
            if (RingtoneSetter.setAlarm(mActivity, info.mPath, info.mName, 
            		AppInstallUtil.isInstalled(mActivity, "com.ali.money.shield"))) {
                // 回调服务器
                showNotifiDlg(2, null);

                //图标Stat
                analyseRingEvt(info, RingStat.OPT_SET_ALRAM_SUCCESS);
            } else {
                toast(R.string.toast_sound_set_alarm_fail);
            }
        } else {
            toast(R.string.cache_miss);
        }
    }

    @Override
    public void onClickShare(int index) {
        AudioInfo info = mInfos.get(index);
        // A missing file stops the share with the same cache-miss toast used for a null row.
        if (info != null) {
            if (!new File(info.mPath).exists()) {
                toast(R.string.cache_miss);
                return;
            }
            // The file path is passed twice, in two separate argument positions.
            Intent intent = ReleaseRingShowActivity.newIntentForAudio(mActivity,
                    info.mName, info.mPath, info.mPath);
            intent.putExtra("wksrc", "6");
            intent.putExtra("tag_loc", mLoc);
            mActivity.startActivity(intent);
        } else {
            toast(R.string.cache_miss);
        }
    }
    
    /**
     * Types 0, 1 and 2 come from the phone, SMS and alarm handlers; the dialog reports back to
     * this entity as its listener.
     */
    private void showNotifiDlg(int type, ContactInfo info) {
        RingNotifyDialog dlg = new RingNotifyDialog(mActivity, type, info, this);
        dlg.execute();
    }
    
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Acts only on request 103 with returned data: an OK result passes the chosen contact to
		// the held SetLocalRingDialog and sets its ring, and result code 1 shows a failure toast.
		if(requestCode == 103){
			if(data != null){
				if(resultCode == Activity.RESULT_OK){
					if(mSetLocalRingDlg != null){
			    		// The contact is nested as a Serializable inside a bundle extra, and a
			    		// null contact is ignored.
			    		final Bundle extras = data.getBundleExtra("extra_intent_name");
						ContactInfo ct = (ContactInfo) extras.getSerializable("extra_bundle_name");
						if(ct != null){
							mSetLocalRingDlg.setContactInfo(ct);
							mSetLocalRingDlg.setContactRing();
						}
			    	}
				} else if(resultCode == 1){
					toast("对不起，由于某种原因设置联系人来电失败了");
				}
				
			}
		}
	}
    
	/**
	 * Shows either the list or the empty layout, never both; on first use the stub is inflated and
	 * the tip is restyled without drawables.
	 */
	final void showOrDismissEmptyLayout(boolean empty){
		if (empty) {
        	if (mEmptyLayout == null) {
				mEmptyLayout = mEmptyStub.inflate();
				mEmptyStub = null;
				mEmptyTv = (TextView)mEmptyLayout.findViewById(R.id.tv_empty_tip);
				mEmptyTv.setCompoundDrawables(null, null, null, null);
				mEmptyTv.setTextSize(16);
				mEmptyTv.setText(mActivity.getString(R.string.empty_no_link_tip));
        	}
			mEmptyLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
        	if (mEmptyLayout != null) {
                mEmptyLayout.setVisibility(View.GONE);
        	}
            mListView.setVisibility(View.VISIBLE);
        }
	}
	
	@Override
	public void onDialogPlayStart() {
		// When a dialog starts its own playback, the rows are redrawn so no list row still looks
		// as if it is playing.
		onPlayerStopped();
	}
	
	/**
	 * Every ring statistic from this screen uses the same source tag and my-download type, and
	 * differs only in row and operation.
	 */
	final void analyseRingEvt(AudioInfo info, String optType) {
		StatisticsHelper.getInstance().addStat(
				new RingStat(info, "5",
						RingStat.OT_MY_DOWNLOAD, null, null, optType));
	}
	
	@Override
	protected void handleOtherUIMessage(Message msg) {
		super.handleOtherUIMessage(msg);
		switch (msg.what) {
		case MSGID_PLAY_CONTINUALLY_SCROLL: {
			scrollListView();
		}
		break;
		}
	}

	@Override
	public void onPlayerLocalUpdateCurParam(AudioInfo audioInfo, int curPlayIndex, PlayableItem curPlayItem) {
		// Called when the controller moves to a row: it stores the row and item, records a play
		// statistic, updates the highlight and schedules the scroll.
		mCurPlayIndex = curPlayIndex;
		mCurPlayItem  = curPlayItem;
		//播放StartedStat
		analyseRingEvt(audioInfo, RingStat.OPT_PLAY);
		if (mAdapter != null) {
            mAdapter.setPlayItem(mCurPlayItem);
            mAdapter.setPlayingIndex(mCurPlayIndex);
        }
		
        //滚轴策略
        mUIHandler.sendEmptyMessageDelayed(MSGID_PLAY_CONTINUALLY_SCROLL, 500);
		
	}
	@Override
	public void onPlayerStop() {
        onPlayerStopped();
	}
	

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final private void scrollListView(){
		//获取目前第一个可见Item的Index
        int firstVisibleItem = mListView.getFirstVisiblePosition();
        //获取目前最后一个可见Item的Index
        int lastVisibleItem = mListView.getLastVisiblePosition();
        int headerCount = mListView.getHeaderViewsCount();
        int listViewHeight = mListView.getHeight();//获取ListView的高
        // Header rows come first in ListView positions, e.g. one header and playing row 3 give
        // position 4.
        int tablePos = headerCount + mCurPlayIndex;
        // When the row is on screen but its bottom edge passes the list height, it is pinned to
        // the bottom: a list 800 px high with a 120 px row gives a top offset of 680.
        if (tablePos >= firstVisibleItem && tablePos <= lastVisibleItem) {
        	// getY exists only from Honeycomb onward, so older devices skip the adjustment for
        	// visible rows.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	            View tableItemView = mListView.getChildAt(tablePos - firstVisibleItem);
	            float itemViewWorldPositionY = tableItemView.getY();
	            int tableItemHeight = tableItemView.getHeight();
	            if(itemViewWorldPositionY + tableItemHeight > listViewHeight) {
	            	mListView.setSelectionFromTop(tablePos, listViewHeight - tableItemHeight); 
	            }
        	}
        } else if (tablePos > lastVisibleItem) {
        	final float item_cartoon_height = 124.0F;
        	int cartoonItemHeight = DensityUtil.dip2px(item_cartoon_height, mContext);
        	mListView.setSelectionFromTop(tablePos, listViewHeight - cartoonItemHeight);
        }
	}
}
