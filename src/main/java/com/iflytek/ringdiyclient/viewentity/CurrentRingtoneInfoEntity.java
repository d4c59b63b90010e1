/*
 * Shows the handset's current ringtone, notification sound and alarm, plus the server-side colour
 * ring, above a contact list whose first row stands for the device ringtone. onResume reads the
 * three local sounds, then showCurCorlorRingLayout decides whether to query the colour ring. The
 * contact rows are rebuilt either directly or once that query answers, fails or is cancelled.
 * Tapping a set button or a contact row runs a chain: the works query (141), then the likes query
 * (142), and their cached results go to SelectRingActivity; an OK result marks the colour ring as
 * changed so the next resume queries it again. Playback uses the base playOrStop, where header
 * buttons pass their negated view id as position so they and contact rows (positions 0 and up)
 * share one current-index field.
 */
package com.iflytek.ringdiyclient.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querydefaultring.QueryDefRingRequest;
import com.iflytek.http.protocol.querydefaultring.QueryDefRingResult;
import com.iflytek.http.protocol.querydefaultring.QueryDefRingResult.DefaultRingInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.querylikelist.QueryLikeListRequest;
import com.iflytek.http.protocol.querymyringwork.QueryMyRingWorkRequest;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.data.ContactListCache;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.ringdiyclient.helper.IFlytekHttpRequestInvoker;
import com.iflytek.ringdiyclient.setring.SelectRingActivity;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.utility.ContactsFetcherHelper;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.RingtoneManagerStanderd;
import com.iflytek.utility.UmengManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 当前手机正在使用的铃声和彩铃的信息界面
 * 
 * 
 */
