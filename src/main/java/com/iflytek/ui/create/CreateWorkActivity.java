/*
 * Hosts three creation pages as fragments (local music editing, text-to-speech and recording) and
 * switches between them with three tabs in a custom header. onCreate builds all three, adds them
 * to one container and shows only one: the page picked from a page id when launched from the
 * splash screen, otherwise the local page. Tab taps go through checkFragmentsData, which confirms
 * discarding unsaved work before switchFragment hides the old fragment, shows the new one and
 * drives its page callbacks by hand. mCurPageIndex is the shared state that selecthPage, doExit
 * and the stats use, and fragments call back into onWorkSaveSuccess and showTimer.
 */
package com.iflytek.ui.create;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.http.protocol.diysquare.DiyAct;
import com.iflytek.http.protocol.diysquare.DiyTheme;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.releaseringshow.ReleaseTaskManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.fragment.TTSFragment;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.HtmlIconHelper;
import com.iflytek.ui.helper.LikeStatManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.sharehelper.ShareHelper;
import com.iflytek.utility.ActivityThemeUtil;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;

/**
 * 制作Activity（我要DIY）
 */
@SuppressLint("InflateParams")
public class CreateWorkActivity extends AnimationActivity implements View.OnClickListener
{
    /**
     * Created in the constructor so it already exists when initFragment hands this same instance
     * to all three fragments; onActivityResult forwards results to it.
     */
    private ShareHelper mAuthorizeManager;
    
    // 三个页面相关
    private CreateWorkBaseFragment[] mFragments;// 0表示本地，1表示文字转语音
    /**
     * Index into mFragments of the page now shown; index 2 holds the recording page. It is set in
     * onCreate and changed only by switchFragment.
     */
    private int mCurPageIndex;
    private FragmentManager mFragmentManager;
    /**
     * Launch arguments taken from the KEY_TTS_BUNDLE_PARAM extra and never null after
     * initFragment; this same Bundle is passed as arguments to all three fragments.
     */
    private Bundle mParamBundle;
    
    private static final int PAGE_INDEX_LOCAL = 0;
    private static final int PAGE_INDEX_TTS = 1;
    private static final int PAGE_INDEX_RECORD = 2;
    
    // 控件
    private View mBackBtn;
    
    private View mTTSLayout;
    private TextView mTTSTV;
    private View mTTSLine;// 选中后，该项下面有一条red line
    
    private View mRecordLayout;
    private TextView mRecordTV;
    private View mRecordLine;
    
    private View mLocalLayout;
    private TextView mLocalTV;
    private View mLocalLine;
    
    private View mTimerView;
    private TextView mTimerTv;
    
    private DiyAct mSaveDiyAct;
    private DiyTheme mSaveTheme;
    
    /**
     * Ids taken from a saved DiyAct or DiyTheme extra. When either is non-blank, a save counts as
     * save-and-sync and the save button is hidden.
     */
    private String mSaveWorkActId;
    private String mSaveWorkThemeId;
    
    // 是否从启动页进入
    public static final String KEY_ENTER_FROM_SPLASH = "key_enter_from_splash";
    
    // 指定打开的页面Id
    public static final String KEY_PUSH_PAGEID = "key_push_pageid";
    
    // 保存收藏的动态
    public static final String KEY_SAVE_ACT = "key_save_act";
    
    // 保存的主题
    public static final String KEY_SAVE_THEME = "key_save_theme";
    
    // 传递的参数bundle
    public static final String KEY_TTS_BUNDLE_PARAM = "tts_bundle_param";
    
    // 进入页面的来源类型
    public static final String KEY_ENTER_FROM_TYPE = "key_enter_from_type";
    /**
     * When KEY_ENTER_FROM_TYPE equals this value and the work has no act or theme id, a successful
     * save ends the activity with RESULT_OK.
     */
    public static final int KEY_ENTER_TYPE_OF_CATEGORY_DETAIL = 100;

	public static final String KEY_TTSTEMPLATE_RESULT = "key_ttstemplate_result";
    
