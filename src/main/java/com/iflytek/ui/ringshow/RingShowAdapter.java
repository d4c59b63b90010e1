/*
 * Lays out ring-show items two per list row: row p shows items 2p and 2p+1, each drawn into its
 * own half of one inflated layout by bindItem. Cells are square images sized from the screen width
 * when a row is first inflated. Each item takes one of three forms: an activity with only an image
 * and a title, a local item still being released with a status cover, or a server item whose price
 * block (PGC) or creation time (UGC) is shown. Drawables and status strings are loaded on first
 * use and kept in fields for later binds. GIF activity backgrounds start animating only if their
 * row is still on screen when the image arrives.
 */
package com.iflytek.ui.ringshow;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.RingShowLabel;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.adapter.RingCommentAdapter;
import com.iflytek.ui.helper.NumberFormatter;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

public final class RingShowAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<RingShowItem> items;
	private LayoutInflater inflater;
	/**
	 * Width of one cell in pixels, also used as the height of its square image and in
	 * getListHeight.
	 */
	private int itemWidth;
	private ListView listView;
	/**
	 * Lets UGC cells show their creation time; read on each bind, so notifyDataSetChanged is
	 * needed after changing it.
	 */
	public boolean showCreateTime = false;
	public boolean isNewList = false;
	/**
	 * These drawables are loaded from resources on first use and then reused for every cell.
	 */
	private Drawable freeDrawable;
	private Drawable normalPriceDrawable;
	private Drawable discountDrawable;
	private Drawable defaultDrawable;
	private RingShowClickListener listener;
	private int limitedFreeColor = Color.parseColor("#01ad57");
	private int grayColor = Color.parseColor("#5a5a5a");
	private int discountColor = Color.parseColor("#ff6600");
	private int freeColor = Color.parseColor("#01ad57");
	/**
	 * Needs explicit bounds, because setCompoundDrawables draws it at the bounds it is given.
	 */
	private Drawable hotIcon;
	/**
	 * Status texts for local items, read from string resources on first use.
	 */
	private String releaseIngText;
	private String releaseFailedText;
	
	public RingShowAdapter(Context context,ListView listView,ArrayList<RingShowItem> items,RingShowClickListener listener){
		this.context = context;
		// With no context, the application instance is used for resources and image loading.
		if(this.context == null){
			this.context = MyApplication.getInstance();
		}
		this.listView = listView;
		this.items = items;
		this.listener = listener;
		inflater = LayoutInflater.from(MyApplication.getInstance());
		// Screen width minus both side margins and a 7dp gap, split in two; e.g. 1080px wide, 30px
		// margins, 7dp = 21px gives (1080 - 60 - 21) / 2 = 499 with integer division.
		itemWidth = (MyApplication.getInstance().screenInfo.width - this.context.getResources().getDimensionPixelSize(R.dimen.ringshow_item_maginleft)*2 - DensityUtils.dpToPx(7.0F, this.context))/2;
		hotIcon = this.context.getResources().getDrawable(R.drawable.icon_hot);
		hotIcon.setBounds(0, 0, DensityUtils.dpToPx(13.0F, this.context), DensityUtils.dpToPx(13.0F, this.context));
	}
	
	public void setItems(ArrayList<RingShowItem> items){
		// A null list is ignored and the current one kept; a non-null list is held by reference,
		// not copied.
		if(items == null){
			return;
		}
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	public int getCount() {
		if(items == null || items.isEmpty()){
			return 0;
		}else{
			// Rows are items rounded up to pairs: 5 items give 2 + 1 = 3 rows.
			return items.size()/2 + items.size()%2;
		}
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder1 = null,viewHolder2 = null;
		// A new row gets two holders under separate tag keys, one per half, and its cell sizes are
		// set here only; recycled rows keep them.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.ringshow_item_layout, null);
			viewHolder1 = new ViewHolder();
			viewHolder1.itemLayout = convertView.findViewById(R.id.item1);
			viewHolder1.imgLayout = convertView.findViewById(R.id.img_layout);
			viewHolder1.uploadCover = convertView.findViewById(R.id.upload_cover);
			viewHolder1.uploadStatus = (TextView)convertView.findViewById(R.id.upload_status);
			viewHolder1.authorImg = (SimpleDraweeView)convertView.findViewById(R.id.author_img);
			viewHolder1.img = (SimpleDraweeView)convertView.findViewById(R.id.img);
			viewHolder1.title = (MultiLineTextView)convertView.findViewById(R.id.title);
			viewHolder1.memberBuyIcon = convertView.findViewById(R.id.member_buy_icon1);
			viewHolder1.label = (TextView)convertView.findViewById(R.id.lable);
			viewHolder1.flowerLayout = convertView.findViewById(R.id.flower_layout);
			viewHolder1.flowers = (TextView)convertView.findViewById(R.id.flowers);
			viewHolder1.privateStatus = convertView.findViewById(R.id.privatestatus);
			viewHolder1.iconType = convertView.findViewById(R.id.icon_type);
			viewHolder1.priceLayout = convertView.findViewById(R.id.price_layout);
			viewHolder1.oldPrice = (TextView)convertView.findViewById(R.id.old_price);
			viewHolder1.curPrice = (TextView)convertView.findViewById(R.id.cur_price);
			viewHolder1.priceIcon = (ImageView)convertView.findViewById(R.id.price_pic);
			viewHolder1.createTime = (TextView)convertView.findViewById(R.id.createtime);
			convertView.setTag(com.iflytek.phoneshow.R.id.adapter_item1, viewHolder1);
			
			viewHolder2 = new ViewHolder();
			viewHolder2.itemLayout = convertView.findViewById(R.id.item2);
			viewHolder2.imgLayout = convertView.findViewById(R.id.img_layout2);
			viewHolder2.uploadCover = convertView.findViewById(R.id.upload_cover2);
			viewHolder2.uploadStatus = (TextView)convertView.findViewById(R.id.upload_status2);
			viewHolder2.authorImg = (SimpleDraweeView)convertView.findViewById(R.id.author_img2);
			viewHolder2.img = (SimpleDraweeView)convertView.findViewById(R.id.img2);
			viewHolder2.title = (MultiLineTextView)convertView.findViewById(R.id.title2);
			viewHolder2.memberBuyIcon = convertView.findViewById(R.id.member_buy_icon2);
			viewHolder2.label = (TextView)convertView.findViewById(R.id.lable2);
			viewHolder2.flowerLayout = convertView.findViewById(R.id.flower_layout2);
			viewHolder2.flowers = (TextView)convertView.findViewById(R.id.flowers2);
			viewHolder2.privateStatus = convertView.findViewById(R.id.privatestatus2);
			viewHolder2.iconType = convertView.findViewById(R.id.icon_type2);
			viewHolder2.priceLayout = convertView.findViewById(R.id.price_layout2);
			viewHolder2.oldPrice = (TextView)convertView.findViewById(R.id.old_price2);
			viewHolder2.curPrice = (TextView)convertView.findViewById(R.id.cur_price2);
			viewHolder2.priceIcon = (ImageView)convertView.findViewById(R.id.price_pic2);
			viewHolder2.createTime = (TextView)convertView.findViewById(R.id.createtime2);
			convertView.setTag(com.iflytek.phoneshow.R.id.adapter_item2, viewHolder2);
			
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)viewHolder1.itemLayout.getLayoutParams();
			layoutParams.width = itemWidth;
			
			LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams)viewHolder1.imgLayout.getLayoutParams();
			layoutParams1.width = itemWidth;
			layoutParams1.height = itemWidth;
			
			RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)viewHolder2.itemLayout.getLayoutParams();
			layoutParams2.width = itemWidth;
			
			LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams)viewHolder2.imgLayout.getLayoutParams();
			layoutParams3.width = itemWidth;
			layoutParams3.height = itemWidth;
		}else{
			viewHolder1 = (ViewHolder)convertView.getTag(com.iflytek.phoneshow.R.id.adapter_item1);
			viewHolder2 = (ViewHolder)convertView.getTag(com.iflytek.phoneshow.R.id.adapter_item2);
		}
		
		// Row 2 binds items 4 and 5; with 5 items, index 5 is out of range and the right half is
		// hidden.
		int itemIndex1 = 2*position;
		bindItem(itemIndex1, position, viewHolder1);
		
		int itemIndex2 = 2*position + 1;
		bindItem(itemIndex2, position, viewHolder2);
		return convertView;
	}

	/**
	 * The row position is passed only so GIF loads can check whether their row is still visible.
	 */
	private void bindItem(final int itemIndex,int position,ViewHolder viewHolder){
		if(viewHolder == null){
			return;
		}
		
		// Hides this half when it has no item, as for the right half of the last row of an odd
		// count.
		if(itemIndex < 0 || itemIndex >= items.size()){
			viewHolder.itemLayout.setVisibility(View.GONE);
			return;
		}
		viewHolder.itemLayout.setVisibility(View.VISIBLE);
		
		final RingShowItem item = items.get(itemIndex);
		if(item == null){
			return;
		}
		
		// Activity cells show just the background and a two-line title; the early return keeps the
		// bindings below from running for them.
		if(item.isAct()){//活动
			if(!item.bgIsEmpty()){
				String bgUrl = item.bgImgs.get(0);
				if(StringUtils.isNotBlank(bgUrl)){
					// GIFs are loaded at full URL with a listener that starts the animation; other
					// images load as thumbnails.
					if(bgUrl.endsWith("gif")){
						ImageLoader.loadImageWithListener(viewHolder.img, bgUrl, new GifAutoStartListener(position));
					}else{
						ImageLoader.loadImageWithContext(viewHolder.img,ImageLoader.toThumbnailUrl(bgUrl),context);
					}
				}else{
					viewHolder.img.setImageDrawable(defaultDrawable != null ? defaultDrawable : (defaultDrawable = context.getResources().getDrawable(R.drawable.category_item_default_icon)));
				}
			}else{
				viewHolder.img.setImageDrawable(defaultDrawable != null ? defaultDrawable : (defaultDrawable = context.getResources().getDrawable(R.drawable.category_item_default_icon)));
			}
			viewHolder.title.setMultiLineText(item.rsName, -1, false,false);
			viewHolder.title.setSingleLine(false);
			viewHolder.title.setMaxLines(2);
			viewHolder.uploadCover.setVisibility(View.GONE);
			viewHolder.memberBuyIcon.setVisibility(View.GONE);
			viewHolder.authorImg.setVisibility(View.GONE);
			viewHolder.flowerLayout.setVisibility(View.GONE);
			viewHolder.label.setVisibility(View.GONE);
			viewHolder.privateStatus.setVisibility(View.GONE);
			viewHolder.iconType.setVisibility(View.GONE);
			viewHolder.priceLayout.setVisibility(View.GONE);
			viewHolder.createTime.setVisibility(View.GONE);
			
			viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if (listener != null) {
						listener.onClickRingShow(item, itemIndex);
					}
				}
			});
			return;
		}
		
		// Cells are recycled between activity and normal items, so the single-line title and the
		// views hidden by the activity branch are restored here.
		viewHolder.title.setSingleLine(true);
		viewHolder.uploadCover.setVisibility(View.VISIBLE);
		if(item.isPGC()){//PGC
			viewHolder.authorImg.setVisibility(View.GONE);
		}else{// UGC
			viewHolder.authorImg.setVisibility(View.VISIBLE);
		}
		viewHolder.flowerLayout.setVisibility(View.VISIBLE);
		viewHolder.label.setVisibility(View.VISIBLE);
		// Only type "1" shows the type icon.
		if("1".equalsIgnoreCase(item.type)){
			viewHolder.iconType.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iconType.setVisibility(View.GONE);
		}
		// Local items show their image from a local path; status 0 is releasing, 1 failed, 2
		// released.
		if(item.mIsLoc){//本地铃声(发布流程中)
			if(!item.bgIsEmpty()){
				ImageLoader.loadLocalImage(viewHolder.img, item.bgImgs.get(0));
			}else{
				viewHolder.img.setImageDrawable(defaultDrawable != null ? defaultDrawable : (defaultDrawable = context.getResources().getDrawable(R.drawable.category_item_default_icon)));
			}
			
			// 0: releasing, 1: release failed, 2: released
			if(item.mReleaseStatus != 2){
				viewHolder.uploadCover.setVisibility(View.VISIBLE);
				if(item.mReleaseStatus == 0){
					viewHolder.uploadStatus.setText(this.releaseIngText != null ? this.releaseIngText : (this.releaseIngText = this.context.getString(R.string.release_status_ing)));
					// Clearing the listener stops a recycled cover from keeping the retry action
					// of a failed item it showed before.
					viewHolder.uploadCover.setOnClickListener(null);
				}else if(item.mReleaseStatus == 1){
					// Only a failed release makes the cover retry the item through the listener
					// when tapped.
					viewHolder.uploadStatus.setText(this.releaseFailedText != null ? this.releaseFailedText : (this.releaseFailedText = this.context.getString(R.string.release_status_failed)));
					viewHolder.uploadCover.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if(listener != null){
								listener.onClickRingShowRetry(item);
							}
						}
					});
				}
			}else{
				viewHolder.uploadCover.setVisibility(View.GONE);
			}
		}else{
			if(!item.bgIsEmpty()){
				ImageLoader.loadImageWithContext(viewHolder.img, ImageLoader.toThumbnailUrl(item.bgImgs.get(0)),context);
			}else{
				viewHolder.img.setImageDrawable(defaultDrawable != null ? defaultDrawable : (defaultDrawable = context.getResources().getDrawable(R.drawable.category_item_default_icon)));
			}
			viewHolder.uploadCover.setVisibility(View.GONE);
		}
		ImageLoader.loadImage(viewHolder.authorImg,item.userPic);
		viewHolder.title.setMultiLineText(item.rsName, -1, false,false);
		// Only the first label is shown; from API 16 its background uses the label's own color,
		// below that a fixed green.
		if(item.labels != null && !item.labels.isEmpty()){
			RingShowLabel label = item.labels.get(0);
			if(label != null && StringUtils.isNotBlank(label.name)){
				viewHolder.label.setText(label.name);
				viewHolder.label.setVisibility(View.VISIBLE);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					viewHolder.label.setBackground(createLabelBackground(label.color));
				}else{
					viewHolder.label.setBackgroundColor(Color.parseColor("#07ba4e"));
				}
			}else{
				viewHolder.label.setVisibility(View.GONE);
			}
		}else{
			viewHolder.label.setVisibility(View.GONE);
		}
		
		// The shown number is flowers plus comments, each parsed with 0 as the fallback; "12" and
		// "3" show formatCount(15), and if both are blank " 0" is shown.
		if(StringUtils.isNotBlank(item.flowers) || StringUtils.isNotBlank(item.csnum)){
			long flowers = NumberParser.parseLong(item.flowers, 0L);
			long comments = NumberParser.parseLong(item.csnum, 0L);
			String flowerStr = NumberFormatter.formatCount(flowers + comments);
			viewHolder.flowers.setText(flowerStr);
		}else{
			viewHolder.flowers.setText(" 0");
		}
		if(hotIcon != null){
			viewHolder.flowers.setCompoundDrawables(hotIcon, null, null, null);
		}
		
		if(item.isPGC()){//PGC
			viewHolder.createTime.setVisibility(View.GONE);
			// ptype 1 and 4 always show a free price; for 2 (normal price) and 3 (discount),
			// members see the member-buy icon instead of the price block.
			switch (item.ptype) {
			case 1://限时免费
				viewHolder.memberBuyIcon.setVisibility(View.GONE);
				viewHolder.priceLayout.setVisibility(View.VISIBLE);
				viewHolder.oldPrice.setVisibility(View.GONE);
				viewHolder.priceIcon.setImageDrawable(freeDrawable != null ? freeDrawable : (freeDrawable = context.getResources().getDrawable(R.drawable.money_free)));
				viewHolder.curPrice.setText("限时免费");
				viewHolder.curPrice.setTextColor(limitedFreeColor);
				break;
			case 2://原价
				if(OptAndRingStatusManager.getInstance().isMvMember()){
					viewHolder.memberBuyIcon.setVisibility(View.VISIBLE);
					viewHolder.priceLayout.setVisibility(View.GONE);
				}else{
					viewHolder.priceLayout.setVisibility(View.VISIBLE);
					viewHolder.memberBuyIcon.setVisibility(View.GONE);
					viewHolder.oldPrice.setVisibility(View.GONE);
					viewHolder.curPrice.setTextColor(grayColor);
					viewHolder.priceIcon.setImageDrawable(normalPriceDrawable != null ? normalPriceDrawable : (normalPriceDrawable = context.getResources().getDrawable(R.drawable.money_nor)));
					viewHolder.curPrice.setText(item.price);
				}
				break;
			case 3://折扣
				if(OptAndRingStatusManager.getInstance().isMvMember()){
					viewHolder.memberBuyIcon.setVisibility(View.VISIBLE);
					viewHolder.priceLayout.setVisibility(View.GONE);
				}else{
					viewHolder.priceLayout.setVisibility(View.VISIBLE);
					viewHolder.memberBuyIcon.setVisibility(View.GONE);
					viewHolder.oldPrice.setVisibility(View.VISIBLE);
					// Adds strike-through to the old price, which is visible only in this discount
					// case.
					viewHolder.oldPrice.getPaint().setFlags(viewHolder.oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					viewHolder.oldPrice.setText(item.oprice);
					viewHolder.priceIcon.setImageDrawable(discountDrawable != null ? discountDrawable : (discountDrawable = context.getResources().getDrawable(R.drawable.money_discount)));
					viewHolder.curPrice.setTextColor(discountColor);
					viewHolder.curPrice.setText(item.price);
				}
				break;
			case 4://免费
				viewHolder.memberBuyIcon.setVisibility(View.GONE);
				viewHolder.priceLayout.setVisibility(View.VISIBLE);
				viewHolder.oldPrice.setVisibility(View.GONE);
				viewHolder.priceIcon.setImageDrawable(freeDrawable != null ? freeDrawable : (freeDrawable = context.getResources().getDrawable(R.drawable.money_free)));
				viewHolder.curPrice.setText("免费");
				viewHolder.curPrice.setTextColor(freeColor);
				break;
			default:
				break;
			}
		}else{//UGC
			viewHolder.priceLayout.setVisibility(View.GONE);
			viewHolder.memberBuyIcon.setVisibility(View.GONE);
			// UGC creation time appears only when showCreateTime is set and the item has a time.
			if(showCreateTime && StringUtils.isNotBlank(item.createTime)){
				viewHolder.createTime.setVisibility(View.VISIBLE);
				viewHolder.createTime.setText(RingCommentAdapter.formatTime(item.createTime));
			}else{
				viewHolder.createTime.setVisibility(View.GONE);
			}
		}
		
		if(item.isPrivate()){
			viewHolder.privateStatus.setVisibility(View.VISIBLE);
		}else{
			viewHolder.privateStatus.setVisibility(View.GONE);
		}
		
		// The index reported is the item's place in the full list, not the row position.
		viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(listener != null){
					listener.onClickRingShow(item, itemIndex);
				}
			}
		});
	}
	
	/**
	 * Builds a solid label background; a blank color, or one Color.parseColor rejects by throwing,
	 * falls back to #07ba4e.
	 */
	private static GradientDrawable createLabelBackground(String color){
		if(StringUtils.isBlank(color)){
			color = "#07ba4e";
		}
		int backgroundColor;
		try {
			backgroundColor = Color.parseColor(color);
		} catch (Exception e) {
			backgroundColor = Color.parseColor("#07ba4e");
		}
		
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(backgroundColor);
		return gradientDrawable;
	}
	
	/**
	 * Views of one half of a row; each row keeps two of these under separate tag keys.
	 */
	private final class ViewHolder {
		
		public View itemLayout;
		public View imgLayout;
		public View uploadCover;
		public TextView uploadStatus;
		public SimpleDraweeView authorImg;
		public SimpleDraweeView img;
		public MultiLineTextView title;
		public View memberBuyIcon;
		public TextView label;
		public View flowerLayout;
		public TextView flowers;
		public View privateStatus;
		public View iconType;
		public View priceLayout;
		TextView oldPrice;
		TextView curPrice;
		ImageView priceIcon;
		TextView createTime;
	}
	
	/**
	 * Height of all rows at itemWidth plus 45dp each; e.g. 5 items, itemWidth 499 and 45dp = 135px
	 * give 3 × 634 = 1902.
	 */
	public int getListHeight(){
		if(items == null || items.isEmpty()){
			return 0;
		}
		
		int height = 0;
		int count = items.size()/2 + items.size()%2;
		int cellHeight = itemWidth + DensityUtils.dpToPx(45.0F, context);
		
		height = count*cellHeight;
		return height;
	}
	
	
	/**
	 * Starts a loaded GIF only if its adapter row is within the visible range, which is shifted
	 * down by one so row p matches list position p + 1; rows off screen are left stopped.
	 */
	private final class GifAutoStartListener extends BaseControllerListener{
		private int position;
		GifAutoStartListener(int position){
			this.position = position;
		}


		@Override
		public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
			if(listView != null && anim != null){
				int firstIndex = listView.getFirstVisiblePosition() - 1;
				int lastIndex = listView.getLastVisiblePosition() - 1;
				if(position >= firstIndex && position <= lastIndex && !anim.isRunning()){
					anim.start();
				}
			}
		}
	}
	

}
