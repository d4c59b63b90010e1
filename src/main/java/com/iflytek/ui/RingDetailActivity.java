/*
 * Shows the details of one ring work by building a RingDetailFragment from the launching intent,
 * with a report action in the title bar. The work id comes from the workid extra or, failing that,
 * from the intent's data link; if there is no id, the activity finishes. Report clicks and back
 * presses are passed to the fragment, the result intent comes from it, and a page opened through a
 * rewritten link stops playback when destroyed.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.viewentity.RingDetailFragment;
import com.iflytek.utility.StringUtils;

public class RingDetailActivity extends BaseTitleFragmentActivity implements
		View.OnClickListener {
	private RingDetailFragment detailFragment;
	/**
	 * True only when the id came from the rewritten link form below; onDestroy uses it to stop
	 * playback and the notification.
	 */
	private boolean fromUriLink = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRightText("举报");
	}

	@Override
	protected BaseFragment getFragment(Intent intent) {
		String workId = intent.getStringExtra("workid");
		boolean reqforcomment = intent.getBooleanExtra("reqforcomment", false);
		if (StringUtils.isBlank(workId)) {
			Uri data = intent.getData();
			if (data != null) {
				workId = data.getQueryParameter("workid");
				if (workId == null) {
					// 链接不带查询串格式时，补成 scheme://query?... 再解析
					String header = data.getScheme() + "://";
					String other = data.toString().substring(header.length());
					other = header + "query?" + other;
					data = Uri.parse(other);
					workId = data.getQueryParameter("workid");
					fromUriLink = true;
				}
			}
		}

		if (StringUtils.isBlank(workId)) {
			fromUriLink = false;
			// Without a work id there is nothing to show, so the page closes and returns no
			// fragment.
			finish();
			return null;
		}
		String from_type = intent.getStringExtra("from_type");
		String from_actid = intent.getStringExtra("from_actid");
		String from_actname = intent.getStringExtra("from_actname");
		String from_pid = intent.getStringExtra("from_pid");
		String strRequestUrl = intent.getStringExtra("formsg_requesturl");
		StatInfo statInfo = (StatInfo) intent.getSerializableExtra("statinfo");
		boolean isPlay = intent.getBooleanExtra("is_play", false);

		detailFragment = new RingDetailFragment();
		ViewGroup parent = (ViewGroup) findViewById(R.id.fragment_container);
		detailFragment.init(this, workId, reqforcomment, parent, from_type,
				from_actid, from_actname, from_pid, strRequestUrl, isPlay);
		detailFragment.setAnalyseParam(statInfo);
		return detailFragment;
	}

	@Override
	protected final Intent buildResultIntent() {
		return detailFragment.getResultIntent();
	}

	@Override
	public final void onRightTextClick() {
		if (null != detailFragment) {
			detailFragment.onclickRightBtn();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open comment panel or an expanded image; hideExpandImage is
			// only tried when no panel is open, and the press is consumed in either case.
			if (detailFragment.isShowAddPicRingComment()
					|| detailFragment.hideExpandImage()) {
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (fromUriLink) {
			MyApplication.getInstance().getPlayController().stop();
			// 关闭音乐
			RingPlayAtNotificationManager.getInstance().cancelNotification();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
