/*
 * Shows one category of message as a list, chosen by a type string. launch opens a generic title
 * activity, naming this fragment and passing the type as an extra. When the base class calls
 * createPresenter, createHelper reads the type back from the current bundle, stores it in
 * messageType and builds the matching listener. createAdapter and getTitle then rely on that
 * stored type, so they only work after the presenter has been created.
 */
package com.iflytek.kuyin.bizmine.messagecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.kuyin.bizmine.R;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.lib.view.BaseListFragment;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.ListPresenter;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.List;

/**
 * 消息列表
 * 
 */
public class MessageListFragment extends BaseListFragment {
	private String messageType;

	@Override
	public ListPresenter createPresenter(Bundle savedInstanceState, Bundle currentBundle,
			StatsLocInfo logUtils) {
		// Delegates to createHelper, which also records messageType as a side effect that the
		// adapter and title depend on.
		return createHelper(savedInstanceState, currentBundle, logUtils);
	}

	// 互动消息，粉丝互动消息，VIP消息，ku编辑部消息
	public static void launch(Context context, String messageType) {
		Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
		intent.putExtra("fragment_class_name",
				MessageListFragment.class.getName());
		intent.putExtra("message_frament_type",
				messageType);
		context.startActivity(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.biz_mine_message_list_layout, null);
		initView(v);
		return v;
	}

	@Override
	public void initView(View v) {
		super.initView(v);
		mPtrFrameLayout.setEnabled(false);
	}

	@Override
	public int getLayoutId() {
		return R.layout.biz_mine_message_list_layout;
	}

	/**
	 * A null bundle leaves messageType as it was, null on first use. Each of the five known
	 * strings maps to one listener; for example "vip_message" gives a VipActionListener. Any other
	 * value, or null, returns null.
	 */
	public MessageActionListener createHelper(Bundle savedInstanceState,
			Bundle currentBundle, StatsLocInfo logUtils) {
		if (currentBundle != null) {
			messageType = currentBundle
					.getString("message_frament_type");
		}
		// 互动消息，粉丝互动消息，ku编辑部消息，VIP消息
		if ("interactive_messge_fragment"
				.equals(messageType)) {
			return new InteractiveMessagePresenter(getContext(), this, logUtils);
		} else if ("fans_and_friends"
				.equals(messageType)) {
			return new FansAndFriendsActionListener(getContext(), this,
					logUtils);
		} else if ("vip_message".equals(messageType)) {
			return new VipActionListener(getContext(), this, logUtils);
		} else if ("ku_editor_message"
				.equals(messageType)) {
			return new KuEditorActionListener(getContext(), this, logUtils);
		} else if ("subject_message".equals(messageType)) {
			return new SubjectActionListener(getContext(), this, logUtils);
		}
		return null;
	}

	@Override
	public BaseListAdapter createAdapter(List dataList) {
		// The cast only succeeds because createPresenter returns createHelper's
		// MessageActionListener. If the type was unknown, the adapter receives a null listener.
		return new MessageListAdapter(getContext(), dataList,
				(MessageActionListener) mPresenter, messageType);
	}

	@Override
	public String getTitle() {
		// These must be the same five strings as in createHelper. An unmatched type yields a null
		// title.
		if ("interactive_messge_fragment"
				.equals(messageType)) {
			return getContext().getString(R.string.biz_mine_interactive_msg);
		} else if ("fans_and_friends"
				.equals(messageType)) {
			return getContext()
					.getString(R.string.biz_mine_fansandfriends_msg);
		} else if ("vip_message".equals(messageType)) {
			return getContext().getString(R.string.biz_mine_vip_msg);
		} else if ("ku_editor_message"
				.equals(messageType)) {
			return getContext().getString(R.string.biz_mine_kueditor_msg);
		} else if ("subject_message".equals(messageType)) {
			return getContext().getString(R.string.biz_mine_subject_msg);
		}
		return null;
	}
}
