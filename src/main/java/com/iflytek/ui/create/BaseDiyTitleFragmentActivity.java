/*
 * onCreate finds the shared title views, hands clicks on the back and right buttons to this
 * listener, and sets the right button's text from getMenuTitle. A back click goes to onBackPressed
 * and a right click goes to the subclass's onClickRightBtn.
 */
package com.iflytek.ui.create;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.BaseFragmentActivity;

/**
 * 创意页面的公共外框：标题栏（返回、标题、右侧文字按钮）下放一个页面 Fragment。
 * 子类的布局须含 diy_title_layout、diy_title_back、diy_title_tv、diy_title_right 与 fragment_container。
 */
public abstract class BaseDiyTitleFragmentActivity extends BaseFragmentActivity implements View.OnClickListener
{
    protected View mTitleLayout;

    protected TextView mTitleTv;

    private View mBackBtn;

    private TextView mRightBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The lookups below depend on the content view being in place once super.onCreate returns.
        // A missing id gives null, and the setOnClickListener calls then throw.
        super.onCreate(savedInstanceState);
        mTitleLayout = findViewById(R.id.diy_title_layout);
        mTitleTv = (TextView) findViewById(R.id.diy_title_tv);
        mBackBtn = findViewById(R.id.diy_title_back);
        mRightBtn = (TextView) findViewById(R.id.diy_title_right);
        mBackBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        // getMenuTitle is called from inside onCreate, so subclasses must answer it before their
        // own onCreate code after super has run.
        mRightBtn.setText(getMenuTitle());
    }

    /** The text of the right title button. */
    public abstract String getMenuTitle();

    /** The right title button was clicked. */
    public abstract void onClickRightBtn();

    public final void setRightBtnVisible(boolean visible)
    {
        // GONE rather than INVISIBLE, so the hidden button takes no room in the title bar.
        mRightBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v)
    {
        // Matches the clicked view by identity against the two stored buttons.
        if (v == mBackBtn)
        {
            onBackPressed();
        }
        else if (v == mRightBtn)
        {
            onClickRightBtn();
        }
    }
}
