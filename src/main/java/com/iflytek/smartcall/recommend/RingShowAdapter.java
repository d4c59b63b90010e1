/*
 * Lays out call-show items two to a row in a ListView: getCount returns the number of rows, and
 * getView builds or recycles a row holding two slots, each with its own ViewHolder, and passes
 * list indexes position*2 and position*2+1 to bindItem. bindItem draws one of three kinds of card:
 * the local call show held in netShow, an activity entry, or a regular item with author, hot
 * count, label, upload state and price. When netShow is set, the constructor and updateData put an
 * empty RingShowItem at list index 0 to stand for it. Clicks go to OnItemClickListener with the
 * bound object and its list index, and AnimatedImageListener starts GIF covers only for rows still
 * on screen.
 */
package com.iflytek.smartcall.recommend;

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
import com.iflytek.common.util.CollectionUtils;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.RingShowLabel;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.NumberFormatter;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

public final class RingShowAdapter extends BaseAdapter
{

    /**
     * Falls back to the application context when the caller passes null, so resources and the
     * inflater always have a context.
     */
    private Context context;

    private LayoutInflater inflater;

    /**
     * The adapter's own list; caller lists are copied in with addAll, so later changes to the
     * caller's list are not seen until updateData is called.
     */
    private ArrayList<RingShowItem> items = new ArrayList<RingShowItem>();

    /**
     * May be null; every click handler checks it before calling.
     */
    private OnItemClickListener listener;

    /**
     * Used only to read which rows are visible when an animated cover finishes loading.
     */
    private ListView listView;

    /**
     * Flame icon drawn left of the hot count; its bounds are set once in the constructor.
     */
    private Drawable hotIcon;

    /**
     * The local call show bound to the empty entry at list index 0; null means there is no such
     * entry.
     */
    private NetShowBean netShow;

    /**
     * Width in pixels of one card and also the side of its square image area.
     */
    private int itemWidth;

    /**
     * Corner radius in pixels for label backgrounds, set to 3dp in the constructor.
     */
    private int cornerRadius;

    /**
     * Builds a rounded, filled label background from a color string such as "#ff6600"; a blank
     * string, or one that Color.parseColor rejects by throwing, gives the default green instead.
     */
    private GradientDrawable createTagBackground(String color)
    {
        if (StringUtils.isBlank(color))
        {
            color = "#07ba4e";
        }

        int fillColor;

        try
        {
            fillColor = Color.parseColor(color);
        } catch (Exception e)
        {
            fillColor = Color.parseColor("#07ba4e");
        }

        // 创建图形对象
        GradientDrawable backgroundBox = new GradientDrawable();
        // 设置颜色
        backgroundBox.setColor(fillColor);
        // 设置圆形角半径
        backgroundBox.setCornerRadius(cornerRadius);
        return backgroundBox;
    }

    /**
     * The items list is copied; the local call-show placeholder is added after the copy so that it
     * lands at index 0 and shifts every real item one place right.
     */
    public RingShowAdapter(Context context, ArrayList<RingShowItem> items, OnItemClickListener listener, ListView listView, NetShowBean netShow)
    {
        this.context = context;
        if (this.context == null)
        {
            this.context = MyApplication.getInstance().getApplicationContext();
        }
        cornerRadius = DensityUtils.dp2px(3.0F, this.context);
        if (CollectionUtils.isNotEmpty(items))
        {
            this.items.addAll(items);
        }
        this.listener = listener;
        this.listView = listView;
        this.inflater = LayoutInflater.from(this.context);
        // Splits the screen width left after two side margins and a 7dp gap between cards; e.g.
        // width 1080px, margin 30px, 7dp = 21px at density 3 gives (1080 - 60 - 21) / 2 = 499 with
        // integer division.
        this.itemWidth = (MyApplication.getInstance().displayInfo.screenWidth - this.context.getResources().getDimensionPixelSize(R.dimen.ringshow_item_maginleft) * 2
                - DensityUtils.dp2px(7.0F, this.context)) / 2;
        this.hotIcon = this.context.getResources().getDrawable(R.drawable.icon_hot);
        // setCompoundDrawables draws a drawable at its bounds, so the 13dp square must be set here
        // for the icon used in bindItem to show at all.
        this.hotIcon.setBounds(0, 0, DensityUtils.dp2px(13.0F, this.context), DensityUtils.dp2px(13.0F, this.context));
        this.netShow = netShow;
        if (this.netShow != null)
            this.items.add(0, new RingShowItem());
    }

