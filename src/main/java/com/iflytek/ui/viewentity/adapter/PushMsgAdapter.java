/*
 * Binds a list of system push messages to rows that show a date header, a title and a description,
 * and reports row taps to the PushMsgClickListener given at construction. getView reuses each
 * recycled row's view holder and its single click listener, rebinding them to the current position
 * and message. The date header is hidden when a message has the same formatted start date as the
 * message before it, so messages from one day sit under a single date.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgResult;
import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgResult.BaiduSystemPushMessageWrapper;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtils;

import java.util.List;

public final class PushMsgAdapter extends BaseAdapter {
	private List<QuerySysPushMsgResult.BaiduSystemPushMessageWrapper> items;
	private Context context;
	private LayoutInflater inflater;
	private PushMsgClickListener listener;
	public PushMsgAdapter(List<QuerySysPushMsgResult.BaiduSystemPushMessageWrapper> items, Context context, PushMsgClickListener listener){
		this.items = items;
		this.context = context;
		// Rows are inflated from the application instance, not from the context argument.
		this.inflater = LayoutInflater.from(MyApplication.getInstance());
		this.listener = listener;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return (this.items == null) ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index, not the message; callers must index items themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PushViewHolder holder = null;
		if(convertView == null) {
			convertView = this.inflater.inflate(R.layout.push_info_item, null);
			holder = new PushViewHolder();
			convertView.setTag(holder);
			holder.dateText = (TextView) convertView.findViewById(R.id.push_date_text);
			holder.titleText = (TextView) convertView.findViewById(R.id.push_title);
			holder.contentText = (TextView) convertView.findViewById(R.id.push_content);
		} else {
			holder = (PushViewHolder) convertView.getTag();
		}
		
		BaiduSystemPushMessageWrapper message = this.items.get(position);
		String currentDate = message.getFormatStartDate();
		String preDate = null;
		// The header shows on the first row and wherever the previous date is blank or differs.
		// For dates A, A, B it shows on rows 0 and 2 and is gone on row 1.
		if(!StringUtils.isBlank(currentDate)){
			if(position > 0){
				preDate = this.items.get(position - 1).getFormatStartDate();
				if(!StringUtils.isBlank(preDate)){
					if(currentDate.equals(preDate)){
						holder.dateText.setVisibility(View.GONE);
					} else {
						holder.dateText.setVisibility(View.VISIBLE);
					}
				} else {
					holder.dateText.setVisibility(View.VISIBLE);
				}
			} else {
				holder.dateText.setVisibility(View.VISIBLE);
			}
		}
		holder.dateText.setText(currentDate);
		holder.titleText.setText(message.getTitle());
		holder.contentText.setText(message.getDescription());
		// One PushClickListener is kept per row view under a keyed tag, because the plain tag
		// holds the view holder. On reuse its position and message are overwritten, so taps report
		// what the row now shows.
		PushClickListener listener = (PushClickListener) convertView.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
		if(listener == null){
			listener = new PushClickListener(position, message);
			convertView.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, listener);
		} else {
			listener.position = position;
			listener.message = message;
		}
		convertView.setOnClickListener(listener);
		// The description gets the same listener, so tapping it reports the same item as tapping
		// elsewhere on the row.
		holder.contentText.setOnClickListener(listener);
		return convertView;
	}
	
	private static final class PushViewHolder {
		public TextView dateText;
		public TextView titleText;
		public TextView contentText;
	}
	
	public interface PushMsgClickListener {
		void onClickSystemMessageItem(int position, BaiduSystemPushMessageWrapper message);
	}

	/**
	 * Inner rather than static because onClick reads the adapter's listener field; it does nothing
	 * when that field is null.
	 */
	private final class PushClickListener implements View.OnClickListener {
		int position;
		BaiduSystemPushMessageWrapper message;
		public PushClickListener(int position, BaiduSystemPushMessageWrapper message){
			this.position = position;
			this.message = message;
		}
		@Override
		public void onClick(View v) {
			if(listener != null){
				listener.onClickSystemMessageItem(position, message);
			}
		}
		
	}
}
