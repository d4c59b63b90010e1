/*
 * Binds RingShowItem entries into cells with a square thumbnail, showing the cover image, author
 * picture, title, first label, flower count and, if enabled, the creation time. The caller
 * supplies the width and corner radius. getView sizes the image, title and time views to itemWidth
 * once, when a cell is inflated, and makeLabelBackground uses cornerRadius for the label's rounded
 * background. Items marked mIsLoc show a local image under an upload cover and ignore taps. Other
 * items load their image by URI and report taps, with their position, to OnRingShowClickListener.
 */
package com.iflytek.ui.ringshow;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.RingShowLabel;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.fragment.adapter.RingCommentAdapter;
import com.iflytek.ui.helper.NumberFormatter;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

public final class RingShowSquareAdapter extends BaseAdapter
{
	public interface OnRingShowClickListener
	{
		public void onClickRingShow(RingShowItem ringShow, int position);
		public void onClickRingShowRetry(RingShowItem ringShow);
	}

	private final class SquareHolder
	{
		public View imageLayout;
		public SimpleDraweeView image;
		public View uploadCover;
		public View titleLayout;
		public TextView title;
		public TextView label;
		
		public SimpleDraweeView authorImage;
		public TextView flowers;
		public TextView createTime;
	}

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<RingShowItem> items;

	private OnRingShowClickListener listener;

	/**
	 * When false, getView hides the creation time on every cell.
	 */
	private boolean showTime;
	/**
	 * Edge in pixels of the square image, and also the width given to the title and time views.
	 */
	private int itemWidth;
	
	private int cornerRadius;
	
	public RingShowSquareAdapter(Context context, ArrayList<RingShowItem> items, OnRingShowClickListener listener, boolean showTime, int itemWidth, int cornerRadius)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.listener = listener;
		this.showTime = showTime;
		this.itemWidth = itemWidth;
		this.cornerRadius = cornerRadius;
	}

	@Override
	public int getCount()
	{
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int i)
	{
		return i;
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) 
	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{
		SquareHolder holder = null;
		if (view == null)
		{
			view = inflater.inflate(R.layout.ringshow_square_item_layout, null);
			holder = new SquareHolder();
			holder.imageLayout = view.findViewById(R.id.img_layout);
			holder.authorImage = (SimpleDraweeView) view.findViewById(R.id.author_img);
			holder.image = (SimpleDraweeView) view.findViewById(R.id.img);
			holder.uploadCover = view.findViewById(R.id.upload_cover);
			holder.titleLayout = view.findViewById(R.id.title_layout);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.label = (TextView) view.findViewById(R.id.lable);
			holder.flowers = (TextView) view.findViewById(R.id.flowers);
			holder.createTime = (TextView) view.findViewById(R.id.createtime);
			view.setTag(holder);
			
			// Sizes are set only when a cell is inflated; a recycled view keeps these params,
			// which is enough because itemWidth is fixed at construction.
			LinearLayout.LayoutParams imageLayoutParam = (LinearLayout.LayoutParams) holder.imageLayout.getLayoutParams();
			LinearLayout.LayoutParams titleLayoutParam = (LinearLayout.LayoutParams) holder.titleLayout.getLayoutParams();
			LinearLayout.LayoutParams titleLayoutParam2 = (LinearLayout.LayoutParams) holder.createTime.getLayoutParams();
			imageLayoutParam.width = imageLayoutParam.height = itemWidth;
			titleLayoutParam.width = titleLayoutParam2.width = itemWidth;
		}
		else
		{
			holder = (SquareHolder) view.getTag();
		}
		
		// The index is the adapter position, bounded by getCount; a null entry skips all binding
		// and returns the view as it was.
		final RingShowItem ringShow = items.get(position);
		if (ringShow != null)
		{
			// Both branches read the first background image, so bgImgs must hold at least one
			// entry for every non-null item.
			if (ringShow.mIsLoc)
			{
				ImageLoader.displayLocalImage(holder.image, ringShow.bgImgs.get(0));
				holder.uploadCover.setVisibility(View.VISIBLE);
			}
			else
			{
				ImageLoader.displayUriImage(holder.image, ImageLoader.buildImageUri(ringShow.bgImgs.get(0)), this.context);
				holder.uploadCover.setVisibility(View.GONE);
			}
			ImageLoader.displayImage(holder.authorImage, ringShow.userPic);
			holder.title.setText(ringShow.rsName);
			
           // Only the first label is shown; no labels, or a null first label, hide the view so a
           // recycled cell drops its old label.
           if (ringShow.labels != null && !ringShow.labels.isEmpty())
           {
            RingShowLabel label = ringShow.labels.get(0);
            if (label != null)
            {
             holder.label.setText(label.name);
             holder.label.setVisibility(View.VISIBLE);
             // View.setBackground needs API 16 (JELLY_BEAN); older devices get the plain fallback
             // color, without the label's own color or rounded corners.
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                 holder.label.setBackground(makeLabelBackground(label.color));
             } else {
                 holder.label.setBackgroundColor(Color.parseColor("#07ba4e"));
             }
            }
            else
            {
             holder.label.setVisibility(View.GONE);
            }
           }
           else
           {
            holder.label.setVisibility(View.GONE);
           }
			
			if(StringUtils.isNotBlank(ringShow.flowers))
			{
			 // A non-blank value that fails to parse counts as 0 before it is formatted.
			 String num =  NumberFormatter.formatCount(NumberParser.parseLong(ringShow.flowers, 0l));
			 holder.flowers.setText(num);
			}
			else
			{
			 // A blank count shows a literal zero with a leading space.
			 holder.flowers.setText(" 0");
			}
			
			if (showTime && StringUtils.isNotBlank(ringShow.createTime))
			{
				holder.createTime.setVisibility(View.VISIBLE);
				holder.createTime.setText(RingCommentAdapter.formatTime(ringShow.createTime));
			}
			else
			{
				holder.createTime.setVisibility(View.GONE);
			}
			
			// Local items have their listener cleared, so a recycled cell cannot keep the tap
			// handler of the remote item it showed before.
			if (ringShow.mIsLoc)
			{
				view.setOnClickListener(null);
			}
			else
			{
				view.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						if (listener != null)
						{
							listener.onClickRingShow(ringShow, position);
						}
					}
				});
			}
		}
		return view;
	}
	
	private GradientDrawable makeLabelBackground(String colorStr)
    {
     // A blank string falls back to the default color before parsing.
     if (StringUtils.isBlank(colorStr))
     {
      colorStr = "#07ba4e";
     }
     
     int color;
     try
     {
      color = Color.parseColor(colorStr);
     }
     catch (Exception e)
     {
      color = Color.parseColor("#07ba4e");
     }
     
     GradientDrawable drawable = new GradientDrawable();
     drawable.setColor(color);
     drawable.setCornerRadius(cornerRadius);

     return drawable;
    }
}
