/*
 * Shows the user's favourites in a two-page pager, with ring tones on page 0 and call-show MV on
 * page 1, and two tab views kept in step with it. onCreate builds both fragments, replaces them
 * with any the fragment manager restored, and installs an adapter backed by the fragments array.
 * Tab clicks move the pager. Page selection recolours the tabs, resumes the chosen fragment and
 * logs its entry. Activity results are passed on to the current page's fragment.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.LikeStatManager;
import com.iflytek.ui.ringshow.RingShowStoreFragment;
import com.iflytek.ui.viewentity.UserWorkFragment;

/**
 * 我的收藏
 */
public class UserStoreActivity extends BaseTitleFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener
{
    private View tabOne;
    private TextView tabOneText;
    private View tabOneLine;

    private View tabTwo;
    private TextView tabTwoText;
    private View tabTwoLine;

    private ViewPager viewPager;
    /**
     * Both pages are set up once in onCreate, reusing restored instances when the pager kept them.
     * The adapter hands out these same instances, and the
     * other methods index into this array by page position.
     */
    BaseFragment[] fragments = new BaseFragment[2];

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        tabOne = findViewById(R.id.seek_ring_tab1);
        tabOneText = (TextView) findViewById(R.id.seek_ring_tabt_tv1);
        tabOneText.setText("铃声");
        tabOneLine = findViewById(R.id.seek_ring_tabt_line1);

        tabTwo = findViewById(R.id.seek_ring_tab2);
        tabTwoText = (TextView) findViewById(R.id.seek_ring_tabt_tv2);
        tabTwoText.setText("来电MV");
        tabTwoLine = findViewById(R.id.seek_ring_tabt_line2);

        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.seekring_pager);
        viewPager.addOnPageChangeListener(this);

        Intent i = getIntent();
        // mLoc chains the caller's location with this page's name. Without the tag_loc extra, Java
        // string concatenation puts "null" in front.
        mLoc = i.getStringExtra("tag_loc") + "|我的收藏";
        mLocName = "我的收藏";
        // 默认都显示铃声页面，mvfirst（是否直接显示MV界面）： true的话显示MV界面
        boolean isMvfrist = i.getBooleanExtra("mvfirst", false);

        // Fresh instances are built first, then replaced below by any fragment the manager already
        // holds for that page.
        fragments[0] = UserWorkFragment.createNewInstance(3, true, true, SdkManager.getInstance().getConfigInfo().getAccountInfo(), mLoc);
        fragments[1] = RingShowStoreFragment.newInstance(SdkManager.getInstance().getConfigInfo().getAccountInfo(), mLoc);
        for (int n = 0; n < fragments.length; n++)
        {
            // The tag matches the name FragmentPagerAdapter gives its pages: "android:switcher:",
            // the pager id and the position. After recreation, the adapter and this array
            // therefore point at the same restored fragments.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.seekring_pager + ":" + n);
            if (restored instanceof BaseFragment)
            {
                fragments[n] = (BaseFragment) restored;
            }
        }

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager())
        {
            @Override
            public Fragment getItem(int index)
            {
                // FragmentPagerAdapter calls getItem only when the manager has no fragment for
                // that position. Returning the array entry keeps the pager and the array in
                // agreement.
                return fragments[index];
            }

            @Override
            public int getCount()
            {
                return fragments.length;
            }
        });

        if (isMvfrist)
        {
            // The page-change listener is added before this call, so moving to page 1 also runs
            // onPageSelected for the first MV display.
            viewPager.setCurrentItem(1);
        }

        analyseUserOptStat(mLoc, "", "", "1", 0, null);
    }

    @Override
    protected int getInitMode()
    {
        return 2;
    }

    @Override
    public final int getContentLayoutId()
    {
        return R.layout.msg_layout;
    }

    @Override
    public final String getTitleText()
    {
        return getString(R.string.user_store);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        int index = viewPager.getCurrentItem();
        // Only the fragment on the page showing when the result arrives receives it.
        fragments[index].onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        if (v == tabOne)
        {
            viewPager.setCurrentItem(0);
        }
        else if (v == tabTwo)
        {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        // The selected tab gets the sel text colour and the seek_ring_tab_line colour on its line.
        // The other tab gets the nor text colour and a transparent line.
        int nor = getResources().getColor(R.color.seekringtab_nor);
        int sel = getResources().getColor(R.color.seekringtab_sel);
        int norBg = getResources().getColor(R.color.seek_ring_tab_line);
        int selBg = getResources().getColor(R.color.transparent);

        switch (position)
        {
            case 0:
                // Only choosing page 0 resets LikeStatManager's position to 0; page 1 leaves it
                // unchanged.
                LikeStatManager.getInstance().position = 0;
                tabOneText.setTextColor(sel);
                tabOneLine.setBackgroundColor(norBg);

                tabTwoText.setTextColor(nor);
                tabTwoLine.setBackgroundColor(selBg);
                break;
            case 1:
                tabOneText.setTextColor(nor);
                tabOneLine.setBackgroundColor(selBg);

                tabTwoText.setTextColor(sel);
                tabTwoLine.setBackgroundColor(norBg);

                break;
        }

        // Calling onResume directly reruns the page's resume logic on every switch, before its
        // entry is logged through analyseEnter.
        fragments[position].onResume();
        if (position == 1)
        {
            ((RingShowStoreFragment) fragments[1]).analyseEnter();
        }
        else if (position == 0)
        {
            ((UserWorkFragment) fragments[0]).analyseEnter();
        }

    }
}
