/*
 * Lets the user pick contacts and assign one ring to all of them as their ringtone. Tapping a row
 * toggles the contact's mHasSetRing flag, keeps mSelectedList in step with it and refreshes the
 * count label. The set button hands mSelectedList, the ring path and the ring name to
 * SetRingHelper and shows a wait dialog. When the helper reports completion, the result goes into
 * the activity result and the shared ContactListCache is updated. The page then finishes, at once
 * or after a confirmation dialog depending on mIsCreate; cancelling the wait dialog cancels the
 * helper.
 */
package com.iflytek.ringdiyclient.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.SetRingtoneOKDialog;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.data.ContactListCache;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;
import com.iflytek.utility.SetRingHelper;

import java.util.ArrayList;
import java.util.List;

public class SetSpecialRingViewEntity extends BaseViewEntity implements
        View.OnClickListener, AdapterView.OnItemClickListener, SetRingHelper.OnSetRingCompleteListener
{

	// 铃音路径
	private String mRingPath = null;

	// 铃音名字
	private String mRingName = null;

	// 列表控件
	private ListView mListView = null;

	// "已选择多少入控件"
	private TextView mSetCountTV = null;

	// 设置铃音按钮控件
	private ImageView mSetRingIV = null;

	// 适配器
	private SetRingSpecialAdapter mAdapter = null;

	private SetRingHelper mSetHelper = null;

	// 当前选择的联系人
	private List<ContactInfo> mSelectedList = new ArrayList<ContactInfo>();

	private List<ContactInfo> mContactList;

	// 是否是制作铃音那边过来的
	private boolean mIsCreate = false;

	public SetSpecialRingViewEntity(Context c, Application app, Activity a,
	        String ringName, String ringPath, List<ContactInfo> contacts,
	        boolean selfMake)
	{
		super(c, app, a);

		mRingName = ringName;

		mRingPath = ringPath;

		// The list is stored as the caller passed it, so the flag reset below changes the caller's
		// ContactInfo objects too. contacts must not be null, because size() is called on it.
		mContactList = contacts;

		mIsCreate = selfMake;

		int size = mContactList.size();
		for (int i = 0; i < size; i++)
		{
			// 将启始都当做未选择处理
			mContactList.get(i).mHasSetRing = false;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onTimeout(CustomProgressDialog dlg, final int id)
	{

	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		CustomProgressDialog d = (CustomProgressDialog) dialog;
		int id = d.getDialogId();
		// The wait dialog shown in onClick passes 0 as its last argument. On a cancel with that
		// id, the running SetRingHelper is cancelled and dropped.
		switch (id)
		{
			case 0:
				if (mSetHelper != null)
				{
					mSetHelper.cancel();
					mSetHelper = null;
				}
				break;
		}
	}

	@Override
	protected View createView()
	{
		View view = LayoutInflater.from(mContext).inflate(
		        R.layout.set_special_ring_layout, null);

		mSetRingIV = (ImageView) view.findViewById(R.id.set_btn);
		mSetCountTV = (TextView) view.findViewById(R.id.set_count_tip);
		mListView = (ListView) view.findViewById(R.id.contact_list);
		mAdapter = new SetRingSpecialAdapter(mContext, mContactList);
		mListView.setAdapter(mAdapter);

		mSetCountTV.setText(formatSetCount());

		mSetRingIV.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public String getTitle()
	{
		return "设为指定联系人来电";
	}

	@Override
	public String getMenuTip()
	{
		return null;
	}

	@Override
	public void pullTitleBtn(View v)
	{

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

	}

	@Override
	public void onClick(View v)
	{
		if (v == mSetRingIV)
		{
			// With nothing selected, only a toast is shown and no helper is created.
			if (mSelectedList.isEmpty())
			{
				Toast.makeText(mContext, "您还没有选择联系人",
				        Toast.LENGTH_LONG).show();
			}
			else
			{
				mSetHelper = null;
				mSetHelper = new SetRingHelper();
				mSetHelper.set(mContext, mSelectedList, mRingPath, mRingName,this);

				showWaitDilaog(-1, true, 0);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View parent,
	        int position, long id)
	{
		if (mContactList != null)
		{
			int size = mContactList.size();
			if (position >= 0 && position < size)
			{
				ContactInfo info = mContactList.get(position);
				// Toggling the flag and adding or removing the same object keeps mSelectedList
				// equal to the flagged contacts, in the order they were picked. The adapter redraw
				// shows the new flag state.
				info.mHasSetRing = !info.mHasSetRing;
				if (info.mHasSetRing)
				{
					mSelectedList.add(info);
				}
				else
				{
					mSelectedList.remove(info);
				}

				if (mAdapter != null)
				{
					mAdapter.notifyDataSetChanged();
				}

				mSetCountTV.setText(formatSetCount());
			}
		}
	}

	private CharSequence formatSetCount()
	{
		int count = mSelectedList.size();
		String c = String.valueOf(count);
		ForegroundColorSpan span = new ForegroundColorSpan(mContext
		        .getResources().getColor(R.color.set_ring_select_number));
		SpannableString ss = new SpannableString("已选择" + count + "人");
		// The prefix "已选择" is three characters long, so the coloured span runs from 3 to 3 plus
		// the digit count. For 12 contacts the text is "已选择12人" and characters 3 to 5 are
		// coloured.
		ss.setSpan(span, 3, c.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return ss;
	}

	@Override
	public void OnSetRingComplete(final List<ContactInfo> list)
	{
		// The work is posted to mUIHandler so that the dialog and activity calls run on that
		// handler's thread.
		mUIHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				dismissWaitDialog();
				
				// 根据设置情况显示结果弹出框，或过渡
				// 过渡将数据返回，结束当前页面
				// 将结果回传。
				ContactListHelper data = new ContactListHelper(list);
				
				updateContactList(data);
				
				Intent intent = new Intent();
				intent.putExtra("contacts", data);
				mActivity.setResult(Activity.RESULT_OK, intent);

				// 获取信息，显示对话框，2秒后自动跳转
				if (mIsCreate)
				{
					// 制作铃声那边过来的返回
					mActivity.finish();
				}
				else
				{
					// 个人音库彩铃管理那边过来的返回
					// 选中联系人的名字
					final String text = formatText();
					final SetRingtoneOKDialog dlg = new SetRingtoneOKDialog(mContext, text);
					dlg.setCanceledOnTouchOutside(true);
					dlg.show();
					
					final Handler h = new Handler(){
						public void handleMessage(Message msg)
						{
							super.handleMessage(msg);
							dlg.dismiss();
						};
					};
					
					// After 2000 ms the handler dismisses the dialog. The dismiss listener
					// finishes the activity and removes any pending message, so an earlier manual
					// dismiss leaves nothing queued.
					h.sendEmptyMessageDelayed(0, (long) (2.0 * 1000));
					
					dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface dialog)
						{
							mActivity.finish();
							h.removeMessages(0);
						}
					});
				}
			}
		});
	}

	private String formatText()
	{
		// An empty selection gives null, one contact gives its name, and two or more give the
		// first picked name followed by "等".
		return mSelectedList.isEmpty() ? null
		        : (1 == mSelectedList.size() ? mSelectedList.get(0).mName
		                : mSelectedList.get(0).mName + "等");
	}
	
	//获取完结果后，更新本地设置了的联系人
	private void updateContactList(ContactListHelper data)
	{
		// The cast needs the cache to return an ArrayList. Each cached contact whose id matches a
		// selected contact's id, ignoring case, takes the new ring name and path, and then the
		// whole list is saved back.
		ArrayList<ContactInfo> infos = (ArrayList<ContactInfo>) ContactListCache.getInstance().getContactList();
		
		for(ContactInfo info:infos)
		{
			for(ContactInfo curinfo:mSelectedList)
			{
				if(info.getId().equalsIgnoreCase(curinfo.getId()))
				{
					info.mRingName = mRingName;
					info.mRingPath = mRingPath;
				}
			}
		}
		ContactListCache.getInstance().save(infos);
	}

}