public class CurrentRingtoneInfoEntity extends BaseBLIViewEntity implements android.view.View.OnClickListener,
        HttpRequestListener, ContactsFetcher.GetContactsListener, MyContactsAdapter.OnContactItemClickListener {

    /**
     * Play types record which button or row started playback: the header types go with a negative
     * view-id position, and PLAY_TYPE_CONTACT goes with a list row index.
     */
    private final static int PLAY_TYPE_COLORRING = 0;
    private final static int PLAY_TYPE_ALARM = 1;
    private final static int PLAY_TYPE_SMS = 2;
    private final static int PLAY_TYPE_CONTACT = 3;
    /**
     * Read fresh on each onResume; its formatted name and path also fill row 0 of the contact list
     * and stand in for contacts without a ring of their own.
     */
    private AudioInfo mCurRingtone;// 缓存的当前设置的铃声信息
    private AudioInfo mCurNoti;// 缓存的当前设置的通知声信息
    private AudioInfo mCurAlarm;// 缓存的当前设置的闹钟信息

    private ImageView mPlayColorRing;// 试听当前正在设置的彩铃
    private ImageView mPlayAlarm;// 试听当前正在设置的闹钟
    private ImageView mPlaySms;// 试听当前正在设置的短信

    private ImageView mSetColorRing;// 设置彩铃的按钮
    private ImageView mSetSms;// 设置短信提示音的按钮
    private ImageView mSetAlarm;// 设置闹钟的按钮

    private TextView mColorRingTv;// 当前设置的彩铃名字文本框
    private TextView mAlarmTv;// 当前设置的闹钟名字文本框
    private TextView mSmsTv;// 当前设置的短信名字文本框

    private Button mBindCaller;// 点击绑定被叫号码
    private RelativeLayout mColoringLayout;// 设置彩铃的视图

    /**
     * Compared with the configured caller in showCurCorlorRingLayout; a mismatch, including the
     * first resume while this is still null, clears the cached works and likes and queries the
     * colour ring again. Reset to null when logged out or when no caller is bound.
     */
    private String mCurCaller;// 当前正在查看彩铃信息的被叫号码

    // 当前彩铃的信息（如彩铃名字），服务器缓存，如果切换了被叫，则应该重新请求一次，或者得到彩铃设置的结果后
    // 应该重新请求，OnResume的时候，得到的被叫和当前的一致，则不请求
    private DefaultRingInfo mDefaultRingInfo;

    /**
     * Only onPlayerStarted copies mWantPlayType here, so while a new item is pending the two
     * differ and isTheSamePlayableItem reports a different item.
     */
    private int mCurPlayType = -1;// 当前正在播放的类型
    private int mWantPlayType = -1;// 将要播放的类型，在播放成功后的回调中才能设置mCurPlayType
    /**
     * Set in onActivityResult after a colour ring selection returns OK; cleared when query 70
     * completes or errors, so a later resume queries again only once per change.
     */
    private boolean mCorlorRingHasChanged = false;// 彩铃手机已经改变（设置彩铃结果成功）
    /**
     * Shared by the colour ring (70), works (141) and likes (142) requests; cancelRequest cancels
     * whichever of them was started last.
     */
    private BaseRequestHandler mReqHandler;// 查询铃声请求
    /**
     * Cached between taps so onSetRingtone can skip the request; reset to null on each onResume,
     * on a caller change and on logout, and left null when the server returns an empty list.
     */
    private QueryUserActivityResult mLikeResult;// 收藏
    private QueryUserActivityResult mMakeResult;// 我的作品

    private FriendsDymInfo mOrderDymInfo;// 提供铃声的内容信息(订购动态铃声)
    private ListView mContactList;

    /**
     * After each rebuild, row 0 is the made-up default entry for the device ringtone and rows from
     * 1 up are copies of fetched contacts. The adapter holds this same list object, so it is
     * cleared and refilled in place rather than replaced.
     */
    private ArrayList<ContactInfo> mInfos = new ArrayList<ContactInfo>();
    private MyContactsAdapter mContactsAdapter;
    /**
     * Set by onSetContactRing: null for row 0, otherwise the tapped row; sent to
     * SelectRingActivity as the contact extra.
     */
    private ContactInfo mCurrentContact;
    /**
     * Values used in onClick and onSetContactRing: 0 colour ring, 1 phone ringtone, 2 alarm, 3
     * SMS. It is sent as the type extra and checked in the likes-failure path and in
     * onActivityResult.
     */
    private int mSetType;// 设置类型，设置彩铃，闹钟，短信，手机铃声
    /**
     * Request code that onActivityResult uses to tell a ring selection apart from other results.
     */
    private static final int REQ_SET_RING = 1000;

    public CurrentRingtoneInfoEntity(Context context, Application application, Activity activity) {
        super(context, application, activity);
    }

    /**
     * Runs on the UI thread because cancelRequest touches views; the pending request is dropped
     * and the header text cleared before the timeout toast.
     */
    @Override
    public void onTimeout(CustomProgressDialog dlg, int requestTypeId) {
        this.mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                cancelRequest();
                Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Dismissing the wait dialog cancels the request as well; nothing happens if no request handle
     * is held.
     */
    @Override
    public void onCancel(DialogInterface dlg) {
        // 取消请求
        cancelRequest();
    }

    @Override
    protected View createView() {
        // Inflated without a parent so it can become the list header below.
        View v = LayoutInflater.from(this.mContext).inflate(R.layout.current_ringtone_info_layout, null);
        mBindCaller = (Button) v.findViewById(R.id.bind_caller);
        mColoringLayout = (RelativeLayout) v.findViewById(R.id.cur_colorring_layout);
        mColorRingTv = (TextView) v.findViewById(R.id.cur_coloring_name);
        mAlarmTv = (TextView) v.findViewById(R.id.cur_alarm_name);
        mSmsTv = (TextView) v.findViewById(R.id.cur_sms_name);

        mPlayColorRing = (ImageView) v.findViewById(R.id.play_colorring);
        mPlayAlarm = (ImageView) v.findViewById(R.id.play_alarm);
        mPlaySms = (ImageView) v.findViewById(R.id.play_sms);

        mSetColorRing = (ImageView) v.findViewById(R.id.set_colorring);
        mSetAlarm = (ImageView) v.findViewById(R.id.set_alarm);
        mSetSms = (ImageView) v.findViewById(R.id.set_sms);

        mPlayColorRing.setOnClickListener(this);
        mPlayAlarm.setOnClickListener(this);
        mPlaySms.setOnClickListener(this);

        mSetColorRing.setOnClickListener(this);
        mSetAlarm.setOnClickListener(this);
        mSetSms.setOnClickListener(this);

        mBindCaller.setOnClickListener(this);

        View myContacsView = LayoutInflater.from(mContext).inflate(R.layout.my_contacts_list, null);
        mContactList = (ListView) myContacsView.findViewById(R.id.my_contact_list);
        // The header scrolls with the contact rows, and the list container, not the header,
        // becomes this entity's view.
        mContactList.addHeaderView(v);
        return myContacsView;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

    }

    /****************
     * 以下为彩铃部分
     ****************/

    /**
     * 显示彩铃的布局
     */
    private void showCurCorlorRingLayout() {
        // An extra query runs when the loaded config is not new and an account exists; the caller
        // checks below can start another one.
        ConfigInfo config = App.getInstance().getConfig();
        boolean configIsNew = App.getInstance().isConfigIsNew();
        if (!configIsNew && config.getAccountInfo() != null) {// 查询一次彩铃信息
            requestCurColorRing();
        }
        boolean isLogin = config.isLogin();
        String caller = config.getCaller();
        // Any non-empty caller counts as bound; the case-insensitive compare with an empty string
        // only rejects empty text.
        boolean hasCaller = (caller != null && !"".equalsIgnoreCase(caller));
        if (isLogin && hasCaller) {
            // 不是彩铃用户时，只显示空的彩铃名字
            UserBussnessInfo bussnessInfo = config.getUserBussnessInfo();
            // Non-subscribers see the colour ring row blank, and no request is sent.
            if (bussnessInfo == null || !bussnessInfo.isRingtoneUser()) {
                mColoringLayout.setVisibility(View.VISIBLE);
                mBindCaller.setVisibility(View.GONE);
                mColorRingTv.setText("");
                refreshContactListView();
                return;
            }
            // Example: on the first resume after login mCurCaller is null, so it takes the caller,
            // drops the cached works and likes, and sends the query; the contact list is rebuilt
            // when the query answers.
            if (!caller.equals(mCurCaller)) {// 与本地缓存的号码不一致，重新请求查询结果
                mCurCaller = caller;
                mMakeResult = null;
                mLikeResult = null;
                mColoringLayout.setVisibility(View.VISIBLE);
                mBindCaller.setVisibility(View.GONE);
                requestCurColorRing();
                return;
            } else if (mCorlorRingHasChanged) {// 已经改变，重新查询手机信息
                requestCurColorRing();
                return;
            }
        } else {
            // Without login or caller, the colour ring row is hidden and the bind button shown;
            // the cached works and likes are dropped only when logged out.
            mCurCaller = null;
            if (!isLogin) {
                mMakeResult = null;
                mLikeResult = null;
            }
            mColoringLayout.setVisibility(View.GONE);
            mBindCaller.setVisibility(View.VISIBLE);
            // 显示绑定按钮
        }
        refreshContactListView();
    }

    /**
     * Fetches phone contacts in the background behind a cancellable progress dialog; both
     * completion and cancel rebuild the rows on the UI thread.
     */
    private void getContactInfo() {
        Toast.makeText(mContext, "正在读取您的联系人信息", Toast.LENGTH_SHORT).show();
        final ContactsFetcherHelper fetcherHelper = new ContactsFetcherHelper();
        final CustomProgressDialog dialog = new CustomProgressDialog(mContext, -1);
        fetcherHelper.startOnlyPhone(mContext, new ContactsFetcherHelper.OnFetchContactsListener() {

            @Override
            public void onFetcherContactsComplete(final List<ContactInfo> list) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        // Caching lets later refreshContactListView calls skip the device fetch.
                        ContactListCache.getInstance().save(list);
                        updateContactInfoData(list);
                        updateListView();
                    }
                });
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // On cancel only the default row is shown, since null is passed as the contact
                // list.
                fetcherHelper.cancel();
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        updateContactInfoData(null);
                        updateListView();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * The adapter is created once over mInfos itself; later calls only notify it, which relies on
     * mInfos staying the same list object.
     */
    private void updateListView() {
        if (mContactsAdapter == null) {
            mContactsAdapter = new MyContactsAdapter(mContext, mInfos, this);
            mContactList.setAdapter(mContactsAdapter);
        } else {
            mContactsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds mInfos in place: the default row first, then a new copy of each contact, so the
     * fill-in below does not change the cached entries. Example: a contact with null mRingPath and
     * mRingName takes the default row's path and name, then goes through formatDiaplayName.
     */
    private void updateContactInfoData(List<ContactInfo> list) {
        if (mInfos != null) {
            mInfos.clear();
        }
        // The default row's ring name comes from mCurRingtone, already formatted in onResume, or
        // shows unknown text when no ringtone was read; its path then stays null.
        ContactInfo defInfo = new ContactInfo();
        defInfo.mName = "默认";
        if (mCurRingtone != null) {
            defInfo.mRingName = mCurRingtone.mName;
            defInfo.mRingPath = mCurRingtone.mPath;
        } else {
            defInfo.mRingName = "未知";
        }
        mInfos.add(defInfo);

        if (list != null && list.size() > 0) {
            for (int index = 0; index < list.size(); index++) {
                ContactInfo info = list.get(index);
                ContactInfo newInfo = new ContactInfo();
                newInfo.setId(info.getId());
                newInfo.mRingName = info.mRingName;
                newInfo.mName = info.mName;
                newInfo.mRingPath = info.mRingPath;
                mInfos.add(newInfo);
            }
            // Starts at 1 so the default row is not filled in or formatted again.
            for (int i = 1; i < mInfos.size(); i++) {
                ContactInfo info = mInfos.get(i);
                if (info.mRingPath == null) {
                    info.mRingPath = defInfo.mRingPath;
                }
                if (info.mRingName == null) {
                    info.mRingName = defInfo.mRingName;
                }
                String name = formatDiaplayName(info.mRingName, info.mRingPath);
                info.mRingName = name;
            }
        }
    }

    /**
     * Returns null when either input is null, and callers store that back as the name. The indexOf
     * check matches the app ring directory anywhere in the path.
     */
    private String formatDiaplayName(String name, String path) {
        if (name == null || path == null) {
            return null;
        }
        // 应用自己目录下的铃声去掉扩展名显示
        String dir = FolderMgr.getInstance().getRingringBaseDir();
        int srcIndex = path.indexOf(dir);
        // Only names whose path contains the app ring directory lose the
        // extension: "song.mp3" becomes "song". A name whose only dot is the first character, such
        // as ".mp3", is left as is.
        if (srcIndex >= 0) {
            int index = name.lastIndexOf(".");
            if (index > 0) {
                name = name.substring(0, index);
            }
        }
        return name;
    }

    /**
     * Uses cached contacts when present; only an empty cache triggers the device fetch and its
     * dialog.
     */
    private void refreshContactListView() {
        // read phone
        boolean isEmpty = ContactListCache.getInstance().isEmpty();
        if (isEmpty) {
            getContactInfo();
        } else {
            List<ContactInfo> tmpList = ContactListCache.getInstance().getContactList();
            updateContactInfoData(tmpList);
            updateListView();
        }
    }

    /**
     * True only when logged in with a non-empty caller; a missing config counts as no caller.
     */
    private boolean hasCaller() {
        boolean has = false;
        ConfigInfo config = App.getInstance().getConfig();
        if (config != null && config.isLogin()) {
            String caller = config.getCaller();
            has = (caller != null && !caller.equalsIgnoreCase(""));
        }
        return has;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing works and likes on every resume makes the next set tap fetch both lists again.
        mLikeResult = null;
        mMakeResult = null;
        // Local sounds are read again on each resume so changes made elsewhere show up; names from
        // the app ring folder lose their extension.
        RingtoneManagerStanderd manager = new RingtoneManagerStanderd();
        mCurRingtone = manager.getCurrentRingtone(mContext);
        mCurNoti = manager.getCurrentNotifcation(mContext);
        mCurAlarm = manager.getCurrentAlarm(mContext);

        if (mCurRingtone != null) {
            String name = formatDiaplayName(mCurRingtone.mName, mCurRingtone.mPath);
            mCurRingtone.mName = name;
        }
        if (mCurNoti != null) {
            String name = formatDiaplayName(mCurNoti.mName, mCurNoti.mPath);
            mCurNoti.mName = name;
        }

        if (mCurAlarm != null) {
            String name = formatDiaplayName(mCurAlarm.mName, mCurAlarm.mPath);
            mCurAlarm.mName = name;
        }

        // This visibility uses the colour ring cached from the last query; a query answered after
        // this point does not change it until the next resume.
        if (mDefaultRingInfo != null && mDefaultRingInfo.mAudioUrl != null) {
            mPlayColorRing.setVisibility(View.VISIBLE);
        } else {
            mPlayColorRing.setVisibility(View.INVISIBLE);
        }
        // Play buttons become invisible, not gone, when there is no path, so the row keeps its
        // layout.
        if (mCurAlarm != null && mCurAlarm.mPath != null) {
            mPlayAlarm.setVisibility(View.VISIBLE);
        } else {
            mPlayAlarm.setVisibility(View.INVISIBLE);
        }
        if (mCurNoti != null && mCurNoti.mPath != null) {
            mPlaySms.setVisibility(View.VISIBLE);
        } else {
            mPlaySms.setVisibility(View.INVISIBLE);
        }

        if (mCurAlarm != null) {
            mAlarmTv.setText(mCurAlarm.mName);
        } else {
            mAlarmTv.setText("未知");
        }

        if (mCurNoti != null) {
            mSmsTv.setText(mCurNoti.mName);
        } else {
            mSmsTv.setText("未知");
        }
        // Runs last so the default contact row picks up the freshly read mCurRingtone.
        showCurCorlorRingLayout();
    }

    /**
     * Sends the colour ring query with a loading text and a wait dialog using the invoker's
     * timeout; onHttpRequestCompleted or onHttpRequestError later replaces the text.
     */
    private void requestCurColorRing() {
        QueryDefRingRequest request = new QueryDefRingRequest();
        IFlytekHttpRequestInvoker invoke = new IFlytekHttpRequestInvoker(null);
        mReqHandler = invoke.execute(request, this, request.getPostContent(), mContext);
        mColoringLayout.setVisibility(View.VISIBLE);
        mBindCaller.setVisibility(View.GONE);
        mColorRingTv.setText("正在获取中...");
        showWaitDilaog(invoke.getTimeout(), true, request.getRequestTypeId());
    }

    /**
     * Cancels only while a handle is held and then drops it, so a second call does nothing; the
     * rows are rebuilt because the cancelled query would otherwise have done it.
     */
    private void cancelRequest() {
        // 取消彩铃信息的请求
        if (mReqHandler != null) {
            mReqHandler.cancel();
            mReqHandler = null;
            mColorRingTv.setText("");
            refreshContactListView();
        }
    }

    @Override
    public String getTitle() {
        return "当前铃声设置";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.bind_caller:
            // 1 is the type handed to the base bind or login flow.
            onUnBindedCaller(1);
            break;
        // Header buttons pass the negated view id as position: view id N becomes -N, which
        // onPlayerStarted negates back to choose the button icon.
        case R.id.play_colorring: {
            if (mDefaultRingInfo == null || mDefaultRingInfo.mAudioUrl == null) {
                break;
            }
            // mWantPlayType is set before playOrStop so isTheSamePlayableItem can tell a tap on
            // another button from a second tap on the same one.
            mWantPlayType = PLAY_TYPE_COLORRING;
            String url = mDefaultRingInfo.mAudioUrl;
            PlayableItem item = new NetUrlItem(url, mContext);
            playOrStop(item, -id);
            break;
        }

        // Each set button only stores mSetType and enters the shared selection flow;
        // mCurrentContact keeps whatever onSetContactRing last stored.
        case R.id.set_colorring: {
            UmengManager.analyseEventCount(mContext, "set_colorring_click");
            mSetType = 0;
            onSetRingtone();
            break;
        }

        case R.id.play_alarm: {
            // 播放或停止播放闹钟铃声
            if (mCurAlarm == null || mCurAlarm.mPath == null) {
                break;
            }
            mWantPlayType = PLAY_TYPE_ALARM;
            String url = mCurAlarm.mPath;
            // Alarm and SMS play their local file path, while the colour ring streams from its
            // URL.
            PlayableItem item = new LocalMusicItem(url);
            playOrStop(item, -id);
            break;
        }
        case R.id.set_alarm: {
            UmengManager.analyseEventCount(mContext, "set_alarmring");
            mSetType = 2;
            onSetRingtone();
            break;
        }

        case R.id.play_sms: {
            // 播放或停止播放短信铃声
            if (mCurNoti == null || mCurNoti.mPath == null) {
                break;
            }
            mWantPlayType = PLAY_TYPE_SMS;
            String url = mCurNoti.mPath;
            PlayableItem item = new LocalMusicItem(url);
            playOrStop(item, -id);
        }

            break;

        case R.id.set_sms: {
            UmengManager.analyseEventCount(mContext, "set_smsring");
            mSetType = 3;
            onSetRingtone();
            break;
        }

        case R.id.set_ringtone: {
            UmengManager.analyseEventCount(mContext, "set_phonering");
            mSetType = 1;
            onSetRingtone();
            break;
        }
               
        default:
            break;
        }

    }

    /**
     * Each step fetches only what is not cached: works, then likes, then SelectRingActivity opens.
     * Example: with both null, a tap sends 141, its callback sends 142, and that callback opens
     * the screen. Without login it starts login with type 8, which onActivityResult uses to resume
     * this flow.
     */
    private void onSetRingtone() {
        ConfigInfo config = App.getInstance().getConfig();
        if (config != null && !config.isNotLogin()) {
            if (mMakeResult == null) {
                requestMake();
            } else if (mLikeResult == null) {
                requestLike();
            } else {
                // Playback is stopped before leaving for the selection screen.
                stopPlayer();
                Intent intent = new Intent(mContext, SelectRingActivity.class);
                intent.putExtra("like", mLikeResult);
                intent.putExtra("make", mMakeResult);
                intent.putExtra("type", mSetType);
                intent.putExtra("contact", mCurrentContact);
                mActivity.startActivityForResult(intent, REQ_SET_RING);
            }
        } else {
            login(8);
        }
    }

    /**
     * Queries the user's works with type "1" behind a wait dialog; its callback runs
     * onQueryMakeOK. Expects the config to hold account info.
     */
    private void requestMake() {
        AccountInfo info = App.getInstance().getConfig().getAccountInfo();
        String userId = info.mId;
        String type = "1";
        QueryMyRingWorkRequest request = new QueryMyRingWorkRequest(userId, type);
        String postContent = request.getPostContent();
        IFlytekHttpRequestInvoker invoke = new IFlytekHttpRequestInvoker(null);
        mReqHandler = invoke.execute(request, this, postContent, mContext);
        showWaitDilaog(0, true, request.getRequestTypeId());
    }

    /**
     * Called with the result on success and with null on failure, so the flow goes on to likes
     * either way; only a non-empty list is kept, and otherwise mMakeResult stays null.
     */
    private void onQueryMakeOK(QueryUserActivityResult result) {
        dismissWaitDialog();
        if (result != null && result.getDymList() != null && result.getDymList().size() > 0) {// 成功获取到我的彩铃结果
            mMakeResult = result;
        }
        if (mLikeResult == null) {
            requestLike();
        } else {
            stopPlayer();
            Intent intent = new Intent(mContext, SelectRingActivity.class);
            intent.putExtra("like", mLikeResult);
            intent.putExtra("make", mMakeResult);
            intent.putExtra("type", mSetType);
            intent.putExtra("contact", mCurrentContact);
            mActivity.startActivityForResult(intent, REQ_SET_RING);
        }
    }

    /**
     * Same as requestMake, but for the likes list; its callback runs onQueryLikeOK.
     */
    private void requestLike() {
        AccountInfo info = App.getInstance().getConfig().getAccountInfo();
        String userId = info.mId;
        QueryLikeListRequest request = new QueryLikeListRequest(userId, "1");
        String postContent = request.getPostContent();
        IFlytekHttpRequestInvoker invoke = new IFlytekHttpRequestInvoker(null);
        mReqHandler = invoke.execute(request, this, postContent, mContext);
        showWaitDilaog(0, true, request.getRequestTypeId());
    }

    /**
     * Opens SelectRingActivity even with null lists; as with works, an empty likes list is not
     * cached.
     */
    private void onQueryLikeOK(QueryUserActivityResult result) {
        dismissWaitDialog();
        if (result != null && result.getDymList() != null && result.getDymList().size() > 0) {// 成功获取到收藏结果
            mLikeResult = result;
        }
        stopPlayer();
        Intent intent = new Intent(mContext, SelectRingActivity.class);
        intent.putExtra("like", mLikeResult);
        intent.putExtra("make", mMakeResult);
        intent.putExtra("type", mSetType);
        intent.putExtra("contact", mCurrentContact);
        mActivity.startActivityForResult(intent, REQ_SET_RING);
    }

    /**
     * Logged-out users go through login with caller binding, and logged-in users go straight to
     * binding.
     */
    private void onUnBindedCaller(int type) {
        ConfigInfo config = App.getInstance().getConfig();
        if (config == null || !config.isLogin()) {
            // 未登录时先登录
            loginWithCallerAtSetColorring(type);
            return;
        }
        bindCallerAtSetColorring(type);
    }

    /**
     * After binding, only colour ring subscribers trigger query 70; others see an empty colour
     * ring row.
     */
    @Override
    protected void bindCallerSuccess() {
        UserBussnessInfo bussnessInfo = App.getInstance().getConfig().getUserBussnessInfo();
        if (bussnessInfo != null && bussnessInfo.isRingtoneUser()) {// 彩铃用户才查询当前彩铃
            requestCurColorRing();
        } else {
            mColoringLayout.setVisibility(View.VISIBLE);
            mBindCaller.setVisibility(View.GONE);
            mColorRingTv.setText("");
        }
    }

    /**
     * Same as bindCallerSuccess, but only when login left a caller bound; otherwise the view is
     * left as it is.
     */
    @Override
    protected void onPhoneLoginSuccess() {
        if (hasCaller()) {
            UserBussnessInfo bussnessInfo = App.getInstance().getConfig().getUserBussnessInfo();
            if (bussnessInfo != null && bussnessInfo.isRingtoneUser()) {// 彩铃用户才查询当前彩铃
                requestCurColorRing();
            } else {
                mColoringLayout.setVisibility(View.VISIBLE);
                mBindCaller.setVisibility(View.GONE);
                mColorRingTv.setText("");
            }
        }
    }

    /**
     * Runs on the UI thread: 70 stores the colour ring and rebuilds the rows, while 141 and 142
     * move the set flow on.
     */
    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (result.requestSuccess()) {
                    switch (requestTypeId) {
                    case 70:// 获取当前彩铃
                        // Clearing the change flag means the next resume will not query again
                        // unless another selection succeeds.
                        mCorlorRingHasChanged = false;
                        dismissWaitDialog();
                        QueryDefRingResult defRingResult = (QueryDefRingResult) result;
                        mDefaultRingInfo = defRingResult.getDefaultRingInfo();

                        mColoringLayout.setVisibility(View.VISIBLE);
                        mBindCaller.setVisibility(View.GONE);
                        mColorRingTv.setText(mDefaultRingInfo.mRingName);
                        refreshContactListView();
                        break;
                    case 141:
                        onQueryMakeOK((QueryUserActivityResult) result);
                        break;
                    case 142:
                        onQueryLikeOK((QueryUserActivityResult) result);
                        break;
                    default:
                        break;
                    }
                } else {
                    // A failed works query still moves on to likes.
                    if (requestTypeId == 141) {// 作品请求失败继续请求收藏
                        onQueryMakeOK(null);
                    } else if (requestTypeId == 142) {// 收藏请求失败
                        // For a colour ring with neither list cached, the flow stops with a
                        // no-works toast; every other case still opens the selection screen with
                        // what it has.
                        if (mSetType == 0) {
                            if (mMakeResult == null && mLikeResult == null) {// 获取彩铃资源失败
                                dismissWaitDialog();
                                Toast.makeText(mContext, "您当前没有作品", Toast.LENGTH_SHORT).show();
                            } else {// 收藏获取失败
                                onQueryLikeOK(null);
                            }
                        } else {// 非彩铃设置，仍进入选择界面
                            onQueryLikeOK(null);
                        }
                    } else if (requestTypeId == 70) {
                        dismissWaitDialog();
                        mColorRingTv.setText("");
                        Toast.makeText(mContext, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
                        refreshContactListView();
                    } else {
                        dismissWaitDialog();
                        Toast.makeText(mContext, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Network errors: 141 continues the flow; 70 clears the cached colour ring and shows a blank
     * row with no toast; anything else, 142 included, ends with a retry toast.
     */
    @Override
    public void onHttpRequestError(int errorCode, final int requestTypeId, String err) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (requestTypeId == 141) {
                    onQueryMakeOK(null);
                } else if (requestTypeId == 70) {
                    mCorlorRingHasChanged = false;
                    dismissWaitDialog();
                    mDefaultRingInfo = null;

                    mColoringLayout.setVisibility(View.VISIBLE);
                    mBindCaller.setVisibility(View.GONE);
                    mColorRingTv.setText("");
                    refreshContactListView();
                } else {
                    dismissWaitDialog();
                    Toast.makeText(mContext, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Network items map to a cache file path derived from their URL, local items use their own
     * path, and any other object gives null.
     */
    @Override
    protected String formatAudioCacheFileName(Object object) {
        String tmpName = null;

        if (object instanceof NetUrlItem) {
            String url = ((NetUrlItem) object).getUrl();
            tmpName = FolderMgr.getInstance().getAudioCacheFilePath(url);
        } else if (object instanceof LocalMusicItem) {
            String path = ((LocalMusicItem) object).getUrl();
            tmpName = path;
        }
        return tmpName;
    }

    /**
     * Items here are already PlayableItem instances built in onClick or onPlayContactRing, so the
     * object is returned as is.
     */
    @Override
    protected PlayableItem createPlayableItem(Object object, String tmpName) {
        return (PlayableItem) object;
    }

    /**
     * Same only when the pending type matches the playing type, the item is the very same object
     * and the position matches.
     */
    @Override
    protected boolean isTheSamePlayableItem(PlayableItem playingItem, PlayableItem curPlayItem, int position) {
        boolean same = (mCurPlayType == mWantPlayType && playingItem == curPlayItem && this.mCurPlayIndex == position);
        return same;
    }

    /**
     * There is no paging or dynamic list here, so these hooks do nothing and requestMoreDym
     * reports no more data.
     */
    @Override
    protected void refreshDymList() {
    }

    @Override
    protected boolean requestMoreDym() {
        return false;
    }

    @Override
    public String getMenuTip() {
        return null;
    }

    @Override
    public void pullTitleBtn(View v) {

    }

    /**
     * The incoming message is replaced by a fixed text. Any index other than -1 resets the header
     * play icons, which covers contact rows (0 and up) and header buttons (negated ids).
     */
    @Override
    protected void onPlayerError(String err) {
        // 播放错误
        err = "歌曲无法播放，格式不支持或者文件不存在";
        dismissBufDialog();
        Toast.makeText(this.mContext, err, Toast.LENGTH_SHORT).show();
        if (mCurPlayIndex >= 0) {
            setPlayStatusOnWindow(-1);
        } else if (mCurPlayIndex != -1) {// 设置项目
            setPlayStatusOnWindow(-1);
        }
    }

    /**
     * Runs once playback really starts: mCurPlayType takes the pending type, then either a header
     * button or a contact row shows playing and the other side is reset.
     */
    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        mCurPlayType = mWantPlayType;
        switch (mCurPlayType) {
        case PLAY_TYPE_COLORRING:
        case PLAY_TYPE_ALARM:
        case PLAY_TYPE_SMS: {
            // Example: a header button stored position -N, so pos is N, the view id that
            // setPlayStatusOnWindow switches on.
            int pos = -mCurPlayIndex;
            setPlayStatusOnWindow(pos);
            mContactsAdapter.refreshUI(-1, PlayState.UNINIT);
            break;
        }
        case PLAY_TYPE_CONTACT:
            setPlayStatusOnWindow(-1);
            mContactsAdapter.refreshUI(mCurPlayIndex, PlayState.PLAYING);
            break;
        default:
            break;
        }
    }

    /**
     * Header icons are reset on every stop; the contact row is reset only when a contact ring was
     * playing.
     */
    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
        setPlayStatusOnWindow(-1);
        switch (mCurPlayType) {
        case PLAY_TYPE_CONTACT:
            mContactsAdapter.refreshUI(mCurPlayIndex, PlayState.UNINIT);
            break;
        default:
            break;
        }
    }

    /**
     * pos is a view id: for each of the three play ids exactly one button shows the stop icon, and
     * -1 or any other value shows start icons on all three.
     */
    private void setPlayStatusOnWindow(int pos) {
        switch (pos) {
        case R.id.play_colorring:
            mPlayColorRing.setImageResource(R.drawable.cur_ring_play_stop);
            mPlayAlarm.setImageResource(R.drawable.cur_ring_play_start);
            mPlaySms.setImageResource(R.drawable.cur_ring_play_start);
            break;
        case R.id.play_alarm:
            mPlayColorRing.setImageResource(R.drawable.cur_ring_play_start);
            mPlayAlarm.setImageResource(R.drawable.cur_ring_play_stop);
            mPlaySms.setImageResource(R.drawable.cur_ring_play_start);
            break;

        case R.id.play_sms:
            mPlayColorRing.setImageResource(R.drawable.cur_ring_play_start);
            mPlayAlarm.setImageResource(R.drawable.cur_ring_play_start);
            mPlaySms.setImageResource(R.drawable.cur_ring_play_stop);
            break;

        case R.id.play_ringtone:
        default:
            mPlayColorRing.setImageResource(R.drawable.cur_ring_play_start);
            mPlayAlarm.setImageResource(R.drawable.cur_ring_play_start);
            mPlaySms.setImageResource(R.drawable.cur_ring_play_start);
            break;
        }

    }

    private void requestOrderRing() {
        setColorRing(mOrderDymInfo, true);
    }

    /**
     * Chooses the target from mSetType: the colour ring is ordered through setColorRing, other
     * targets go to setLocalRing with "1", "2" or "0", and values that match no case do nothing.
     */
    private void onSetDymRingtone() {
        switch (mSetType) {
        case R.id.set_colorring:
            requestOrderRing();
            break;
        case R.id.set_alarm:
            setLocalRing("1", mOrderDymInfo);
            break;
        case R.id.set_sms:
            setLocalRing("2", mOrderDymInfo);
            break;
        case R.id.set_ringtone:
            setLocalRing("0", mOrderDymInfo);
            break;
        default:
            break;
        }
    }

    @Override
    public void onOrderRingtoneSuccess(BaseResult result) {
        super.onOrderRingtoneSuccess(result);

    }

    @Override
    public void onGetContactsSuccess() {

    }

    @Override
    public void onGetContactsComplete(List<ContactInfo> list) {}

    /**
     * pos indexes mInfos, with 0 the default row; a row without a path falls back to row 0's path,
     * and nothing plays if both are null.
     */
    @Override
    public void onPlayContactRing(int pos) {
        ContactInfo info = mInfos.get(pos);
        String path = null;
        mWantPlayType = PLAY_TYPE_CONTACT;
        path = info.mRingPath != null ? info.mRingPath : mInfos.get(0).mRingPath;

        if (path != null) {
            PlayableItem item = new LocalMusicItem(path);
            playOrStop(item, pos);
        }

    }

    /**
     * Row 0 sets the device ringtone with no contact, and other rows pass their contact to the
     * selection screen; either way the type is phone ringtone.
     */
    @Override
    public void onSetContactRing(int pos) {
        mSetType = 1;
        if (pos == 0) {
            mCurrentContact = null;
        } else {
            mCurrentContact = mInfos.get(pos);
        }
        onSetRingtone();
    }

    /**
     * An OK from the selection screen marks a colour ring change for the next resume; any other OK
     * result resumes the set flow when mBLIType is 8, the login type onSetRingtone passes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IFlytekLog.e("curring", "act result");
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_SET_RING) {
                if (mSetType == 0) {
                    mCorlorRingHasChanged = true;
                }
            } else {
                if (mBLIType == 8) {
                    onSetRingtone();
                }
            }
        }
    }
}
