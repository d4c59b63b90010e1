/*
 * Implements an abstract base for screens that preview audio works and let the user set them as a
 * color ring or as a phone, alarm or SMS ringtone, like them, comment on them, share them, and
 * link a phone number or a Sina or Tencent Weibo account. An action that needs a logged-in or
 * subscribed user first saves its arguments in fields and a command code in mBLIType. It then
 * starts a login, bind or registration flow. Later, onActivityResult or the phone dialog listeners
 * read that code back and replay the action. Playback uses the shared PlayerService from
 * MenuActivity, and its broadcasts reach onReceivePlayerEvent through a receiver that onCreate
 * registers and onDestroy unregisters. The HTTP requests share one listener and one handle, and
 * each wait dialog takes the request type id as its dialog id, so onCancel and onTimeout can stop
 * the matching work.
 */
package com.iflytek.ringdiyclient.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.DropDownToRefreshListView2;
import com.iflytek.control.dialog.InputCallerDialog;
import com.iflytek.control.dialog.NoticeMeDialog;
import com.iflytek.control.dialog.PhoneLoginDialog;
import com.iflytek.control.dialog.SetMyWorkPopupWindow;
import com.iflytek.http.MultiInputStream;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.addcomment.AddCommentRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querydymdetail.QueryDymDetailRequest;
import com.iflytek.http.protocol.querydymdetail.QueryDymDetailResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.setcolorringbyidv3.SetColorringByIDV3Request;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.http.protocol.setlocalringbyid.SetLocalRingByIDRequest;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeWorkRequest;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.DynamicDetailActivity;
import com.iflytek.ringdiyclient.LoginAndBindActivity;
import com.iflytek.ringdiyclient.MenuActivity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.bussness.BussnessFactory;
import com.iflytek.ringdiyclient.bussness.RegisterBussnessJumpHelper;
import com.iflytek.ringdiyclient.bussness.RingringBussness;
import com.iflytek.ringdiyclient.bussness.RingtoneBussness;
import com.iflytek.ringdiyclient.data.ContactListCache;
import com.iflytek.ringdiyclient.data.ShareAccountManager;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.ringdiyclient.helper.SetMyWorkDownloadHelper;
import com.iflytek.ringdiyclient.login.BindManager;
import com.iflytek.ringdiyclient.login.LoginManager;
import com.iflytek.ringdiyclient.setring.SetSpecialRingActivity;
import com.iflytek.ringdiyclient.sharehelper.ChangeApnToShareHelper;
import com.iflytek.ringdiyclient.sharehelper.WeiboManager;
import com.iflytek.share.ShareAccountInfo;
import com.iflytek.share.ShareInvoker;
import com.iflytek.share.sina.SsoHandler;
import com.iflytek.share.tencent.TencentWeibo;
import com.iflytek.util.imagefetcher.ImageCache;
import com.iflytek.util.imagefetcher.ImageFetcher;
import com.iflytek.util.imagefetcher.InputStreamProvider;
import com.iflytek.util.imagefetcher.InputStreamWithOpen;
import com.iflytek.utility.ConnectionMgr;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.utility.ContactsFetcherHelper;
import com.iflytek.utility.FileNameUtil;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.PhoneInfoMgr;
import com.iflytek.utility.RingtoneManagerEnhanced;
import com.iflytek.utility.SDCardHelper;
import com.iflytek.utility.TimeUtil;
import com.iflytek.utility.UmengManager;
import com.iflytek.utility.UrlHelper;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.File;
import java.net.MalformedURLException;
import java.util.List;

/**
 * FUNC: 基础试听下载视图层实体
 */
