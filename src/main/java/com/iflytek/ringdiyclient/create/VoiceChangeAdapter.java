/*
 * Feeds a list of Voicer entries to a Gallery as square cells whose side is one fifth of the
 * display width. Each cell shows the voicer's drawable and name. The selected cell draws its logo
 * without padding and uses the selected text style, while the other cells are padded and use the
 * normal style. setSelectItem changes the selection and rebinds the cells only when the index
 * actually changes. The context is cast to Activity to read the display, so it must be an
 * Activity.
 */
package com.iflytek.ringdiyclient.create;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.control.MyGallery;
import com.iflytek.ringdiyclient.R;
import com.iflytek.voicechange.Voicer;

import java.util.List;

public class VoiceChangeAdapter extends BaseAdapter{
	
	private List<Voicer> mList;
	private Context mContext;
	private int mSelected = -1;
	private int mLength;


	public VoiceChangeAdapter(Context context, List<Voicer> list) {
		mContext = context;
		mList = list;
		
		WindowManager manager = ((Activity)mContext).getWindowManager();
		Display disp = manager.getDefaultDisplay();
		int width = disp.getWidth();
		Log.e("voicechange", "屏幕宽度" + width);
		// Integer division is used here, so a width of 1080 gives cells of 216 pixels.
		mLength = width / 5;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		// Returns the position, not the Voicer.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public void setSelectItem(int selectItem, MyGallery mGallery) {
		// This check skips a redundant rebind when the same item is selected again.
		if (mSelected != selectItem) {
		    mSelected = selectItem;
		    notifyDataSetChanged();
		        
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// A new cell is inflated only when nothing is recycled, and its holder is cached in the
		// view tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.voice_change_item, null);
			viewHolder.mLayout = (RelativeLayout) convertView.findViewById(R.id.voice_item);
			viewHolder.mLogoIv = (ImageView) convertView.findViewById(R.id.voice_logo);
			viewHolder.mCover = (ImageView) convertView.findViewById(R.id.voice_logo_cover);
			viewHolder.mNameTv = (TextView) convertView.findViewById(R.id.voice_text);
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Voicer voicer = mList.get(position);
		// This padding shrinks the logos of unselected cells, so the selected cell, set to zero
		// padding, looks larger.
		int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.voicecahnger_padding);
		
		// The square size is set on every bind, so recycled cells always keep the mLength by
		// mLength size.
		viewHolder.mLayout.setLayoutParams(new Gallery.LayoutParams(mLength, mLength));
		viewHolder.mLogoIv.setImageResource(voicer.getDrawableId(mContext));
		// All three styling calls run on both branches, so a recycled cell that was selected
		// earlier is reset fully.
		if (mSelected == position) {
			viewHolder.mLogoIv.setPadding(0, 0, 0, 0);
			viewHolder.mCover.setImageResource(R.drawable.transparent_background);
			viewHolder.mNameTv.setTextAppearance(mContext, R.style.voice_select_ts);
		} else {
			viewHolder.mLogoIv.setPadding(padding, padding, padding, padding);
			viewHolder.mCover.setImageResource(R.drawable.transparent_background);
			viewHolder.mNameTv.setTextAppearance(mContext, R.style.voice_normal_ts);
		}
		viewHolder.mNameTv.setText(voicer.mName);
		
		return convertView;
	}	
	
	public class ViewHolder {
		
		public RelativeLayout mLayout;
		public ImageView mLogoIv;
		public ImageView mCover;
		public TextView mNameTv;
	}
}
