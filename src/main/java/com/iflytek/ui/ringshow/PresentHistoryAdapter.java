/*
 * Feeds a list whose row 0 is a header with the total flower count and whose later rows each show
 * one present-history entry: avatar, name and a capped flower count. Header and entry rows come
 * from the same layout, and each bind shows one half and hides the other. Tapping an entry's
 * avatar passes that entry to the PresentHistoryListener given to the constructor.
 */
package com.iflytek.ui.ringshow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.ringshow.request.RingShowPresentHistory;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

public final class PresentHistoryAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<RingShowPresentHistory> presentHistories;
	private String totalText;
	private PresentHistoryListener listener;
	
	/**
	 * A blank total, or one that parses below zero, becomes "0" before it goes into the header
	 * sentence, so "-3" shows as 0 and "12" stays 12.
	 */
	public PresentHistoryAdapter(Context context,String totalNum,ArrayList<RingShowPresentHistory> presentHistories,PresentHistoryListener listener){
		this.context = context;
		this.presentHistories = presentHistories;
		this.totalText = totalNum;
		this.listener = listener;
		inflater = LayoutInflater.from(MyApplication.getInstance());
		if(StringUtils.isBlank(totalText) || NumberParser.parseLong(totalText, 0L) < 0L){
			totalText = "0";
		}
		totalText = String.format("一共收到%s朵鲜花", totalText);
	}
	
	@Override
	public int getCount() {
		// One extra row for the header, so a null or empty list still shows just the header.
		return presentHistories != null ? (presentHistories.size()+1) : 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.ringshow_present_record_item, null);
			viewHolder = new ViewHolder();
			viewHolder.flowerTotal = (TextView)convertView.findViewById(R.id.flower_total);
			viewHolder.itemView = convertView.findViewById(R.id.item_view);
			viewHolder.authorImg = (SimpleDraweeView)convertView.findViewById(R.id.author_img);
			viewHolder.authorName = (TextView)convertView.findViewById(R.id.author_name);
			viewHolder.flowerCount = (TextView)convertView.findViewById(R.id.flower_count);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Both halves are toggled on every bind because a recycled view may last have been used
		// for the other kind of row.
		if(position == 0){
			viewHolder.flowerTotal.setVisibility(View.VISIBLE);
			viewHolder.itemView.setVisibility(View.GONE);
			viewHolder.flowerTotal.setText(totalText);
		}else{
			viewHolder.flowerTotal.setVisibility(View.GONE);
			viewHolder.itemView.setVisibility(View.VISIBLE);
			if(presentHistories != null && presentHistories.size() > 0){
				// Entry rows are shifted by one for the header, so list position 3 shows entry 2.
				int i = position - 1;
				if(i >= 0 && i < presentHistories.size()){
					final RingShowPresentHistory history = presentHistories.get(i);
					if(history != null){
						ImageLoader.loadImage(viewHolder.authorImg, history.img);	
						viewHolder.authorName.setText(history.name);
						// Counts parsing up to 99999 show their own text; "150000" is shown as
						// "99999+朵".
						if(NumberParser.parseInt(history.num, 0) <= 99999){
							viewHolder.flowerCount.setText(history.num + "朵");
						}else{
							viewHolder.flowerCount.setText("99999+朵");
						}
						// A new listener is attached on each bind so a recycled row reports the
						// entry it now shows, not the one it showed before.
						viewHolder.authorImg.setOnClickListener(new View.OnClickListener() {	
							@Override
							public void onClick(View v) {
								if(listener != null){
									listener.onHistoryClick(history);
								}
							}
						});
						
						// Setting a listener makes the row clickable, so taps on it are taken by
						// the row and do nothing.
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * Holds the row's looked-up views, stored as the inflated view's tag so they are found only
	 * once per view.
	 */
	private final class ViewHolder{
		public TextView flowerTotal;
		public SimpleDraweeView authorImg;
		public TextView authorName;
		public TextView flowerCount;
		View itemView;
	}
	
	public interface PresentHistoryListener{
		void onHistoryClick(RingShowPresentHistory history);
	}
}
