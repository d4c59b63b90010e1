package com.iflytek.lib.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.iflytek.lib.view.inter.IClickRightButtonAble;

/**
 * {@link BaseFragmentActivity} under a title bar: the back arrow, the fragment's title
 * (BaseFragment.getTitle), and at the right the icon or text of a fragment that is
 * {@link IClickRightButtonAble}.
 */
public class BaseTitleFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

    protected Toolbar mToolbar;
    protected TextView mTitleTv;
    protected TextView mRightTv;
    protected ImageView mRightIv;

    @Override
    protected int getLayoutId() {
        return R.layout.lib_view_activity_title_fragment;
    }

    @Override
    protected void initView() {
        mToolbar = (Toolbar) findViewById(R.id.lib_view_toolbar);
        mTitleTv = (TextView) findViewById(R.id.lib_view_title_tv);
        mRightTv = (TextView) findViewById(R.id.lib_view_right_tv);
        mRightIv = (ImageView) findViewById(R.id.lib_view_right_iv);
        mToolbar.setNavigationIcon(R.drawable.lib_view_title_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBack();
            }
        });
        mRightTv.setOnClickListener(this);
        mRightIv.setOnClickListener(this);
        if (hasOwnContent()) {
            getLayoutInflater().inflate(getContentLayoutId(),
                    (ViewGroup) findViewById(R.id.lib_view_fragment_container), true);
        }
    }

    /**
     * The layout of a screen that shows its own views under the title bar instead of a hosted
     * fragment (e.g. the login screen); 0 for a fragment screen. Some screens override it as
     * getContentLayout.
     */
    protected int getContentLayoutId() {
        return getContentLayout();
    }

    protected int getContentLayout() {
        return 0;
    }

    @Override
    protected boolean hasOwnContent() {
        return getContentLayoutId() != 0;
    }

    /**
     * The title bar style a screen asks for (getTitleStyle in some screens); the bar has one look,
     * so it is not read.
     */
    protected int getTitleType() {
        return getTitleStyle();
    }

    protected int getTitleStyle() {
        return 0;
    }

    /**
     * The title of a screen with its own content; a hosted fragment's title comes first.
     */
    public String getTitleText() {
        return null;
    }

    /**
     * The back arrow's icon; 0 removes it (a screen the user may not leave that way).
     */
    public void setBackIcon(int resId) {
        if (resId == 0) {
            mToolbar.setNavigationIcon(null);
        } else {
            mToolbar.setNavigationIcon(resId);
        }
    }

    /**
     * A text at the right of a screen with its own content; a click on it leaves the screen like
     * the back arrow.
     */
    public void setRightText(String text) {
        refreshRight(text);
    }

    /**
     * Starts the screen over with the intent it was opened with.
     */
    public void retry() {
        recreate();
    }

    @Override
    protected void onFragmentReady(Fragment fragment) {
        refreshTitle();
        refreshRightView();
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public TextView getRightBtnTv() {
        return mRightTv;
    }

    public TextView getTitleRightView() {
        return mRightTv;
    }

    /**
     * The back arrow: the same as the back key.
     */
    public void onClickBack() {
        onBackPressed();
    }

    public void setBackBtnImg(int resId) {
        mToolbar.setNavigationIcon(resId);
    }

    /**
     * Shows the hosted fragment's current title.
     */
    public void refreshTitle() {
        String title = null;
        if (mFragment instanceof BaseFragment) {
            title = ((BaseFragment<?>) mFragment).getTitle();
        }
        if (title == null) {
            title = getTitleText();
        }
        mTitleTv.setText(title == null ? "" : title);
    }

    /**
     * Shows the icon or text the fragment asks for at the right, or nothing.
     */
    public void refreshRightView() {
        if (!(mFragment instanceof IClickRightButtonAble)) {
            hideRightView();
            return;
        }
        IClickRightButtonAble able = (IClickRightButtonAble) mFragment;
        int imgId = able.getRightButtonImgId();
        if (imgId > 0) {
            setRightIcon(imgId);
        } else {
            refreshRight(able.getRightButtonTv());
        }
    }

    public void setRightIcon(int resId) {
        mRightIv.setImageResource(resId);
        mRightIv.setVisibility(View.VISIBLE);
        mRightTv.setVisibility(View.GONE);
    }

    /**
     * Shows the text at the right; empty text hides it.
     */
    public void refreshRight(CharSequence text) {
        mRightIv.setVisibility(View.GONE);
        if (TextUtils.isEmpty(text)) {
            mRightTv.setVisibility(View.GONE);
        } else {
            mRightTv.setText(text);
            mRightTv.setVisibility(View.VISIBLE);
        }
    }

    public void setRightTv(CharSequence text) {
        refreshRight(text);
    }

    public void hideRightView() {
        mRightTv.setVisibility(View.GONE);
        mRightIv.setVisibility(View.GONE);
    }

    /**
     * Shows again the right icon or text that hideRightView hid.
     */
    public void showRightView() {
        if (mRightIv.getDrawable() != null) {
            mRightIv.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(mRightTv.getText())) {
            mRightTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (mFragment == null && v == mRightTv) {
            onClickBack();
            return;
        }
        if (!(mFragment instanceof IClickRightButtonAble)) {
            return;
        }
        if (v == mRightIv) {
            ((IClickRightButtonAble) mFragment).onClickRightBtn();
        } else if (v == mRightTv) {
            ((IClickRightButtonAble) mFragment).onClickRightTv();
        }
    }
}
