/*
 * Combines a scrollable tab strip with a toggle button on its right that opens a full-width popup
 * grid of the tab titles. Checking the toggle builds the popup on first use and shows it over this
 * row. Picking a grid item dismisses the popup and switches the strip to that tab, and any
 * dismissal unchecks the toggle. The popup is discarded by notifyDataSetChanged so the next
 * opening is rebuilt, and each window focus gain posts a check that hides the toggle when the
 * strip cannot scroll.
 */
package com.iflytek.lib.view.popuptablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.iflytek.lib.view.R;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.widget.CheckableImageView;
import com.iflytek.lib.utility.DisplayUtil;

public class PopupTabLayout extends RelativeLayout implements CheckableImageView.a_2, PopupAdapter.OnPopupItemClickListener, PopupWindow.OnDismissListener, View.OnClickListener {

    public SlidingTabLayout mSlidingTabLayout;
    public CheckableImageView mRightCheckableIV;
    public PopupWindow mPopWindow;
    public CheckableImageView mPopCheckableIV;
    public GridView mPopGV;
    public View mPopupBaseView;

    public PopupAdapter mAdapter;

    public int[] mLocation = new int[2];
    /**
     * Makes onWindowFocusChanged post the visibility check once per focus gain; cleared when focus
     * is lost.
     */
    public boolean mHasFocused = false;
    public Handler mHandler = new Handler(Looper.getMainLooper());

    public PopupTabLayout(Context context) {
        this(context, null);
    }

    public PopupTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mSlidingTabLayout = new SlidingTabLayout(context, attrs, defStyle);
        int padding = DisplayUtil.dip2px(8, context);

        mRightCheckableIV = new CheckableImageView(context);
        mRightCheckableIV.setOnCheckedChangeListener(this);
        // The id is required by the LEFT_OF rules below that place the strip and the cover view
        // left of this button.
        mRightCheckableIV.setId(R.id.pop_up_button_id);
        mRightCheckableIV.setImageDrawable(context.getResources().getDrawable(R.drawable.lib_tab_show_pop_up_icon));
        mRightCheckableIV.setPadding(padding, 0, padding, 0);

        RelativeLayout.LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        this.addView(mRightCheckableIV, params);
        mRightCheckableIV.setVisibility(VISIBLE);

        RelativeLayout.LayoutParams stlParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        stlParams.addRule(RelativeLayout.LEFT_OF, R.id.pop_up_button_id);

        this.addView(mSlidingTabLayout, stlParams);

        // Added after the strip, this 16dp wide view is drawn over the strip's right end, just
        // left of the button.
        View view = new View(context);
        view.setBackground(getResources().getDrawable(R.drawable.pop_up_cover_bg));