public abstract class BaseBLIViewEntity extends BaseViewEntity
        implements RingtoneBussness.OnRingtoneBussnessListener,
        RingringBussness.OnRingringBussnessListener,
        RingringBussness.OnBindCallerListener,
        RingringBussness.OnDownloadRingringListener,
        SetMyWorkDownloadHelper.OnDownloadCompleteCommand,
        RingtoneBussness.OnBussnessNotAvailableListener {

    /**
     * Callback a host can register to learn whether the menu title should be shown; it is kept in
     * the protected field mNotifyMenuListener.
     */
    public interface NotifyMenuActivityActionListener {
        public void onMenuTitleChange(boolean show);
    }
    protected NotifyMenuActivityActionListener mNotifyMenuListener;

    public void setNotifyMenuListener(NotifyMenuActivityActionListener listener) {
        mNotifyMenuListener = listener;
    }

    //条件for which
    public static final int CMD_SET_COLORRING = 1;
    /**
     * Command codes are stored in mBLIType while a login, bind or registration flow runs.
     * checkCmdValid accepts codes 1 through 8, and onActivityResult has replay branches for codes
     * 1 through 5.
     */
    public static final int CMD_SET_LOCAL_RING = 2;
    public static final int CMD_SET_OR_CANCEL_LIKE = 3;
    public static final int CMD_ADD_COMMENT = 4;
    public static final int CMD_SHARE = 5;
    public static final int CMD_BIND_CALLER = 6;
    /**
     * CMD_SHOW_SET_RINTONE_DIALOG is the upper bound of the range that checkCmdValid accepts.
     */
    public static final int CMD_SHOW_SET_RINTONE_DIALOG = 8;
    /**
     * Also the dialog id of the wait dialog shown while a Weibo user name is fetched, so onCancel
     * and onTimeout can call cancelBind when they see this id.
     */
    public static final int CMD_SHOW_GET_TENCENTUSER_DIALOG = 10;

    //requestCode
    public static final int ACTIVITYRESULT_QUERY_DETAIL = 101;

    //保存取消最后一次login之前是要做什么
    //此值使用CMD_XXX
    protected int mBLIType = -1;
    //登录推广类型
    protected int mCondition = -1;

    //图像获取器
    protected ImageFetcher mIconFetcher = null;

    //http请求监听
    private HttpReqListener mReqListener = new HttpReqListener();
    //当前请求
    private BaseRequestHandler mReqHandler = null;

    /**
     * Item whose local-ring setting is in progress. onDownloadRingring names the saved file after
     * its mName, so setLocalRing(String, FriendsDymInfo) must have stored it before the download
     * URL arrives.
     */
    protected FriendsDymInfo mSetLocalInfo = null;

    //读取通讯录对话框id
    private static final int GET_CONTACTS_DIALOGID = 123;

    /**
     * Only forwards to BaseViewEntity; the player receiver is registered later, in onCreate.
     */
    public BaseBLIViewEntity(Context context, Application application, Activity activity) {
        super(context, application, activity);
    }

    //================播放相关的=====================

    protected PlayableItem mCurPlayItem = null;
    /**
     * Index passed to the last playOrStop call; stopPlayer passes it back to isTheSamePlayableItem
     * so that only this entity's own item is stopped.
     */
    protected int mCurPlayIndex = -1;
    /**
     * Non-null only while registered, so registerReceiver and unRegisterReceiver can be called
     * repeatedly without registering or unregistering twice.
     */
    private PlayerEventReceiver mPlayerEventListener = null;
    /**
     * Subclass rule that decides whether the player's current item is the one this entity started
     * at the given index; it chooses between toggle-stop and a fresh start in playOrStop and gates
     * stopPlayer.
     */
    protected abstract boolean isTheSamePlayableItem(PlayableItem item, PlayableItem curItem, int index);
    /**
     * Builds the remote item for a source object, with tempFilePath as the file the stream is
     * cached into; a null return makes playOrStop play nothing.
     */
    protected abstract PlayableItem createPlayableItem(Object o, String tempFilePath);
    /**
     * Returns the cache path for a source object. If a file exists there it is played locally;
     * otherwise the stream is fetched and later moved to that path. A null return means no cache
     * file.
     */
    protected abstract String formatAudioCacheFileName(Object o);

    /**
     * Handles player broadcasts relayed by PlayerEventReceiver. When this entity has no current
     * item, or the player has none, every action is treated as a stop. Because that check comes
     * first, the streamdata_end branch runs only while mCurPlayItem is set.
     */
    protected void onReceivePlayerEvent(Context context, Intent intent) {
        String action = intent.getAction();
        PlayerService player = MenuActivity.getStaticPlayer();
        if(null == player || null == action) {
            return ;
        }

        PlayableItem item = player.getCurrentItem();
        if(null == mCurPlayItem || null == item) {
            onPlayerStopped();
            return ;
        }

        // URL request start and end are in the intent filter but need no handling here.
        if("com.iflytek.ringdiy.requesturl.start".equals(action) ||
                "com.iflytek.ringdiy.requesturl.end".equals(action)) {
            //ignore
        } else if("com.iflytek.ringdiy.playstatechanged".equals(action)) {
            // A null state is treated as a stop so the buffering dialog is not left open.
            PlayState state = player.getPlayState();
            if(null == state) {
                onPlayerStopped();
            } else {
                switch(state) {
                    case PLAYING:
                        //只有playing状态时，对应的player状态才是已经开始播放
                        if(mCurPlayItem.isTheSameItem(item)) {
                            onPlayerStarted();
                        }
                        break;
                    default:
                        break;
                }
            }
        } else if("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
            // Completion closes the buffering dialog through onPlayerStopped.
            onPlayerStopped();
        } else if("com.iflytek.ringdiy.playbackprepare".equals(action)) {
            //now, the playback is started playing.
            if(mCurPlayItem.isTheSameItem(item)) {
                onPlayerStarted();
            }
        } else if("com.iflytek.ringdiy.playbackerror".equals(action)) {
            IFlytekLog.e("liangma", "播放出错");
            // Only an error for this entity's own item is reported. The item is then cleared, so
            // the next playOrStop starts a fresh item instead of toggling the failed one.
            if(mCurPlayItem.isTheSameItem(item)) {
                // The player's own description is passed on; onPlayerError falls back to a generic
                // message when it is null.
                String desc = intent.getStringExtra("playerrordesc");
                onPlayerError(desc);
                //出错后，清空
                mCurPlayItem = null;
            }
        } else if("com.iflytek.ringdiy.streamdata_end".equals(action)) {
            //下载完成，数据缓存完成，能够写入文件了
            if(null != mAudioFilePath &&
                    null != mTempFilePath) {
                // The finished stream replaces any older cache file: the cache file is deleted,
                // then the temp file is renamed onto its path, for example ring/a.mp3.tmp becomes
                // ring/a.mp3.
                File af = new File(mAudioFilePath);
                if(af.exists()) {
                    af.delete();
                }
                File tf = new File(mTempFilePath);
                if(tf.exists()) {
                    tf.renameTo(af);
                }
                // Clearing both paths makes a repeated end event do nothing until playOrStop sets
                // them again.
                mAudioFilePath = null;
                mTempFilePath = null;
            }
        }
    }


    /**
     *  play or stop. the sourceObject is local ringtone or you can get the remote url.
     * @param sourceObject
     * @param index
     */
    private String mAudioFilePath = null;
    /**
     * Audio URL kept so setLocalRing or requestShare can be replayed after login; playback does
     * not read it.
     */
    private String mAudioUrl = null;
    /**
     * Cache path and temp path of the stream now playing. playOrStop sets them only for remote
     * playback, and the streamdata_end branch of onReceivePlayerEvent consumes them.
     */
    private String mTempFilePath = null;
    /**
     * Toggles playback for a source object. A second call for the same item while it is preparing
     * or playing stops it. Otherwise the cache file is played if it exists, or the item is
     * streamed into a temp file while a buffering dialog shows. A null source or a missing player
     * does nothing.
     */
    protected void playOrStop(Object sourceObject, int index) {
        if(null != sourceObject) {
            PlayerService player = MenuActivity.getStaticPlayer();
            if(null != player) {
                PlayState ps = player.getPlayState();
                PlayableItem item = player.getCurrentItem();
                // A match while paused or stopped is not a toggle; it falls through and restarts
                // playback.
                boolean isMatch = this.isTheSamePlayableItem(item, mCurPlayItem, index);
                if(isMatch) {
                    if(PlayState.PREPARE == ps || PlayState.PLAYING == ps) {
                        player.stop();
                        onPlayerStopped();
                        return ;
                    }
                }

                //清理前面
                mAudioFilePath = null;
                mTempFilePath = null;
                //true:local file,false:remote url
                boolean isAudioFile = false;
                // A null file name leaves isAudioFile false, so the item is streamed with a null
                // temp path and nothing is cached afterwards.
                String fileName = this.formatAudioCacheFileName(sourceObject);
                if(null != fileName) {
                    File f = new File(fileName);
                    isAudioFile = f.exists();
                }


                // Recorded for both branches; stopPlayer later passes it back to
                // isTheSamePlayableItem.
                mCurPlayIndex = index;
                if(isAudioFile) {//play local
                    // Local files play directly, with no buffering dialog and with both paths left
                    // null, so a later streamdata_end finds nothing to rename.
                    mCurPlayItem = new LocalMusicItem(fileName);
                    player.play(mCurPlayItem);
                } else {
                    //play remote
                    String tempFile = formatAudioTempFileName(fileName);
                    mAudioFilePath = fileName;
                    mTempFilePath = tempFile;
                    if(null != mTempFilePath) {
                        File f = new File(mTempFilePath);
                        if(f.exists()) {
                            f.delete();
                        }
                    }

                    mCurPlayItem =
                            this.createPlayableItem(sourceObject, tempFile);

                    if(null != mCurPlayItem) {
                        // The stream is cached into this temp path; it becomes the cache file only
                        // when streamdata_end arrives.
                        mCurPlayItem.setCacheFile(mTempFilePath);
                        player.play(mCurPlayItem);
                        //远程播放时显示缓冲对话框
                        showBufDialog();
                    }
                }
            }
        }
    }

    /**
     * Derives the temp path by adding .tmp, so a.mp3 becomes a.mp3.tmp, and null stays null.
     * Subclasses may override it; playOrStop uses the result both for deleting stale data and for
     * caching.
     */
    protected String formatAudioTempFileName(String fileName) {
        String tempFile = null;
        if(null != fileName) {
            tempFile = fileName + ".tmp";
        }
        return tempFile;
    }

    /**缓存dialog*/
    private CustomProgressDialog mBufWaitDialog = null;

    /**
     * Opens a cancellable buffering dialog. Cancelling it or letting it time out stops this
     * entity's item through stopPlayer, and a timeout also shows the network_timeout toast.
     */
    protected void showBufDialog() {
        mBufWaitDialog = new CustomProgressDialog(mContext, 0);
        mBufWaitDialog.setCancelable(true);
        mBufWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stopPlayer();
            }
        });
        mBufWaitDialog.setOnTimeoutListener(new CustomProgressDialog.OnTimeoutListener() {
            @Override
            public void onTimeout(CustomProgressDialog dlg, int id) {
                stopPlayer();
                Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_LONG).show();
            }
        });
        mBufWaitDialog.show();
    }

    /**
     * Closes the buffering dialog if one is open. It is called on start, stop, error and destroy;
     * after the first call the field is null, so later calls do nothing.
     */
    protected void dismissBufDialog() {
        if(null != mBufWaitDialog) {
            mBufWaitDialog.dismiss();
            mBufWaitDialog = null;
        }
    }

    //图片输入流
    private InputStreamProvider mIsProvider = new InputStreamProvider() {
        // Opens image downloads through MultiInputStream with fragmented download off and a retry
        // count of 1. A malformed URL is logged and yields null instead of throwing.
        @Override
        public InputStreamWithOpen getInputStream(String url) {
            MultiInputStream stream = null;
            try {
                stream = new MultiInputStream(url, mContext);
                stream.setUseFragmentDownload(false);
                stream.setRetryCount(1);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                stream = null;
            }
            return stream;
        }
    };

    /**
     * Default setup: auther_img as the placeholder, thumbnail size 100 and the cache subdirectory
     * icon/.
     */
    protected void initImageFetcher() {
        Drawable d = mContext.getResources().getDrawable(R.drawable.auther_img);
        d.getIntrinsicWidth();
        initImageFetcher(R.drawable.auther_img, 100, "icon/");
    }

    /**
     * Builds a new fetcher on every call. Downloads go through mIsProvider, and results are cached
     * by the ImageCache built for cacheDir, with an HTTP cache size of 0 and no fade-in.
     */
    protected void initImageFetcher(int loadImageId, int imageThumbSize, String cacheDir) {
        mIconFetcher = new ImageFetcher(mContext, imageThumbSize);
        ImageCache.ImageCacheParams iconCacheParams = new ImageCache.ImageCacheParams(mContext, cacheDir);

        mIconFetcher.setLoadingImage(loadImageId);
        //new InputStreamProvider implements
        mIconFetcher.setInputStreamProvider(mIsProvider);
        mIconFetcher.setHttpCacheSize(0);
        //add iconCacheParams
        mIconFetcher.addImageCache(iconCacheParams);
        mIconFetcher.setImageFadeIn(false);
    }

    /**
     * Same setup as the resource-id variant but with a bitmap placeholder; a change to one variant
     * should be made in the other as well.
     */
    protected void initImageFetcher(Bitmap loadBitmap, int imageThumbSize, String cacheDir) {
        mIconFetcher = new ImageFetcher(mContext, imageThumbSize);
        ImageCache.ImageCacheParams iconCacheParams = new ImageCache.ImageCacheParams(mContext, cacheDir);

        mIconFetcher.setLoadingImage(loadBitmap);
        //new InputStreamProvider implements
        mIconFetcher.setInputStreamProvider(mIsProvider);
        mIconFetcher.setHttpCacheSize(0);
        //add iconCacheParams
        mIconFetcher.addImageCache(iconCacheParams);
        mIconFetcher.setImageFadeIn(false);
    }

    /**
     * Stops the shared player only when isTheSamePlayableItem matches its current item with this
     * entity's item and index, so audio that another entity started keeps playing.
     */
    protected void stopPlayer() {
        PlayerService player = MenuActivity.getStaticPlayer();
        if(null != player) {
            PlayableItem item = player.getCurrentItem();
            boolean isMatch =
                    isTheSamePlayableItem(item, mCurPlayItem, mCurPlayIndex);
            if(isMatch) {
                player.stop();
            }
        }
    }

    /**
     * 释放player资源
     */
    protected void stopPlayerForce() {
        // Stops whatever the shared player is playing, whoever started it.
        PlayerService player = MenuActivity.getStaticPlayer();
        if(null != player) {
            player.stop();
        }
    }

    //================播放相关的=====================

    //================设置彩铃=========================

    protected void setColorRing(FriendsDymInfo info, boolean isUnCheckRing) {
        // A null item is ignored; otherwise its work id, type and name are forwarded.
        if(info != null) {
            setColorRing(info.mWorkId, info.mWorkType, info.mName, isUnCheckRing);
        }
    }

    /**
     * 设置彩铃
     */
    private String mWorkId = null;
    /**
     * Arguments of the last set or like action, kept so bindCallerSuccess, onPhoneLoginSuccess or
     * onActivityResult can replay it after login, bind or registration.
     */
    private String mWorkType = null;
    private String mName = null;
    private boolean mIsUnCheck = false;
    /**
     * A logged-in user orders a color ring through RingtoneBussness, with this entity as both
     * result listener and not-available listener. Otherwise the arguments are kept and the phone
     * login flow starts with CMD_SET_COLORRING. mBLIType is reset first so a stale code from an
     * earlier flow is not replayed later.
     */
    protected void setColorRing(String workId, String workType, String workName, boolean isUncheckRing) {
        //重置权限申请状态
        mBLIType = -1;
        mWorkId = workId;
        mWorkType = workType;
        mName = workName;
        mIsUnCheck = isUncheckRing;
        ConfigInfo cf = App.getInstance().getConfig();
        // A missing config counts as not logged in.
        boolean isNotLogin = (null == cf || cf.isNotLogin());
        if(!isNotLogin) {
            String userId = cf.getUserId();
            SetColorringByIDV3Request request =
                    new SetColorringByIDV3Request(userId,
                            workId,
                            workType, workName,
                            null, isUncheckRing);

            RingtoneBussness rb =
                    BussnessFactory.getInstance().
                            getRingtoneBussness(null);
            rb.setListener(this);
            rb.setOnNotAvailableListener(this);
            // Outcomes come back through the listener methods implemented below, such as
            // onOrderRingtoneSuccess, onNoCaller and onNeedRegRingtoneUser.
            rb.order(mActivity, request);

        } else {
            this.loginWithCallerAtSetColorring(CMD_SET_COLORRING);
        }
    }

    /**
     * 设置个性铃
     */
    protected void setLocalRing(String settype, FriendsDymInfo info) {
        // Remembers the item so onDownloadRingring can name the downloaded file after it; a null
        // item does nothing.
        if(null != info) {
            mSetLocalInfo = info;
            setLocalRing(info.mWorkId, info.mWorkType, settype, info.mAudioUrl);
        }
    }

    /**
     * 设置个性铃
     */
    protected void setLocalRing(String workId, String workType, String settype, String audioUrl) {
        // External storage is checked before anything else, so no login or download starts when
        // the file could not be saved.
        if(!FolderMgr.getInstance().isExternalStorageAvailabl()) {
            Toast.makeText(mContext,
                    R.string.sd_inexistence_tips, Toast.LENGTH_SHORT).show();
            return ;
        }
        // mName is not updated here, so a later color-ring replay uses the name from the last
        // setColorRing call.
        mBLIType = -1;
        mWorkId = workId;
        mWorkType = workType;
        mSetType = settype;
        mAudioUrl = audioUrl;
        ConfigInfo cf = App.getInstance().getConfig();
        boolean isNotLogin = (null == cf || cf.isNotLogin());
        if(!isNotLogin) {
            String userId = cf.getUserId();
            SetLocalRingByIDRequest request =
                    new SetLocalRingByIDRequest(userId, workId,
                            workType, settype, null);
            // RingringBussness gets a URL parser, a bind-caller listener and a download listener
            // before the download starts. The callbacks below, which pass CMD_SET_LOCAL_RING,
            // handle its login, registration and binding requests, and onDownloadRingring receives
            // the URL.
            RingringBussness rb = BussnessFactory.getInstance().getRingringBussness();
            rb.setListener(this);
            rb.setUrlParser(new RingringBussness.OnParseUrlFromResult() {
                //将result解析成url
                @Override
                public String parseUrlFromResult(BaseResult result) {
                    // Returns the captured audioUrl whatever the result holds; the result only
                    // feeds the optional Weibo post. settype must be a decimal string such as "1",
                    // because it is parsed to choose the post's wording.
                    String url = audioUrl;
                    String wbCotent =
                            formatSetRingWeiboContent((ShareResult)result,
                                    Integer.parseInt(settype));
                    if(null != wbCotent) {
                        postWeiBoAsync(wbCotent);
                    }
                    return url;
                }
            });
            rb.setBindCallerListener(this);
            rb.setOnDownloadListener(this);
            rb.download(mContext, request, false);
        } else {
            this.login(CMD_SET_LOCAL_RING);
        }
    }

    /**
     * Wraps the base Weibo text with the app name and a label chosen by setType: 60 gives 彩铃
     * (color ring), 0 or 3 give 来电铃音 (call ringtone), 1 gives 闹铃 (alarm), 2 gives 短信音 (SMS tone),
     * and any other value gives 铃音 (ringtone). A null base text stays null, so no post is made.
     * For example, setType 1 fills share_wbcontent_setring with app_name, 闹铃 and the base text.
     */
    private String formatSetRingWeiboContent(ShareResult result, int setType) {
        String wbContent = this.formatWeiBoContent(result);
        String set_type = null;
        if(null == wbContent) {
            wbContent = null;
        } else if(60 == setType) {
            set_type = "彩铃";
            wbContent = String.format(mContext.getString(R.string.share_wbcontent_setring),
                    mContext.getString(R.string.app_name),
                    set_type,
                    wbContent);
        } else if(Integer.parseInt("0") == setType ||
                Integer.parseInt("3") == setType
                ) {
            set_type = "来电铃音";
            wbContent = String.format(mContext.getString(R.string.share_wbcontent_setring),
                    mContext.getString(R.string.app_name),
                    set_type,
                    wbContent);
        } else if(Integer.parseInt("1") == setType) {
            set_type = "闹铃";
            wbContent = String.format(mContext.getString(R.string.share_wbcontent_setring),
                    mContext.getString(R.string.app_name),
                    set_type,
                    wbContent);
        } else if(Integer.parseInt("2") == setType) {
            set_type = "短信音";
            wbContent = String.format(mContext.getString(R.string.share_wbcontent_setring),
                    mContext.getString(R.string.app_name),
                    set_type,
                    wbContent);
        } else {
            set_type = "铃音";
            wbContent = String.format(mContext.getString(R.string.share_wbcontent_setring),
                    mContext.getString(R.string.app_name),
                    set_type,
                    wbContent);
        }
        return wbContent;
    }

    /**
     * Closes the buffering dialog, then shows the player's description, or playback_error when it
     * is null.
     */
    protected void onPlayerError(String desc) {
        dismissBufDialog();
        if(null != desc) {
            Toast.makeText(mContext, desc, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mContext, R.string.playback_error, Toast.LENGTH_LONG).show();
        }
    }

    //================设置彩铃=========================

    //================播放========生命周期==============
    protected void onPlayerStarted() {
        // These hooks only close the buffering dialog; a subclass that overrides them without
        // calling super leaves the dialog open.
        dismissBufDialog();
    }

    protected void onPlayerStopped() {
        dismissBufDialog();
    }
    //================播放========生命周期==============

    @Override
    protected void onCreate() {
        // The player receiver is registered after the base setup; onDestroy removes it.
        super.onCreate();
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        // Unregisters first so no more player events arrive, then stops this entity's own item and
        // closes the buffering dialog.
        super.onDestroy();
        unRegisterReceiver();
        this.stopPlayer();
        dismissBufDialog();
    }

    /**
     * Listens for the player's broadcast actions. Volume-changed and buffering actions are
     * registered but match none of the branches in onReceivePlayerEvent.
     */
    private void registerReceiver() {
        if(null == mPlayerEventListener) {
            mPlayerEventListener = new PlayerEventReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.iflytek.ringdiy.requesturl.start");
            intentFilter.addAction("com.iflytek.ringdiy.requesturl.end");
            intentFilter.addAction("com.iflytek.ringdiy.playstatechanged");
            intentFilter.addAction("com.iflytek.ringdiy.playbackcomplete");
            intentFilter.addAction("com.iflytek.ringdiy.playbackprepare");
            intentFilter.addAction("com.iflytek.ringdiy.playbackerror");
            intentFilter.addAction("com.iflytek.ringdiy.volchenged");
            intentFilter.addAction("com.iflytek.ringdiy.buffering");
            intentFilter.addAction("com.iflytek.ringdiy.streamdata_end");
            mContext.registerReceiver(mPlayerEventListener, intentFilter);
        }
    }

    /**
     * Does nothing when no receiver is registered, so a second call does not reach
     * Context.unregisterReceiver, which throws for a receiver it does not hold.
     */
    private void unRegisterReceiver() {
        if(null != mPlayerEventListener) {
            mContext.unregisterReceiver(mPlayerEventListener);
            mPlayerEventListener = null;
        }
    }

    /**
     * An inner, non-static class so it can forward to this entity's onReceivePlayerEvent.
     */
    public class PlayerEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent){
            onReceivePlayerEvent(context, intent);
        }
    }

    @Override
    public void onOpenRingtoneSuccess(BaseResult result) {

    }

    @Override
    public void onOrderRingtoneSuccess(final BaseResult result) {
        // Shows the server's description on the UI handler. A 7021 return code skips the Weibo
        // post; any other code posts the color-ring text built with set type 60.
        this.mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mContext, result.getReturnDesc(), Toast.LENGTH_LONG).show();
                if(!result.getReturnCode().equalsIgnoreCase("7021")) {
                    String wbContent = formatSetRingWeiboContent((ShareResult)result, 60);
                    if(null != wbContent) {
                        postWeibo(wbContent);
                    }
                }
            }
        });
    }

    @Override
    public void onNoCaller() {
        // No phone number is linked yet, so a bind dialog opens with CMD_SET_COLORRING, and a
        // successful bind replays the order through bindCallerSuccess.
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                bindCallerAtSetColorring(CMD_SET_COLORRING);
            }
        });
    }

    @Override
    public void onNeedRegRingtoneUser(int condition) {
        // Opens registration for the given condition. If the jump succeeds, the condition and
        // command are kept so the matching permission is checked before the replay.
        this.registerBussness(condition, CMD_SET_COLORRING);
    }

    @Override
    public void onRingTipError(final String err) {
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mContext, err, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDownloadLogin() {
        // Login for a local ring: a RESULT_OK from the login activity replays setLocalRing with
        // the saved fields.
        this.login(CMD_SET_LOCAL_RING);
    }

    @Override
    public void onNeedRegRingtone(int condition) {
        // Same registration flow as onNeedRegRingtoneUser, but the command kept is
        // CMD_SET_LOCAL_RING.
        this.registerBussness(condition, CMD_SET_LOCAL_RING);
    }

    @Override
    public void onDownloadTipError(final String err) {
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mContext, err, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBindCaller() {
        // Binds a phone number; on success, bindCallerSuccess replays setLocalRing.
        this.bindCaller(CMD_SET_LOCAL_RING);

    }

    /**
     * Starts the download on the UI thread after three checks: network type -1 is treated as no
     * network and gives a retry-later toast, a null or blank URL shows 设置失败，请稍后再试 (setting failed,
     * try later), and storage must be available. mSetType "0" flags a phone ringtone. The file
     * name is the item name with each * replaced by x, then a dot and the part UrlHelper takes
     * from the URL; for example, the name a*b gives axb followed by that part.
     */
    @Override
    public void onDownloadRingring(final String audioUrl) {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(-1 == ConnectionMgr.getInstance(mContext).getCurrentNetworkType()) {
                    Toast.makeText(mContext, mContext.getString(R.string.network_exception_retry_later),
                            Toast.LENGTH_SHORT).show();
                    return ;
                }

                if(null == audioUrl ||
                        "".equals(audioUrl.trim())) {
                    Toast.makeText(mContext, "设置失败，请稍后再试",
                            Toast.LENGTH_SHORT).show();
                    return ;
                }

                if(SDCardHelper.isExternalStorageAvailableWithTip(mContext)) {
                    boolean isSetPhoneRingTone = false;
                    if("0".equals(mSetType)) {
                        isSetPhoneRingTone = true;
                    }
                    // The helper is created once and reconfigured afterwards, so a later action
                    // updates its flag, popup and set type instead of creating a second helper.
                    if(null == mDownloadHelper) {
                        createDownloadHelper(isSetPhoneRingTone);
                    } else {
                        mDownloadHelper.setFlag(isSetPhoneRingTone);
                        mDownloadHelper.setPopupWindow(mSetMyWorkWindow);
                        mDownloadHelper.setSetType(mSetType);
                    }
                    // Depends on mSetLocalInfo being set by setLocalRing(String, FriendsDymInfo).
                    String name = mSetLocalInfo.mName;
                    name = name.replaceAll("[*]", "x");
                    String fileName = name + "." +
                            UrlHelper.getFileNameFromUrl(audioUrl);
                    WebMusicItem item = new WebMusicItem();
                    item.setFileDownloadUrl(audioUrl);
                    item.setFileName(fileName);
                    mDownloadHelper.start(item);
                }
            }
        });

    }

    /**
     * The helper downloads into the ring folder and reports completion to execute, which applies
     * alarm or SMS settings.
     */
    protected void createDownloadHelper(boolean isSetPhoneRingTone) {
        mDownloadHelper = new SetMyWorkDownloadHelper(mContext,
                FolderMgr.getInstance().getRingringBaseDir(),
                mSetMyWorkWindow, isSetPhoneRingTone);
        mDownloadHelper.setOnDownloadCompleteCmd(this);
        mDownloadHelper.setSetType(mSetType);
    }

    /**========================================================**/
    protected void login(int cmdType) {
        // Remembers the command and opens the login screen (login_bind_type 0) with request code
        // 1; onActivityResult replays the command when the result is RESULT_OK.
        mBLIType = cmdType;
        Intent intent = new Intent(mContext, LoginAndBindActivity.class);
        intent.putExtra("login_bind_type", 0);
        mActivity.startActivityForResult(intent, 1);
    }

    private ShareInvoker mShareInvoker;
    /**
     * Starts Tencent Weibo authorization when checkApn allows it. onActivityResult handles result
     * code 2 by saving the Tencent OAuth data and, for request code 1, fetching the user name for
     * GetWeiboUserNameListener.
     */
    public void authorizeTencentWeibo() {
        if(ChangeApnToShareHelper.checkApn(mContext)) {
            if (mShareInvoker == null) {
                mShareInvoker = new ShareInvoker(mContext);
            }
            ShareAccountManager.initAppShareConfig(mContext);
            mShareInvoker.setGetUserNameListener(new GetWeiboUserNameListener());
            mShareInvoker.authorizeTencentWeibo();
        }
    }

    /**
     * Opens the bind screen with the given type and request code 1. mBLIType is left as it is, so
     * a RESULT_OK goes through the same replay check as a login.
     */
    protected void bindWeibo(int type) {
        Intent intent = new Intent(mContext, LoginAndBindActivity.class);
        intent.putExtra("login_bind_type", type);
        mActivity.startActivityForResult(intent, 1);
    }

    /**
     * Same launch as bindWeibo: LoginAndBindActivity with type as login_bind_type and request code
     * 1.
     */
    protected void loginWithWeibo(int type) {
        Intent intent = new Intent(mContext, LoginAndBindActivity.class);
        intent.putExtra("login_bind_type", type);
        mActivity.startActivityForResult(intent, 1);
    }

    /**
     * Opens the phone bind dialog: type 4 when the config supports SMS uplink for this SIM's IMSI,
     * otherwise type 1. Type 4 also gets an extra tip. Success reaches bindCallerSuccess through
     * mPhoneBindListener.
     */
    protected void bindCaller(int cmdType) {
        mBLIType = cmdType;
        int type = 1;
        PhoneLoginDialog dialog = null;
        String imsi = PhoneInfoMgr.getInstance(mContext).getIMSI();
        if(App.getInstance().getConfig().isSupportSMSUpLink(imsi)) {
            type = 4;
        }

        dialog =new PhoneLoginDialog(mContext,
                type, null);
        if(type == 4) {
            dialog.setNormalTypeTip(mContext.getString(R.string.phone_login_changetype_normal_settip));
        }

        dialog.setBindStatusListener(mPhoneBindListener);
        dialog.show();
    }

    /**
     * Phone login dialog of type 5 when SMS uplink is supported, otherwise type 2. Success calls
     * onPhoneLoginSuccess, which replays only CMD_SET_COLORRING.
     */
    public void loginWithCaller(int cmdType) {
        mBLIType = cmdType;

        int type = 2;
        String imsi = PhoneInfoMgr.getInstance(mContext).getIMSI();
        if(App.getInstance().getConfig().isSupportSMSUpLink(imsi)) {
            type = 5;
        }

        PhoneLoginDialog dialog =
                new PhoneLoginDialog(mContext,
                        type,
                        mPhoneLoginStatusListener);
        dialog.show();

    }

    /**
     * Color-ring variant of bindCaller: with SMS uplink it uses PhoneLoginDialog type 4, otherwise
     * an InputCallerDialog of type 1. Both report to mPhoneBindListener.
     */
    protected void bindCallerAtSetColorring(int cmdType) {
        mBLIType = cmdType;
        String imsi = PhoneInfoMgr.getInstance(mContext).getIMSI();
        if(App.getInstance().getConfig().isSupportSMSUpLink(imsi)) {
            int type = 4;
            PhoneLoginDialog dialog = new PhoneLoginDialog(mContext, type, null);
            dialog.setBindStatusListener(mPhoneBindListener);
            dialog.setNormalTypeTip(mContext.getString(R.string.phone_login_changetype_normal_settip));
            dialog.show();
        } else {
            int type = 1;
            InputCallerDialog dialog = new InputCallerDialog(mContext,
                    type, null);
            dialog.setBindStatusListener(mPhoneBindListener);
            dialog.show();
        }
    }

    /**
     * Login counterpart that null-checks the config: PhoneLoginDialog type 5 or InputCallerDialog
     * type 0, both reporting to mPhoneLoginStatusListener.
     */
    public void loginWithCallerAtSetColorring(int cmdType) {
        mBLIType = cmdType;
        String imsi = PhoneInfoMgr.getInstance(mContext).getIMSI();
        ConfigInfo config = App.getInstance().getConfig();
        if(config != null && config.isSupportSMSUpLink(imsi)) {
            int type = 5;
            PhoneLoginDialog dialog =
                    new PhoneLoginDialog(mContext,
                            type,
                            mPhoneLoginStatusListener);
            dialog.setNormalTypeTip(mContext.getString(R.string.phone_login_changetype_normal_settip));
            dialog.show();
        } else {
            int type = 0;
            InputCallerDialog dialog =
                    new InputCallerDialog(mContext,
                            type,
                            mPhoneLoginStatusListener);
            dialog.show();
        }
    }

    /**
     * Only success is acted on. Failure, cancel and a number change leave mBLIType set, so a later
     * successful bind can still replay the command.
     */
    private PhoneLoginDialog.PhoneBindStatusListener mPhoneBindListener = new PhoneLoginDialog.PhoneBindStatusListener(){

        @Override
        public void onSuccess() {
            bindCallerSuccess();
        }

        @Override
        public void onFailed() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onCallerChanged() {
        }
    };

    /**
     * Success replays through onPhoneLoginSuccess. Failure shows the server description, or 登录失败
     * (login failed) when there is none.
     */
    private PhoneLoginDialog.PhoneLoginStatusListener mPhoneLoginStatusListener =
            new PhoneLoginDialog.PhoneLoginStatusListener() {

                @Override
                public void onSuccess() {
                    onPhoneLoginSuccess();
                }

                @Override
                public void onSkip() {
                }

                @Override
                public void onFailed(LoginResult result) {
                    String tipMsg = null;
                    if(null != result) {
                        tipMsg = result.getReturnDesc();
                    }
                    if(null != tipMsg) {
                        Toast.makeText(mContext, tipMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "登录失败", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onCancel() {
                }
            };

    /**
     * Replays a color-ring or local-ring command after a phone bind. The command and condition are
     * copied and cleared first, so the replayed call can start a new flow with its own code.
     * Condition -1 needs only a login, 1 needs a ringtone user, 2 a DIY-ring user and 3 both; any
     * other value drops the command. For example, condition 3 with a DIY user who is not a
     * ringtone user and who needs opening on the website shows getOpenRingTypeDesc instead of
     * replaying.
     */
    protected void bindCallerSuccess() {
        if(mBLIType == CMD_SET_COLORRING ||
                mBLIType == CMD_SET_LOCAL_RING) {
            int bakBLIType = mBLIType;
            int bakCondition = mCondition;
            mBLIType = -1;
            mCondition = -1;
            boolean hasPer = false;
            boolean needTip = false;
            ConfigInfo config = App.getInstance().getConfig();
            if(-1 == bakCondition) {
                //无需考虑具体的权限验证
                hasPer = config.isLogin();
            } else {
                switch(bakCondition) {
                    case 1:
                        hasPer = config.isRingtoneUser();
                        if(config.isNeedOpenOnOfficeWebsite() &&
                                !config.isRingtoneUser()) {
                            needTip = true;
                        }
                        break;
                    case 2:
                        hasPer = config.isDiyRingUser();
                        break;
                    case 3:
                        hasPer = config.isDiyRingUser() && config.isRingtoneUser();
                        if(config.isNeedOpenOnOfficeWebsite() &&
                                !config.isRingtoneUser()) {
                            needTip = true;
                        }
                        break;
                    default:
                        return ;
                }
            }
            if(hasPer) {
                if(bakBLIType == CMD_SET_COLORRING) {
                    setColorRing(mWorkId, mWorkType, mName, mIsUnCheck);
                } else if(bakBLIType == CMD_SET_LOCAL_RING) {
                    setLocalRing(mWorkId, mWorkType, mSetType, mAudioUrl);
                }
            } else if(needTip) {
                Toast.makeText(mContext, config.getOpenRingTypeDesc(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 当手机登录成功后进行特有（非彩铃）的处理
     */
    protected void onPhoneLoginSuccess() {
        // Only a pending color-ring order is replayed here; other commands wait for
        // onActivityResult.
        if(mBLIType == CMD_SET_COLORRING) {
            setColorRing(mWorkId, mWorkType, mName, mIsUnCheck);
            return;
        }
    }

    /**
     * Empty hooks for subclasses, called after a Weibo login or bind succeeds and its status has
     * been saved.
     */
    protected void onTencWbLoginSuccess() {
    }

    protected void onBindTencWbSuccess() {

    }

    protected void onSinaWbLoginSuccess() {

    }

    protected void onBindSinaWbSuccess() {

    }

    /**
     * Runs on the UI handler. If gotoRegisterActivity returns 0, the condition and command are
     * kept for onActivityResult; any other value clears both, so nothing is replayed.
     */
    private void registerBussness(final int condition, final int cmdType) {
        this.mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                int ret =
                        RegisterBussnessJumpHelper.gotoRegisterActivity(mActivity, condition);
                if(0 == ret) {
                    mCondition = condition;
                    mBLIType = cmdType;
                } else {
                    mBLIType = -1;
                    mCondition = -1;
                }
            }
        });

    }

    /**
     * Created lazily with mContext cast to Activity; onActivityResult forwards request code 32973
     * to it.
     */
    private SsoHandler mSsoHandler;

    /**
     * Sina authorization through SSO, gated by checkApn. Completion reaches
     * mAuthorizeResultListener, which asks for the Sina user name; the name callback then logs in
     * or binds.
     */
    public void authorizeSinaWeibo(){
        if(ChangeApnToShareHelper.checkApn(mContext)) {
            if (mShareInvoker == null) {
                mShareInvoker = new ShareInvoker(mContext);
            }

            if(mSsoHandler == null) {
                mSsoHandler = new SsoHandler((Activity)mContext);
            }

            ShareAccountManager.initAppShareConfig(mContext);
            mShareInvoker.setGetUserNameListener(new GetWeiboUserNameListener());
            mShareInvoker.setAuthorizeResultListener(mAuthorizeResultListener);
            mShareInvoker.authorizeSinaWeiboWithSso(mSsoHandler);
        }
    }

    /**
     * An error shows 授权失败 (authorization failed) on the UI thread. Completion fetches the user
     * name only for sina_weibo; other share types are ignored here.
     */
    private ShareInvoker.AuthorizeResultListener mAuthorizeResultListener = new ShareInvoker.AuthorizeResultListener() {
        @Override
        public void onAuthorizeError(String errorMsg) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onAuthorizeComplete(String shareType) {
            if("sina_weibo".equalsIgnoreCase(shareType.trim())) {
                mShareInvoker.getSinaUserName();
            }
        }
    };

    /**
     * Turns a fetched Weibo account into a login or a bind; all work after each callback runs on
     * the UI thread.
     */
    private class GetWeiboUserNameListener implements ShareInvoker.GetUserNameListener {

        @Override
        public void onGetUserNameSuccess(
                final ShareAccountInfo accountInfo, final String shareType) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // Falls back to the account name when the nickname is null or blank.
                    String name = accountInfo.getNickName();
                    if (name == null|| "".equals(name.trim())
                            ) {
                        name = accountInfo.getName();
                    }

                    // A null uid cannot be used. It is reported as a login failure when nobody is
                    // logged in, otherwise as a bind failure.
                    if(accountInfo.getUid() != null){
                        // A non-blank avatar URL U becomes U/100; for Sina, the large-image URL
                        // replaces it.
                        String headPic = accountInfo.getHeadImageUrl();
                        if (headPic != null
                                && !"".equals(headPic.trim())) {
                            headPic = headPic + "/100";
                        }

                        if("sina_weibo".equalsIgnoreCase(shareType)) {
                            headPic = accountInfo.getHeadLargeImageUrl();
                        }

                        // Tencent uses account type 2. A guest logs in with this account. A user
                        // logged in with Tencent must match the uid, otherwise
                        // weiboaccount_conflict is shown. A user with a Tencent bind must match
                        // the bound uid, otherwise weibobindaccount_conflict is shown. A match
                        // only records the Tencent status, and any other user gets a bind request.
                        if ("tencent_weibo".equalsIgnoreCase(shareType)) {
                            ConfigInfo config = App.getInstance().getConfig();
                            if(config == null
                                    || config.isNotLogin()) {
                                LoginManager.getInstance().login(mContext, "2",
                                        accountInfo.getUid(),
                                        name,
                                        headPic,
                                        accountInfo.getAccessToken(),
                                        mWeiboLoginListener);
                            } else {
                                AccountInfo acctInfo = config.getAccountInfo();
                                if(acctInfo.isTencent()) {
                                    dismissWaitDialog();
                                    // The uid is compared ignoring case, against the stored
                                    // account with surrounding spaces trimmed.
                                    if(!accountInfo.getUid().equalsIgnoreCase(acctInfo.mAccount.trim())) {
                                        Toast.makeText(mContext, mContext.getString(R.string.weiboaccount_conflict), Toast.LENGTH_LONG).show();
                                    } else {
                                        WeiboManager.saveTencentWeiboStatus(mContext, true);
                                        onBindTencWbSuccess();
                                    }
                                } else if(acctInfo.isTencentExist()) {
                                    dismissWaitDialog();
                                    if(acctInfo.getTencentInfo() != null
                                            && !accountInfo.getUid().equalsIgnoreCase(acctInfo.getTencentInfo().mAccount.trim())) {
                                        Toast.makeText(mContext, mContext.getString(R.string.weibobindaccount_conflict), Toast.LENGTH_LONG).show();
                                    } else {
                                        WeiboManager.saveTencentWeiboStatus(mContext, true);
                                        onBindTencWbSuccess();
                                    }
                                } else {
                                    BindManager.getInstance().bind(mContext, config.getUserId(), accountInfo.getAccessToken(), "2",
                                            accountInfo.getUid(), name, headPic, "1", mWeiboBindListener);
                                }
                            }
                        } else if("sina_weibo".equalsIgnoreCase(shareType)){
                            // Same decision tree for Sina, with account type 3 and the Sina
                            // status.
                            ConfigInfo config = App.getInstance().getConfig();
                            if(config == null
                                    || config.isNotLogin()) {
                                LoginManager.getInstance().login(mContext, "3",
                                        accountInfo.getUid(),
                                        name,
                                        headPic,
                                        accountInfo.getAccessToken(),
                                        mWeiboLoginListener);
                            } else {
                                AccountInfo acctInfo = config.getAccountInfo();
                                if(acctInfo.isSina()) {
                                    dismissWaitDialog();
                                    if(!accountInfo.getUid().equalsIgnoreCase(acctInfo.mAccount.trim())) {
                                        Toast.makeText(mContext, mContext.getString(R.string.weiboaccount_conflict), Toast.LENGTH_LONG).show();
                                    } else {
                                        WeiboManager.saveSinaWeiboStatus(mContext, true);
                                        onBindSinaWbSuccess();
                                    }
                                } else if(acctInfo.isSinaExist()) {
                                    dismissWaitDialog();
                                    if(acctInfo.getSinaInfo() != null
                                            && !accountInfo.getUid().equalsIgnoreCase(acctInfo.getSinaInfo().mAccount.trim())) {
                                        Toast.makeText(mContext, mContext.getString(R.string.weibobindaccount_conflict), Toast.LENGTH_LONG).show();
                                    } else {
                                        WeiboManager.saveSinaWeiboStatus(mContext, true);
                                        onBindSinaWbSuccess();
                                    }
                                } else {
                                    BindManager.getInstance().bind(mContext, config.getUserId(), accountInfo.getAccessToken(), "3",
                                            accountInfo.getUid(), name, headPic, "1", mWeiboBindListener);
                                }
                            }
                        }
                    } else {
                        ConfigInfo config = App.getInstance().getConfig();
                        if(config == null
                                || config.isNotLogin()) {
                            loginFailed(null);
                        } else {
                            bindFailed(null);
                        }
                    }
                }
            });
        }

        @Override
        public void onGetUserNameFailed(String shareType) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    dismissWaitDialog();
                    Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onGetUserNameStart(String shareType) {
            // The wait dialog uses CMD_SHOW_GET_TENCENTUSER_DIALOG as its id for both Weibo types,
            // so a cancel or timeout calls cancelBind.
            showWaitDilaog(30000, true, CMD_SHOW_GET_TENCENTUSER_DIALOG);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2 is handled before any request code check: it carries Tencent OAuth data,
        // which is saved and, for request code 1, followed by a user-name fetch. If reading or
        // saving fails, 授权失败 is shown.
        if(resultCode == 2) {
            OAuthV2 oAuth = (OAuthV2)data.getExtras().getSerializable("oauth");
            TencentWeibo tencent = new TencentWeibo();
            if(oAuth != null && tencent.saveTencentWeiboUserInfo(mContext, oAuth)) {
                switch (requestCode) {
                    case 1:
                        mShareInvoker.getTencentUserName();
                        break;
                }
            } else {
                Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
            }
        } else if(requestCode == 32973) {
            // Results for request code 32973 go to the Sina SSO handler.
            if(mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        } else if(resultCode == Activity.RESULT_OK && checkCmdValid(mBLIType)) {
            // Any other RESULT_OK with a pending command from 1 to 8 is replayed, and the state is
            // cleared first. For example, a like before login: requestLikeOrUnLike calls login(3),
            // the login screen returns RESULT_OK, needCheckPerm(3) is false so isLogin decides,
            // and requestLikeOrUnLike runs again and now sends the request.
            int bakBLIType = mBLIType;
            int bakCondition = mCondition;
            mBLIType = -1;
            mCondition = -1;
            boolean hasPer = false;
            boolean needTip = false;
            ConfigInfo config = App.getInstance().getConfig();
            if(-1 == bakCondition ||
                    !needCheckPerm(bakBLIType)) {
                //无需考虑具体的权限验证
                hasPer = config.isLogin();
            } else {
                switch(bakCondition) {
                    case 1:
                        hasPer = config.isRingtoneUser();
                        if(config.isNeedOpenOnOfficeWebsite() &&
                                !config.isRingtoneUser()) {
                            needTip = true;
                        }
                        break;
                    case 2:
                        hasPer = config.isDiyRingUser();
                        break;
                    case 3:
                        hasPer = config.isDiyRingUser() && config.isRingtoneUser();
                        if(config.isNeedOpenOnOfficeWebsite() &&
                                !config.isRingtoneUser() ) {
                            needTip = true;
                        }
                        break;
                    default:
                        // An unknown condition drops the command, which was already cleared.
                        return ;
                }
            }
            if(hasPer) {
                if(bakBLIType == CMD_SET_COLORRING) {
                    setColorRing(mWorkId, mWorkType, mName, mIsUnCheck);
                } else if(bakBLIType == CMD_SET_LOCAL_RING) {
                    setLocalRing(mWorkId, mWorkType, mSetType, mAudioUrl);
                } else if(CMD_SET_OR_CANCEL_LIKE == bakBLIType) {
                    requestLikeOrUnLike(mWorkId, mWorkType, mIsLike);
                } else if(CMD_ADD_COMMENT == bakBLIType) {
                    addComment(mDymId, mDymType, mContent);
                } else if(CMD_SHARE == bakBLIType) {
                    requestShare(mWorkId, mWorkType, mAudioUrl);
                }
            } else if(needTip) {
                Toast.makeText(mContext, config.getOpenRingTypeDesc(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Commands 1 to 8 may be replayed. Code 10 and ACTIVITYRESULT_QUERY_DETAIL (101) fall outside,
     * so a return from the detail screen replays nothing.
     */
    protected boolean checkCmdValid(int cmd) {
        return  (cmd >= CMD_SET_COLORRING && cmd <= CMD_SHOW_SET_RINTONE_DIALOG);
    }

    /**
     * 是否需要检查业务权限
     */
    protected boolean needCheckPerm(int cmd) {
        // Only color ring (1) and local ring (2) take the registration-condition check; other
        // commands need only a login.
        return (cmd >= CMD_SET_COLORRING && cmd <= CMD_SET_LOCAL_RING);
    }

    /**
     * Fetches a dynamic's details, with a null user id when there is no config. The wait dialog
     * takes the request type id as its id, so onCancel and onTimeout cancel this request; success
     * opens DynamicDetailActivity.
     */
    protected void requestDymDetail(String dynamicId, String dynamicType) {
        String userId = null;
        ConfigInfo config = App.getInstance().getConfig();
        if(config != null) {
            userId = config.getUserId();
        }
        QueryDymDetailRequest request = new QueryDymDetailRequest(dynamicId, dynamicType, userId);
        String requestUrl = request.getPostContent();
        mReqHandler =
                HttpRequestInvoker.execute(request, mReqListener, requestUrl, mContext);
        showWaitDilaog(30000, true, request.getRequestTypeId());
    }

    /**
     * Only the latest request handle is kept, so this cancels the last request started.
     */
    private void cancelReq() {
        if(null != mReqHandler) {
            mReqHandler.cancel();
            mReqHandler = null;
        }
    }

    private void onViewDymDetail(QueryDymDetailResult result) {
        // Stored so that a RESULT_OK from the detail screen fails checkCmdValid and replays
        // nothing.
        this.mBLIType = ACTIVITYRESULT_QUERY_DETAIL;
        //start detail activity
        Intent intent = new Intent(mContext, DynamicDetailActivity.class);
        intent.putExtra("detail", result);
        mActivity.startActivityForResult(intent, ACTIVITYRESULT_QUERY_DETAIL);
    }


    /**
     * Like flag saved for the replay after login.
     */
    private boolean mIsLike = false;
    /**
     * A guest is sent to login with CMD_SET_OR_CANCEL_LIKE and the arguments are saved; the result
     * arrives after this method returns, so saving them after the launch still comes before the
     * replay. A logged-in user sends the request, and success reaches onLikeOrUnLikeOK.
     */
    protected void requestLikeOrUnLike(String workId, String worktype, boolean isLike) {
        ConfigInfo config = App.getInstance().getConfig();
        if(config == null || config.isNotLogin()) {
            this.login(CMD_SET_OR_CANCEL_LIKE);
            mWorkId = workId;
            mWorkType = worktype;
            mIsLike = isLike;
        } else {
            String userId = config.getUserId();
            SetOrCancelLikeWorkRequest request = new SetOrCancelLikeWorkRequest(userId, workId, worktype, isLike);
            String requestUrl = request.getPostContent();
            mReqHandler =
                    HttpRequestInvoker.execute(request, mReqListener, requestUrl, mContext);
            showWaitDilaog(30000, true, request.getRequestTypeId());
        }
    }

    /**
     * Hook for a successful like change; the wait dialog is already closed when it runs.
     */
    protected void onLikeOrUnLikeOK(ShareResult result) {

    }

    /**
     * Shares by sending SetLocalRingByIDRequest with an empty set type and the audio URL; a guest
     * logs in first with CMD_SHARE. The wait dialog gets a timeout argument of 0, where like and
     * detail use 30000.
     */
    protected void requestShare(String workId, String worktype, String audioUrl) {
        ConfigInfo config = App.getInstance().getConfig();
        if(config == null || config.isNotLogin()) {
            mWorkId = workId;
            mWorkType = worktype;
            mAudioUrl = audioUrl;
            this.login(CMD_SHARE);
        } else {
            String userId = config.getUserId();
            SetLocalRingByIDRequest request = new SetLocalRingByIDRequest(userId, workId, worktype,"", audioUrl);
            String requestUrl = request.getPostContent();
            mReqHandler =
                    HttpRequestInvoker.execute(request, mReqListener, requestUrl, mContext);
            showWaitDilaog(0, true, request.getRequestTypeId());
        }
    }

    /**
     * Hook for subclasses after a share request succeeds; the wait dialog is already closed.
     */
    protected void onShareOK() {

    }

    /**
     * Comment arguments kept for the replay with CMD_ADD_COMMENT.
     */
    private String mDymId;
    private String mDymType;
    private String mContent;
    /**
     * Posts a comment, or saves it and logs in first; success reaches onAddCommentOK.
     */
    protected void addComment(String dymId, String dymType, String content) {
        ConfigInfo config = App.getInstance().getConfig();
        if(config == null || config.isNotLogin()) {
            mDymId = dymId;
            mDymType = dymType;
            mContent = content;
            this.login(CMD_ADD_COMMENT);
        } else {
            String userId = config.getUserId();
            AddCommentRequest request = new AddCommentRequest(userId, dymId, dymType, content);
            String requestUrl = request.getPostContent();
            mReqHandler =
                    HttpRequestInvoker.execute(request, mReqListener, requestUrl, mContext);
            showWaitDilaog(0, true, request.getRequestTypeId());
        }
    }

    protected void onAddCommentOK() {
        dismissWaitDialog();
    }

    /**
     * Shared by the like, comment, share and detail requests. Responses are routed by request type
     * id: 144 to onLikeOrUnLikeOK, 145 to onAddCommentOK, 146 to onShareOK and 148 to
     * onViewDymDetail.
     */
    private class HttpReqListener implements HttpRequestListener {

        @Override
        public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
            // A null result goes to the error path with code -1, which shows the network error
            // toast.
            if(null == result) {
                onHttpRequestError(-1, requestTypeId, null);
            } else {
                mUIHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The handling is posted to mUIHandler rather than run in the callback.
                        // Other type ids are ignored on success and only produce a toast on
                        // failure.
                        if(result.requestSuccess()) {
                            switch(requestTypeId) {
                                case 144:
                                    dismissWaitDialog();
                                    onLikeOrUnLikeOK((ShareResult)result);
                                    break;
                                case 145:
                                    dismissWaitDialog();
                                    onAddCommentOK();
                                    break;
                                case 146:
                                    dismissWaitDialog();
                                    onShareOK();
                                    break;
                                case 148:
                                    dismissWaitDialog();
                                    onViewDymDetail((QueryDymDetailResult)result);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // On failure, the wait dialog closes for the four known ids and the
                            // server description is shown.
                            switch(requestTypeId) {
                                case 144:
                                case 145:
                                case 146:
                                case 148:
                                    dismissWaitDialog();
                                    break;
                                default:
                                    break;
                            }
                            Toast.makeText(mContext, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

        @Override
        public void onHttpRequestError(final int errorCode, final int requestTypeId, String desc) {
            mUIHandler.post(new Runnable() {

                @Override
                public void run() {
                    switch(requestTypeId) {
                        case 144:
                        case 145:
                        case 146:
                        case 148:
                            dismissWaitDialog();
                            break;
                        default:
                            break;
                    }
                    Toast.makeText(mContext, R.string.network_exception_retry_later, Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    /**
     * Cancels the work behind a wait dialog, chosen by its id. Id -100, from the contacts read in
     * the popup, and the Weibo-name id fall through to cancelling mContactsFetcherHelper, as the
     * contacts id does. Request ids cancel the HTTP request and return. Unknown ids, and dialogs
     * that are not a CustomProgressDialog, are ignored.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if(null == dialog ||
                !(dialog instanceof CustomProgressDialog)) {
            return ;
        }
        int dialogId = ((CustomProgressDialog)dialog).getDialogId();
        switch(dialogId) {
            case -100:
                break;
            case CMD_SHOW_GET_TENCENTUSER_DIALOG : {
                if(mShareInvoker != null) {
                    mShareInvoker.cancelBind();
                }
            }
            break;
            // This path also breaks out to the helper cancel below, which stops the getContacts
            // read.
            case GET_CONTACTS_DIALOGID:
                if(null != mContactsFetcher) {
                    mContactsFetcher.cancel();
                }
                break;
            case 144:
            case 145:
            case 146:
            case 148:
                cancelReq();
                return ;
            default:
                return ;
        }
        if(null != mContactsFetcherHelper) {
            mContactsFetcherHelper.cancel();
            mContactsFetcherHelper = null;
        }
    }

    @Override
    public void onTimeout(CustomProgressDialog dlg, int id) {
        switch(id) {
            case CMD_SHOW_GET_TENCENTUSER_DIALOG: {
                if(mShareInvoker != null) {
                    mShareInvoker.cancelBind();
                }
                Toast.makeText(mContext, "未获到微博好友动态", Toast.LENGTH_LONG).show();
            }
            break;
            case GET_CONTACTS_DIALOGID: {
                if(null != mContactsFetcher) {
                    mContactsFetcher.cancel();
                }
                if(null != mContactsFetcherHelper) {
                    mContactsFetcherHelper.cancel();
                    mContactsFetcherHelper = null;
                }
                Toast.makeText(mContext, "未获取到通讯录好友", Toast.LENGTH_LONG).show();
            }
            break;
            case 144:
            case 145:
            case 146:
            case 148:
                cancelReq();
                Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_LONG).show();
                break;
            default:
                break;

        }
    }
    //============弹出含有动画界面================
    //弹出界面
    protected SetMyWorkPopupWindow mSetMyWorkWindow;
    //设置是否显示来电铃音
    protected String mSetType;
    //下载完成后，执行设置
    protected SetMyWorkDownloadHelper mDownloadHelper;
    /**
     * Builds a new popup for the item and shows it at the anchor view. Phone, alarm and SMS
     * choices call setLocalRing with set types 0, 1 and 2. Color ring uses setColorRing with the
     * item's unchecked flag. Default and contact ring use a file already in the ring folder. A
     * null view or item shows nothing.
     */
    public void showSetMyWorkDialog(final View view, final FriendsDymInfo info) {
        if(view != null && info != null) {
            if(mSetMyWorkWindow != null) {
                mSetMyWorkWindow = null;
            }
            mSetMyWorkWindow = new SetMyWorkPopupWindow(mContext, new SetMyWorkPopupWindow.SetMyWorkListener() {

                @Override
                public void onSetSmsRing() {
                    UmengManager.analyseEventCount(mContext,"set_smsring");
                    setLocalRing("2", info);
                }

                @Override
                public void onSetPhoneRing() {
                    UmengManager.analyseEventCount(mContext,"set_phonering");
                    setLocalRing("0", info);
                }

                @Override
                public void onSetColorRing() {
                    UmengManager.analyseEventCount(mContext,"set_colorring_click");
                    setColorRing(info, info.isUnCheck());
                }

                @Override
                public void onSetAlarmRing() {
                    UmengManager.analyseEventCount(mContext,"set_alarmring");
                    setLocalRing("1", info);
                }

                @Override
                public void onSetDefaultRing(WebMusicItem musicItem) {
                    if(null != musicItem) {
                        String fileName = musicItem.getFileName();
                        // The file is looked up in the ring folder; if it is missing nothing is
                        // set, but the popup still closes.
                        File file = new File(FolderMgr.getInstance().getRingringBaseDir() + fileName);
                        if(file.exists()) {
                            // Strips the extension for the title, so song.mp3 becomes song; a name
                            // whose only dot is its first character, such as .mp3, is kept whole
                            // because pos must be above 0.
                            int pos = fileName.lastIndexOf('.');
                            if(pos > 0) {
                                fileName = fileName.substring(0, pos);
                            }
                            boolean success = RingtoneManagerEnhanced.setRingtone(mContext, file.getAbsolutePath(), fileName);
                            int successId = R.string.set_ringring_success;
                            int failedId = R.string.set_ringring_failed;
                            if(success) {
                                Toast.makeText(mContext, mContext.getString(successId), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext, mContext.getString(failedId), Toast.LENGTH_LONG).show();
                            }
                        }
                        if(null != mSetMyWorkWindow) {
                            mSetMyWorkWindow.dismiss();
                        }
                    }
                }

                @Override
                public void onSetContactRing(WebMusicItem musicItem) {
                    // Uses cached contacts when there are any. Otherwise it reads phone contacts,
                    // caches a non-empty list and then opens the contact screen. The wait dialog
                    // id -100 lets onCancel stop the read.
                    if(!ContactListCache.getInstance().isEmpty()) {
                        List<ContactInfo> contacts = ContactListCache.getInstance().getContactList();
                        String fileName = musicItem.getFileName();
                        String pathName = FolderMgr.getInstance().getRingringBaseDir() + fileName;
                        gotoSetSpecialActivity(fileName, pathName, contacts);
                    } else {
                        mContactsFetcherHelper = new ContactsFetcherHelper();
                        mContactsFetcherHelper.startOnlyPhone(mContext,
                                new ContactsFetcherHelper.OnFetchContactsListener() {
                                    //当获取所有联系人完毕
                                    @Override
                                    public void onFetcherContactsComplete(List<ContactInfo> list) {
                                        // Completion is posted to mUIHandler before the dialog is
                                        // touched or an activity is started.
                                        mUIHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissWaitDialog();
                                                if(null != list && !list.isEmpty()) {
                                                    String fileName = musicItem.getFileName();
                                                    String pathName = FolderMgr.getInstance().getRingringBaseDir() + fileName;
                                                    ContactListCache.getInstance().save(list);
                                                    gotoSetSpecialActivity(fileName, pathName, list);
                                                } else {
                                                    Toast.makeText(mContext, "未获取到联系人", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });

                                    }
                                });
                        Toast.makeText(mContext, "正在读取通讯录", Toast.LENGTH_LONG).show();
                        showWaitDilaog(-1, true, -100);
                    }
                }
            });

            // Anchors the popup at the view's left edge and bottom edge in screen coordinates; for
            // example, a view at (20, 300) with height 80 gives (20, 380).
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int viewHeight = view.getHeight();
            mSetMyWorkWindow.showUpside(view, location[0], location[1] + viewHeight);
            mSetMyWorkWindow.setView(view);
        }
    }

    /**
     * 跳转到特殊来电铃音
     * @param fileName
     * @param pathName
     * @param contacts
     */
    private void gotoSetSpecialActivity(String fileName, String pathName, List<ContactInfo> contacts) {
        // Checks that the file still exists, shows 文件已经被删除 (file already deleted) if it does not,
        // and otherwise closes the popup and opens SetSpecialRingActivity with the parsed name,
        // the path and the contacts wrapped in ContactListHelper.
        File file = new File(pathName);
        if(!file.exists()) {
            Toast.makeText(mContext, "文件已经被删除", Toast.LENGTH_LONG).show();
        } else {
            String name = FileNameUtil.parseFileName(fileName);
            if(null != mSetMyWorkWindow) {
                mSetMyWorkWindow.dismiss();
            }
            //弹出，进入添加用户界面
            Intent intent = new Intent(mContext, SetSpecialRingActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("path", pathName);
            intent.putExtra("contacts", new ContactListHelper(contacts));
            mContext.startActivity(intent);
        }
    }
    //============弹出含有动画界面================

    //============更新时间========================

    /**
     * 从服务端获取列表数据后，需要重设更新时间
     * @param update
     * @param list
     */
    protected void updateRefreshTime(String update, DropDownToRefreshListView2 list) {
        // An empty or adapter-less list shows no time. Otherwise the server text is shown, or
        // 内容更新于 (content updated at) plus the current time when update is null. Only a non-null
        // server value is saved, so a null update displays the local time but leaves the stored
        // value unchanged.
        if(null != list) {
            ListAdapter adapter = list.getAdapter();
            int count = 0;
            if(null == adapter) {
                count = 0;
            } else {
                count = adapter.getCount();
            }
            /**如果当前列表无数据，目前无啥意义*/
            if(count <= 0) {
                list.setLastUpdated(null);
            } else {
                String lastTime = update;
                if(null == lastTime) {
                    lastTime = "内容更新于" + TimeUtil.getCurrentYMDHms();
                }
                saveUpdateTime(update);
                list.setLastUpdated(lastTime);
            }
        }
    }

    /**
     * 保存最后一次
     * @param update
     */
    protected void saveUpdateTime(String update) {
        // Saves only when update is non-null and the subclass names a preferences file; the base
        // name is null, so the base class saves nothing.
        String fileName = null;
        if(null != update) {
            fileName = getUpdateTimeFileName();
        }
        if(null != fileName) {
            SharedPreferences sp = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("time", update);
            editor.commit();
        }
    }

    /**
     * 加载最后一次
     */
    protected String loadUpdateTime() {
        // Reads the value saveUpdateTime stored under the key time, or returns null when there is
        // no file name or nothing was saved.
        String fileName = getUpdateTimeFileName();
        if(null != fileName) {
            SharedPreferences sp = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            return sp.getString("time", null);
        }
        return null;
    }

    /**
     * 子类需要返回对应的文件名
     * @return
     */
    protected String getUpdateTimeFileName() {
        // Subclasses return a SharedPreferences file name to turn on storing the refresh time.
        return null;
    }

    //============更新时间========================

    @Override
    public void execute(WebMusicItem item) {
        // Download completion from SetMyWorkDownloadHelper; it applies the alarm or SMS setting.
        onUpdateLocalRingtone(item);
    }

    /**
     * 更新为闹铃等来电铃音
     * @param item
     */
    protected void onUpdateLocalRingtone(WebMusicItem item) {
        // Applies the downloaded file as the alarm (set type 1) or SMS tone (set type 2), named
        // without its extension, and shows a toast with the outcome. Set type 0, a null or other
        // type, and a missing file do nothing here.
        if(null != item) {
            boolean ret = true;
            if(null != mSetType &&
                    !"0".equals(mSetType)) {
                String fileName = item.getFileName();
                File file = new File(FolderMgr.getInstance().getRingringBaseDir() + fileName);
                if(file.exists()) {
                    int pos = fileName.lastIndexOf('.');
                    if(pos > 0) {
                        fileName = fileName.substring(0, pos);
                    }

                    int successId = -1;
                    int failedId = -1;
                    if("1".equals(mSetType)) {
                        ret = RingtoneManagerEnhanced.setAlarm(mContext, file.getAbsolutePath(), fileName);
                        successId = R.string.set_alarm_success;
                        failedId = R.string.set_alarm_failed;
                    } else if("2".equals(mSetType)) {
                        ret = RingtoneManagerEnhanced.setSmsAudio(mContext, file.getAbsolutePath(), fileName);
                        successId = R.string.set_sms_success;
                        failedId = R.string.set_sms_failed;
                    } else {
                        return ;
                    }

                    if(ret) {
                        Toast.makeText(mContext, mContext.getString(successId), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, mContext.getString(failedId), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * 读取通讯录联系人
     */
    protected ContactsFetcher mContactsFetcher;
    /**
     * Helper of the contacts read now in progress; replacing or clearing it makes the older read's
     * callbacks stop early.
     */
    private ContactsFetcherHelper mContactsFetcherHelper;
    /**
     * Reads contacts and stores the 11-character numbers that do not start with 0 as friends of
     * account type 1, under dymtype_phone in DynamicEntity.mFriendsList. Then, on the UI thread,
     * it closes the wait dialog, shows a first-time toast, records that contacts were read and
     * calls onGetContactsSuccess.
     */
    public void getContacts() {
        final ContactsFetcherHelper fetcher = new ContactsFetcherHelper();
        mContactsFetcherHelper = fetcher;
        fetcher.start(mContext,
                new ContactsFetcherHelper.OnFetchContactsListener() {
                    @Override
                    public void onFetcherContactsComplete(
                            List<ContactInfo> list) {
                        // A fetcher that is no longer current, because a newer read replaced it or
                        // onCancel or onTimeout cleared it, stores nothing. For example, an
                        // 11-character number starting with 1 is kept, while one starting with 0,
                        // or one of 8 characters, is dropped. A null list skips storing, but the
                        // UI step still runs.
                        if(list != null && fetcher == mContactsFetcherHelper) {
                            WeiboFriends wf = new WeiboFriends();
                            for(ContactInfo info : list) {
                                if(!info.getUserNumber().startsWith("0")
                                        && info.getUserNumber().length() == 11){ //过滤座机号码
                                    WeiboFriends.WeiboFriend f = new WeiboFriends.WeiboFriend();
                                    f.setAccount(info.getUserNumber());
                                    f.setNickName(info.getContactName());
                                    wf.addFriends(f);
                                }
                            }
                            wf.setAccType("1");
                            DynamicEntity.mFriendsList.put("dymtype_phone", wf);
                        }
                        // The check is repeated on the UI thread, since a cancel may happen
                        // between the background callback and this run.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(fetcher != mContactsFetcherHelper) {
                                    return ;
                                }
                                mContactsFetcherHelper = null;
                                dismissWaitDialog();
                                if(!ContactListCache.getInstance().hasStartGetContacts(mContext)) {
                                    Toast.makeText(mContext, mContext.getString(R.string.start_getcontacts_success), Toast.LENGTH_LONG).show();
                                }
                                ContactListCache.getInstance().saveStartGetContactsStatus(mContext, true);
                                onGetContactsSuccess();
                                mContactsFetcher = null;
                            }
                        });
                    }
                });
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The wait dialog id GET_CONTACTS_DIALOGID routes cancel and timeout to the
                // contacts cleanup.
                showWaitDilaog(30000, true, GET_CONTACTS_DIALOGID);
            }
        });

    }

    /**
     * Called on the UI thread after the current contacts read finishes, with the phone friends
     * already stored.
     */
    public abstract void onGetContactsSuccess();

    /**
     * Weibo login results: success records the Sina (account type 3) or Tencent (account type 2)
     * status and calls the matching hook; failure shows the server message or login_failed.
     */
    private LoginManager.LoginListener mWeiboLoginListener = new LoginManager.LoginListener() {

        @Override
        public void onError() {
            dismissWaitDialog();
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(LoginResult result, String acctype) {
            if(acctype == "3") {
                WeiboManager.saveSinaWeiboStatus(mContext, true);
                onSinaWbLoginSuccess();
            } else if(acctype == "2") {
                WeiboManager.saveTencentWeiboStatus(mContext, true);
                onTencWbLoginSuccess();
            }

        }

        @Override
        public void onFailed(LoginResult result) {
            loginFailed(result);
        }

    };

    /**
     * Closes the wait dialog and shows the server description, or login_failed when there is no
     * result.
     */
    private void loginFailed(LoginResult result) {
        dismissWaitDialog();
        String failed = mContext.getString(R.string.login_failed);
        if (null != result) {
            failed = result.getReturnDesc();
        }
        Toast.makeText(mContext, failed, Toast.LENGTH_SHORT).show();
    }



    /**
     * Mirrors the login listener but calls the bind hooks; account change and start need no
     * handling.
     */
    private BindManager.BindListener mWeiboBindListener = new BindManager.BindListener() {

        @Override
        public void onError() {
            dismissWaitDialog();
        }

        @Override
        public void onBindAccountChanged() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(LoginResult result, String acctype) {
            if (acctype == "3") {
                WeiboManager.saveSinaWeiboStatus(mContext, true);
                onBindSinaWbSuccess();
            } else if (acctype == "2") {
                WeiboManager.saveTencentWeiboStatus(mContext, true);
                onBindTencWbSuccess();
            }
        }

        @Override
        public void onFailed(LoginResult result) {
            bindFailed(result);
        }

    };

    /**
     * Same as loginFailed, with bind_failed as the default text.
     */
    private void bindFailed(LoginResult result) {
        dismissWaitDialog();
        String failed = mContext.getString(R.string.bind_failed);
        if (null != result) {
            failed = result.getReturnDesc();
        }
        Toast.makeText(mContext, failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * 子类需要刷新动态列表
     */
    protected abstract void refreshDymList();

    protected abstract boolean requestMoreDym();

    @Override
    public void onBussnessNotAvailable() {
        // Shows NoticeMeDialog on the UI thread when the business is reported unavailable.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NoticeMeDialog dlg = new NoticeMeDialog(mContext);
                dlg.show();
            }
        });
    }

}
