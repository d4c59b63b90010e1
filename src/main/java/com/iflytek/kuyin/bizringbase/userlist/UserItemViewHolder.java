/*
 * Fills one row of a user list from a User object and passes row taps and follow-box taps to a
 * UserItemListener. The list type given at construction picks the row variant: types 1 and 4 add a
 * rank cell (a cup image or a number) and a work/fan count line, while other types show the user's
 * signature instead. When the follow box is tapped, the holder passes itself as the
 * FollowCallback. The follow or unfollow outcome then comes back to onFollowResult or
 * onUnfollowResult, which show a toast and, on failure, put the box back through setFollowChecked.
 * Because rows are recycled, bind sets both states of each view it changes, so nothing from a
 * previous user stays behind.
 */
package com.iflytek.kuyin.bizringbase.userlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.AccountManager;
import com.iflytek.corebusiness.R;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.store.FollowCallback;
import com.iflytek.lib.basefunction.fresco.FrescoUtils;
import com.iflytek.lib.utility.NumberUtils;
import com.iflytek.lib.utility.ToastUtils;
import com.iflytek.lib.view.AbstractViewHolder;

public class UserItemViewHolder extends AbstractViewHolder<UserItemListener> implements FollowCallback {
    private final SimpleDraweeView headView;
    private final ImageView crownView;
    private final TextView detailView;
    private final CheckBox followCheckBox;
    private final TextView nameView;
    private final TextView tagView;
    private final TextView signView;
    private UserItemListener listener;
    /**
     * Fixed for the life of the holder and checked against 1 and 4 both in the constructor and in
     * bind, so the two checks always agree.
     */
    private int listType;
    /**
     * Looked up only for list types 1 and 4 and left null otherwise; bind touches these two views
     * only under the same type check.
     */
    private TextView rankView;
    private ImageView rankIcon;
    private Context context;

    public UserItemViewHolder(Context context, View itemView, UserItemListener listener, int type) {
        super(itemView);
        this.listener = listener;
        this.listType = type;
        this.context = context;
        headView = (SimpleDraweeView) itemView.findViewById(R.id.user_head_sdv);
        crownView = (ImageView) itemView.findViewById(R.id.user_crow_iv);
        followCheckBox = (CheckBox) itemView.findViewById(R.id.cb_user_follow);
        detailView = (TextView) itemView.findViewById(R.id.user_detail_tv);
        nameView = (TextView) itemView.findViewById(R.id.user_name_tv);
        tagView = (TextView) itemView.findViewById(R.id.user_tag_tv);
        signView = (TextView) itemView.findViewById(R.id.user_sign_tv);
        // List types 1 and 4 are rank lists with a rank column
        if (listType == 1
                || listType == 4) {
            rankView = (TextView) itemView.findViewById(R.id.rank_tv);
            rankIcon = (ImageView) itemView.findViewById(R.id.rank_iv);
        }
    }

