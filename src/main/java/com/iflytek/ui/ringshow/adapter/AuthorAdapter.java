/*
 * Lists author search results under a header row. Position 0 is the header, showing the searched
 * ID or an empty-result message, and position i shows items[i-1]. Every row uses the same inflated
 * layout, with parts shown or hidden by position. Click tags kept on views are rebound to the
 * current item on each getView call, and they forward avatar, follow and row clicks to the public
 * listener. Drawing a row also syncs the app-wide liked-user set with that item's liked flag.
 */
package com.iflytek.ui.ringshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

import java.util.List;

public final class AuthorAdapter extends BaseAdapter {
    private Context context;
    private List<AuthorItem> items;
    /**
     * Shown in the header text; the adapter itself never assigns it.
     */
    public String userId;
    /**
     * Receives forwarded clicks; while it is null, clicks do nothing.
     */
    public AuthorActionListener listener;


    public AuthorAdapter(Context context, List<AuthorItem> items){
        this.context = context;
        this.items = items;
    }

    /**
     * A null list still yields the header row alone.
     */
    @Override
    public final int getCount() {
        // one extra row for the header
        return items != null ? items.size()+1 : 1;
    }

    /**
     * The header position and a null list return null. Other positions map one down, e.g. position
     * 3 returns items.get(2).
     */
    @Override
    public final Object getItem(int i) {
        if (items != null && i > 0) {
            return items.get(i - 1);
        }
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int index, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        View baseLayout = null;
        // A recycled view carries its ViewHolder as its tag. A new one is inflated from the app
        // context, and each sub-view is looked up once.
        if(view != null) {
            holder = (ViewHolder)view.getTag();
            baseLayout = view;
        }else {
            holder = new ViewHolder();
            baseLayout = LayoutInflater.from(MyApplication.getAppContext()).inflate(R.layout.ringshow_find_item, null);
            holder.baseLayout = baseLayout.findViewById(R.id.base_layout);
            holder.avatarView = (SimpleDraweeView) baseLayout.findViewById(R.id.author_img_iv);
            holder.vipView = baseLayout.findViewById(R.id.vip_iv);
            holder.followView = (TextView) baseLayout.findViewById(R.id.add_or_cannel_like);
            holder.nameView = (TextView) baseLayout.findViewById(R.id.user_name_tv);
            holder.signView = (TextView) baseLayout.findViewById(R.id.user_sign_tv);
            holder.headerView = (TextView) baseLayout.findViewById(R.id.header_tv);
            holder.dividerView = baseLayout.findViewById(R.id.divider);
            baseLayout.setTag(holder);
        }

        // The header hides the row body and divider and returns before any item is read.
        if(index == 0) {
            holder.baseLayout.setVisibility(View.GONE);
            holder.headerView.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.GONE);
            if(items == null || items.size() == 0) {
                holder.headerView.setText(String.format(context.getString(R.string.ringshow_find_empty_tip), userId));
            }else {
                holder.headerView.setText("ID"+userId+"找到:");
            }
            return baseLayout;
        }else {
            holder.baseLayout.setVisibility(View.VISIBLE);
            holder.headerView.setVisibility(View.GONE);
            // The last row hides its divider, e.g. with 3 items row 3 has none.
            if(items.size() == index) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
        }


