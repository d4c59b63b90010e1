/*
 * Shows a ranked list of authors. Each row has a rank number, an avatar, a name with a gender
 * icon, a VIP mark, a description and a follow button, and follow and row taps are routed to a
 * TalentActionListener. Each row view gets its view holder and two click listeners once, and they
 * are rebound to the current author and position on every getView. Binding also copies each
 * author's liked flag into the application-wide liked-user set. The adapter also acts as a scroll
 * listener that records the latest scroll state.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

import java.util.List;
import java.util.Locale;

public final class TalentAdapter extends BaseAdapter implements AbsListView.OnScrollListener
{
    private PullToRefreshListView listView;
    private Context context;
    private List<AuthorItem> authors;
    private TalentActionListener listener;
    private boolean loaded = false;
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public TalentAdapter(Context context, List<AuthorItem> authors,
            TalentActionListener listener, PullToRefreshListView listView)
    {
        this.context = context;
        this.authors = authors;
        this.listener = listener;
        this.listView = listView;
    }

    @Override
    public final int getCount()
    {
        // Null and empty lists both give 0 rows.
        return (this.authors != null && this.authors.size() > 0) ? this.authors.size(): 0;
    }

    @Override
    public final Object getItem(int position)
    {
        // Returns the author itself, while row ids are just the position.
        return this.authors.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        TalentViewHolder holder;
        if (convertView == null)
        {
            convertView = View.inflate(this.context, R.layout.ringshow_talent_item, null);
            holder = new TalentViewHolder();
            holder.followButton = (TextView) convertView.findViewById(R.id.txt_add_or_cannel_like);
            holder.layoutItem = convertView.findViewById(R.id.layout_item);
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.img_avatar);
            holder.userDesc = (TextView) convertView.findViewById(R.id.txt_user_desc);
            holder.userName = (TextView) convertView.findViewById(R.id.txt_user_name);
            holder.vipIcon = (ImageView) convertView.findViewById(R.id.img_vip);
            holder.orderText = (TextView) convertView.findViewById(R.id.txt_order);

            convertView.setTag(holder);
        }
        else
        {
            holder = (TalentViewHolder) convertView.getTag();
        }
        AuthorItem m = this.authors.get(position);
        // The follow button is hidden on the row whose user id matches the current user id from
        // SdkManager, and shown on every other row.
        if (m != null && m.mUserId.equals(SdkManager.getInstance().getCurrentUserId()))
        {
            holder.followButton.setVisibility(View.GONE);
        }
        else
        {
            holder.followButton.setVisibility(View.VISIBLE);
        }
        if (m != null)
        {
            if(m.mIsDiyRingUser)
                holder.vipIcon.setVisibility(View.VISIBLE);
            else
                holder.vipIcon.setVisibility(View.GONE);
            // The rank shown is position + 1, so position 0 shows 1. The first three ranks use the
            // highlight colour and the rest are grey.
            if (position < 3)
            {
                holder.orderText.setTextColor(this.context.getResources().getColor(R.color.ringshow_like_other_text));
                holder.orderText.setText(String.format(Locale.getDefault(), "%1$d", (position + 1)));
            }
            else
            {
                holder.orderText.setTextColor(Color.parseColor("#999999"));
                holder.orderText.setText(String.format(Locale.getDefault(), "%1$d", (position + 1)));
            }

            holder.userName.setText(m.mUserName);
            String sex = m.mTalentdesc;
            holder.userDesc.setText(sex);
            ImageLoader.loadImage(holder.avatar, m.mUserPic);
            // mSex is parsed as an integer gender code for the icon. A blank value clears any icon
            // left over from a recycled row.
            if (StringUtils.isNotBlank(m.mSex)) {
                ViewHelper.setGenderIconByCode(holder.userName, Integer.parseInt(m.mSex), 15.0F, 15.0F);
            } else {
                ViewHelper.clearCompoundDrawables(holder.userName);
            }
            // Each bind writes the author's liked flag into the application's liked-user set, so
            // the set matches what the list shows.
            if(m.mIsUserLiked)
                MyApplication.getInstance().addLikedUser(m.mUserId);
            else
                MyApplication.getInstance().removeLikedUser(m.mUserId);
            if (m.mIsUserLiked)
            {
                holder.followButton.setText("已关注");
                holder.followButton.setBackgroundResource(R.drawable.talents_liked_bg);
            }
            else
            {
                holder.followButton.setText("+关注");
                holder.followButton.setBackgroundResource(R.drawable.talentrank_likebg);
            }
        }
        // The follow listener lives in the button's plain tag, and the row listener lives in a
        // keyed tag on layoutItem. Both are reused and rebound, so taps report the author and
        // position the row now shows.
        FollowClickListener  followListener = (FollowClickListener) holder.followButton.getTag();
        if (followListener == null)
        {
            followListener = new FollowClickListener();
            holder.followButton.setTag(followListener);
        }
        // m may be null at this point; the listener then passes null to the callback.
        followListener.bind(m, position);
        holder.followButton.setOnClickListener(followListener);

        ItemClickListener itemListener = (ItemClickListener) holder.layoutItem.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
        if (itemListener == null)
        {
            itemListener = new ItemClickListener();
            holder.layoutItem.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, itemListener);
        }
        itemListener.bind(m, position);
        holder.layoutItem.setOnClickListener(itemListener);

        return convertView;
    }

    public final void setAuthors(List<AuthorItem> authors)
    {
        this.authors = authors;
        this.notifyDataSetChanged();
    }

    @Override
    public final void notifyDataSetChanged()
    {
        // Only delegates to BaseAdapter.
        super.notifyDataSetChanged();
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Stores the latest scroll state; the field starts as idle.
        this.scrollState = scrollState;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    public final class TalentViewHolder
    {
        TextView followButton;
        View layoutItem;
        SimpleDraweeView avatar;
        TextView userName;
        ImageView vipIcon;
        TextView userDesc;
        TextView orderText;
    }

    public interface TalentActionListener
    {
        void onFollowClicked(AuthorItem item, int index);

        void onItemClicked(AuthorItem item, int index);
    }

    /**
     * Holds the author and index set by bind, which subclasses pass on when clicked. bind must
     * therefore run before the view can be tapped.
     */
    public abstract class TalentClickListener implements View.OnClickListener
    {
        protected AuthorItem item;

        protected int index;

        protected final void bind(AuthorItem item, int index)
        {
            this.item = item;
            this.index = index;
        }
    }

    public final class ItemClickListener extends TalentClickListener
    {

        @Override
        public final void onClick(View v)
        {
            // Does nothing when no listener was given at construction.
            if (TalentAdapter.this.listener != null)
            {
                TalentAdapter.this.listener.onItemClicked(item, index);
            }
        }

    }

    public final class FollowClickListener extends TalentClickListener
    {

        @Override
        public final void onClick(View v)
        {
            // Reports the bound author and index, not the row's current position in the list.
            if (TalentAdapter.this.listener != null)
            {
                TalentAdapter.this.listener.onFollowClicked(item, index);
            }
        }

    }

}
