/*
 * Hosts four pages in a ViewPager, in this order: collection, rank, recommend and suit. Each page
 * is an entity object that supplies its view and receives lifecycle, activity-result and
 * statistics calls from this fragment. Header tabs switch pages. onPageSelected resumes the chosen
 * entity, pauses the other three, restyles the headers, records enter statistics and shows the
 * phone-show icon only on the collection page. Fragment lifecycle calls go only to the current
 * page's entity, except onDestroy, which reaches all four. mLastPage keeps the previously selected
 * page so its statistics session can be ended.
 */
package com.iflytek.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.phoneshow.activity.HomeActivity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.DayRegisterActivity;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.ui.helper.AccountHelper;
import com.iflytek.ui.helper.StatisticsHelper;
import com.iflytek.ui.viewentity.KuRingTabEntity;
import com.iflytek.ui.viewentity.RankTopTabEntity;
import com.iflytek.ui.viewentity.RecommendColEntity;
import com.iflytek.ui.viewentity.SuitEntity;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐首页tab
 * 
 */
@SuppressLint("InflateParams")
public class RecommendTabFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Page indices must match the order views are added in initViewPager: collection 0, rank 1,
     * recommend 2, suit 3. The recommend tab therefore maps to page 2, not page 0.
     */
    private static final int INDEX_COL = 0;
    private static final int INDEX_RANK = 1;
    private static final int INDEX_REC = 2;
    private static final int INDEX_SUIT = 3;

    /**
     * Previously selected page index. It starts at the page requested in the arguments, or 0, and
     * is updated at the end of onPageSelected so flowerEndLastPage can close that page's
     * statistics first.
     */
    private int mLastPage = 0;
    /**
     * 定义每个tab标签
     */
    private TextView mRecomTab;
    private TextView mRankTab;
    private TextView mColTab;
    private TextView mSuitTab;
    /**
     * Underline views under each header; updateTabStatus shows exactly one of them for a page in
     * 0..3.
     */
    private View mRecomTabLine;
    private View mRankTabLine;
    private View mColTabLine;
    private View mSuitTabLine;
    // viewPager
    private ViewPager mViewPager;
    /**
     * Entity behind page INDEX_REC (2), the page the recommend header tab selects.
     */
    private KuRingTabEntity mKuRingTabEntity;
    //排行标签
    private RankTopTabEntity mRankTopTabEntity;
    //推荐集合
    private RecommendColEntity mColEntity;
    //套装集合
    private SuitEntity mSuitEntity;
    //来电秀入口
    private SimpleDraweeView mDayReg;

    /**
     * Fragment argument key holding a two-character page id, "00" to "03", that chooses the
     * initial page in initViewPager.
     */
    public static final String KEY_PAGEID = "key_pageid";

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from a container are not applied; the lint
        // warning is suppressed at class level for this.
        View view = inflater.inflate(R.layout.fragment_recommendtab, null);

        mDayReg = (SimpleDraweeView) view.findViewById(R.id.header_icon_right);
        mDayReg.setOnClickListener(this);

        mRecomTab = (TextView) view.findViewById(R.id.head_recommended_tv);
        mRankTab = (TextView) view.findViewById(R.id.head_rank_tv);
        mColTab = (TextView) view.findViewById(R.id.head_collect_tv);
        mSuitTab = (TextView) view.findViewById(R.id.head_suit_tv);
        mRecomTabLine = view.findViewById(R.id.head_recommended_line);
        mRankTabLine = view.findViewById(R.id.head_rank_line);
        mColTabLine = view.findViewById(R.id.head_collect_line);
        mSuitTabLine = view.findViewById(R.id.head_suit_line);

        mRecomTab.setOnClickListener(this);
        mRankTab.setOnClickListener(this);
        mColTab.setOnClickListener(this);
        mSuitTab.setOnClickListener(this);

        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        // Registered before initViewPager so the initial setCurrentItem there reaches
        // onPageSelected, where mFirstSelect consumes it.
        mViewPager.setOnPageChangeListener(this);

        // Must run after every header view is found, because initViewPager ends with
        // updateTabStatus, which styles those views.
        initViewPager();
        mDayReg.setImageResource(R.drawable.icon_callshow);

        return view;
    }

    /**
     * Loads data and resumes only the entity of the current page. mViewPager is used without a
     * null check, so createView must already have run.
     */
    @Override
    protected void onHandleInitLogic() {
        // 通知展示的放资源下载
        int curIndex = mViewPager.getCurrentItem();
        if (curIndex == INDEX_REC) {
            if (null != mKuRingTabEntity) {
                mKuRingTabEntity.loadData();
                mKuRingTabEntity.onResume();
            }
        } else if (curIndex == INDEX_RANK) {
            if (null != mRankTopTabEntity) {
                mRankTopTabEntity.loadData();
                mRankTopTabEntity.onResume();
            }
        }else if (curIndex == INDEX_COL) {
            if (null != mColEntity) {
                mColEntity.loadData();
                mColEntity.onResume();
            }
        }else if (curIndex == INDEX_SUIT) {
            if (null != mSuitEntity) {
                mSuitEntity.loadData();
                mSuitEntity.onResume();
            }
        }

    }

    /**
     * Resumes the current page's entity only when the fragment is activated and, if an activity is
     * attached, the host's currentTab is 0. With a non-null activity the code casts it to
     * HomeTabFragmentActivity, so the host must be of that type.
     */
    @Override
    public void onResume() {
        super.onResume();
        
        if (mIsActivated && (null != mActivity 
                ? ((HomeTabFragmentActivity)mActivity).currentTab == 0 : true)) {
            // 通知展示的放资源下载
            if (null != mViewPager) {
                int curIndex = mViewPager.getCurrentItem();
                if (curIndex == INDEX_REC && null != mKuRingTabEntity) {
                    mKuRingTabEntity.onResume();
                } else if (curIndex == INDEX_RANK && null != mRankTopTabEntity) {
                    mRankTopTabEntity.onResume();
                }else if (curIndex == INDEX_COL && null != mColEntity) {
                    mColEntity.onResume();
                }else if (curIndex == INDEX_SUIT && null != mSuitEntity) {
                    mSuitEntity.onResume();
                }
            }

        }
    }

    /**
     * Pauses the current page's entity when there is no activity, when the activity is not a
     * HomeTabFragmentActivity, or when the host's previousTab is the recommend tab.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (null == mActivity
                || !(mActivity instanceof HomeTabFragmentActivity)
                || ((HomeTabFragmentActivity) mActivity).previousTab == HomeTabFragmentActivity
                        .getRecommendTab()) {

            // 通知展示的放资源下载
            if (null != mViewPager) {
                int curIndex = mViewPager.getCurrentItem();
                if (curIndex == INDEX_REC && null != mKuRingTabEntity) {
                    mKuRingTabEntity.onPause();
                } else if (curIndex == INDEX_RANK && null != mRankTopTabEntity) {
                    mRankTopTabEntity.onPause();
                }else if (curIndex == INDEX_COL && null != mColEntity) {
                    mColEntity.onPause();
                }else if (curIndex == INDEX_SUIT && null != mSuitEntity) {
                    mSuitEntity.onPause();
                }
            }
        }
    }

    /**
     * Unlike the other lifecycle hooks, this reaches all four entities, since all of them were
     * created in initViewPager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mKuRingTabEntity) {
            mKuRingTabEntity.onDestroy();
        }
        if (null != mRankTopTabEntity) {
            mRankTopTabEntity.onDestroy();
        }
        if (null != mColEntity) {
            mColEntity.onDestroy();
        }
        if (null != mSuitEntity) {
            mSuitEntity.onDestroy();
        }
    }

    /**
     * 初始化翻页，加载每页的入口类
     */
    private void initViewPager() {
        // Builds the four entities, giving each the activity, the application instance and the
        // activity cast to AnimationActivity. The host activity must therefore be an
        // AnimationActivity.
        List<View> viewList = new ArrayList<View>();
        mKuRingTabEntity = new KuRingTabEntity(mActivity, MyApplication.getInstance(),
                (AnimationActivity) mActivity);
        mKuRingTabEntity.setAuthorizeManager(mAuthorizeManager);
        mRankTopTabEntity = new RankTopTabEntity(mActivity, MyApplication.getInstance(),
                (AnimationActivity) mActivity);
        mRankTopTabEntity.setAuthorizeManager(mAuthorizeManager);
        mColEntity = new RecommendColEntity(mActivity,
                MyApplication.getInstance(),
                (AnimationActivity) mActivity);
        mColEntity.setAuthorizeManager(mAuthorizeManager);
        mSuitEntity = new SuitEntity(mActivity,
                MyApplication.getInstance(),
                (AnimationActivity) mActivity);
        mSuitEntity.setAuthorizeManager(mAuthorizeManager);

        // Adding order defines page indices and must stay in step with the INDEX_ constants.
        viewList.add(mColEntity.getView());
        viewList.add(mRankTopTabEntity.getView());
        viewList.add(mKuRingTabEntity.getView());
        viewList.add(mSuitEntity.getView());
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(viewList);

        mViewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count (4) keeps every page view attached, so switching tabs
        // never rebuilds an entity's view.
        mViewPager.setOffscreenPageLimit(viewList.size());
        
        Bundle bd = getArguments();
        if (null != bd) {
            String tmpPageId = bd.getString(KEY_PAGEID);
            // Only ids that are non-empty and accepted by QueryConfigsResult.isPageIdValid are
            // mapped. A valid id outside "00" to "03" leaves mLastPage at 0. Example: "02" gives
            // INDEX_REC, so the pager opens on page 2.
            if (StringUtils.isNotEmpty((CharSequence) tmpPageId)) {
                if (QueryConfigsResult.isPageIdValid(tmpPageId)) {
                    if (tmpPageId.equals("00")) {
                        mLastPage = INDEX_COL;
                    } else if (tmpPageId.equals("01")) {
                        mLastPage = INDEX_RANK;
                    }else if (tmpPageId.equals("02")) {
                        mLastPage = INDEX_REC;
                    } else if (tmpPageId.equals("03")) {
                        mLastPage = INDEX_SUIT;
                    }
                }
            }
        }
        
        // The pager starts on item 0, so only a non-zero start changes the item and fires
        // onPageSelected. The flag marks that single call to be consumed. Example: page id "01"
        // gives mLastPage 1 and mFirstSelect true, while "00" gives false because no callback
        // fires.
        mFirstSelect = mLastPage != INDEX_COL;
        
        mViewPager.setCurrentItem(mLastPage, false);

        // Called directly because the consumed first onPageSelected, or none at all for page 0,
        // does not restyle the headers.
        updateTabStatus(mLastPage);
    }

    /**
     * Tab clicks jump without animation; entity pause/resume, header styling and statistics all
     * happen in onPageSelected. Clicking the tab of the current page changes nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == mRecomTab) {
            mViewPager.setCurrentItem(INDEX_REC, false);

        } else if (v == mRankTab) {
            mViewPager.setCurrentItem(INDEX_RANK, false);

        } else if (v == mColTab) {
            mViewPager.setCurrentItem(INDEX_COL, false);

        }else if (v == mSuitTab) {
            mViewPager.setCurrentItem(INDEX_SUIT, false);

        }else if (v == mDayReg) {
        	// The icon is visible only on the collection page, which is why the statistic is
        	// labelled with the collection section.
        	goToPhoneShow();

            StatisticsHelper.getInstance()
            .statEvent("推荐|精选", "", "精选", NewStat.LOCTYPE_RECOMJX,
                    "来电秀入口", "27", "501", 0, null);
            
        }
    }

    /**
     * Opens sign-in. If AccountHelper reports a sign-in entry, KuRingCordovaActivity loads its
     * dayRegisterUrl with a visible title. Otherwise DayRegisterActivity is opened and asked to
     * request its main URL. Both pass the same location tag.
     */
    private void gotoDayRegister() {

        if (AccountHelper.getInstance().hasDayRegisterEntry// 是否有签到入口
        ) {

            Intent intent = new Intent(mActivity, KuRingCordovaActivity.class);
            intent.putExtra("link_url",
                    AccountHelper.getInstance().dayRegisterUrl);
            intent.putExtra("hide_title", false);
            intent.putExtra("title",
                    mActivity.getString(R.string.day_register));
            intent.putExtra("tag_loc", "推荐");
            mActivity.startActivity(intent);

        } else {
            Intent intent = new Intent();
            intent.setClass(mActivity, DayRegisterActivity.class);
            intent.putExtra("requestmainurl", true);
            intent.putExtra("tag_loc", "推荐");
            startActivity(intent);

        }

    }
    
    private void goToPhoneShow() {
		// Nothing is launched while the fragment is detached from an activity.
		if (null != mActivity) {
			HomeActivity.startActivity(mActivity);
		}
	}

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * True only between initViewPager and the first onPageSelected call when the initial page is
     * not 0.
     */
    private boolean mFirstSelect = false;
    
    @Override
    public void onPageSelected(int pos) {
        // The initial programmatic selection only sets the icon visibility. It skips entity
        // pause/resume, statistics and the mLastPage update, because mLastPage already equals this
        // page.
        if (mFirstSelect) {
            mFirstSelect = false;
            mDayReg.setVisibility(pos == INDEX_COL ? View.VISIBLE : View.GONE);
            return;
        }
        // Exactly one entity is resumed and the other three paused, so at most one page runs at a
        // time. A pos outside 0..3 matches no branch.
        if (pos == INDEX_REC) {
            if (null != mKuRingTabEntity) {
                mKuRingTabEntity.onResume();
            }
            if (null != mRankTopTabEntity) {
                mRankTopTabEntity.onPause();
            }
            if (null != mColEntity) {
                mColEntity.onPause();
            }
            if (null != mSuitEntity) {
                mSuitEntity.onPause();
            }
        } else if (pos == INDEX_RANK) {
            if (null != mKuRingTabEntity) {
                mKuRingTabEntity.onPause();
            }
            if (null != mRankTopTabEntity) {
                mRankTopTabEntity.onResume();
            }
            if (null != mColEntity) {
                mColEntity.onPause();
            }
            if (null != mSuitEntity) {
                mSuitEntity.onPause();
            }
        }else if (pos == INDEX_COL) {
            if (null != mKuRingTabEntity) {
                mKuRingTabEntity.onPause();
            }
            if (null != mRankTopTabEntity) {
                mRankTopTabEntity.onPause();
            }
            if (null != mColEntity) {
                mColEntity.onResume();
            }
            if (null != mSuitEntity) {
                mSuitEntity.onPause();
            }
        }else if (pos == INDEX_SUIT) {
            if (null != mKuRingTabEntity) {
                mKuRingTabEntity.onPause();
            }
            if (null != mRankTopTabEntity) {
                mRankTopTabEntity.onPause();
            }
            if (null != mColEntity) {
                mColEntity.onPause();
            }
            if (null != mSuitEntity) {
                mSuitEntity.onResume();
            }
        }

        updateTabStatus(pos);
        // 统计入口函数
        ananlyseRecommendTabEnter(true);
        mLastPage = pos;
        
        // The phone show entrance is only visible on the collection
        // page.
        if (pos == INDEX_COL) {
            mDayReg.setVisibility(View.VISIBLE);
        } else {
            mDayReg.setVisibility(View.GONE);
        }

    }

    /**
     * The selected header gets the fg_tab_select color and its underline; the other three get the
     * gray color list and hidden underlines. A pos outside 0..3 changes nothing.
     */
    private void updateTabStatus(int pos) {
        ColorStateList colorList = getResources().getColorStateList(
                R.color.gray);

        if (pos == INDEX_REC) {
            mRecomTab.setTextColor(mActivity.getResources().getColor(
                    R.color.fg_tab_select));
            mRankTab.setTextColor(colorList);
            mColTab.setTextColor(colorList);
            mSuitTab.setTextColor(colorList);
            
            mRecomTabLine.setVisibility(View.VISIBLE);
            mRankTabLine.setVisibility(View.GONE);
            mColTabLine.setVisibility(View.GONE);
            mSuitTabLine.setVisibility(View.GONE);
        } else if (pos == INDEX_RANK) {
            mRecomTab.setTextColor(colorList);
            mRankTab.setTextColor(mActivity.getResources().getColor(
                    R.color.fg_tab_select));
            mColTab.setTextColor(colorList);
            mSuitTab.setTextColor(colorList);
            
            mRecomTabLine.setVisibility(View.GONE);
            mRankTabLine.setVisibility(View.VISIBLE);
            mColTabLine.setVisibility(View.GONE);
            mSuitTabLine.setVisibility(View.GONE);
        }else if (pos == INDEX_COL) {
            mRecomTab.setTextColor(colorList);
            mRankTab.setTextColor(colorList);
            mColTab.setTextColor(mActivity.getResources().getColor(
                    R.color.fg_tab_select));
            mSuitTab.setTextColor(colorList);
            
            mRecomTabLine.setVisibility(View.GONE);
            mRankTabLine.setVisibility(View.GONE);
            mColTabLine.setVisibility(View.VISIBLE);
            mSuitTabLine.setVisibility(View.GONE);
        }else if (pos == INDEX_SUIT) {
            mRecomTab.setTextColor(colorList);
            mRankTab.setTextColor(colorList);
            mColTab.setTextColor(colorList);
            mSuitTab.setTextColor(mActivity.getResources().getColor(
                    R.color.fg_tab_select));
            
            mRecomTabLine.setVisibility(View.GONE);
            mRankTabLine.setVisibility(View.GONE);
            mColTabLine.setVisibility(View.GONE);
            mSuitTabLine.setVisibility(View.VISIBLE);
        }
    }
    
    private int getCurPageIndex() {
        // Falls back to INDEX_REC before the pager exists.
        return null != mViewPager ? mViewPager.getCurrentItem() : INDEX_REC;
    }

    /**
     * 推荐首页分析
     * 
     * @param isStart
     *            是否只是增加相应的page的start或者end函数
     */
    public void ananlyseRecommendTabEnter(boolean isStart) {
        // Each page logs a FlowerCollector event and a StatisticsHelper event. The number passed
        // to statEvent equals that page's index: 2, 1, 0 and 3.
        int pageIndex = getCurPageIndex();
        if (pageIndex == INDEX_REC) {
            FlowerCollector.onEvent(mActivity, "enter_kuring_tab");
            StatisticsHelper.getInstance().statEvent(
                    "推荐|专辑", "", "专辑", "", "", "", "1",
                    2, null);

            if (isStart && null != mKuRingTabEntity) {
                mKuRingTabEntity.flowerCollectorPageStart();
            }
        } else if (pageIndex == INDEX_RANK) {
            FlowerCollector.onEvent(mActivity, "enter_ranktop_tab");
            StatisticsHelper.getInstance().statEvent(
                    "推荐|排行", "", "排行", "", "", "", "1",
                    1, null);
            if (isStart && null != mRankTopTabEntity) {
                mRankTopTabEntity.flowerCollectorPageStart();
            }
        }else if (pageIndex == INDEX_COL) {
            FlowerCollector.onEvent(mActivity, "enter_jingxuan_tab");
            StatisticsHelper.getInstance().statEvent(
                    "推荐|精选", "", "精选", "", "", "", "1",
                    0, null);
            if (isStart && null != mColEntity) {
                mColEntity.flowerCollectorPageStart();
            }
        }else if (pageIndex == INDEX_SUIT) {
            FlowerCollector.onEvent(mActivity, "enter_suit_tab");
            StatisticsHelper.getInstance().statEvent(
                    "推荐|套装", "", "套装", "", "", "", "1",
                    3, null);
            if (isStart && null != mSuitEntity) {
                mSuitEntity.flowerCollectorPageStart();
            }
        }
        // With isStart false, only the enter events are logged. No page statistics session is
        // started, and none is ended for mLastPage.
        if (isStart) {
            flowerEndLastPage();
        }

    }

    /**
     * 结束上个页面流量统计
     */
    private void flowerEndLastPage() {
        // Ends statistics for mLastPage, so callers must update mLastPage only after this runs.
        if (mLastPage == INDEX_REC) {
            if (null != mKuRingTabEntity) {
                mKuRingTabEntity.flowerCollectorPageEnd();
            }
        } else if (mLastPage == INDEX_RANK) {
            if (null != mRankTopTabEntity) {
                mRankTopTabEntity.flowerCollectorPageEnd();
            }
        }else if (mLastPage == INDEX_COL) {
            if (null != mColEntity) {
                mColEntity.flowerCollectorPageEnd();
            }
        }else if (mLastPage == INDEX_SUIT) {
            if (null != mSuitEntity) {
                mSuitEntity.flowerCollectorPageEnd();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the entity of the page shown when the result arrives, not to the page
        // that started the request.
        if (null != mViewPager) {
            int curIndex = mViewPager.getCurrentItem();
            if (curIndex == INDEX_REC && null != mKuRingTabEntity) {
                mKuRingTabEntity.onActivityResult(requestCode, resultCode, data);
            } else if (curIndex == INDEX_RANK && null != mRankTopTabEntity) {
                mRankTopTabEntity.onActivityResult(requestCode, resultCode, data);
            }else if (curIndex == INDEX_COL && null != mColEntity) {
                mColEntity.onActivityResult(requestCode, resultCode, data);
            }else if (curIndex == INDEX_SUIT && null != mSuitEntity) {
                mSuitEntity.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onPageStart() {
        // mViewPager is dereferenced without a null check, so this must not be called before
        // createView. It starts statistics for the current page only.
        int curIndex = mViewPager.getCurrentItem();
        if (curIndex == INDEX_REC) {
            if (null != mKuRingTabEntity) {
                mKuRingTabEntity.flowerCollectorPageStart();
            }
        } else if (curIndex == INDEX_RANK) {
            if (null != mRankTopTabEntity) {
                mRankTopTabEntity.flowerCollectorPageStart();
            }
        }else if (curIndex == INDEX_COL) {
            if (null != mColEntity) {
                mColEntity.flowerCollectorPageStart();
            }
        }else if (curIndex == INDEX_SUIT) {
            if (null != mSuitEntity) {
                mSuitEntity.flowerCollectorPageStart();
            }
        }
    }

    @Override
    public void onPageEnd() {
        // Mirrors onPageStart, ending statistics for the current page, and has the same
        // requirement that createView already ran.
        int curIndex = mViewPager.getCurrentItem();
        if (curIndex == INDEX_REC) {
            if (null != mKuRingTabEntity) {
                mKuRingTabEntity.flowerCollectorPageEnd();
            }
        } else if (curIndex == INDEX_RANK) {
            if (null != mRankTopTabEntity) {
                mRankTopTabEntity.flowerCollectorPageEnd();
            }
        }else if (curIndex == INDEX_COL) {
            if (null != mColEntity) {
                mColEntity.flowerCollectorPageEnd();
            }
        }else if (curIndex == INDEX_SUIT) {
            if (null != mSuitEntity) {
                mSuitEntity.flowerCollectorPageEnd();
            }
        }
    }

}