        AuthorItem item = items.get(index-1);
        if(item != null) {
            if(item.mIsDiyRingUser) {
                holder.vipView.setVisibility(View.VISIBLE);
            }else {
                holder.vipView.setVisibility(View.GONE);
            }

            ViewHelper.setGenderIcon(holder.nameView, item.getGender(), 0, 0);
            String nameStr = StringUtils.isNotBlank(item.mUserName) ? item.mUserName : "游客";
            String signStr = item.getSign();
            String avatarUrl = item.mUserPic;
            String userId = item.mUserId;
            holder.nameView.setText(nameStr);
            holder.signView.setText(signStr);
            ImageLoader.loadImage(holder.avatarView, avatarUrl);
            boolean isSelf;
            // The follow button is hidden only on the signed-in user's own row. A blank item ID or
            // blank current ID counts as someone else.
            if (StringUtils.isBlank(userId)) {
                isSelf = false;
            } else {
                String currentUserId = SdkManager.getInstance().getAccountInfo().getUserId();
                isSelf = StringUtils.isBlank(currentUserId) ? false : currentUserId.equals(userId);
            }
            if(isSelf) {
                holder.followView.setVisibility(View.GONE);
            }else {
                holder.followView.setVisibility(View.VISIBLE);
            }

            // Each time the row is drawn, the app-wide liked-user set is made to match this item's
            // flag.
            if(item.mIsUserLiked){
                MyApplication.getAppContext().addLikedUser(item.mUserId);
            }else {
                MyApplication.getAppContext().removeLikedUser(item.mUserId);
            }
            if(item.mIsUserLiked) {
                holder.followView.setText("已关注");
            }else {
                holder.followView.setText("+关注");
            }

            // Tags are created once per view and rebound on every call, so a recycled row reports
            // the item it now shows. Positions passed on are item indexes (index - 1), not list
            // positions.
            FollowClickTag followClickTag = (FollowClickTag) holder.followView.getTag();
            if(followClickTag == null){
                followClickTag = new FollowClickTag();
                holder.followView.setTag(followClickTag);
            }
            followClickTag.bind(item,index -1);
            holder.followView.setOnClickListener(followClickTag);


            AvatarClickTag avatarClickTag = (AvatarClickTag) holder.avatarView.getTag();
            if(avatarClickTag == null) {
                avatarClickTag = new AvatarClickTag();
                holder.avatarView.setTag(avatarClickTag);
            }
            avatarClickTag.bind(item, index -1);
            holder.avatarView.setOnClickListener(avatarClickTag);

            // The row body keeps its tag under a resource key instead of as a plain tag.
            ItemClickTag tag = (ItemClickTag)holder.baseLayout.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
            if(tag == null) {
                tag = new ItemClickTag();
                holder.baseLayout.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, tag);
            }
            tag.bind(item, index -1);
            holder.baseLayout.setOnClickListener(tag);
        }
        return baseLayout;
    }

    /**
     * Holds one row's looked-up sub-views so recycled rows skip findViewById.
     */
    private final class ViewHolder {
        public View baseLayout;
        public SimpleDraweeView avatarView;
        public View vipView;
        public TextView nameView;
        public TextView signView;
        public TextView followView;
        public TextView headerView;
        public View dividerView;
    }

    public interface AuthorActionListener {
        public void onAvatarClick(int pos, final AuthorItem item);
        public void onFollowClick(int pos, final AuthorItem item);
        public void onItemClick(int position, final AuthorItem item);
    }

    /**
     * Base for the click tags. bind stores the item and its index, and each subclass's onClick
     * forwards both to the matching listener method when a listener is set.
     */
    public abstract class AuthorClickTag implements View.OnClickListener {
        protected AuthorItem item;
        protected int position;

        protected final void bind(AuthorItem authorItem, int position) {
            this.item = authorItem;
            this.position = position;
        }
    }

    public final class AvatarClickTag extends AuthorClickTag {
        @Override
        public final void onClick(View view) {
            if (listener != null)
                listener.onAvatarClick(position, item);
        }

        public AvatarClickTag() {
            super();
        }
    }

    public final class FollowClickTag extends AuthorClickTag {
        @Override
        public final void onClick(View view) {
            if (listener != null)
                listener.onFollowClick(position, item);
        }

        public FollowClickTag() {

        }
    }

    public final class ItemClickTag extends AuthorClickTag {
        @Override
        public final void onClick(View v) {
            if(listener!= null) {
                listener.onItemClick(position, item);
            }
        }

        public ItemClickTag() {
            super();
        }
    }

}
