/*
 * Shows the ring picker for one ring type and lets the user jump to text search. getFragment turns
 * the intent's type and contact into a SelectRingViewEntity with statistics location tags.
 * onCreate then sets the title from that fragment and adds a shadow line under the title bar.
 * Tapping the title opens TextSearchActivity with the set-ringtone parameters. If that search
 * returns RESULT_OK, this activity hands the same data back to its caller and finishes.
 */
package com.iflytek.ui.setring;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.base.ActivityResultCallback;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.ui.viewentity.SelectRingViewEntity;
import com.iflytek.utility.ContactInfo;

public class SelectRingActivity extends BaseFragmentActivity implements View.OnClickListener{

	/**
	 * Ring type read from the intent; it defaults to -1 when absent, and -1 yields no fragment.
	 */
	private int type = -1;
	private ContactInfo contact = null;
	
	private View titleLayout;
	private TextView titleText;
	private View backView;
	
	protected RelativeLayout rootLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleLayout = findViewById(R.id.title_content_layout);
		titleLayout.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		backView = findViewById(R.id.go_back);
		backView.setOnClickListener(this);
		rootLayout = (RelativeLayout)findViewById(R.id.root_layout);
        LayoutInflater inflater = LayoutInflater.from(this);
        View root = inflater.inflate(R.layout.toptitle_shadowline_layout, null);
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lps.addRule(RelativeLayout.BELOW,R.id.mp_title_layout);
        rootLayout.addView(root,lps);
        CharSequence title = mFragment.getTitle();
        titleText.setText(title);
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.select_ring_title_layout;
	}
	
	@Override
	protected BaseFragment getFragment(Intent intent) {
		SelectRingViewEntity fragment = null;
		type = intent.getIntExtra("type", -1);
		contact = (ContactInfo) intent.getSerializableExtra("contact");
		// Only types 0 to 5 produce a fragment; any other value, including the -1 default, returns
		// null.
		if (type == 0 ||
			type == 1 ||	
			type == 2 ||
			type == 3 ||
			type == 4 ||
			type == 5){
		    
		    // Example: tag_loc "home" with type 1 gives mLoc "home|更换来电". Type 5 matches no
		    // branch, so mLoc and mLocName keep whatever values they already held.
		    String locParent = intent.getStringExtra("tag_loc");
			//统计
			if(type == 0){
			    mLoc = locParent + "|更换彩铃";
			    mLocName = "更换彩铃";
			}else if(type == 1){
                mLoc = locParent + "|更换来电";
                mLocName = "更换来电";
			}else if(type == 2){
                mLoc = locParent + "|更换闹铃";
                mLocName = "更换闹铃";
			}else if(type == 3){
                mLoc = locParent + "|更换短信";
                mLocName = "更换短信";
			}else if(type == 4){
                mLoc = locParent + "|更换通知音";
                mLocName = "更换通知音";
			}
			
			fragment = new SelectRingViewEntity();
			Bundle bundle = new Bundle();
			// The fragment receives the type, the contact and both location tags through its
			// arguments.
			bundle.putInt("type",type);
			bundle.putSerializable("contact",contact);
			bundle.putString("tag_loc", mLoc);
			bundle.putString("loc_name", mLocName);
			fragment.setArguments(bundle);
		}
		
		return fragment;
	}
	@Override
	public void onClick(View v) {
		if(v == titleLayout){
			// Records the text-search tap under the current location before leaving.
			analyseUserOptStat(mLoc, "文本搜索", "", "61", 0, null);
			Intent intent = new Intent(SelectRingActivity.this,TextSearchActivity.class);
			
			Bundle bundle = new Bundle();
			// TextSearchActivity passes this whole bundle, stored under SETRINGTONE_SEARCHKEY, to
			// its search fragment as arguments.
			bundle.putString("key_psrc", "5");
			bundle.putBoolean("key_is_from_set_ringtone_search", true);
			bundle.putSerializable("key_setting_contactinfo", contact);
			bundle.putInt("key_settype", type);
            bundle.putString("tag_loc", mLoc);
			
			intent.putExtra(TextSearchActivity.SETRINGTONE_SEARCHKEY, bundle);
			
			
			// Uses request code 101 with push-down and push-up transitions. An accepted search
			// result is relayed to this activity's caller and the picker closes; any other result
			// leaves the picker open.
			startActivityForResult(intent, new ActivityResultCallback() {
	        	@Override
				public void execute(int resultCode, Intent data) {
	        		if(resultCode == Activity.RESULT_OK) {
	        			SelectRingActivity.this.setResult(Activity.RESULT_OK,data);
	        			finish();
					}
	        	}
	        }, 101,R.anim.push_down_in , R.anim.push_up_out );
		}else if(v==backView){
			finish();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results reach the fragment; canceled results stop here.
		if(resultCode == Activity.RESULT_OK) {
			if(mFragment!=null) {
				mFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
