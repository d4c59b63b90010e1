/*
 * Hosts a DiyThemeDetailFragment for either a DiyTheme or a DiyAct that arrives in the
 * "diy_theme_bundle" extra. getFragment stores whichever object is present. onCreate reads those
 * fields only after super.onCreate, so the title depends on them being set by then. The right
 * button opens CreateWorkActivity with request code 100. On an OK result, onActivityResult
 * refreshes the fragment when the returned theme or act matches the one shown, replaces this page
 * with a new detail page when it differs, or moves a logged-in user to their own main page when
 * neither comes back.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.http.protocol.diysquare.DiyAct;
import com.iflytek.http.protocol.diysquare.DiyTheme;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.create.BaseDiyTitleFragmentActivity;
import com.iflytek.ui.create.CreateWorkActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.DiyThemeDetailFragment;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;

/**
 * 创意秀主题详情页
 * 
 */
public class DiyThemeDetailActivity extends BaseDiyTitleFragmentActivity
{
    /**
     * Set by getFragment when the bundle holds "diy_theme". When it is set, it decides both the
     * title and the id that returned results are matched against.
     */
    private DiyTheme diyTheme;
    
    /**
     * Stored only when the bundle has no theme, so getFragment leaves at most one of the two
     * fields non-null.
     */
    private DiyAct diyAct;
        
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Prefers the theme name, then the act name. If neither is set, the layout's title text
        // stays unchanged.
        if(diyTheme != null)
        {
            mTitleTv.setText(diyTheme.name);// 界面更新,标题更改
        }
        else if(diyAct != null)
        {
            mTitleTv.setText(diyAct.mName);// 界面更新,标题更改
        }
        // The create button starts hidden; onClickRightBtn handles a tap if it is shown later.
        setRightBtnVisible(false);
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }
    
    @Override
    protected int getLayoutID()
    {
    	return R.layout.diy_theme_detail_activity;
    }
    
    /**
     * 获取Fragment
     * @param intent 页面Intent
     * @return 页面Fragment
     */
    @Override
    protected BaseFragment getFragment(Intent intent)
    {
        // The intent argument is replaced by getIntent(), so its value is ignored.
        intent = getIntent();
        if(null == intent)
        {
            finish();
        }
        Bundle bundle = intent.getBundleExtra("diy_theme_bundle");
        if(null == bundle)
        {
            finish();
        }
        try
        {
            Serializable serTheme = bundle.getSerializable("diy_theme");
            Serializable serAct = bundle.getSerializable("diy_act");
            // A bundle that carries neither object leaves nothing to display, so the page
            // finishes.
            if(serTheme == null && serAct == null)
            {
                finish();
            }
            // When both keys are present, only the theme is kept and diyAct stays null.
            if(serTheme != null)
            {
                diyTheme = (DiyTheme)serTheme;
            }
            else if (serAct != null)
            {
                diyAct = (DiyAct)serAct;
            }
        }catch(Exception e){
            // A stored object of the wrong type fails the cast and also finishes the page.
            finish();
        }
        BaseFragment fragment = new DiyThemeDetailFragment();
        // The whole bundle, with both keys, becomes the fragment's arguments.
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public String getMenuTitle()
    {
        return "";
    }
    
    @Override
    public void onClickRightBtn()
    {
        // Both extras are sent even when one is null. Request code 100 is the only code
        // onActivityResult acts on.
        Intent intent = new Intent(this, CreateWorkActivity.class);
        intent.putExtra("key_save_act", diyAct);
        intent.putExtra("key_save_theme", diyTheme);
        startActivityForResult(intent, 100, R.anim.in_anim, R.anim.out_anim);
    }
    
    /**
     * Lets other code show or hide the title bar using a View visibility constant.
     */
    public final void setTitleLayoutVisibility(int visibility)
    {
        mTitleLayout.setVisibility(visibility);
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// In fullscreen, back forces portrait orientation and returns true, so the press is
			// consumed and the page stays open.
			if (mFragment instanceof DiyThemeDetailFragment && ((DiyThemeDetailFragment)mFragment).isFullScreen())// 处于全屏状态时,退出全屏
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				result = true;
			}else
			{
				result = super.onKeyDown(keyCode, event);
			}
		}else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Other request codes, and non-OK results, fall through to the super call.
    	if(requestCode == 100)
    	{
    		if(resultCode == RESULT_OK)
    		{
    			LogUtil.log("devuser", "上一个详情页关闭...");
    			if(data != null)
    			{
    				// A returned theme is checked first; the act extra is read only when no theme
    				// came back.
    				DiyTheme tempTheme = (DiyTheme)data.getSerializableExtra("key_save_theme");
    				if(tempTheme != null)
    				{
    					// Matching is by id. For example, a shown id "12" with a returned id "12"
    					// refreshes in place, while "15" opens a new page. A current theme that is
    					// null or has an empty id always opens a new page.
    					if(diyTheme != null && StringUtils.isNotEmpty(diyTheme.id) && diyTheme.id.equals(tempTheme.id))
    					{
    						((DiyThemeDetailFragment)mFragment).refreshNewWork();
    					}else
    					{
    						Intent intent =  new Intent(this, DiyThemeDetailActivity.class);
    						// The new detail page is started and this one finished, so the new
    						// page takes this page's place in the back stack.
    						intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
    						Bundle bundle = new Bundle();
    						bundle.putSerializable("diy_theme", tempTheme);
    						intent.putExtra("diy_theme_bundle", bundle);
    						startActivity(intent, R.anim.in_anim, R.anim.out_anim);
    						finish();
    					}
    				}else
    				{
    					DiyAct tempAct = (DiyAct)data.getSerializableExtra("key_save_act");
    					if(tempAct != null)
    					{
    						// Acts are compared by their mThemeId field, not by an id of their
    						// own.
    						if(diyAct != null && StringUtils.isNotEmpty(diyAct.mThemeId) && diyAct.mThemeId.equals(tempAct.mThemeId))
    						{
    							((DiyThemeDetailFragment)mFragment).refreshNewWork();
    						}else
    						{
    							Intent intent =  new Intent(this, DiyThemeDetailActivity.class);
    							intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
    							Bundle bundle = new Bundle();
    							bundle.putSerializable("diy_act", tempAct);
    							intent.putExtra("diy_theme_bundle", bundle);
    							startActivity(intent, R.anim.in_anim, R.anim.out_anim);
    							finish();
    						}
    					}else
    					{
    						// With neither theme nor act returned, a logged-in user is sent to
    						// their own main page ("isme" true). Otherwise the page stays as it
    						// is.
    						ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
    						if(null != configInfo && configInfo.isLogin())
    						{
    							AccountInfo accountInfo = configInfo.getAccountInfo();
    							Intent intent = new Intent(DiyThemeDetailActivity.this, UserMainPageActivity.class);
    							intent.putExtra("bindinfo", accountInfo);
    							intent.putExtra("isme", true);
    							startActivity(intent, R.anim.in_anim, R.anim.out_anim);
    							finish();
    						}
    					}
    				}
    			}
    		}
    	}
    	// Runs for every result, whichever branch was taken.
    	super.onActivityResult(requestCode, resultCode, data);
    }
}
