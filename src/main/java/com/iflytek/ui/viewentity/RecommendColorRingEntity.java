/*
 * Runs a shake-to-discover screen that shows one recommended color ring at a time and plays it.
 * Rings come from a cached result or from paged requests for column "3006". Each received page is
 * shuffled and then appended to mResult. showNextRandomRing walks mResult.wks through mNextIndex
 * and prefetches the next page when the current one runs low. Shakes, spaced at least one second
 * apart, move to another ring. The like button updates the view first and then reverts its change
 * if the background request fails. The cancel and set buttons keep a cancel counter under
 * "ring_config".
 */
package com.iflytek.ui.viewentity;

import android.app.Service;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.config.ConfigEditor;
import com.iflytek.control.PlayButton;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ProtocolRequester;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.querycolumnres.ColumnResRequest;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeRequest;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.helper.NumberFormatter;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.HttpRequestQueue;
import com.iflytek.utility.RequestQueue.BackgroundPoolListener;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.EventLogger;

import java.util.Collections;

/**
 * 摇一摇推荐集合
 * 
 */
public class RecommendColorRingEntity extends BaseBLIVFragment implements HttpRequestListener,
        ShakeListener.OnShakeListener, BackgroundPoolListener
{

    private TextView mRemindTV;
    private TextView mRingNameTV;
    private SimpleDraweeView mRingCoverIV;
    private ImageView mCollectIV;
    private PlayButton mPlayIV;
    private TextView mSetColorRingButton;

    private TextView mNextTimeButton;

    private ShakeListener mShakeListener;
    /**
     * Time in milliseconds of the last accepted shake. It starts at 0, so the first shake always
     * passes the one-second gap check in onShake.
     */
    private long mShakeTime = 0;
    private Vibrator mVibrator;

    /**
     * Holds every page received so far, with their rings in mResult.wks. It stays null until the
     * first success, and the error, cancel and timeout paths finish the activity only while it is
     * still null.
     */
    private QueryColumnResResult mResult;
    /**
     * The ring currently on screen, set by showNextRandomRing. play, enjoyRingResItem and
     * onSetOrCancelLikeFailed all read it, so they expect a ring to have been shown already.
     */
    private RingResItem mItem;

    private Bitmap mTjBgBmp = null;

    /**
     * Handle of the latest page request. It is cancelled when the wait dialog is cancelled or
     * times out, and in onDestroy.
     */
    private RequestHandle mRecommendRingRequestHandler;

    /**
     * Becomes true once mNextIndex wraps past the end of the list. After that, each page that
     * arrives repositions mNextIndex instead of showing a ring, and every showNextRandomRing call
     * asks for the next page.
     */
    private boolean mNeedReset = false;
    /**
     * Read from the "key_catch_cancel_times" argument, defaulting to true. It decides whether the
     * buttons write the cancel counter.
     */
    private boolean mCatchCancel = true;

    /**
     * Cancel counter loaded from "ring_config" in createView.
     */
    private long mCancelTimes;

    @Override
    protected String formatAudioCacheFileName(Object item)
    {
        return formatPlayCacheFileByRingItem((RingResItem) item);
    }

    @Override
    protected PlayableItem createPlayableItem(Object item, String playId)
    {
        return createPlayableItemByRingItem((RingResItem) item, playId);
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem item1, PlayableItem item2, int id1, int id2)
    {
        // Compares references only. The two ids are ignored.
        return item1 == item2;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            case R.id.collectImage:
                enjoyRingResItem();
                break;
            case R.id.playImage:
                play();
                break;
            case R.id.ShowNextTime:
                // Stores the loaded count plus one. The field itself is left unchanged because the
                // activity finishes right after.
                if (mCatchCancel)
                {
                    ConfigEditor mConfigEditor = ConfigEditor.getInstance();
                    mConfigEditor.open("ring_config");
                    mConfigEditor.putLong("yaoyiyao_cancel_tiems", mCancelTimes + 1);
                    ConfigEditor.commit();
                }
                EventLogger.onEvent(mActivity, "recommend_colorring_click_cancel");
                stopPlayer2();
                mActivity.finish();
                break;
            case R.id.setRingButton:
                EventLogger.onEvent(mActivity, "recommend_colorring_click_set_colorring");
                if (mItem != null)
                {
                    setColorRing(mItem, false, 0, false);
                }
                if (mCatchCancel)
                {
                    ConfigEditor mConfigEditor = ConfigEditor.getInstance();
                    mConfigEditor.open("ring_config");
                    // The counter is reset to 0 only while it is at most 2, so higher counts
                    // survive setting a ring. For example, 3 stays 3.
                    if (mCancelTimes <= 2)
                    {
                        mCancelTimes = 0;
                        mConfigEditor.putLong("yaoyiyao_cancel_tiems", 0L);
                    }
                    ConfigEditor.commit();
                }

                break;
            default:
                break;
            }
        }
    };

    /**
     * Index in mResult.wks of the next ring to show. A value of 0 when a page arrives means no
     * ring has been shown yet, which triggers the first display.
     */
    private int mNextIndex = 0;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup containner, Bundle savedInstanceState)
    {

        /* 初始化数据 */
        mResult = CacheForEverHelper.getRecommendRingRes();
        // getArguments() is dereferenced directly, so this fragment must be created with an
        // arguments bundle.
        mCatchCancel = getArguments().getBoolean("key_catch_cancel_times", true);
        // 加载视图

        View view = inflater.inflate(R.layout.yaoyiyao_layout, null);

        mRemindTV = (TextView) view.findViewById(R.id.remindMessage);
        mRingNameTV = (TextView) view.findViewById(R.id.ringName);
        mRingCoverIV = (SimpleDraweeView) view.findViewById(R.id.ringCoverImage);
        mCollectIV = (ImageView) view.findViewById(R.id.collectImage);
        mPlayIV = (PlayButton) view.findViewById(R.id.playImage);
        mPlayIV.setPlayStatusIcon(R.drawable.remind_cr_start_play);
        mPlayIV.setPauseBgImg(R.drawable.remind_cr_stop_play);
        Drawable d = getResources().getDrawable(R.drawable.remind_cr_start_play);
        // Sizes the play button's content to the start icon's minimum width.
        if (d != null)
            mPlayIV.setContentSize(d.getMinimumWidth());
        mPlayIV.setLoadingRes(R.drawable.remind_cr_loading_bg);
        mSetColorRingButton = (TextView) view.findViewById(R.id.setRingButton);
        mNextTimeButton = (TextView) view.findViewById(R.id.ShowNextTime);

        mCollectIV.setOnClickListener(mOnClickListener);
        mPlayIV.setOnClickListener(mOnClickListener);
        mSetColorRingButton.setOnClickListener(mOnClickListener);
        mNextTimeButton.setOnClickListener(mOnClickListener);

        mVibrator = (Vibrator) mActivity.getSystemService(Service.VIBRATOR_SERVICE);
        mShakeListener = new ShakeListener(mActivity);
        mShakeListener.setOnShakeListener(this);
        // A non-empty cached result is shown right away without any request. Otherwise page 0 is
        // requested.
        if (mResult != null && !mResult.isEmpty())
        {
            onQueryRecmColorRingSuccess(mResult);
        }
        else
        {
            queryRecommendColorringRes(0);
        }

        String loc = getArguments().getString("tag_loc");
        // Prefixes the caller's location when one is given. For example, "home" becomes
        // "home|摇一摇推荐".
        if (StringUtils.isNotBlank((CharSequence) loc))
        {
            mLoc = loc + "|摇一摇推荐";
        }
        else
        {
            mLoc = "摇一摇推荐";
        }
        mLocName = "摇一摇推荐";
        mLocType = NewStat.LOCTYPE_YAOYIYAO;

        ConfigEditor mConfigEditor = ConfigEditor.getInstance();
        mConfigEditor.open("ring_config");
        mCancelTimes = mConfigEditor.getLong("yaoyiyao_cancel_tiems");

        // 摇一摇展示统计
        analyseUserOptStat(mLoc, "", "", "1", 0, null);
        return view;
    }

    private void onQueryRecmColorRingSuccess(QueryColumnResResult result)
    {
        if (null == result)
            return;

        // This checks the page just received. A screen not yet resumed starts it in onResume.
        if (isResumed() && result.size() > 1 && mShakeListener != null)
        {
            mShakeListener.start();
        }
        // Only the newly received page is shuffled, so earlier pages keep their order and the new
        // rings are mixed among themselves.
        Collections.shuffle(result.wks);
        // A non-zero page index appends to the existing result. Page 0, or the first page ever
        // received, replaces it.
        if (mResult != null && 0 != result.getPageIndex())
        {
            mResult.merge(result);
            mResult.wks.addAll(result.wks);
        }
        else
        {
            mResult = result;
        }

        if (mNeedReset)
            mNextIndex = mResult.size() - result.size() - 1;
        else if (0 == mNextIndex)
            showNextRandomRing(false);
    }

    private void queryRecommendColorringRes(int pageIndex)
    {

        ProtocolRequest req = new ColumnResRequest("3006");
        req.setPageIndex(String.valueOf(pageIndex));
        req.setExtraParam(null);
        String reqUrl = req.getUrl();
        ConfigEditor mConfigEditor = ConfigEditor.getInstance();
        mConfigEditor.open("ring_config");
        // The requested page index is also persisted under "ring_config".
        mConfigEditor.putInt("yaoyiyao_pageindex", pageIndex);
        ConfigEditor.commit();
        mRecommendRingRequestHandler = ProtocolRequester.request(req, this, reqUrl);
        // The wait dialog, with a 60-second timeout and request id 243, appears only when
        // mNextIndex is -1. onTimeout matches that same id.
        if (-1 == mNextIndex)
            showWaitDialog(true, 60000, 243);
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Dismissing the wait dialog cancels the pending request as well.
        super.onCancel(dialog);
        onCancelQueryRecmCR();
    }

    @Override
    public void onTimeout(WaitDialog dialog, int requestId)
    {
        switch (requestId)
        {
        case 243:
            onCancelQueryRecmCR();
            break;

        default:
            break;
        }
    }

    private void onCancelQueryRecmCR()
    {
        if (mRecommendRingRequestHandler != null)
        {
            mRecommendRingRequestHandler.cancel();
        }
        // If rings were already loaded, the screen stays open and keeps showing them.
        if (null == mResult && null != mActivity)
        {
            mActivity.finish();
        }
    }

    @Override
    public CharSequence getTitle()
    {
        return null;
    }

    private void setRemindMessage(int number, String info)
    {
        int numberColor = getResources().getColor(R.color.recommend_ring_number_color);
        int infoColor = getResources().getColor(R.color.recommend_ring_set_color);
        String numberStr = NumberFormatter.formatCount(number);
        String remindStr = String.format(getResources().getString(R.string.color_ring_remind), numberStr);
        // Both spans are placed by searching the formatted text: the number's color covers the
        // formatted count, and the second color covers "人设置".
        int numberStart = remindStr.indexOf(numberStr);
        int infoStart = remindStr.indexOf("人设置");
        SpannableStringBuilder s = new SpannableStringBuilder(remindStr);
        s.setSpan(new ForegroundColorSpan(numberColor), numberStart, numberStart + numberStr.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        s.setSpan(new ForegroundColorSpan(infoColor), infoStart, infoStart + "人设置".length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mRemindTV.setText(s);
        mRingNameTV.setText(info);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The repeated emptiness check is covered by size() > 1 and only guards the call.
        if (mResult != null && !mResult.isEmpty() && mResult.size() > 1 && mShakeListener != null)
            mShakeListener.start();

    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (mResult != null && !mResult.isEmpty() && mResult.size() > 1)
        {
            mShakeListener.stop();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Everything here runs inside a catch that swallows exceptions, so cleanup failures are
        // silent.
        try
        {
            if (mResult != null && !mResult.isEmpty())
            {
                // A listener is stopped only under the same more-than-one-ring rule used to start
                // it.
                if (mResult.size() > 1)
                    mShakeListener.stop();
                // Only when a non-empty result was held are the next recommended rings fetched.
                KuRingManagerService.queryRecommendRingres(mActivity);
            }
            if (mTjBgBmp != null)
            {
                mTjBgBmp.recycle();
                mTjBgBmp = null;
            }
            if (mRecommendRingRequestHandler != null)
            {
                mRecommendRingRequestHandler.cancel();
            }
        }
        catch (Exception e)
        {

        }
    }

    private Handler mHandler = new Handler();

    private void showNextRandomRing(boolean isShake)
    {
        // The method does nothing once the activity is gone or finishing, which matters for the
        // delayed play posted below.
        if (null == mActivity || mActivity.isFinishing())
            return;

        if (null != mResult && !mResult.isEmpty())
        {
            int count = mResult.size();
            int pageIndex = mResult.getPageIndex();

            // The current playback is stopped before mItem is replaced, so the old ring never
            // keeps playing under the new title.
            stopPlayerForce();
            mItem = mResult.wks.get(mNextIndex);
            mNextIndex++;
            // Wrapping reshuffles the whole merged list and restarts at 0.
            if (mNextIndex >= count)
            {
                Collections.shuffle(mResult.wks);
                mNextIndex = 0;
                mNeedReset = true;
            }
            setRemindMessage(mItem.mDiyRingCountInt, mItem.getTitle());

            if (mItem.isLike())
            {
                mCollectIV.setImageResource(R.drawable.theme_love_btn_select);
            }
            else
            {
                mCollectIV.setImageResource(R.drawable.theme_love_btn_normal);
                mItem.addLikeCount(1);
            }
            if (mItem != null)
            {
                ImageLoader.loadImage(mRingCoverIV, mItem.mCoverImgUrl);
            }

            if (mItem != null)
            {
                // A shake plays at once. The first display waits 1000 ms before playing.
                if (isShake)
                {
                    play();
                }
                else
                {
                    mHandler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            play();
                        }
                    }, 1000);
                }
            }

            // Prefetch rule: with a count of 20 and a page size of 20, the threshold is 10, so the
            // next page is requested once mNextIndex reaches 10.
            int pagesize = mResult.getPageSize();
            pagesize = pagesize / 2;
            if (count - mNextIndex <= pagesize || mNeedReset)
            {
                // A page index of -1 is treated as 0, so page 1 is requested next. No request is
                // sent once the next index reaches getPageCount().
                if (-1 == pageIndex)
                    pageIndex = 0;
                pageIndex++;
                if (pageIndex < mResult.getPageCount())
                {
                    queryRecommendColorringRes(pageIndex);
                }
            }
        }
        else
        {
            // Runs when nothing is loaded: a toast is shown and the activity closes.
            toast(R.string.no_recm_cr_rource);
            mActivity.finish();
        }
    }

    @Override
    protected void handleOtherCommand(int command)
    {
        switch (command)
        {
        // 14 is the code enjoyRingResItem passes to login, and this case runs the like action
        // again.
        case 14:
            enjoyRingResItem();
            break;
        default:
            break;
        }
    }

    private void enjoyRingResItem()
    {
        EventLogger.onEvent(mActivity, "recommend_colorring_click_store");

        HttpRequestQueue mRequestPool = MyApplication.getInstance().getRequestQueue();

        boolean isLogin = SdkManager.getInstance().getConfigInfo().isLogin();

        if (isLogin)
        {
            // The flag, the icon and the count change before the request is sent.
            // onSetOrCancelLikeFailed reverses them if the request fails.
            boolean love = mItem.isLike();
            mItem.setLike(!love);
            if (love)
            {
                mCollectIV.setImageResource(R.drawable.theme_love_btn_normal);
                mItem.addLikeCount(-1);
            }
            else
            {
                mCollectIV.setImageResource(R.drawable.theme_love_btn_select);
                mItem.addLikeCount(1);
            }
            String userId = SdkManager.getInstance().getConfigInfo().getUserId();
            SetOrCancelLikeRequest req = new SetOrCancelLikeRequest(userId, mItem.getId(), mItem.getType(), !love);
            // The message passed here is the failure text later handed to
            // onBackgroundPoolRequestError and shown as a toast. Which text is used depends on
            // whether the action was a like or an unlike.
            mRequestPool.addRequest(req, love ? String.format("由于网络原因，取消喜欢\"%s\"失败", mItem.getTitle()) : String.format(
                    "由于网络原因，喜欢\"%s\"失败", mItem.getTitle()), null, this);
        }
        else
        {
            login(14);
        }
    }

    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult result, int requestType, String msg,
            Object obj)
    {
        // A null or failed result goes through the same error path, with request id -1.
        if (result == null || result.requestFailed())
        {
            onBackgroundPoolRequestError(-1, requestType, msg, obj);
        }
    }

    @Override
    public void onBackgroundPoolRequestError(int requestId, int requestType, final String msg,
            Object obj)
    {
        switch (requestType)
        {
        // The revert is posted through mHandler so it runs on the thread that created the fragment
        // rather than the callback's thread.
        case 133:
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    onSetOrCancelLikeFailed(msg);
                }
            });
            break;
        default:
            break;
        }
    }

    private void onSetOrCancelLikeFailed(String errMsg)
    {
        // Undoes the earlier toggle: a ring now marked liked loses one like and becomes unliked,
        // and the reverse for an unliked ring.
        if (mItem.isLike())
        {
            mItem.addLikeCount(-1);
        }
        else
        {
            mItem.addLikeCount(1);
        }
        mItem.setLike(mItem.isLike() ? false : true);
        toast(errMsg);
    }

    private void play()
    {
        // Rings without a play URL are skipped silently and no loading state is shown.
        if (!mItem.hasPlayUrl())
        {
            return;
        }

        PlayerService player = getPlayer();
        // A null player also counts as not playing, so the loading state is shown in that case
        // too.
        if ((player != null ? player.mPlayer.getPlayState() : null) != PlayState.PLAYING)
        {
            mPlayIV.showLoading();
        }
        // playOrStop toggles playback. A result of 1 is logged as a listen and 0 as a stop, and
        // any other value logs nothing.
        int res = playOrStop(mItem, -1);
        if (res == 1)
        {
            EventLogger.onEvent(mActivity, "recommend_colorring_listen");
        }
        else if (res == 0)
        {
            EventLogger.onEvent(mActivity, "recommend_colorring_stop_listen");
        }
    }

    @Override
    protected void onPlayerError(String err)
    {
        super.onPlayerError(err);
        mPlayIV.showStopped();
    }

    @Override
    protected void onPlayerStopped()
    {
        super.onPlayerStopped();
        mPlayIV.showStopped();
    }

    @Override
    protected void onPlayerStarted()
    {
        super.onPlayerStarted();
        // The progress ring is sized to the player's reported duration.
        int duration = getPlayer().getDuration();
        mPlayIV.startProgress(duration);

    }

    @Override
    public void onClickNotificationPlay()
    {
        // Notification play clicks only reset the button to the stopped state.
        onPlayerStopped();
    }

    @Override
    protected void onGlobalNotificationClick()
    {
        onPlayerStopped();
    }

    @Override
    public void onShake()
    {
        // mShakeTime changes only on accepted shakes, so gaps are measured from the last accepted
        // one. With shakes at 5000 and 5600, the second has a delta of 600 and is ignored.
        long now = System.currentTimeMillis();
        long delta = now - mShakeTime;
        LogUtils.log("shake", "delta=" + delta);

        // ignore shakes closer than one second apart
        if (delta >= 1000)
        {
            mShakeTime = now;
            mVibrator.vibrate(500);

            showNextRandomRing(true);

            analyseUserOptStat(mLoc, "", "", "134", 0, null);
            EventLogger.onEvent(mActivity, "recommend_colorring_yaoyiyao");
        }
    }

    @Override
    public void notifySetColorRingAdapter()
    {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
            // Playback stops before the base class handles the back key, and the key event is
            // always passed on.
            stopPlayer2();
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int requestType,
            final ServerInfo info)
    {
        runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                // The dialog is dismissed for any request type, but only 243 is handled.
                dismissWaitDialog();

                switch (requestType)
                {
                case 243:
                    // A null result, a result of another type, or an empty page is all routed to
                    // onHttpRequestError.
                    if (result != null && result instanceof QueryColumnResResult
                            && !((QueryColumnResResult) result).isEmpty())
                    {
                        onQueryRecmColorRingSuccess((QueryColumnResResult) result);

                        // The cache receives the page just received, not the merged list.
                        CacheForEverHelper.saveRecommendRingRes((QueryColumnResResult) result);

                    }
                    else
                        onHttpRequestError(0, requestType, "", info);
                    break;
                }
            }
        });
    }

    @Override
    public void onHttpRequestError(int errorCode, final int requestType, String errorMsg,
            ServerInfo info)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                dismissWaitDialog();

                switch (requestType)
                {
                case 243:
                    // Like the cancel path, the screen closes only if no page was ever loaded, and
                    // later page failures are ignored.
                    if (null == mResult && null != mActivity)
                    {
                        toast("没有请求到推荐资源");
                        mActivity.finish();
                    }
                    break;
                default:
                    break;
                }
            }

        });
    }
}