    /**
     * A null list leaves everything unchanged, netShow included; otherwise the whole list is
     * replaced and the placeholder, when netShow is given, goes in first.
     */
    public void updateData(ArrayList<RingShowItem> items, NetShowBean netShow)
    {
        if (items != null)
        {
            this.items.clear();
            if (netShow != null)
                this.items.add(new RingShowItem());
            this.netShow = netShow;
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        if (items != null && !items.isEmpty())
        {
            // Rows hold two items, so this rounds up: 5 items give 5 / 2 + 5 % 2 = 3 rows, and 4
            // items give 2.
            return (items.size() / 2) + (items.size() % 2);
        }
        return 0;
    }

    @Override
    public Object getItem(int position)
    {

        // Returns the row position, not a RingShowItem.
        return position;
    }

    @Override
    public long getItemId(int position)
    {

        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View retView;
        ViewHolder viewHolder1, viewHolder2;
        // A recycled row already carries both holders as tags, and its card widths were set when
        // it was first built.
        if (convertView != null)
        {
            retView = convertView;
            viewHolder1 = (ViewHolder) retView.getTag(com.iflytek.phoneshow.R.id.adapter_item1);
            viewHolder2 = (ViewHolder) retView.getTag(com.iflytek.phoneshow.R.id.adapter_item2);
        } else
        {
            // Inflated with a null parent, so the root's layout params from XML are not applied;
            // the two cards are sized by hand below.
            retView = inflater.inflate(R.layout.ringshow_item_layout, null);
            viewHolder1 = new ViewHolder();
            viewHolder1.itemContainer = retView.findViewById(R.id.item1);
            viewHolder1.imgLayout = retView.findViewById(R.id.img_layout);
            viewHolder1.uploadCover = retView.findViewById(R.id.upload_cover);
            viewHolder1.uploadStatus = (TextView) retView.findViewById(R.id.upload_status);
            viewHolder1.authorImg = (SimpleDraweeView) retView.findViewById(R.id.author_img);
            viewHolder1.img = (SimpleDraweeView) retView.findViewById(R.id.img);
            viewHolder1.title = (MultiLineTextView) retView.findViewById(R.id.title);
            viewHolder1.memberBuyIcon = retView.findViewById(R.id.member_buy_icon1);
            viewHolder1.label = (TextView) retView.findViewById(R.id.lable);
            viewHolder1.flowerLayout = retView.findViewById(R.id.flower_layout);
            viewHolder1.flowers = (TextView) retView.findViewById(R.id.flowers);
            viewHolder1.privateStatus = retView.findViewById(R.id.privatestatus);
            viewHolder1.iconType = retView.findViewById(R.id.icon_type);
            viewHolder1.usingIcon = retView.findViewById(R.id.useing1);
            viewHolder1.priceLayout = retView.findViewById(R.id.price_layout);
            viewHolder1.oldPrice = (TextView) retView.findViewById(R.id.old_price);
            viewHolder1.curPrice = (TextView) retView.findViewById(R.id.cur_price);
            viewHolder1.pricePic = (ImageView) retView.findViewById(R.id.price_pic);
            retView.setTag(com.iflytek.phoneshow.R.id.adapter_item1, viewHolder1);

            viewHolder2 = new ViewHolder();
            viewHolder2.itemContainer = retView.findViewById(R.id.item2);
            viewHolder2.imgLayout = retView.findViewById(R.id.img_layout2);
            viewHolder2.uploadCover = retView.findViewById(R.id.upload_cover2);
            viewHolder2.uploadStatus = (TextView) retView.findViewById(R.id.upload_status2);
            viewHolder2.authorImg = (SimpleDraweeView) retView.findViewById(R.id.author_img2);
            viewHolder2.img = (SimpleDraweeView) retView.findViewById(R.id.img2);
            viewHolder2.title = (MultiLineTextView) retView.findViewById(R.id.title2);
            viewHolder2.memberBuyIcon = retView.findViewById(R.id.member_buy_icon2);
            viewHolder2.label = (TextView) retView.findViewById(R.id.lable2);
            viewHolder2.flowerLayout = retView.findViewById(R.id.flower_layout2);
            viewHolder2.flowers = (TextView) retView.findViewById(R.id.flowers2);
            viewHolder2.privateStatus = retView.findViewById(R.id.privatestatus2);
            viewHolder2.iconType = retView.findViewById(R.id.icon_type2);
            viewHolder2.usingIcon = retView.findViewById(R.id.useing2);
            viewHolder2.priceLayout = retView.findViewById(R.id.price_layout2);
            viewHolder2.oldPrice = (TextView) retView.findViewById(R.id.old_price2);
            viewHolder2.curPrice = (TextView) retView.findViewById(R.id.cur_price2);
            viewHolder2.pricePic = (ImageView) retView.findViewById(R.id.price_pic2);
            retView.setTag(com.iflytek.phoneshow.R.id.adapter_item2, viewHolder2);

            ((RelativeLayout.LayoutParams) viewHolder1.itemContainer.getLayoutParams()).width = itemWidth;
            LinearLayout.LayoutParams imgLp = (LinearLayout.LayoutParams) viewHolder1.imgLayout.getLayoutParams();
            imgLp.width = imgLp.height = itemWidth;
            ((RelativeLayout.LayoutParams) viewHolder2.itemContainer.getLayoutParams()).width = itemWidth;
            imgLp = (LinearLayout.LayoutParams) viewHolder2.imgLayout.getLayoutParams();
            imgLp.width = imgLp.height = itemWidth;
        }
        // Row 2 binds list indexes 4 and 5; when index 5 does not exist, bindItem hides the right
        // card.
        int index1 = position * 2;
        int index2 = index1 + 1;
        bindItem(index1, position, viewHolder1);
        bindItem(index2, position, viewHolder2);

        return retView;
    }

    /**
     * Binds list entry index into one card; position is the row, kept only for the animated-image
     * visibility check.
     */
    private void bindItem(final int index, int position, ViewHolder viewHolder)
    {
        if (viewHolder == null)
            return;
        // Out-of-range indexes hide the card; with 5 items, row 2's second slot (index 5) is
        // hidden.
        if (index >= 0 && index < items.size())
        {
            viewHolder.itemContainer.setVisibility(View.VISIBLE);
            final RingShowItem item = items.get(index);
            // An entry with a null id is not a normal item: if it also has a null name, it shows
            // the local call show (when netShow is set); in every case the method returns here
            // with nothing else bound.
            if (item == null || item.id == null)
            {
                // 首位的空条目代表本地来电秀
                if (item != null && item.rsName == null)
                {
                    viewHolder.priceLayout.setVisibility(View.GONE);
                    viewHolder.uploadCover.setVisibility(View.GONE);
                    viewHolder.memberBuyIcon.setVisibility(View.GONE);
                    // The local card hides author, hot count, type icon, label and private mark,
                    // and shows the in-use icon instead.
                    if (netShow != null)
                    {
                        viewHolder.flowers.setVisibility(View.GONE);
                        viewHolder.authorImg.setVisibility(View.GONE);
                        viewHolder.iconType.setVisibility(View.GONE);
                        viewHolder.label.setVisibility(View.GONE);
                        viewHolder.privateStatus.setVisibility(View.GONE);
                        viewHolder.usingIcon.setVisibility(View.VISIBLE);
                        viewHolder.title.setSingleLine(true);
                        viewHolder.title.setMultiLineText(netShow.name, -1, false, false);
                        viewHolder.flowerLayout.setVisibility(View.VISIBLE);
                        String imgUrl = netShow.poster;
                        // Posters starting with "http" are loaded from the network, other
                        // non-blank values as local paths, and a blank poster uses the default
                        // icon.
                        if (StringUtils.isNotBlank(imgUrl) && imgUrl.startsWith("http"))
                        {
                            ImageLoader.display(viewHolder.img, imgUrl);
                        } else if (StringUtils.isNotBlank(imgUrl))
                        {
                            ImageLoader.displayLocal(viewHolder.img, imgUrl);
                        } else
                        {

                            ImageLoader.displayResource(viewHolder.img, R.drawable.category_item_default_icon);
                        }
                        // Reports the NetShowBean rather than a RingShowItem, so the listener must
                        // check the type of the object it gets.
                        viewHolder.itemContainer.setOnClickListener(new View.OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                                if (listener != null)
                                {
                                    listener.onItemClick(netShow, index);
                                }

                            }
                        });
                    }
                }
                return;
            }

            // 设置是否显示是否在使用此铃声
            viewHolder.usingIcon.setVisibility(View.GONE);

            viewHolder.authorImg.setVisibility(View.VISIBLE);
            viewHolder.flowers.setVisibility(View.VISIBLE);

            // Activity entries show only a cover and a title of up to two lines; author, hot
            // count, label, private mark and upload cover are hidden.
            if (item.isAct())
            {
                if (!item.bgIsEmpty())
                {
                    String imgUrl = item.bgImgs.get(0);
                    if (StringUtils.isNotBlank(imgUrl))
                    {
                        // Only URLs ending in "gif" are loaded as animations, with a listener that
                        // starts them if the row is still visible; other images load as
                        // thumbnails.
                        if (imgUrl.endsWith("gif"))
                        {
                            ImageLoader.displayAnimated(viewHolder.img, imgUrl, new AnimatedImageListener(position));
                        } else
                        {
                            ImageLoader.display(viewHolder.img, ImageLoader.getThumbnailUrl(imgUrl), context);
                        }
                    } else
                    {
                        ImageLoader.displayResource(viewHolder.img, R.drawable.category_item_default_icon);
                    }

                } else
                {
                    ImageLoader.displayResource(viewHolder.img, R.drawable.category_item_default_icon);
                }
                viewHolder.title.setMultiLineText(item.rsName, -1, false, false);
                viewHolder.title.setSingleLine(false);
                viewHolder.title.setMaxLines(2);
                viewHolder.uploadCover.setVisibility(View.GONE);
                viewHolder.authorImg.setVisibility(View.GONE);
                viewHolder.flowerLayout.setVisibility(View.GONE);
                viewHolder.label.setVisibility(View.GONE);
                viewHolder.privateStatus.setVisibility(View.GONE);
            } else
            {
                // Regular entries: single-line title, and the upload cover is shown at first and
                // then set by the local-release state below.
                viewHolder.title.setSingleLine(true);
                viewHolder.uploadCover.setVisibility(View.VISIBLE);
                // Items for which isPGC is true hide the author image.
                if (item.isPGC())
                {
                    viewHolder.authorImg.setVisibility(View.GONE);
                } else
                {
                    viewHolder.authorImg.setVisibility(View.VISIBLE);
                }
                viewHolder.flowerLayout.setVisibility(View.VISIBLE);
                viewHolder.label.setVisibility(View.VISIBLE);
                // The type icon is shown only when type equals "1", ignoring case.
                if ("1".equalsIgnoreCase(item.type))
                {

                    viewHolder.iconType.setVisibility(View.VISIBLE);
                } else
                {

                    viewHolder.iconType.setVisibility(View.GONE);
                }
                // Local items load their first background image from a local path and show their
                // release state over the cover.
                if (item.mIsLoc)
                {
                    if (!item.bgIsEmpty())
                    {
                        String imgUrl = item.bgImgs.get(0);
                        ImageLoader.displayLocal(viewHolder.img, imgUrl);
                    } else
                    {
                        ImageLoader.displayResource(viewHolder.img, R.drawable.category_item_default_icon);
                    }
                    // Release status 2 hides the cover; 0 shows the in-progress text; 1 shows the
                    // failed text and makes the cover clickable.
                    if (item.mReleaseStatus != 2)
                    {
                        viewHolder.uploadCover.setVisibility(View.VISIBLE);
                        if (item.mReleaseStatus == 0)
                        {
                            viewHolder.uploadStatus.setText(R.string.release_status_ing);
                            // The click listener is cleared because a recycled card may still hold
                            // the one set for a failed item.
                            viewHolder.uploadCover.setOnClickListener(null);
                        } else if (item.mReleaseStatus == 1)
                        {
                            viewHolder.uploadStatus.setText(R.string.release_status_failed);
                            viewHolder.uploadCover.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    if (listener != null)
                                    {
                                        listener.onItemClick(item, index);
                                    }
                                }
                            });
                        }
                    } else
                    {
                        viewHolder.uploadCover.setVisibility(View.GONE);
                    }

                } else
                {
                    if (!item.bgIsEmpty())
                    {

                        String imgUrl = item.bgImgs.get(0);
                        ImageLoader.display(viewHolder.img, ImageLoader.getThumbnailUrl(imgUrl), context);
                    } else
                    {
                        ImageLoader.displayResource(viewHolder.img, R.drawable.category_item_default_icon);
                    }
                    viewHolder.uploadCover.setVisibility(View.GONE);
                }
                // The author image is loaded even when hidden for PGC items.
                ImageLoader.display(viewHolder.authorImg, item.userPic);
                viewHolder.title.setMultiLineText(item.rsName, -1, false, false);
                // Only the first label is shown; a null label or a blank name hides the tag.
                if (item.labels != null && !item.labels.isEmpty())
                {
                    RingShowLabel l = item.labels.get(0);
                    if (l != null && StringUtils.isNotBlank(l.name))
                    {
                        viewHolder.label.setText(l.name);
                        viewHolder.label.setVisibility(View.VISIBLE);

                        // setBackground needs API 16; older systems get a flat green background
                        // instead of the rounded, colored one.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            viewHolder.label.setBackground(createTagBackground(l.color));
                        else
                            viewHolder.label.setBackgroundColor(Color.parseColor("#07ba4e"));
                    } else
                    {
                        viewHolder.label.setVisibility(View.GONE);
                    }
                } else
                {
                    viewHolder.label.setVisibility(View.GONE);
                }

                // The hot count is flowers plus csnum, each parsed with 0 as the fallback; e.g.
                // "12" and "abc" give 12 + 0 = 12, which is then formatted for display.
                if (StringUtils.isNotBlank(item.flowers) || StringUtils.isNotBlank(item.csnum))
                {
                    final long hotValue =
                            NumberParser.parseLong(item.flowers, 0L) + NumberParser.parseLong(item.csnum, 0L);
                    String hotCount = NumberFormatter.formatCount(hotValue);
                    viewHolder.flowers.setText(hotCount);
                } else
                {
                    // Both values blank shows " 0" without parsing.
                    viewHolder.flowers.setText(" 0");
                }
                if (null != hotIcon)
                {
                    viewHolder.flowers.setCompoundDrawables(hotIcon, null, null, null);
                }
                if (item.isPrivate())
                {
                    viewHolder.privateStatus.setVisibility(View.VISIBLE);
                } else
                {
                    viewHolder.privateStatus.setVisibility(View.GONE);
                }
            }
            // Reports the RingShowItem and its list index, which is offset by one when the local
            // placeholder sits at index 0.
            viewHolder.itemContainer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                    {
                        listener.onItemClick(item, index);
                    }
                }
            });
            // Prices apply only to PGC items that are not local; all other cards hide price and
            // member badge and stop here.
            if (item.isPGC() && !item.mIsLoc)
            {
                viewHolder.priceLayout.setVisibility(View.VISIBLE);
            } else
            {
                viewHolder.priceLayout.setVisibility(View.GONE);
                viewHolder.memberBuyIcon.setVisibility(View.GONE);
                return;
            }
            // ptype picks the price style: 1 limited-time free, 2 fixed price, 3 discount, 4 free.
            switch (item.ptype)
            {
                case 1:
                {
                    // 限时免费
                    viewHolder.memberBuyIcon.setVisibility(View.GONE);
                    viewHolder.oldPrice.setVisibility(View.GONE);
                    viewHolder.pricePic.setImageResource(R.drawable.money_free);
                    viewHolder.curPrice.setText("限时免费");
                    viewHolder.curPrice.setTextColor(Color.parseColor("#01ad57"));
                    break;
                }
                // For members, fixed and discount prices are replaced by the member badge and the
                // price block is hidden.
                case 2:
                {
                    // 定价
                    if (OptAndRingStatusManager.getInstance().isMvMember())
                    {
                        viewHolder.memberBuyIcon.setVisibility(View.VISIBLE);
                        viewHolder.priceLayout.setVisibility(View.GONE);
                    } else
                    {
                        viewHolder.priceLayout.setVisibility(View.VISIBLE);
                        viewHolder.memberBuyIcon.setVisibility(View.GONE);
                        viewHolder.oldPrice.setVisibility(View.GONE);
                        viewHolder.curPrice.setTextColor(Color.parseColor("#000000"));
                        viewHolder.pricePic.setImageResource(R.drawable.money_nor);
                        viewHolder.curPrice.setText(item.price);
                    }
                    break;
                }
                case 3:
                {
                    // 折扣
                    if (OptAndRingStatusManager.getInstance().isMvMember())
                    {
                        viewHolder.memberBuyIcon.setVisibility(View.VISIBLE);
                        viewHolder.priceLayout.setVisibility(View.GONE);
                    } else
                    {
                        viewHolder.priceLayout.setVisibility(View.VISIBLE);
                        viewHolder.memberBuyIcon.setVisibility(View.GONE);
                        viewHolder.oldPrice.setVisibility(View.VISIBLE);
                        // Adds the strike-through flag to the existing paint flags so the old
                        // price is crossed out.
                        viewHolder.oldPrice.getPaint().setFlags(viewHolder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        viewHolder.oldPrice.setText(item.oprice);
                        viewHolder.pricePic.setImageResource(R.drawable.money_discount);
                        viewHolder.curPrice.setTextColor(Color.parseColor("#ff6600"));
                        viewHolder.curPrice.setText(item.price);
                    }
                    break;
                }
                case 4:
                {
                    // 免费
                    viewHolder.memberBuyIcon.setVisibility(View.GONE);
                    viewHolder.oldPrice.setVisibility(View.GONE);
                    viewHolder.pricePic.setImageResource(R.drawable.money_nor);
                    viewHolder.curPrice.setTextColor(Color.parseColor("#000000"));
                    viewHolder.curPrice.setText("免费");
                    break;
                }
            }
        } else
        {
            viewHolder.itemContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a loaded GIF cover only if its row is still on screen, because loading may finish
     * after the user has scrolled away.
     */
    private final class AnimatedImageListener extends BaseControllerListener
    {
        private int position;

        public AnimatedImageListener(int position)
        {
            this.position = position;
        }

        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable)
        {
            if (listView != null && animatable != null)
            {
                // List positions are reduced by one before comparing with the adapter row; e.g.
                // visible 3..6 becomes 2..5, so row 2 starts and row 6 does not.
                int firstPos = listView.getFirstVisiblePosition() - 1;
                int lastPos = listView.getLastVisiblePosition() - 1;
                // Skips animations that are already running.
                if (position >= firstPos && position <= lastPos && !animatable.isRunning())
                {
                    animatable.start();
                }
            }
        }
    }

    /**
     * Holds the views of one card; each row has two, stored as tags on the row view under separate
     * ids.
     */
    private final class ViewHolder
    {

        public View itemContainer;

        public View imgLayout;

        public View uploadCover;

        public TextView uploadStatus;

        public SimpleDraweeView authorImg;

        public SimpleDraweeView img;

        public MultiLineTextView title;

        public View memberBuyIcon;

        public TextView label;

        public View privateStatus;

        public View flowerLayout;

        public TextView flowers;

        public View iconType;

        View usingIcon;

        public View priceLayout;

        TextView oldPrice, curPrice;

        ImageView pricePic;

    }

    /**
     * item is a NetShowBean for the local call-show card and a RingShowItem otherwise; index is
     * the position in the adapter's list.
     */
    public interface OnItemClickListener
    {
        void onItemClick(Object item, int index);
    }

}
