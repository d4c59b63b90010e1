/*
 * Shows a list of ContactInfo rows, each with the contact's name, number and a check icon. The
 * contact's mHasSetRing flag chooses the text colour, background and icon visibility. Callers
 * change a row by toggling that flag and calling notifyDataSetChanged.
 */
package com.iflytek.ringdiyclient.viewentity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.ContactInfo;

import java.util.List;

public class SetRingSpecialAdapter extends BaseAdapter
{
	
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<ContactInfo> mInfos = null;
	
	public SetRingSpecialAdapter(Context c,List<ContactInfo> infos)
	{
		mContext = c;
		mInflater = LayoutInflater.from(mContext);	      
		mInfos = infos;
	}

	@Override
	public int getCount()
	{
		return mInfos == null ? 0 : mInfos.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, not the contact.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{	
		ViewHolder holder = null;
		if (convertView == null)
		{	
			convertView = mInflater.inflate(R.layout.setring_specialitem_layout, null);
			holder = new ViewHolder();
			holder.mNameTv  = (TextView) convertView.findViewById(R.id.contact_name);
			holder.mNumTv = (TextView) convertView.findViewById(R.id.contact_num);
			holder.mSetOkIcon = (ImageView) convertView.findViewById(R.id.setring_ok);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		ContactInfo info = mInfos.get(position);
		if(info != null)
		{
			// A null or empty name hides the name view, so only the number shows. The else branch
			// makes the name view visible again on a recycled row that had hidden it.
			if(info.mName == null || "".equals(info.mName))
			{
				holder.mNameTv.setVisibility(View.GONE);				
			}
			else
			{			
				holder.mNameTv.setText(info.mName);
				holder.mNameTv.setVisibility(View.VISIBLE);
			}			
			holder.mNumTv.setText(info.mNumber);
			int normal = mContext.getResources().getColor(R.color.set_ring_item_normal);
			int select = mContext.getResources().getColor(R.color.set_ring_item_select);
			// Both branches set every styled property, so a recycled row never keeps the look of
			// the contact it showed before.
			if(info.mHasSetRing)
			{
				holder.mNameTv.setTextColor(select);
				holder.mNumTv.setTextColor(select);
				holder.mSetOkIcon.setVisibility(View.VISIBLE);
				convertView.setBackgroundResource(R.drawable.setring_specialitem_select);
			}
			else
			{
				holder.mNameTv.setTextColor(normal);
				holder.mNumTv.setTextColor(normal);
				// INVISIBLE rather than GONE keeps the icon's space, so the row layout does not
				// shift when the selection changes.
				holder.mSetOkIcon.setVisibility(View.INVISIBLE);
				convertView.setBackgroundResource(R.drawable.setring_specialitem_normal);
			}
		}
		
		return convertView;
	}
	
	private class ViewHolder
	{		
		public TextView mNameTv = null;
		public TextView mNumTv = null;
		public ImageView mSetOkIcon = null;		
	}
	
}
