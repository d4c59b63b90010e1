/*
 * Gives screens a shared title bar with a back control, a right image button and a right text
 * label, above a content area. onCreate first finds the title views in the shell layout. Then, if
 * getInitMode is 1, it keeps the layout's fragment container. Otherwise it removes that container
 * and inflates getContentLayoutId below the title bar. The title text and any right-hand text are
 * set in a runnable posted to the title view. Back presses, the back button, the right-hand views
 * and activity results are forwarded to mFragment when one exists.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.base.KeyInterceptor;
import com.iflytek.ui.base.RightTextHandler;

/**
 * 公共界面，含title与操作按钮
 * 
 */
public class BaseTitleFragmentActivity extends BaseFragmentActivity implements
	View.OnClickListener
{
    /**
     * In mode 1 this is the layout's own container. Otherwise it is the inflated content view, or
     * null when no layout id is given or inflation fails.
     */
    protected View fragmentContainer;

    protected View titleLayout;
    protected RelativeLayout rootLayout;
    protected TextView titleView;
    protected ImageView rightButton;
    protected TextView rightTextView;

    private View goBackView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);

	rootLayout = (RelativeLayout) this.findViewById(R.id.root_layout);

	titleLayout = this.findViewById(R.id.title_layout);

	// These ids must exist in the getLayoutID layout, or the click-listener setup throws.
	goBackView = this.findViewById(R.id.go_back);
	goBackView.setOnClickListener(this);

	rightButton = (ImageView) this.findViewById(R.id.right_btn);
	rightButton.setOnClickListener(this);

	titleView = (TextView) this.findViewById(R.id.title);

	rightTextView = (TextView) this.findViewById(R.id.right_tv);
	rightTextView.setOnClickListener(this);

	if (getInitMode() == 1)
	{
	    fragmentContainer = this.findViewById(R.id.fragment_container);
	} else
	{

	    // The default container is detached so the subclass's own content view takes its place.
	    fragmentContainer = findViewById(R.id.fragment_container);

	    if (fragmentContainer != null)
	    {
		ViewParent containerParent = fragmentContainer.getParent();
		if (containerParent != null
			&& containerParent instanceof ViewGroup)
		{
		    ((ViewGroup) containerParent).removeView(fragmentContainer);
		}
		fragmentContainer = null;
	    }

	    int layoutResID = getContentLayoutId();
	    if (layoutResID > 0)
	    {
		try
		{
		    // An exception here is swallowed, and the container stays null so nothing is added.
		    fragmentContainer = LayoutInflater.from(this).inflate(
			    layoutResID, null);
		} catch (Exception e)
		{
		}

		if (fragmentContainer != null)
		{
		    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			    RelativeLayout.LayoutParams.MATCH_PARENT,
			    RelativeLayout.LayoutParams.MATCH_PARENT);
		    // Placing the content BELOW title_layout keeps it from drawing under the title bar.
		    layoutParams.addRule(RelativeLayout.BELOW, R.id.title_layout);
		    rootLayout.addView(fragmentContainer, layoutParams);
		}
	    }
	}

	// Posting defers the title until after the subclass's onCreate has finished, so overrides of
	// getTitleText can use the fields it sets.
	titleView.post(new Runnable()
	{

	    @Override
	    public void run()
	    {
		titleView.setText(getTitleText());
		// A fragment that implements RightTextHandler supplies the right-hand text, which replaces
		// the image button.
		if (mFragment != null && mFragment instanceof RightTextHandler)
		{
		    CharSequence rightTV = ((RightTextHandler) mFragment)
			    .getRightButtonTv();
		    setRightText(rightTV);
		}
	    }
	});
    }

    public int getContentLayoutId()
    {
	// 0 means no content is inflated outside mode 1.
	return 0;
    }

    @Override
    protected int getLayoutID()
    {
	// The shell layout holding root_layout, the title bar and the fragment container.
	return R.layout.fragment_title_activity;
    }

    @Override
    public void onClick(View v)
    {
	if (v == goBackView)
	{
	    handleGoBack();
	} else if (v == rightButton)
	{
	    onRightButtonClick();
	} else if (v == rightTextView)
	{
	    onRightTextClick();
	}
    }

    /**
     * Falls back to getMenuTitle() when there is no fragment or the fragment has no title.
     */
    public String getTitleText()
    {
	String title = null;
	if (mFragment != null)
	{
	    CharSequence titleSeq = mFragment.getTitle();
	    if (titleSeq != null)
	    {
		title = titleSeq.toString();
	    }
	}
	if (title == null)
	{
	    title = getMenuTitle();
	}

	return title;
    }

    /**
     * The title a screen gives itself, shown when its fragment has none.
     */
    public String getMenuTitle()
    {
	return null;
    }

    public final void refreshTitle()
    {
	// Unlike getTitleText, this has no getMenuTitle fallback and does nothing without a fragment.
	if (mFragment != null && titleView != null)
	{
	    CharSequence title = mFragment.getTitle();
	    titleView.setText(title);
	}
    }

    public void handleGoBack()
    {
	// A result is set only when the fragment supplies an intent, but the activity always finishes.
	Intent intent = buildResultIntent();
	if (intent != null)
	{
	    setResult(RESULT_OK, intent);
	}
	finish();
    }

    public void onRightButtonClick()
    {

    }

    public void onRightTextClick()
    {
	if (mFragment instanceof RightTextHandler)
	{
	    ((RightTextHandler) mFragment).onClickRightTv();
	}
    }

    public final void setRightText(CharSequence rightText)
    {
	// The text and the image button are mutually exclusive: showing the text hides the button.
	rightTextView.setText(rightText);
	rightTextView.setVisibility(View.VISIBLE);
	rightButton.setVisibility(View.GONE);
    }

    public final void hideRightViews()
    {
	rightTextView.setVisibility(View.GONE);
	rightButton.setVisibility(View.GONE);
    }

    protected Intent buildResultIntent()
    {
	Intent intent = null;
	if (mFragment != null)
	{
	    intent = mFragment.getResultIntent();
	}
	return intent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
	// For the back key, the result is set before any interception, so it stands even if a fragment
	// then consumes the key. An IllegalStateException while building it is only printed.
	if (keyCode == KeyEvent.KEYCODE_BACK)
	{
	    try
	    {
		Intent intent = buildResultIntent();
		if (intent != null)
		{
		    setResult(RESULT_OK, intent);
		}
	    } catch (IllegalStateException e)
	    {
		e.printStackTrace();
	    }
	}

	// A KeyInterceptor fragment gets first refusal, then the fragment's own onKeyDown, and only
	// then the default handling.
	if (mFragment != null && mFragment instanceof KeyInterceptor
		&& ((KeyInterceptor) mFragment).interceptKey())
	{
	    return true;
	}

	if (mFragment != null && mFragment.onKeyDown(keyCode, event))
	{
	    return true;
	}

	return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
	super.onActivityResult(requestCode, resultCode, data);

	// Forwards every result to the current fragment after the default handling.
	if (mFragment != null)
	{
	    mFragment.onActivityResult(requestCode, resultCode, data);
	}
    }
}
