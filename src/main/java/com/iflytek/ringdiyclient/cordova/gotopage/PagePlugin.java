/*
 * A Cordova plugin with two actions. cdv_gotoPage reads a target name and id from the first
 * element of the JSON args array and opens the ring detail or album detail screen. cdv_destroyPage
 * finishes the hosting activity. When the host is a KuRingCordovaActivity, its location tag goes
 * to the opened screen for stats.
 */
package com.iflytek.ringdiyclient.cordova.gotopage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.ringdiyclient.cordova.modules.BasePlugin;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.KuRingDetailActivity;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.utility.StringUtils;

import org.apache.cordova.CallbackContext;

public class PagePlugin extends BasePlugin {

	private static final String ACTION_GOTOPAGE = "cdv_gotoPage";
	private static final String ACTION_DESTROYPAGE = "cdv_destroyPage";
	
	private static final String GOTOPAGE_VIDEOALBUMDETAIL = "VideoAlbumDetailPage";
	private static final String GOTOPAGE_IMGALBUMDETAIL = "ImageAlbumDetailPage";
	private static final String GOTOPAGE_RINGDETAIL = "RingDetailPage";

	@Override
	public String getFunctions() {
		// The supported actions are returned as one comma-separated string.
		return ACTION_GOTOPAGE + "," + ACTION_DESTROYPAGE;
	}

	@Override
	public String getVersion() {
		return "1.0.1";
	}

	@Override
	public boolean execute(String action, String args, CallbackContext callbackContext) {
		boolean handle = false;
		
		// The page gets "1" on success and "0" on failure. handle is true only on success, so a
		// failed jump returns false even though the error callback was already sent.
		if (ACTION_GOTOPAGE.equals(action)){
			if (goToPage(args)){
				handle = true;
				callbackContext.success("1");
			}else{
				callbackContext.error("0");
			}
		} else if (ACTION_DESTROYPAGE.equals(action)){
			handle = true;
			// No callback is sent; the hosting activity simply finishes.
			cordova.getActivity().finish();
		} else
		{
			callBackError(callbackContext, action);
		}
		
		return handle;
	}
	
	//入参：activityName为跳转页面名称，id为跳转到指定页面时的id参数
	
	private boolean goToPage(String args) {
		// args must be a JSON array whose first element is an object, such as
		// [{"activityName":"RingDetailPage","id":"123"}].
		if (StringUtils.isNotEmpty((CharSequence) args)){
			JSONArray array = JSONArray.parseArray(args);
			if (array.get(0) != null){
				JSONObject obj = (JSONObject) array.get(0);

				String activityName = obj.getString("activityName");
				// Names are compared ignoring case. Image and video album pages both open the same
				// screen, and any other name returns false.
				if (GOTOPAGE_RINGDETAIL.equalsIgnoreCase(activityName)){
					return goToRingDetail(obj);
				} else if (GOTOPAGE_IMGALBUMDETAIL.equalsIgnoreCase(activityName)
						  || GOTOPAGE_VIDEOALBUMDETAIL.equalsIgnoreCase(activityName)){
					return goToAlbumDetail(obj);
				}
			}
		}
		
		return false;
	}
	
	private boolean goToAlbumDetail(JSONObject obj) {
		if (obj != null){
			String id = obj.getString("id");
			if (StringUtils.isNotEmpty((CharSequence) id)){
				Activity activity = cordova.getActivity();

		        if (activity != null) 
		        {
		        	Intent intent = new Intent(activity, KuRingDetailActivity.class);
    				
    				Bundle bundle = new Bundle();
    				bundle.putString("kuring_res_id", id);
    				// The resource type is fixed at "3" for both album kinds, so the detail screen
    				// cannot tell image albums from video albums.
    				bundle.putString("kuring_res_type", "3");
    				if (activity instanceof KuRingCordovaActivity){
    					// The location tag is added only when the host is a KuRingCordovaActivity;
    					// from any other host the bundle carries only the id and the type.
    					bundle.putString("tag_loc", ((KuRingCordovaActivity) activity).getLoc());
    				}
    				// The values are nested in a Bundle under "key_item", unlike the ring detail
    				// path, which puts its extras directly on the intent.
    				intent.putExtra("key_item", bundle);
    				
    				activity.startActivity(intent);
    				
    				// true means the activity was started. A missing id or a null activity returns
    				// false.
    				return true;
		        }
			}
		}
		
		return false;
	}

	private boolean goToRingDetail(JSONObject obj) {
		if (obj != null){
			String workid = obj.getString("id");
			if (StringUtils.isNotEmpty((CharSequence) workid)){
				Activity activity = cordova.getActivity();

		        if (activity != null) 
		        {
		        	Intent intent = new Intent(activity, RingDetailActivity.class);
				
    				intent.putExtra("workid", workid);
    				// The source is always "huodong" for jumps from this plugin.
    				intent.putExtra("from_type", "huodong");
    				
    				if (activity instanceof KuRingCordovaActivity){	
    					// Stat info carries only the host's location and the ring object type; the
    					// other fields are empty and the count is 0.
    					StatInfo statInfo = new StatInfo(((KuRingCordovaActivity) activity).getLoc(), "", "", "", "", NewStat.OBJTYPE_RING, 0);
    					intent.putExtra("statinfo", statInfo);
    				}
    				
    				activity.startActivity(intent);
    				return true;
		        }
			}
		}
		
		return false;
	}



}
