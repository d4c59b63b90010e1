/*
 * Shows the TTS samples as a row of titles, highlighting the one at selectedPosition and reporting
 * taps to an OnSampleSelectedListener. The activity owns both the list and the selection: it sets
 * selectedPosition and calls notifyDataSetChanged, and this adapter only draws and forwards
 * clicks. Item width is worked out once in the constructor from the screen width and the sample
 * count.
 */
package com.iflytek.ui.act;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.ttstemplate.TTSSample;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ScreenInfo;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

/**
 * TTS文案选择
 */
public final class TTSSampleAdapter extends BaseAdapter {
	/**
	 * Package-private so the hosting activity can move the highlight; it must be followed by
	 * notifyDataSetChanged to redraw.
	 */
	int selectedPosition = 0;
	private ArrayList<TTSSample> samples;
	private Context context;
	private OnSampleSelectedListener listener;
	private int itemWidth;

	public TTSSampleAdapter(Context context,ArrayList<TTSSample> samples, OnSampleSelectedListener listener) {
		this.context = context;
		this.samples = samples;
		this.listener = listener;
		if(samples != null && samples.size() > 0) {
			// Up to four samples share the screen width equally; with more, the divisor drops by
			// half an item, so with six samples on a 1080-pixel screen each item is about 1080 /
			// 5.5 = 196 pixels, less the small right margin.
			float size = samples.size();
			if (size > 4) {
				size = (float) (size - 0.5);
			}
			
			ScreenInfo.ScreenSize screenSize = MyApplication.getInstance().screenSize;
			int right = DensityUtils.dip2px((float) (0.4), context);
			itemWidth=(int) (screenSize.width / size ) -right;

			
		}
	}

	@Override
	public final int getCount() {
		return samples != null ? samples.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position itself, not the sample; callers that need the sample read it from
		// the list.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parnet) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.ttssample_item, null);
			holder.rootView = view.findViewById(R.id.root);
			holder.nameView = (TextView) view.findViewById(R.id.name);
			holder.selLine =view.findViewById(R.id.sel_line);
			holder.divider=view.findViewById(R.id.divider);
			
			view.setTag(holder);
			
		} else {
			holder = (ViewHolder) view.getTag();
		}
		TTSSample sample = samples.get(position);
		// Used as a minimum width, so long sample names can still widen an item.
		holder.nameView.setMinWidth(itemWidth);
		if(StringUtils.isBlank(sample.sampleName)){
			holder.nameView.setText("未知");
		}
		else{
		holder.nameView.setText(sample.sampleName);
		}
		if (position == selectedPosition) {
			holder.selLine.setVisibility(View.VISIBLE);
			holder.nameView.setTextColor(context.getResources().getColor(R.color.tts_sample_title_sel));
		}
		else{
			holder.selLine.setVisibility(View.INVISIBLE);
			holder.nameView.setTextColor(context.getResources().getColor(R.color.tts_sample_title_nor));
		}
		// The click listener is cached in a tag on the row's root view and its position and sample
		// are refreshed on reuse, so a recycled row reports the item it now shows.
		SampleClickListener listener = (SampleClickListener) holder.rootView.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
		if (listener == null) {
			listener = new SampleClickListener(position, sample);
			holder.rootView.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, listener);
		} else {
			listener.position = position;
			listener.sample = sample;
		}
		holder.nameView.setOnClickListener(listener);
		return view;
	}

	private final class ViewHolder {
		View rootView;
		TextView nameView;
		View selLine;
		View divider;
	}

	private final class SampleClickListener implements View.OnClickListener {
		int position;
		TTSSample sample;

		public SampleClickListener(int position, TTSSample sample) {
			this.position = position;
			this.sample = sample;
		}

		@Override
		public final void onClick(View v) {
			// Refers to the adapter's OnSampleSelectedListener field, not to this click listener.
			if (listener != null) {
				listener.onSampleSelected(position, sample);
			}
		}
	}

	public interface OnSampleSelectedListener {
		void onSampleSelected(int index, TTSSample sample);
	}
}