        LayoutParams coverParams = new LayoutParams(
                padding * 2,
                LayoutParams.MATCH_PARENT);
        coverParams.addRule(RelativeLayout.LEFT_OF, R.id.pop_up_button_id);
        this.addView(view, coverParams);

    }

    private void showPopupWindow() {
        // Built once and kept until notifyDataSetChanged drops it; the adapter is given the
        // strip's title list at this point.
        if (mPopWindow == null) {
            mPopupBaseView = LayoutInflater.from(getContext()).inflate(R.layout.lib_tab_pop_up_layout, null);
            mPopupBaseView.setOnClickListener(this);

            mPopCheckableIV = mPopupBaseView.findViewById(R.id.checkable_iv);
            mPopCheckableIV.setOnCheckedChangeListener(this);

            mPopGV = mPopupBaseView.findViewById(R.id.pop_up_gv);
            mAdapter = new PopupAdapter(getContext(), mSlidingTabLayout.getTitleList(), this);
            // Set before setAdapter because the adapter applies padding only to newly created item
            // views.
            mAdapter.setPaddingWidth(DisplayUtil.dip2px(8, getContext()));
            mPopGV.setAdapter(mAdapter);

            mPopWindow = new PopupWindow(mPopupBaseView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setOutsideTouchable(true);
            // A focusable popup with outside touches enabled closes on an outside tap or the back
            // key, which reaches onDismiss.
            mPopWindow.setFocusable(true);
            mPopWindow.setAnimationStyle(R.style.prog_sel_wind_anim);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#70000000")));

            mPopWindow.setOnDismissListener(this);
        }
        // Runs on every opening, so a reused popup still highlights the current tab.
        mAdapter.setSelectedPosition(mSlidingTabLayout.getCurrentTab());
        this.getLocationInWindow(mLocation);
        mPopCheckableIV.setChecked(true);

        // From API 24 the height is the screen height below this view's visible bottom, e.g.
        // heightPixels 1920 and outRect.bottom 300 give 1620 pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect outRect = new Rect();
            this.getGlobalVisibleRect(outRect);
            int h = getResources().getDisplayMetrics().heightPixels;
            int height = h - outRect.bottom;
            mPopWindow.setHeight(height);
        }

        // A y offset of minus this view's height moves the popup from the anchor's bottom up to
        // its top, so it covers the tab row.
        mPopWindow.showAsDropDown(this, 0, -getHeight());
    }

    private void dismissPopWindow() {
        if (mPopWindow != null)
            mPopWindow.dismiss();
    }

    public void notifyDataSetChanged() {
        if (mPopWindow != null) {
            if (mPopWindow.isShowing()) {
                mPopWindow.dismiss();
            }
            // Nulling the window forces showPopupWindow to rebuild the popup and a new adapter.
            mPopWindow = null;
        }
        mSlidingTabLayout.notifyDataSetChanged();
    }

    public void setCurrentTab(int currentTab) {
        mSlidingTabLayout.setCurrentTab(currentTab);
    }

    public void setCurrentTab(int currentTab, boolean smoothScroll) {
        mSlidingTabLayout.a(currentTab, smoothScroll);
    }

    public void addNewTab(String title) {
        mSlidingTabLayout.a(title);
    }

    public void setViewPager(ViewPager vp, String[] titles) {
        mSlidingTabLayout.a(vp, titles);
    }

    public void setViewPager(ViewPager vp) {
        mSlidingTabLayout.setViewPager(vp);
    }

    public SlidingTabLayout getSlidingTabLayout() {
        return mSlidingTabLayout;
    }

    @Override
    public void onCheckedChanged(CheckableImageView civ, boolean isChecked) {

        // Both toggles report here: the row toggle opens or closes the popup, while the popup's
        // own toggle only closes it when unchecked.
        if (civ == mRightCheckableIV) {
            if (isChecked) {
                showPopupWindow();
            } else {
                dismissPopWindow();
            }
        } else if (civ == mPopCheckableIV) {
            if (!isChecked)
                dismissPopWindow();
        }

    }

    @Override
    public void onClickItem(int position, String title) {
        // Dismissing first also resets the row toggle through onDismiss before the strip switches
        // tabs.
        dismissPopWindow();
        mSlidingTabLayout.setCurrentTab(position);
    }

    @Override
    public void onDismiss() {
        // Every dismissal, whatever its cause, unchecks the row toggle so its next check opens the
        // popup again.
        mRightCheckableIV.setChecked(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            if (mHasFocused)
                return;

            mHasFocused = true;
            // Posting defers the check to a later main-thread message; the toggle is hidden when
            // both canScrollHorizontally calls return false and shown otherwise.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mSlidingTabLayout.canScrollHorizontally(-1) &&
                            !mSlidingTabLayout.canScrollHorizontally(0)) {
                        if (mRightCheckableIV.getVisibility() != GONE)
                            mRightCheckableIV.setVisibility(GONE);
                    } else {
                        if (mRightCheckableIV.getVisibility() != VISIBLE)
                            mRightCheckableIV.setVisibility(VISIBLE);
                    }
                }
            });
        } else {
            mHasFocused = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Only taps on the popup's root view close it here; grid items are handled by the
        // adapter's listeners.
        if (v == mPopupBaseView) {
            dismissPopWindow();
        }
    }
}