    @Override
    public void bind(final Object object, final int position, final int extra) {
        // A null item returns early and leaves the row showing whatever it was last bound to.
        if (object == null) {
            return;
        }
        if (listType == 1
                || listType == 4) {
            // Positions 0 to 2 show the cup images for places 1 to 3 and hide the number. Later
            // positions show position + 1, so position 3 reads "4" and hides the cup.
            if (position == 0) {
                rankView.setVisibility(View.GONE);
                rankIcon.setVisibility(View.VISIBLE);
                rankIcon.setImageResource(R.mipmap.lib_view_cup_no_1);
            } else if (position == 1) {
                rankView.setVisibility(View.GONE);
                rankIcon.setVisibility(View.VISIBLE);
                rankIcon.setImageResource(R.mipmap.lib_view_cup_no_2);
            } else if (position == 2) {
                rankView.setVisibility(View.GONE);
                rankIcon.setVisibility(View.VISIBLE);
                rankIcon.setImageResource(R.mipmap.lib_view_cup_no_3);
            } else {
                rankView.setText(position + 1 + "");
                rankView.setVisibility(View.VISIBLE);
                rankIcon.setVisibility(View.GONE);
            }
        }

        // The item must be a User, or this cast throws ClassCastException.
        final User user = (User) object;
        FrescoUtils.loadImage(headView, user.usrPic);
        // Crown precedence is super VIP first, then diyvip, then mvvip; with none of these set,
        // the crown is hidden.
        if (user.isSuperVip()) {
            crownView.setVisibility(View.VISIBLE);
            crownView.setImageResource(R.mipmap.core_biz_user_icon_super_crown);
        } else if (user.diyvip) {
            crownView.setVisibility(View.VISIBLE);
            crownView.setImageResource(R.mipmap.core_biz_user_icon_ringvip_crown);
        } else if (user.mvvip) {
            crownView.setVisibility(View.VISIBLE);
            crownView.setImageResource(R.mipmap.core_biz_user_icon_mvvip_crown);
        } else {
            crownView.setVisibility(View.GONE);
        }

        // A logged-out viewer always sees the box unchecked, whatever isLiked holds.
        if (AccountManager.getInstance().isLoggedIn()) {
            followCheckBox.setChecked(user.isLiked);
        } else {
            followCheckBox.setChecked(false);
        }

        nameView.setText(user.usrName);
        if (!TextUtils.isEmpty(user.usrName)) {
            Drawable sexDrawable = null;
            // A sex value of 2 picks the female icon and 1 the male icon; any other value shows no
            // icon.
            if (user.sex == 2) {
                sexDrawable = context.getResources().getDrawable(R.mipmap.biz_mine_sex_female);
            } else if (user.sex == 1) {
                sexDrawable = context.getResources().getDrawable(R.mipmap.biz_mine_sex_male);
            }
            if (sexDrawable != null) {
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its intrinsic size first; with empty bounds the icon would not appear.
                sexDrawable.setBounds(0, 0, sexDrawable.getIntrinsicWidth(), sexDrawable.getIntrinsicHeight());
                nameView.setCompoundDrawables(null, null, sexDrawable, null);
            } else {
                nameView.setCompoundDrawables(null, null, null, null);
            }
        } else {
            // With an empty name no icon is shown, and clearing here removes an icon left by the
            // user this recycled row showed before.
            nameView.setCompoundDrawables(null, null, null, null);
        }
        if (listType == 1
                || listType == 4) {
            signView.setVisibility(View.GONE);
            detailView.setVisibility(View.VISIBLE);
            // Rank rows fill the core_biz_user_work_info template with the formatted work count
            // and fans count, replacing the signature line.
            detailView.setText(String.format(context.getString(R.string.core_biz_user_work_info),
                    NumberUtils.formatCount(user.getWorkCount()), NumberUtils.formatCount(user.fansCount)));
        } else {
            signView.setVisibility(View.VISIBLE);
            signView.setText(user.userSign);
            detailView.setVisibility(View.GONE);
        }

        final TagIcon tag = user.getFirstValidTag();
        if (tag != null) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(tag.content);
            // mutate() gives this background its own state, so setting the tag color below does
            // not recolor other views that load the same drawable resource.
            GradientDrawable myGrad = (GradientDrawable) tagView.getResources()
                    .getDrawable(R.drawable.lib_view_text_tag_icon_bg).mutate();
            int color = tag.getBgColorVal();
            // A color value of 0 keeps the fill defined in the resource.
            if (color != 0) {
                myGrad.setColor(color);
            }
            tagView.setBackground(myGrad);
        } else {
            // INVISIBLE rather than GONE keeps the tag's space in the row.
            tagView.setVisibility(View.INVISIBLE);
        }

        // Both listeners are replaced on every bind and capture this bind's position and user.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUserPageClick(position, user);
            }
        });

        followCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CompoundButton flips its checked state before calling this listener, so toggle()
                // undoes that flip. The box keeps its old state until setFollowChecked changes it.
                followCheckBox.toggle();
                listener.onFollowUserClick(position, user, UserItemViewHolder.this);
            }
        });

    }

    @Override
    public void setFollowChecked(boolean checked) {
        if (checked) {
            if (followCheckBox != null) {
                followCheckBox.setChecked(true);
            }
        } else {
            if (followCheckBox != null) {
                followCheckBox.setChecked(false);
            }
        }

    }

    @Override
    public void onFollowResult(boolean success, int code) {
        if (success) {
            ToastUtils.show(context, R.string.core_biz_follow_success);
        } else {
            // A failed follow puts the box back to unchecked; a failed unfollow, below, puts it
            // back to checked.
            showToast(code, R.string.core_biz_follow_failed);
            setFollowChecked(false);
        }
    }

    @Override
    public void onUnfollowResult(boolean success, int code) {
        if (success) {
            ToastUtils.show(context, R.string.core_biz_unfollow_success);
        } else {
            showToast(code, R.string.core_biz_unfollow_failed);
            setFollowChecked(true);
        }
    }

    private void showToast(int code, int resId) {
        // A code of -2 shows the network-exception message and -1 the timeout message; any other
        // code shows the caller's resId.
        if (code == -2) {
            Toast.makeText(context, R.string.lib_view_network_exception_retry_later, Toast.LENGTH_SHORT).show();
        } else if (code == -1) {
            Toast.makeText(context, R.string.lib_view_network_timeout_retry_later, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }
}