    /**
     * Read from KEY_ENTER_FROM_TYPE, and 0 when that extra is absent.
     */
    private int mFromtype;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        ActivityThemeUtil.logThemeSkip(this);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.create_work_layout);
        
        // Views must be found before selecthPage runs later in this method; initFragment then
        // reads the intent and builds the fragments.
        init();
        
        initFragment();
        
        if (mFragments == null)
        {
            finish();
        }
        else
        {
            // Fragments under these tags may already exist after the activity is recreated, so
            // they are removed first and only the three new instances stay in the container.
            mFragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            for (String tag : new String[] { "ttsFragment", "recordFragment", "localmusiceditFragment" })
            {
                Fragment oldFragment = mFragmentManager.findFragmentByTag(tag);
                if (oldFragment != null)
                {
                    ft.remove(oldFragment);
                }
            }
            // Tags are given by array position, not by fragment type, so any lookup by these tag
            // names must follow the index order used here.
            ft.add(R.id.fragment_container, mFragments[0], "ttsFragment");
            ft.add(R.id.fragment_container, mFragments[1], "recordFragment");
            ft.add(R.id.fragment_container, mFragments[2], "localmusiceditFragment");
            // 隐藏未选中的页面
            if (mParamBundle != null)
            {
                boolean isFromSplash = mParamBundle.getBoolean(KEY_ENTER_FROM_SPLASH, false);
                
                // 如果从splashAc进来
                if (isFromSplash)
                {
                    String mPageID = "";
                    
                    if (mParamBundle != null)
                    {
                        mPageID = mParamBundle.getString(KEY_PUSH_PAGEID);
                        
                        // An absent, blank or unrecognised push page id falls back to the
                        // configured first page id.
                        if (!StringUtils.isNotBlank(mPageID) || !QueryConfigsResult.isPageIdValid(mPageID))
                        {
                            mPageID = "";
                        }
                    }
                    
                    QueryConfigsResult configs = MyApplication.getInstance().getQueryConfigs();
                    
                    if (StringUtils.isBlank(mPageID))
                    {
                        mPageID = configs.mFirstPageId;
                    }
                    
                    // 先取出是否在配置表中，且前缀为2
                    if (StringUtils.isNotBlank(mPageID) && mPageID.startsWith("2"))
                    {
                        // Only ids starting with 2 pick a page: 20 opens local editing, 21
                        // text-to-speech and 22 recording. Any other id, with or without that
                        // prefix, opens local editing. For example, a configured first page of 21
                        // shows index 1 and hides indexes 0 and 2.
                        if ("20".equals(mPageID))
                        {
                            mCurPageIndex = PAGE_INDEX_LOCAL;
                            
                            ft.hide(mFragments[1]);
                            ft.hide(mFragments[2]);
                            
                            mFragments[0].onPageStart();
                        }
                        else if ("21".equals(mPageID))
                        {
                            mCurPageIndex = PAGE_INDEX_TTS;
                            
                            ft.hide(mFragments[0]);
                            ft.hide(mFragments[2]);
                            
                            mFragments[1].onPageStart();
                        }
                        else if ("22".equals(mPageID))
                        {
                            mCurPageIndex = PAGE_INDEX_RECORD;
                            
                            ft.hide(mFragments[0]);
                            ft.hide(mFragments[1]);
                            
                            mFragments[2].onPageStart();
                        }
                        else
                        {
                            mCurPageIndex = PAGE_INDEX_LOCAL;
                            
                            ft.hide(mFragments[1]);
                            ft.hide(mFragments[2]);
                            
                            mFragments[0].onPageStart();
                        }
                    }
                    else
                    {
                        mCurPageIndex = PAGE_INDEX_LOCAL;
                        
                        ft.hide(mFragments[1]);
                        ft.hide(mFragments[2]);
                        
                        mFragments[0].onPageStart();
                    }
                }
                else
                {
                    mCurPageIndex = PAGE_INDEX_LOCAL;
                    
                    ft.hide(mFragments[1]);
                    ft.hide(mFragments[2]);
                    
                    mFragments[0].onPageStart();
                }
            }
            else
            {
                mCurPageIndex = PAGE_INDEX_LOCAL;
                
                ft.hide(mFragments[1]);
                ft.hide(mFragments[2]);
                
                mFragments[0].onPageStart();
            }
            // All adds and hides go into one commit, so only the chosen fragment appears;
            // onPageStart has already been called on it before this commit.
            ft.commit();
            
            selecthPage(mCurPageIndex);
            
            // 打开该页面的时候，删除了以前的作品目录
            deleteMyWorksDir();
            
            // Logs the page open and the song-edit tab on every launch, whichever page was chosen
            // above.
            analyseUserOptStat(mLoc, mLocName, "", "1", 0, null);
            analyseUserOptStat(mLoc + "|" + "歌曲剪辑", "歌曲剪辑", NewStat.OBJTYPE_RINGEDIT, "1", 0, null);
        }
    }
    
    private void deleteMyWorksDir()
    {
        // The works directory is deleted only when ReleaseTaskManager reports no task; otherwise
        // it is left as it is.
        boolean hasTask = ReleaseTaskManager.getInstance().hasTask();
        
        if (!hasTask)
        {
            StoragePaths.getInstance();
            
            String tempWorkDir = StoragePaths.getMyWorksDir();
            
            if (StringUtils.isNotBlank(tempWorkDir))
            {
                File tempWorkDirFile = new File(tempWorkDir);
                if (tempWorkDirFile.exists())
                {
                    StoragePaths.getInstance();
                    StoragePaths.deleteRecursively(tempWorkDirFile);
                }
            }
        }
    }
    
    private void initFragment()
    {
        // Always three slots, indexed by the PAGE_INDEX constants.
        mFragments = new CreateWorkBaseFragment[3];
        
        Intent intent = getIntent();
        mParamBundle = intent.getBundleExtra(KEY_TTS_BUNDLE_PARAM);
        // Makes sure the Bundle is non-null, so tag_loc can be stored in it and every fragment
        // gets arguments.
        if (mParamBundle == null)
        {
            mParamBundle = new Bundle();
        }
        
        mSaveDiyAct = (DiyAct) intent.getSerializableExtra(KEY_SAVE_ACT);
        
        // A saved act takes precedence. The theme extra is read only when no act is present, and
        // in that case the act id is set to empty.
        if (mSaveDiyAct != null)
        {
            mSaveWorkActId = mSaveDiyAct.mId;
            mSaveWorkThemeId = mSaveDiyAct.mThemeId;
        }
        else
        {
            mSaveTheme = (DiyTheme) intent.getSerializableExtra(KEY_SAVE_THEME);
            
            if (mSaveTheme != null)
            {
                mSaveWorkActId = "";
                mSaveWorkThemeId = mSaveTheme.id;
            }
        }
        
        mFromtype = intent.getIntExtra(KEY_ENTER_FROM_TYPE, 0);

        // mLoc gets the suffix |我要DIY and is also stored in the shared Bundle, so every fragment
        // sees the same location string.
        mLoc = getIntent().getStringExtra("tag_loc");
        mLoc += "|我要DIY";
        mLocName = "我要DIY";
        mParamBundle.putString("tag_loc", mLoc);

        mFragments[PAGE_INDEX_LOCAL] = new LocalMusicEditFragment();
        mFragments[PAGE_INDEX_LOCAL].setAuthorizeManager(mAuthorizeManager);
        mFragments[PAGE_INDEX_LOCAL].setArguments(mParamBundle);
        
        mFragments[PAGE_INDEX_TTS] = new TTSFragment();
        mFragments[PAGE_INDEX_TTS].setAuthorizeManager(mAuthorizeManager);
        mFragments[PAGE_INDEX_TTS].setArguments(mParamBundle);
        
        mFragments[PAGE_INDEX_RECORD] = new RecordRingFragment();
        mFragments[PAGE_INDEX_RECORD].setAuthorizeManager(mAuthorizeManager);
        mFragments[PAGE_INDEX_RECORD].setArguments(mParamBundle);
    }
    
    public CreateWorkActivity()
    {
        mAuthorizeManager = new ShareHelper();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                // A back key press goes first to each visible fragment. The first one whose
                // onKeyDown returns true consumes the event; otherwise the default handling runs.
                for (int i = 0; i < mFragments.length; ++i)
                {
                    if (mFragments[i] != null && mFragments[i].isVisible()
                            && mFragments[i].onKeyDown(keyCode, event))
                    {
                        return true;
                    }
                }
            }
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    private void init()
    {
        mBackBtn = findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);
        
        mTTSLayout = findViewById(R.id.tts_layout);
        mTTSLayout.setOnClickListener(this);
        mTTSTV = (TextView) findViewById(R.id.tts_tv);
        mTTSLine = findViewById(R.id.tts_line);
        
        mRecordLayout = findViewById(R.id.record_layout);
        mRecordLayout.setOnClickListener(this);
        mRecordTV = (TextView) findViewById(R.id.record_tv);
        mRecordLine = findViewById(R.id.record_line);
        
        mLocalLayout = findViewById(R.id.local_layout);
        mLocalLayout.setOnClickListener(this);
        mLocalTV = (TextView) findViewById(R.id.local_tv);
        mLocalLine = findViewById(R.id.local_line);
        
        mTimerView = findViewById(R.id.timer_view);
        mTimerTv = (TextView) findViewById(R.id.timer_tv);
        mTimerView.setVisibility(View.GONE);
    }
    
    private void selecthPage(int index)
    {
        // Loaded once and applied to the two tabs that are not selected. Each case gives the
        // selected tab the accent colour and shows only its underline, and an index outside 0 to 2
        // changes nothing.
        ColorStateList colorNormal = this.getResources().getColorStateList(
                R.color.create_work_title_nor_textcolor);
        
        // 齐刷刷刷新数据
        switch (index)
        {
            case PAGE_INDEX_LOCAL:
                mTTSTV.setTextColor(colorNormal);
                mRecordTV.setTextColor(colorNormal);
                mLocalTV.setTextColor(Color.parseColor("#ff4d97"));
                
                mTTSLine.setVisibility(View.GONE);
                mRecordLine.setVisibility(View.GONE);
                mLocalLine.setVisibility(View.VISIBLE);
                break;
            
            case PAGE_INDEX_TTS:
                mTTSTV.setTextColor(Color.parseColor("#ff4d97"));
                mRecordTV.setTextColor(colorNormal);
                mLocalTV.setTextColor(colorNormal);
                
                mTTSLine.setVisibility(View.VISIBLE);
                mRecordLine.setVisibility(View.GONE);
                mLocalLine.setVisibility(View.GONE);
                break;
            
            case PAGE_INDEX_RECORD:
                mTTSTV.setTextColor(colorNormal);
                mRecordTV.setTextColor(Color.parseColor("#ff4d97"));
                mLocalTV.setTextColor(colorNormal);
                
                mTTSLine.setVisibility(View.GONE);
                mRecordLine.setVisibility(View.VISIBLE);
                mLocalLine.setVisibility(View.GONE);
                break;
        }
    }
    
    private void doExit()
    {
        // Only the current page is asked, and only if its fragment is visible. If showExitDialog
        // returns true, a dialog has taken over and the activity stays open; if it returns false,
        // the activity finishes at once.
        switch (mCurPageIndex)
        {
            case PAGE_INDEX_LOCAL:
                if (mFragments[PAGE_INDEX_LOCAL].isVisible())
                {
                    LocalMusicEditFragment cmFragment = (LocalMusicEditFragment) mFragments[PAGE_INDEX_LOCAL];
                    boolean needFinish = !cmFragment.showExitDialog();
                    if (needFinish)
                    {
                        finish();
                    }
                }
                break;
            
            case PAGE_INDEX_TTS:
                if (mFragments[PAGE_INDEX_TTS].isVisible())
                {
                    TTSFragment ttsFragment = (TTSFragment) mFragments[PAGE_INDEX_TTS];
                    boolean needFinish = !ttsFragment.showExitDialog();
                    if (needFinish)
                    {
                        finish();
                    }
                }
                break;
            
            case PAGE_INDEX_RECORD:
                if (mFragments[PAGE_INDEX_RECORD].isVisible())
                {
                    RecordRingFragment recordfragment = (RecordRingFragment) mFragments[PAGE_INDEX_RECORD];
                    boolean needFinish = !recordfragment.showExitDialog();
                    if (needFinish)
                    {
                        finish();
                    }
                }
                break;
        }
    }
    
    @Override
    public void onClick(View v)
    {
        if (v == mBackBtn)
        {
            doExit();
        }
        else if (v == mTTSLayout)
        {
            checkFragmentsData(PAGE_INDEX_TTS);
        }
        else if (v == mRecordLayout)
        {
            checkFragmentsData(PAGE_INDEX_RECORD);
        }
        else if (v == mLocalLayout)
        {
            checkFragmentsData(PAGE_INDEX_LOCAL);
        }
    }
    
    private void switchFragment(int newIndex)
    {
        // Switching to the page already shown does nothing, so no callbacks or stats are sent.
        if (mCurPageIndex != newIndex)
        {
            BaseFragment curFragment = mFragments[mCurPageIndex];
            BaseFragment newFragment = mFragments[newIndex];
            
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            
            // Adds the fragment if it is not attached yet, otherwise just shows it.
            // commitAllowingStateLoss lets the switch go ahead even after state has been saved,
            // but then the switch may not be restored.
            if (!newFragment.isAdded())
            {
                // 隐藏当前的fragment，add下一个到Activity中
                ft.hide(curFragment).add(R.id.fragment_container, newFragment)
                        .commitAllowingStateLoss();
            }
            else
            {
                // 隐藏当前的fragment，显示下一个
                ft.hide(curFragment).show(newFragment).commitAllowingStateLoss();
            }
            
            // Hide and show do not pause or resume fragments, so these callbacks are called
            // directly and in this order: onPause and onPageEnd on the old page, then
            // handleInitLogic, onResume and onPageStart on the new page, all before mCurPageIndex
            // moves.
            curFragment.onPause();
            curFragment.onPageEnd();
            
            newFragment.handleInitLogic();
            newFragment.onResume();
            newFragment.onPageStart();
            
            mCurPageIndex = newIndex;
            
            selecthPage(mCurPageIndex);
            
            analyseTabSel(mCurPageIndex);
        }
    }
    
    /**
     * 统计Tab切换.<br/>
     */
    private void analyseTabSel(int index)
    {
        // Logs a tab selection with the location mLoc|<tab name>, the tab's object type and the
        // page index; an unknown index logs nothing.
        switch (index)
        {
            case PAGE_INDEX_LOCAL:
            {
                // 选择音乐tab
                analyseUserOptStat(mLoc + "|" + "歌曲剪辑", "歌曲剪辑", NewStat.OBJTYPE_RINGEDIT, "1", index, null);
            }
                break;
            case PAGE_INDEX_TTS:
            {
                // 为你代言tab
                analyseUserOptStat(mLoc + "|" + "为你代言", "为你代言", NewStat.OBJTYPE_TTS, "1", index, null);
            }
                break;
            case PAGE_INDEX_RECORD:
            {
                // 录音变声tab
                analyseUserOptStat(mLoc + "|" + "录音变声", "录音变声", NewStat.OBJTYPE_RECORDING, "1", index, null);
            }
                break;
            default:
                break;
        }
    }
    
    public int getCurPageIndex()
    {
        return mCurPageIndex;
    }
    
    public String getSaveWorkActId()
    {
        return mSaveWorkActId;
    }
    
    public String getSaveWorkThemeId()
    {
        return mSaveWorkThemeId;
    }
    
    /**
     * 切换页面前重置当前页面数据，如有需要保存的数据则先确认.<br/>
     * 
     * @param newIndex 要切换到的页面
     */
    private void checkFragmentsData(final int newIndex)
    {
        // If needSaveData returns false, there is nothing to keep, so the page is reset and
        // switched at once. Otherwise a confirm dialog asks first, and Cancel leaves the current
        // page and its data untouched.
        if (mCurPageIndex != newIndex)
        {
            final CreateWorkBaseFragment fragment = mFragments[mCurPageIndex];
            boolean isReset = fragment.needSaveData();
            if (!isReset)
            {
                fragment.resetData();
                switchFragment(newIndex);
            }
            else
            {
                String message = getString(R.string.create_work_exit_tip);
                ConfirmDialog confirmDialog = new ConfirmDialog(this, message, null, "确定", null, false);
                confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener()
                {
                    @Override
                    public void onClickOk()
                    {
                        fragment.resetData();
                        switchFragment(newIndex);
                    }
                    
                    @Override
                    public void onClickCancel()
                    {
                        
                    }
                });
                if (!confirmDialog.isShowing())
                {
                    confirmDialog.show();
                }
            }
        }
    }
    
    /**
     * 保存作品成功.<br>
     */
    public void onWorkSaveSuccess(final int awardMoney)
    {
        LikeStatManager.getInstance().mDirty = true; // 为收藏列表页设置未刷新标记
        
        // True when the activity was opened with a DiyAct or DiyTheme. In that case the toast says
        // the work was also synced, every fragment's player is stopped, and the activity stays
        // open.
        boolean isSaveAndSync = ((StringUtils.isNotBlank(mSaveWorkActId) || StringUtils
                .isNotBlank(mSaveWorkThemeId)));
        
        if (isSaveAndSync)
        {
            if (awardMoney > 0)
            {
                // With a positive award the text ends in a line break and makeToast appends the
                // coin icon and the amount; for example, 10 gives 获得 followed by the icon and
                // 10金币.
                makeToast("已保存并同步到我的作品\n获得", awardMoney);
            }
            else
            {
                makeToast("已保存并同步到我的作品", 0);
            }
            for (CreateWorkBaseFragment fragment : mFragments)
            {
                fragment.stopPlayer();
            }
        }
        else
        {
            // Without an act or theme id, only a launch from category detail finishes with
            // RESULT_OK; any other launch just shows the toast.
            if (mFromtype == KEY_ENTER_TYPE_OF_CATEGORY_DETAIL)
            {
                if (awardMoney > 0)
                {
                    makeToast("已保存到我的作品\n获得", awardMoney);
                }
                else
                {
                    makeToast("已保存到我的作品", 0);
                }
                
                setResult(RESULT_OK, new Intent());
                finish();
            }
            else
            {
                if (awardMoney > 0)
                {
                    makeToast("已保存到我的作品\n获得", awardMoney);
                }
                else
                {
                    makeToast("已保存到我的作品", 0);
                }
            }
        }
    }
    
    /**
     * 显示带图片的吐司
     */
    private final void makeToast(String text, int award)
    {
        int screenHeight = MyApplication.getInstance().mScreenInfo.mHeight;
        
        Context context = this;
        Toast toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View toastView = inflater.inflate(R.layout.recv_money_toast, null);
        TextView tvToastText = (TextView) toastView.findViewById(R.id.toast_text);
        
        // 不显示文字四周的图片
        tvToastText.setCompoundDrawables(null, null, null, null);
        
        tvToastText.setText(text);
        
        if (award > 0)
        {
            // 金币图标只创建一次，之后复用缓存
            HtmlIconHelper iconHelper = HtmlIconHelper.getInstance();
            Spanned coinIcon;
            // The cached span is kept on the HtmlIconHelper singleton, so any other code reading
            // mCoinIcon shares it, and the 20 by 20 size is fixed when it is first created.
            if (iconHelper.mCoinIcon != null)
            {
                coinIcon = iconHelper.mCoinIcon;
            }
            else
            {
                coinIcon = iconHelper.getSizedImageSpan(MyApplication.getInstance().getApplicationContext(),
                        R.drawable.mypage_goldcoin, 20, 20);
                iconHelper.mCoinIcon = coinIcon;
            }
            tvToastText.append(coinIcon);
            // %1d sets a minimum width of one, so the amount prints as a plain integer; for
            // example, 25 becomes 25金币.
            tvToastText.append(String.format("%1d金币", award));
        }
        
        toast.setView(toastView);
        
        // The toast's top edge sits (screenHeight - 105dp in pixels) / 2 from the top: on a 1920
        // px screen at density 3, 105dp is 315 px, so the offset is (1920 - 315) / 2 = 802 px.
        toast.setGravity(Gravity.TOP,
                0,
                (screenHeight - DensityUtils.dp2px(105.0F, this)) / 2);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
    
    /**
     * 显示/隐藏计时器.<br/>
     * 
     * @param show
     *            ,true显示计时器
     * @param time
     *            ,显示的时间文字
     */
    public final void showTimer(boolean show, String time)
    {
        // Visibility is changed only when it differs. The text is updated on every call with show
        // set to true, and hiding leaves the last text in place.
        if (show)
        {
            if (mTimerView.getVisibility() != View.VISIBLE)
            {
                mTimerView.setVisibility(View.VISIBLE);
            }
            
            mTimerTv.setText(time);
        }
        else
        {
            if (mTimerView.getVisibility() != View.GONE)
            {
                mTimerView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * 是否显示保存作品按钮.<br>
     * 
     * @return true显示按钮，false不显示.
     */
    public boolean needShowSaveWorkVisilibity()
    {
        // The exact opposite of the save-and-sync test in onWorkSaveSuccess: the button shows only
        // when neither an act id nor a theme id was given.
        boolean ret = StringUtils.isBlank(mSaveWorkActId) && StringUtils.isBlank(mSaveWorkThemeId);
        return ret;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the ShareHelper created in the constructor, which is the same
        // instance the fragments were given.
        if (mAuthorizeManager != null)
        {
            mAuthorizeManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
