// Stand-in for com.flyco.tablayout.SlidingTabLayout (a scrolling strip of tab titles bound to a
// ViewPager, from a tab layout library no registry serves; its obfuscated method names a(...) are
// kept for the callers). Written from its calls: binding to a pager with or without own titles,
// adding a tab, changing a title, the current tab.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows one clickable TextView per title in a horizontal strip kept in step with a ViewPager: a
 * tab click sets the pager's item, and a page selection recolours the tabs and scrolls the chosen
 * one toward the middle. Each binding replaces the titles and rebuilds the views.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Fixed colours stand in for the styling the library reads from its layout attributes; this
     * stub draws no indicator.
     */
    private static final int COLOR_SELECTED = 0xfffa436f;
    private static final int COLOR_NORMAL = 0xff333333;

    private final LinearLayout mTabsContainer;
    private final List<String> mTitles = new ArrayList<>();
    private ViewPager mViewPager;
    private int mCurrentTab;

    public SlidingTabLayout(Context context) {
        this(context, null, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Binds to the pager; the titles are the adapter's page titles. */
    public void setViewPager(ViewPager vp) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        mViewPager = vp;
        mTitles.clear();
        PagerAdapter adapter = vp.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence t = adapter.getPageTitle(i);
            mTitles.add(t == null ? "" : t.toString());
        }
        bind();
    }

    /** Binds to the pager with these titles. */
    public void setViewPager(ViewPager vp, String[] titles) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        mViewPager = vp;
        mTitles.clear();
        // Null titles give an empty strip, and their count is not checked against the pages,
        // unlike the library, which throws IllegalStateException for empty titles or a count that
        // differs.
        if (titles != null) {
            mTitles.addAll(Arrays.asList(titles));
        }
        bind();
    }

    /** Gives the pager an adapter of the fragments and binds to it with these titles. */
    public void setViewPager(ViewPager vp, String[] titles, FragmentActivity fa, final ArrayList<Fragment> fragments) {
        vp.setAdapter(new FragmentPagerAdapter(fa.getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        setViewPager(vp, titles);
    }

    public void a(ViewPager vp, String[] titles) {
        setViewPager(vp, titles);
    }

    public void a(ViewPager vp, String[] titles, FragmentActivity fa, ArrayList<Fragment> fragments) {
        setViewPager(vp, titles, fa, fragments);
    }

    private void bind() {
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        mCurrentTab = mViewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    /** Builds the tabs again from the titles. */
    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        for (int i = 0; i < mTitles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(mTitles.get(i));
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        updateTabSelection();
    }

    /** Adds a tab with this title (its page must already be in the pager's adapter). */
    public void addNewTab(String title) {
        mTitles.add(title == null ? "" : title);
        notifyDataSetChanged();
    }

    public void a(String title) {
        addNewTab(title);
    }

    /** Changes the title of one tab. */
    public void setTabTitle(int position, String title) {
        if (position < 0 || position >= mTitles.size()) {
            return;
        }
        mTitles.set(position, title == null ? "" : title);
        View tab = mTabsContainer.getChildAt(position);
        if (tab instanceof TextView) {
            ((TextView) tab).setText(mTitles.get(position));
        }
    }

    public void a(int position, String title) {
        setTabTitle(position, title);
    }

    public ArrayList<String> getTitleList() {
        return new ArrayList<>(mTitles);
    }

    public int getTabCount() {
        return mTitles.size();
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setCurrentTab(int currentTab) {
        setCurrentTab(currentTab, true);
    }

    public void setCurrentTab(int currentTab, boolean smoothScroll) {
        mCurrentTab = currentTab;
        if (mViewPager != null) {
            mViewPager.setCurrentItem(currentTab, smoothScroll);
        }
        updateTabSelection();
    }

    public void a(int currentTab, boolean smoothScroll) {
        setCurrentTab(currentTab, smoothScroll);
    }

    private void updateTabSelection() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            View tab = mTabsContainer.getChildAt(i);
            boolean selected = i == mCurrentTab;
            tab.setSelected(selected);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
        View current = mTabsContainer.getChildAt(mCurrentTab);
        if (current != null) {
            smoothScrollTo(Math.max(0, current.getLeft() - (getWidth() - current.getWidth()) / 2), 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentTab = position;
        updateTabSelection();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
