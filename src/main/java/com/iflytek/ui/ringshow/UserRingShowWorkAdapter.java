/*
 * Lists a user's own ring show works one row per item, with a date header only where the day
 * changes from the row above. Each row shows the cover, name, description, first label, flower
 * count and a private or phone-show mark. getView reads the previous item's createTime to decide
 * the header, so each row depends on the order of the list. For local items, mReleaseStatus shows
 * an upload cover with in-progress text, or a retry tap that goes to
 * OnWorkClickListener.onClickRingShowRetry. Only status 2 makes the row tappable through
 * onClickRingShow. getLabelDrawable builds rounded label backgrounds and caches them per color
 * string.
 */
package com.iflytek.ui.ringshow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.RingShowLabel;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public final class UserRingShowWorkAdapter extends BaseAdapter
{
	public interface OnWorkClickListener
	{
		public void onClickRingShow(int position);
		public void onClickRingShowRetry(RingShowItem ringShow);
	}
	
	private final class WorkHolder
	{
		public View root;                 // root
		public View timeLine;             // time_line
		public TextView createTime;       // create_time
		public SimpleDraweeView showPic;  // show_pic
		public View uploadCover;          // upload_cover
		public TextView uploadStatus;     // upload_status
		public TextView showName;         // show_name
		public TextView showDesc;         // show_desc
		public TextView label;            // label
		public TextView flowerCount;      // flower_count
		public View privateStatus;        // private
		
		public View phoneShowStatus;      // phoneshow
	}
	
	private Context context;
	private ArrayList<RingShowItem> items;
	private OnWorkClickListener listener;
	private int accentColor;
	private int grayColor;
	
	/**
	 * Edge in pixels of the flower icon, set from 13 dp in the constructor; getView uses it as the
	 * icon's bounds before setCompoundDrawables.
	 */
	private int iconSize = 0;
	
	/**
	 * One background per normalized color string, shared by every label view that uses that color;
	 * entries are never removed.
	 */
	private HashMap<String, GradientDrawable> drawableCache = new HashMap<String, GradientDrawable>();

	public UserRingShowWorkAdapter(Context context, ArrayList<RingShowItem> items, OnWorkClickListener listener)
	{
		this.context = context;
		this.items = items;
		this.listener = listener;
		this.accentColor = Color.parseColor("#ff5ca0");
		this.grayColor = Color.parseColor("#999999");
		
		this.iconSize = DensityUtils.dip2px(13.0f, context);
	}
	
	@Override
	public int getCount()
	{
		// Null and empty lists both count as zero rows.
		if (items != null && !items.isEmpty())
		{
			return items.size();
		}

		return 0;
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

	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{
		WorkHolder holder = null;
		if (view == null)
		{
			view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.user_ringshow_work_item, null);
			holder = new WorkHolder();
			holder.root = view.findViewById(R.id.root);
			holder.createTime = (TextView) view.findViewById(R.id.create_time);
			holder.timeLine = view.findViewById(R.id.time_line);
			holder.showPic = (SimpleDraweeView) view.findViewById(R.id.show_pic);
			holder.uploadCover = view.findViewById(R.id.upload_cover);
			holder.uploadStatus = (TextView) view.findViewById(R.id.upload_status);
			holder.showName = (TextView) view.findViewById(R.id.show_name);
			holder.showDesc = (TextView) view.findViewById(R.id.show_desc);
			holder.label = (TextView) view.findViewById(R.id.tag);
			holder.flowerCount = (TextView) view.findViewById(R.id.flower_count);
			holder.privateStatus = view.findViewById(R.id.privatestatus);
			holder.phoneShowStatus = view.findViewById(R.id.phoneshowstatu);
			view.setTag(holder);
		}
		else
		{
			holder = (WorkHolder) view.getTag();
		}

		// The item must be non-null, because its fields are read without a null check.
		final RingShowItem ringShow = items.get(position);
        // A missing or empty background list shows the default category icon and hides the cover.
        if (ringShow.bgImgs != null && !ringShow.bgImgs.isEmpty())
        {
        	if (ringShow.mIsLoc)
        	{
        		ImageLoader.displayLocalImage(holder.showPic, ringShow.bgImgs.get(0));
        		// Status 2 hides the cover; status 0 shows the in-progress text with no tap
        		// action; status 1 shows the failed text and a retry tap on the cover.
        		if (ringShow.mReleaseStatus == 2)
        		{
        			holder.uploadCover.setVisibility(View.GONE);
        		}
        		else
        		{
        			holder.uploadCover.setVisibility(View.VISIBLE);
        			if (ringShow.mReleaseStatus == 0)
        			{
        				holder.uploadStatus.setText(R.string.release_status_ing);
        				// Clearing the listener matters when a recycled view last held a failed
        				// item's retry handler.
        				holder.uploadCover.setOnClickListener(null);
        			}
        			else if (ringShow.mReleaseStatus == 1)
        			{
        				holder.uploadStatus.setText(R.string.release_status_failed);
        				holder.uploadCover.setOnClickListener(new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                if (listener != null)
                                {
                                    listener.onClickRingShowRetry(ringShow);
                                }
                            }
                        });
        			}
        		}
        	}
        	else
        	{
        		// Remote items never show the cover, whatever their release status.
        		ImageLoader.displayUriImage(holder.showPic, ImageLoader.buildImageUri(ringShow.bgImgs.get(0)), this.context);
        		holder.uploadCover.setVisibility(View.GONE);
        	}
        }
        else
        {
        	ImageLoader.displayResImage(holder.showPic, R.drawable.category_item_default_icon);
        	holder.uploadCover.setVisibility(View.GONE);
        }
        holder.showName.setText(ringShow.rsName);
        holder.showDesc.setText(ringShow.content);
        if (ringShow.labels != null && !ringShow.labels.isEmpty())
        {
        	RingShowLabel label = ringShow.labels.get(0);
        	// Assumes the first label is non-null; a blank name hides the label view.
        	if (!StringUtils.isBlank(label.name))
        	{
        		holder.label.setVisibility(View.VISIBLE);
            	holder.label.setText(label.name);
            	// setBackgroundDrawable is the call that works below API 16; the drawable comes
            	// from the per-color cache.
            	holder.label.setBackgroundDrawable(getLabelDrawable(label.color));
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
        // Unparsable or missing counts display as 0, and the long is turned into plain digits
        // without grouping.
        holder.flowerCount.setText(NumberParser.parseLong(ringShow.flowers, 0L) + "");
        Drawable draw = context.getResources().getDrawable(R.drawable.ringshow_flower_icon);
        if (draw != null)
        {
        	// setCompoundDrawables draws with the drawable's current bounds, so without this the
        	// icon would not be sized to iconSize.
        	draw.setBounds(0, 0, iconSize, iconSize);
        }
        holder.flowerCount.setCompoundDrawables(draw, null, null, null);		 
        
        
        // show the date header only when the day differs from the previous item
        if (position > 0)
        {
        	RingShowItem prev = items.get(position - 1);
        	SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        	
        	try
        	{
        	 // Days are compared by the first ten characters of each createTime, the yyyy-MM-dd
        	 // prefix; a null or shorter string throws here and is handled by the general catch
        	 // below.
        	 String prevdate=prev.createTime.substring(0, 10);
        	 String currdate = ringShow.createTime.substring(0, 10);
        	 if(currdate.equalsIgnoreCase(prevdate))
        	 { 
        	     holder.timeLine.setVisibility(View.GONE);
        	 }
        	 else
        	 {
        	     // DateFormat.parse(String) reads from the start of the text and does not need to
        	     // use all of it, so a time after the date does not stop the parse; only the date
        	     // fields feed the header.
        	     Date curDate = dateFormat2.parse(ringShow.createTime);
        	     Calendar calendar = Calendar.getInstance();
                 calendar.setTime(curDate);
                 // Calendar.MONTH is zero-based, so 1 is added before the year, month and day are
                 // filled into the header format.
                 String createTime = String.format("%1$s年%2$s月%3$s日", calendar.get(Calendar.YEAR),
                         calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                 holder.createTime.setText(createTime);
                 holder.timeLine.setVisibility(View.VISIBLE);
        	 }
        	}
            catch(ParseException ex)
            {
             // An unparsable current date hides the header.
             holder.timeLine.setVisibility(View.GONE);
            }
        	catch(Exception e)
        	{
        	 // Reached when the prefix comparison failed, for example because either createTime is
        	 // null or shorter than ten characters; the header is then decided from the current
        	 // item alone and shown if its date parses.
        	 try
        	 {
        	  Date curDate = dateFormat2.parse(ringShow.createTime);
        	  Calendar calendar = Calendar.getInstance();
              calendar.setTime(curDate);
              String createTime = String.format("%1$s年%2$s月%3$s日", calendar.get(Calendar.YEAR),
                      calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
              holder.createTime.setText(createTime);
              holder.timeLine.setVisibility(View.VISIBLE);
        	 }
        	 catch(Exception ex)
        	 {
              holder.timeLine.setVisibility(View.GONE);
        	 }
        	}
        }
        else if (position == 0)
        {
        	// The first item always gets a header when its time parses. Any exception, such as a
        	// null createTime, hides the header.
        	try
        	{
        	 SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd ", Locale.getDefault());
             Date curDate = dateFormat.parse(ringShow.createTime);
             Calendar calendar = Calendar.getInstance();
             calendar.setTime(curDate);

             String createTime = String.format("%1$s年%2$s月%3$s日", calendar.get(Calendar.YEAR),
                     calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            		 
             holder.createTime.setText(createTime);
             holder.timeLine.setVisibility(View.VISIBLE);
        	}
        	
        	catch(Exception ex)
        	{
             holder.timeLine.setVisibility(View.GONE);
            }
        }
        
        
        // Only status 2 rows open the work; other rows have their click listener removed so a
        // recycled row cannot open a different position.
        if (ringShow.mReleaseStatus == 2)
        {
        	holder.root.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    if (listener != null)
                    {
                        listener.onClickRingShow(position);
                    }
                }
            });
        }
        else
        {
        	holder.root.setOnClickListener(null);
        }
        
        // Private works show the private mark and never the phone-show mark; public works show the
        // phone-show mark only when permitSetPhoneShow allows it.
        if ( ringShow.isPrivate())
        {
            holder.privateStatus.setVisibility(View.VISIBLE);
            holder.phoneShowStatus.setVisibility(View.GONE);
        }
        else
        {
            holder.privateStatus.setVisibility(View.GONE);
            if(ringShow.permitSetPhoneShow())
            {
             holder.phoneShowStatus.setVisibility(View.VISIBLE);
            } 
            else
            {
             holder.phoneShowStatus.setVisibility(View.GONE);
            }
        }
        
        return view;
	}
	
	@SuppressWarnings("deprecation")
	private GradientDrawable getLabelDrawable(String color)
	{
		// Because && binds tighter than ||, the fallback applies when the string is blank, lacks a
		// leading #, or is neither 7 nor 9 characters long, the lengths of the #RRGGBB and
		// #AARRGGBB forms that Color.parseColor accepts.
		if (StringUtils.isBlank(color) || 
				!color.startsWith("#") ||
				color.length() != 7 &&
				color.length() != 9)
		{
			color = "#f2438c";
		}
		
		GradientDrawable bg = null;
		// The normalized string is the cache key, so every input that fails the check shares the
		// fallback drawable.
		if (drawableCache != null && drawableCache.containsKey(color))
		{
			bg = drawableCache.get(color);
		}
		else
		{
			// The corner radius is 3 dp, converted using the application context.
			int radius = DensityUtils.dip2px(3.0f, MyApplication.getInstance());
			bg = new GradientDrawable();
			bg.setColor(Color.parseColor(color));
			bg.setCornerRadius(radius);
			drawableCache.put(color, bg);
		}
		return bg;
	}
}
