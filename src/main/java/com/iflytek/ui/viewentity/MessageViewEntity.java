/*
 * Hosts two child entities in a ViewPager under a two-tab header: index 0 is the user message
 * categories and index 1 the recommendations. Tab taps move the pager, and onPageSelected recolors
 * the tabs and resumes the chosen child. When no user is logged in the pager is sent to page 1 at
 * creation and on every resume, and category data is loaded only for a logged-in user. Pause and
 * destroy reach both children, but activity results reach only page 0.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.player.PlayableItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.ui.helper.AccountHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息页，包含消息分类和推荐两个页签
 */
public class MessageViewEntity extends BaseBLIViewEntity  implements ViewPager.OnPageChangeListener,View.OnClickListener
{
    private View mTab1;
    private View mTab2;
    private TextView mTab1TV;
    private TextView mTab2TV;
    private View mTab1Line;
    private View mTab2Line;
    private ViewPager mViewPager;
    private MyPagerAdapter mPagerAdapter;
    /**
     * Index order must match the page views in initViewPager, because onPageSelected uses the page
     * index to pick the child.
     */
    private BaseViewEntity[] mEntitys = new BaseViewEntity[2];
    public MessageViewEntity(Context context, Application application, AnimationActivity activity, String loc)
    {
        super(context, application, activity);
        mLoc = loc + "|我的消息";
    }

    @Override
    protected View createView()
    {
        LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
        View view = inflater.inflate(2130968753, null);
        mTab1 = view.findViewById(2131624799);
        mTab1TV = (TextView) view.findViewById(2131624800);
        mTab1Line = view.findViewById(2131624801);
        mTab2 = view.findViewById(2131624802);
        mTab2TV = (TextView) view.findViewById(2131624803);
        mTab2Line = view.findViewById(2131624804);
        mTab1.setOnClickListener(this);
        mTab2.setOnClickListener(this);

        mViewPager = (ViewPager) view.findViewById(2131624805);
        // The listener is set before initViewPager, so a page switch made there also passes
        // through onPageSelected.
        mViewPager.setOnPageChangeListener(this);
        initViewPager();
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Keeps a logged-out user on the recommendation page even after returning from elsewhere.
        if(AppSession.getInstance().getConfigInfo() == null || !AppSession.getInstance().getConfigInfo().isLogin())
        {
            mViewPager.setCurrentItem(1);
        }
    }

    /**
     * The selected tab gets colors t and t1, and the other tab gets g and g1. Only index 0 writes
     * AccountHelper.currentTab.
     */
    private void setCurTab(int index)
    {
        Resources res = mContext.getResources();
        int g = res.getColor(2131558582);
        int t = res.getColor(2131558583);
        int t1 = res.getColor(2131558579);
        int g1 = res.getColor(2131558616);
        switch (index)
        {
            case 0:
            {
                AccountHelper.getInstance().currentTab = 0;
                mTab1TV.setTextColor(t);
                mTab1Line.setBackgroundColor(t1);
                mTab2TV.setTextColor(g);
                mTab2Line.setBackgroundColor(g1);
                break;
            }
            case 1:
            {
                mTab1TV.setTextColor(g);
                mTab1Line.setBackgroundColor(g1);
                mTab2TV.setTextColor(t);
                mTab2Line.setBackgroundColor(t1);
                break;
            }
        }
    }
    
    private void initViewPager()
    {
    	// getView on each child builds its view so the pager can hold the two views in index
    	// order.
    	mEntitys[0] = new UserMessageCategoryEntity(mContext, mApplication, mActivity, mLoc);
        View view = mEntitys[0].getView();
        
        mEntitys[1] = new KuRingRecommendEntity(mContext, mApplication, mActivity, mLoc);
        View view2 = mEntitys[1].getView();
        
        List<View> views = new ArrayList<View>();
        views.add(view);
        views.add(view2);
        mPagerAdapter = new MyPagerAdapter(views);
        mViewPager.setAdapter(mPagerAdapter);
        
        ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
        if(configInfo != null && configInfo.isLogin())
        {
        	((UserMessageCategoryEntity)mEntitys[0]).loadData();
        } 
        else 
        {
        	mViewPager.setCurrentItem(1);
        }
    }

    @Override
    public CharSequence getTitle()
    {
        return "我的消息";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the category child receives activity results.
        mEntitys[0].onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        
    }

    @Override
    public void onTimeout(WaitDialog dialog, int requestType)
    {
        
    }

    @Override
    protected String formatAudioCacheFileName(Object data)
    {
        return null;
    }

    @Override
    protected PlayableItem createPlayableItem(Object data, String playlistCatalog)
    {
        return null;
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem local, PlayableItem remote, int index, int itemCnt)
    {
        return false;
    }

    @Override
    public void notifySetColorRingAdapter()
    {
         
    }

    @Override
    public void onClick(View v)
    {
        if(v==mTab1)
        {
            mViewPager.setCurrentItem(0);
        }else if(v==mTab2)
        {
            mViewPager.setCurrentItem(1);
        }
        
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {}

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {}

    @Override
    public void onPageSelected(int index)
    {
        setCurTab(index);
        // Resumes the child at the selected index each time the page changes.
        mEntitys[index].onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mEntitys[0].onPause();
        mEntitys[1].onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mEntitys[0].onDestroy();
        mEntitys[1].onDestroy();
    }

}
