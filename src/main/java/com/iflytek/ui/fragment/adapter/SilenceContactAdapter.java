/*
 * Binds a list of single-number contacts to rows showing name, number and a check icon that
 * follows each contact's mSelected flag. Row views are cached in ContactViewHolder, and
 * setContacts swaps the list and rebinds.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.SingleNumContactInfo;

import java.util.List;
import java.util.Map;

/**
 * 静音情景选择联系人Adapter
 */
public final class SilenceContactAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;

	public List<SingleNumContactInfo> contacts = null;

	public Map<String, Integer> numberIndexMap;

	public SilenceContactAdapter(Context context, List<SingleNumContactInfo> contacts, Map<String, Integer> numberIndexMap) {
		this.context = context;
		// The inflater comes from the application instance rather than the passed context.
		inflater = LayoutInflater.from(MyApplication.getInstance());
		this.contacts = contacts;
		this.numberIndexMap = numberIndexMap;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
		return contacts == null ? 0 : contacts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the contact.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_silence_contact_layout, null);
			holder = new ContactViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.contact_name);
			holder.numberText = (TextView) convertView.findViewById(R.id.contact_num);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.select_iv);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}

		SingleNumContactInfo contactInfo = contacts.get(position);
		if (contactInfo != null) {
			// A null or empty name hides the name line; the number is always set for non-null
			// contacts.
			if (contactInfo.mName == null || "".equals(contactInfo.mName)) {// 如果姓名为空，则不显示
				holder.nameText.setVisibility(View.GONE);
			} else {
				holder.nameText.setText(contactInfo.mName);
				holder.nameText.setVisibility(View.VISIBLE);
			}
			holder.numberText.setText(contactInfo.getPhoneNumber());

			// The icon follows mSelected; the assignments write back the value just tested.
			if (contactInfo.mSelected) {
				holder.selectIcon.setImageResource(R.drawable.set_localring_dialog_check_true);
				contactInfo.mSelected = true;
			} else {
				holder.selectIcon.setImageResource(R.drawable.set_localring_dialog_check_false);
				contactInfo.mSelected = false;
			}
		}
		return convertView;
	}

	public void setContacts(List<SingleNumContactInfo> contacts) {
		// Replaces the list reference and rebinds every visible row.
		this.contacts = contacts;
		notifyDataSetChanged();
	}

	private final static class ContactViewHolder {
		public TextView nameText;
		public TextView numberText;
		public ImageView selectIcon;
	}

}
