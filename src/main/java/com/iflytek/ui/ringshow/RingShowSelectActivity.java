/*
 * Starts the ring picker for a result and hands its extras to the picker fragment, which does the
 * picking.
 */
package com.iflytek.ui.ringshow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * 铃声秀选铃声页：活动推荐的铃声（可无）与其他来源的铃声；选中后以 "ring_res"/"audioinfo"、
 * "wksrc"、"type" 返回给发起页（请求码 221）。
 */
public class RingShowSelectActivity extends BaseTitleFragmentActivity {

	public static final int REQUEST_CODE = 221;

	/**
	 * activityRings may be null and goes into the intent as it is; the pick comes back to the
	 * caller's onActivityResult under REQUEST_CODE.
	 */
	public static void start(Activity activity, ArrayList<RingResItem> activityRings, String loc) {
		Intent intent = new Intent(activity, RingShowSelectActivity.class);
		intent.putExtra("data_activity", activityRings);
		intent.putExtra("tag_loc", loc);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected BaseFragment getFragment(Intent intent) {
		RingShowSelectViewEntity fragment = new RingShowSelectViewEntity();
		Bundle bundle = new Bundle();
		// Copies the two extras from the starting intent into the fragment's arguments.
		bundle.putSerializable("data_activity", intent.getSerializableExtra("data_activity"));
		bundle.putString("tag_loc", intent.getStringExtra("tag_loc"));
		fragment.setArguments(bundle);
		return fragment;
	}
}
