/*
 * Exposes two page actions: cdv_gotoPage opens a native screen chosen by the activityName field of
 * the first argument object, and cdv_destroyPage finishes the hosting activity. execute dispatches
 * on the action string, goToPage parses the JSON array and picks a target, and the goTo helpers
 * build the Intent and report whether it was started. The page learns the outcome of cdv_gotoPage
 * through its callback: "1" when a screen was launched and "0" otherwise. When the host is a
 * KuRingCordovaActivity, its getLoc value is copied into the Intent extras.
 */
package com.iflytek.ringdiyclient.cordova.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.phoneshow.cordova.plugin.BasePlugin;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.KuRingDetailActivity;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.fragment.FeedBackFragment;
import com.iflytek.utility.StringUtils;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class PagePlugin extends BasePlugin {
	private static final String ACTION_GOTOPAGE = "cdv_gotoPage";
	private static final String ACTION_DESTROYPAGE = "cdv_destroyPage";
	private static final String GOTOPAGE_RINGDETAIL = "RingDetailPage";
	private static final String GOTOPAGE_IMGALBUMDETAIL = "ImageAlbumDetailPage";
	private static final String GOTOPAGE_VIDEOALBUMDETAIL = "VideoAlbumDetailPage";
	private static final String GOTOPAGE_FEEDBACK = "FeedBackPage";
	
    @Override
	public String getFunctions() {
		// Lists the same two action names that execute compares against, comma-separated.
		return ACTION_GOTOPAGE + "," + ACTION_DESTROYPAGE;
	}

	@Override
	public String getVersion() {
		return "1.0.1";
	}

	@Override
	public boolean execute(String action, String args,
			CallbackContext callbackContext) throws JSONException {
		// Starts as true so that cdv_destroyPage counts as handled even though it never answers
		// the callback.
		boolean result = true;
		if (ACTION_GOTOPAGE.equals(action)) {
			result = goToPage(args);
			if (result) {
			    callbackContext.success("1");
			} else {
			    callbackContext.error("0");
			}
		} else if (ACTION_DESTROYPAGE.equals(action)) {
		    // Finishes the host activity without calling success or error on the callback.
		    cordova.getActivity().finish();
		} else {
			// Unknown actions return false and are reported through the BasePlugin callBackError
			// helper.
			result = false;
			callBackError(callbackContext, action);
		}
		return result;
	}

	/**
	 * Only element 0 of the argument array is read, and activityName is matched
	 * case-insensitively, so "ringdetailpage" also opens the ring detail screen. The result is
	 * false for blank args, an unmatched name, a missing id, or a failed feedback launch.
	 */
	private boolean goToPage(String args) {
		if (StringUtils.isNotBlank(args)) {
			JSONArray jArray = JSONArray.parseArray(args);
			if (jArray.get(0) != null) {
				JSONObject jsonObject = (JSONObject) jArray.get(0);
				String page = jsonObject.getString("activityName");
				if (GOTOPAGE_RINGDETAIL.equalsIgnoreCase(page)) {
					return goToRingDetail(jsonObject);
				} else if (GOTOPAGE_IMGALBUMDETAIL.equalsIgnoreCase(page)
						|| GOTOPAGE_VIDEOALBUMDETAIL.equalsIgnoreCase(page)) {
					return goToAlbumDetail(jsonObject);
				} else if (GOTOPAGE_FEEDBACK.equalsIgnoreCase(page)) {
					try {
						Activity activity = cordova.getActivity();
				        // The feedback screen is a generic host activity that is told which
				        // fragment to show through the class name in fragment_class_name, with a
				        // page name string under key_page_name.
				        Intent intent = new Intent(activity, BaseTitleFragmentActivity.class);
				        intent.putExtra("fragment_class_name", FeedBackFragment.class.getName());
				        intent.putExtra("key_page_name", "com.iflytek.ui.FeedbackActivity");
				        activity.startActivity(intent);
				        return true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
		return false;
	}
	
	/**
	 * Needs a non-blank "id". For example, {"activityName":"RingDetailPage","id":"123"} starts
	 * RingDetailActivity with workid "123" and from_type "huodong".
	 */
	private boolean goToRingDetail(JSONObject jsonObject) {
		if (jsonObject != null) {
			String id = jsonObject.getString("id");
			if (StringUtils.isNotBlank(id)) {
				Activity activity = cordova.getActivity();
				if (activity != null) {
					Intent intent = new Intent(activity, RingDetailActivity.class);
					intent.putExtra("workid", id);
					intent.putExtra("from_type", "huodong");
					// The statinfo extra is added only for a KuRingCordovaActivity host, and any
					// other host launches the screen without it.
					if (activity instanceof KuRingCordovaActivity) {
						intent.putExtra("statinfo", new StatInfo(
								((KuRingCordovaActivity) activity).getLoc(), "",
								"", "", "", NewStat.OBJTYPE_RING, 0));
					}
					activity.startActivity(intent);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Unlike the ring screen, this one receives its values inside a Bundle stored under key_item.
	 * The resource type is always "3" here, whether the page asked for an image album or a video
	 * album.
	 */
	private boolean goToAlbumDetail(JSONObject jsonObject) {
		if (jsonObject != null) {
			String id = jsonObject.getString("id");
			if (StringUtils.isNotBlank(id)) {
				Activity activity = cordova.getActivity();
				if (activity != null) {
					Intent intent = new Intent(activity, KuRingDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("kuring_res_id", id);
					bundle.putString("kuring_res_type", "3");
					if (activity instanceof KuRingCordovaActivity) {
					    bundle.putString("tag_loc", ((KuRingCordovaActivity) activity).getLoc());
					}
					intent.putExtra("key_item", bundle);
					activity.startActivity(intent);
					return true;
				}
			}
		}
		return false;
	}
}
