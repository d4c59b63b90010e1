/*
 * Shows the message center screen: a list of message categories and a block that previews the
 * newest subject message. The presenter is built in onCreate. Once the views are found, the
 * fragment asks the presenter to load the category items, the subject messages and the unread
 * counts. The public setItems, showQueryResult and refreshAdapter methods bring loaded data back
 * into the views. The last query result is kept so that a tap on the preview can open its first
 * message.
 */
package com.iflytek.kuyin.bizmine.messagecenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizmine.messagecenter.messagecenterrequest.QueryMessageListResult;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseTitleFragmentActivity;

import java.util.List;

public class MessageCenterFragment extends BaseFragment implements View.OnClickListener
{

	private ListView listView;
	private TextView moreSubjectView;
	private View subjectLayout;
	private View subContentLayout;

	private StatsEntryInfo entryStats;
	private MessageCenterPresenter presenter;
	private MessageCenterAdapter adapter;

	private QueryMessageListResult queryResult;

	private TextView subContentView;
	private TextView subPushTipView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The presenter is created here, before onCreateView, because initViews starts loading
		// through it.
		presenter = new MessageCenterPresenter(getContext(), this);
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			// Entry statistics are optional, so with no arguments this field stays null.
			entryStats = (StatsEntryInfo) bundle
					.getSerializable("bundle_argument_entry_stats");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		View contentView = inflater.inflate(R.layout.biz_mine_messagecenter_layout,
				null);
		initViews(contentView);
		return contentView;
	}

	/**
	 * 
	 * 初始化控件
	 *
	 */
	private void initViews(View convertView)
	{
		listView = (ListView) convertView.findViewById(R.id.message_item_lstv);
		moreSubjectView = (TextView) convertView.findViewById(R.id.more_subject_tv);
		moreSubjectView.setOnClickListener(this);

		subjectLayout = convertView.findViewById(R.id.subject_rlyt);

		subContentLayout = convertView.findViewById(R.id.sub_content_rlyt);
		subContentLayout.setOnClickListener(this);

		subContentView = (TextView) convertView.findViewById(R.id.sub_content_tv);
		subPushTipView = (TextView) convertView.findViewById(R.id.sub_push_tip);

		// These calls run only after every view field above is assigned, since the results are
		// shown in those views.
		presenter.loadItems();
		presenter.loadSubjectMessages();
		presenter.loadUnreadCounts();
	}

	public void setItems(List<MessageCenterItem> items)
	{
		// A new adapter replaces any earlier one each time, so refreshAdapter works only after
		// setItems has run at least once.
		adapter = new MessageCenterAdapter(getContext(), presenter, items);
		listView.setAdapter(adapter);
	}

	@Override
	public String getTitle()
	{
		return "消息中心";
	}

	@Override
	public void onClick(View v)
	{
		// Clicks are told apart by comparing view identity against the two views this fragment
		// registered as click targets.
		if (v == moreSubjectView)
		{
			Intent intent = new Intent(getContext(),
					BaseTitleFragmentActivity.class);
			intent.putExtra("fragment_class_name",
					MessageListFragment.class.getName());
			// This is the same type string that MessageListAdapter tests to pick its subject
			// layout and bind method.
			intent.putExtra("message_frament_type",
					"subject_message");
			getContext().startActivity(intent);
		}
		else if (v == subContentLayout)
		{
			// Only the first entry of the last stored result is opened, the same entry that
			// showQueryResult previews.
			if (ListUtils.isNotEmpty(queryResult.data))
			{
				presenter.openSubjectMessage(queryResult.data.get(0));
			}
		}
	}

	public void refreshAdapter()
	{
		adapter.notifyDataSetChanged();
	}

	public void showQueryResult(QueryMessageListResult result)
	{
		// The result is stored so the preview click handler can reach its first entry later.
		queryResult = result;
		subjectLayout.setVisibility(View.VISIBLE);
		// The preview shows the first entry's text and push title only when that entry is valid
		// and has non-empty body text. For example, an entry whose body text is empty and that is
		// not flagged invalid matches neither branch, so the earlier texts stay.
		if (ListUtils.isNotEmpty(result.data) && result.data.get(0) != null
				&& result.data.get(0).body != null
				&& !TextUtils.isEmpty(result.data.get(0).body.text) && !result.data.get(0).isInValidSubjectMsg())
		{
			subContentView.setText(result.data.get(0).body.text);
			subPushTipView.setText(result.data.get(0).body.pushtitle);
		}else if(ListUtils.isNotEmpty(result.data) && result.data.get(0) != null
				&& result.data.get(0).isInValidSubjectMsg())
		{
			// An entry flagged invalid gets fixed upgrade-prompt texts instead of its body.
			subContentView.setText("请升级客户端");
			subPushTipView.setText("暂不支持该类型消息");
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Releasing the presenter when the fragment is destroyed ends its work together with the
		// fragment.
		presenter.destroy();
	}
}
