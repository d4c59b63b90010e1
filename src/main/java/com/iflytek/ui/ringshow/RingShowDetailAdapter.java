/*
 * Backs the ring-show detail screen with a two-level list: group 0 is a single header view built
 * once and reused, and every later group is one comment whose children are that comment's
 * follow-up replies. Group N maps to comments index N-1; when the comment list is null or empty,
 * one extra group shows either an empty-comment or a network-failure placeholder, chosen by
 * commentEmpty. The header is created on the first getGroupView call for group 0, so detailHolder
 * stays null until then and every method that touches header views checks it first. User taps are
 * forwarded to a RingShowDetailListener, and download progress and state are pushed in from
 * outside and drawn onto the header.
 */
package com.iflytek.ui.ringshow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.RingShowPresentHistory;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.helper.ProgressFormatter;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.utility.ChineseWidthCounter;
import com.iflytek.utility.TouchableMovementMethod;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 铃声秀详情页列表适配器
 * @see ListView
 */
public final class RingShowDetailAdapter extends BaseExpandableListAdapter {
    
    /**
     * Callbacks for every tappable element; each click handler in the adapter checks that listener
     * is non-null before calling one of these, so an unset listener makes taps do nothing.
     */
    public interface RingShowDetailListener {
        void onEmptyCommentClick();
        void onNetFailClick();
        void onAuthorClick();
        void onFollowClick();
        void onFlowerSendClick();
        void onFlowerListClick();
        void onDownloadControlClick();
        
        void onCommentAvatarClick(CommentItem commentItem);
        void onCommentClick(View commentView, CommentItem commentItem);
        void onCommentLongClick(View commentView, int commentPos, CommentItem commentItem);
        
        void onReCommentTextClick(ReComment reComment);
        void onReCommentMoreClick(ReComment reComment);
        void onReCommentClick(View reCommentView, CommentItem commentItem, ReComment reComment);
        void onReCommentLongClick(View reCommentView, int reCommentPos, CommentItem commentItem, ReComment reComment);
    }
    
    private Context context;
    private LayoutInflater inflater;
    /**
     * The single header row; getGroupView returns this same instance for group 0 every time
     * instead of using convertView.
     */
    private View headerView;
    private ListView listView;
    /**
     * Views of the header, filled when headerView is first inflated; null before that, so header
     * updates made before the list first draws group 0 are silently skipped.
     */
    private HeaderHolder detailHolder;
    /**
     * Not set by the constructor; bindPresentHistory passes it to a new FlowerHistoryAdapter each
     * time it runs.
     */
    ArrayList<RingShowPresentHistory> presentHistory;
    /**
     * Picks the placeholder shown when there are no comments: true shows the empty-comment message
     * and routes taps to onEmptyCommentClick, false shows the network-failure tip and routes taps
     * to onNetFailClick.
     */
    boolean commentEmpty;
    RingShowItem ringShowItem;
    /**
     * Optional richer author data; while null, bindHeaderView takes the name, picture, VIP flag
     * and gender from ringShowItem and hides the follow button.
     */
    AuthorItem author;
    List<CommentItem> comments;
    /**
     * Download state read by the header binding: 0 hides the progress area, 1 shows it with a
     * pause icon and live progress, 2 shows it with a start icon.
     */
    int downloadState;
    /**
     * Progress and maximum kept so that a later header rebind can redraw the bar and percentage
     * text.
     */
    private int downloadProgress = 0;
    private int downloadMax = 0;
    RingShowDetailListener listener;
    private boolean userLiked;
    /**
     * Icons created lazily on first use and then shared by every later bind, so each drawable is
     * loaded from resources once per adapter.
     */
    Drawable createTimeIcon;
    Drawable locationIcon;
    Drawable mobileIcon;
    
    /**
     * Stores the inputs only; no views are built until the list asks for them.
     */
    public RingShowDetailAdapter(Context context, ListView listView, List<CommentItem> comments,
            RingShowItem item) {
        this.context = context;
        // The inflater comes from the application object, not from the passed context; context is
        // kept for loading resources.
        this.inflater = LayoutInflater.from(MyApplication.getInstance());
        this.listView = listView;
        this.ringShowItem = item;
        this.comments = comments;
        // Starts with the download area hidden (state 0).
        this.downloadState = 0;
    }

    /**
     * Width budget for one line of phone model, time and location: screens 480 pixels wide or
     * narrower get 11, wider ones get 14. For example, a 720-wide screen gets 14.
     */
    private static int getCharLimit() {
        if(MyApplication.getInstance().screenInfo.width <= 480)
            return 11;
        else
            return 14;
    }
    
    /**
     * Cached views of the header row; a single instance exists per adapter because the header is
     * inflated once.
     */
    private static final class HeaderHolder {
        public View headImgLayout;//头像布局
        public SimpleDraweeView authorImg;//头像
        public ImageView vipIcon;//VIP图标
        public TextView followTip;//关注
        public TextView authorName;//用户昵称
        public TextView phoneName;//手机型号
        public TextView createTime;//创建时间
        public TextView location;//位置
        public TextView createTimeAlone;//创建时间，单独一行
        public TextView locationAlone;//位置，单独一行
        public TextView description;//作品描述
        public View slideTabLayout;//上半部tab
        public View flowerSendView;//送鲜花历史レイアウト
        public TextView flowerCount;//送鲜花历史标题
        public RingshowDetailHistoryLL flowerHistoryList;//送鲜花记录
        public FlowerHistoryAdapter flowerHistoryAdapter;//送鲜花历史Adapter
        View downloadLayout;//下载进度
        TextView downloadProgressText;//下载进度文字
        ImageView downloadControl;//暂停图标/开始图标
        ProgressBar downloadProgressBar;//进度条
    }
    
    /**
     * Views of one reply row, stored as the row's tag so that recycled rows skip findViewById.
     */
    final class CommentChildHolder {
        public TextView reCommentText;
        public TextView getMoreReComment;
        public View dividerLine;
    }
    
    /**
     * Views of one comment row; the same layout also holds the empty or failure placeholder, and
     * the binding shows exactly one of the two parts.
     */
    private final class CommentGroupHolder {
        public View commentInfoLayout;
        public SimpleDraweeView authorIcon;
        public TextView authorName;
        public TextView createTime;
        public TextView commentText;
        public View dividerLine;
        public View emptyLayout;
        public TextView emptyText;
        public ImageView emptyImage;
    }
    
    /**
     * Returns the child position itself as a boxed value rather than a data object; the adapter
     * reads comment data directly from comments.
     */
    public final Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Child ids equal positions; with hasStableIds false, the list does not rely on them across
     * data changes.
     */
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Binds one reply under a comment: the group maps to comments index groupPosition-1, and
     * childPosition indexes that comment's mRecomList.
     */
    @Override
    public final View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        final CommentChildHolder holder;
        // Group 0 is the header, so comment groups are shifted by one; for example, group 3 reads
        // comments.get(2).
        final int commentPos = groupPosition - 1;
        // Rows are recycled through the tag; a new row is inflated only when the list has nothing
        // to reuse.
        if(null == convertView) {
            convertView = inflater.inflate(R.layout.ringshow_detail_comment_child_item, null);
            holder = new CommentChildHolder();
            holder.reCommentText = (TextView) convertView.findViewById(R.id.recomment_text);
            holder.getMoreReComment = (TextView) convertView.findViewById(R.id.get_more_recom);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        } else {
            holder = (CommentChildHolder) convertView.getTag();
        }
        
        // Each null check skips text binding, so a recycled row whose data is missing keeps
        // whatever text it showed before.
        if(null != comments) {
            final CommentItem commentItem = comments.get(commentPos);
            if(null != commentItem) {
                final List<ReComment> mRecomList = commentItem.mRecomList;
                // Replies exist only when the list is non-empty; getChildrenCount returns that
                // same size, so childPosition stays within it.
                if(null != mRecomList && mRecomList.size() > 0) {//有追评
                    final ReComment comment = mRecomList.get(childPosition);
                    if(null != comment) {
                        // ReComment.format builds the styled text and receives three handlers, for
                        // the reply text, for the "more" part and for the whole reply; each
                        // forwards to the listener together with the reply and, for the last one,
                        // the parent comment.
                        CharSequence text = comment.format(context, new OnClickListener() {
                                    public final void onClick(View v) {
                                        if(null != listener) {
                                            listener.onReCommentTextClick(comment);
                                        }
                                    }
                                }, new OnClickListener() {
                                    public final void onClick(View v) {
                                        if(null != listener) {
                                            listener.onReCommentMoreClick(comment);
                                        }
                                    }
                                }, new OnClickListener() {
                                    public final void onClick(View v) {
                                        if(null != listener) {
                                            listener.onReCommentClick(holder.reCommentText, commentItem, comment);
                                        }
                                    }
                                }, holder.reCommentText, R.color.ringshow_comment_text_color,
                                R.color.ringshow_comment_user_color, "#272437",
                                "#272437");
                        holder.reCommentText.setClickable(true);
                        // A movement method is needed so that click handlers inside the formatted
                        // text receive touches; without it, tapping the text would not reach them.
                        holder.reCommentText.setMovementMethod(new TouchableMovementMethod());
                        // The long click reports childPosition as the reply's index within its
                        // comment, not its position in the whole list.
                        holder.reCommentText.setOnLongClickListener(new OnLongClickListener() {
                            public final boolean onLongClick(View v) {
                                if(null != listener) {
                                    listener.onReCommentLongClick(holder.reCommentText, childPosition, commentItem, comment);
                                }
                                // Returning true consumes the long press, so a tap is not also
                                // delivered when the finger lifts.
                                return true;
                            }
                        });
                        holder.reCommentText.setText(text);
                    }
                }
                // Reply rows never show their own divider; the parent comment row instead makes
                // its divider invisible when it has replies.
                holder.dividerLine.setVisibility(View.GONE);
                holder.getMoreReComment.setOnClickListener(new OnClickListener() {
                    public final void onClick(View v) {
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Counts replies for a comment group; the header group and any group past the end of comments
     * report none.
     */
    @Override
    public final int getChildrenCount(int groupPosition) {
        // Guards the index: group 0 and groups beyond comments.size() return 0. For example, with
        // 2 comments, group 3 gets 0.
        if(null == comments || (groupPosition <= 0 || groupPosition > comments.size())) {
            return 0;
        }
        // Group 2 reads comments.get(1), and its mRecomList size becomes the child count.
        final CommentItem item = comments.get(groupPosition - 1);
        if(null != item && null != item.mRecomList) {
            return item.mRecomList.size();
        } else {
            return 0;
        }
    }

    public final Object getGroup(int groupPosition) {
        return groupPosition;
    }

    /**
     * Group count is the header plus one group per comment, with a minimum of two so the
     * placeholder row always exists.
     */
    public final int getGroupCount() {
        // A null or empty list gives 2: the header and the placeholder group at position 1.
        if(null == comments || comments.size() <= 0) {
            return 2;
        } else {
            // With 3 comments this returns 4, so groups 1 to 3 map to comment indexes 0 to 2.
            return comments.size() + 1;
        }
    }

    /**
     * Group ids are positions and change whenever comments are inserted or removed.
     */
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }
    
    /**
     * Fills a time view and a location view from the item, showing each only when its text is not
     * blank; the caller picks which pair (inline or one per line) to fill and hides the unused
     * counterparts beforehand.
     */
    private void bindTimeAndLocation(RingShowItem item, TextView timeView,
            TextView locationView) {
        // With no item, neither view's visibility is changed, so both keep their previous state.
        if(null == item) {
            return;
        }
        if(StringUtils.isNotBlank(item.createTime)) {
            // The raw creation time is shown in relative form produced by
            // StringUtils.formatRelativeTime.
            timeView.setText(StringUtils.formatRelativeTime(item.createTime));
            timeView.setVisibility(View.VISIBLE);
            if(null == createTimeIcon) {
                createTimeIcon = context.getResources().getDrawable(
                        R.drawable.ringshow_create_time);
                // setCompoundDrawables uses the drawable's bounds as they are, so bounds must be
                // set before use or the icon would not be sized; here the icon is 11 by 11 dp.
                createTimeIcon.setBounds(0, 0, DensityUtils.dipToPx(11.0F, context),
                        DensityUtils.dipToPx(11.0F, context));
            }
            timeView.setCompoundDrawables(createTimeIcon, null, null, null);
        } else {
            timeView.setVisibility(View.GONE);
        }
        if(StringUtils.isNotBlank(item.loc)) {
            locationView.setText(item.loc);
            locationView.setVisibility(View.VISIBLE);
            // The location icon is loaded once and cached like the time icon, with its own size.
            if(null == locationIcon) {
                locationIcon = context.getResources().getDrawable(
                        R.drawable.ringshow_site);
                // The location icon is 9 dp wide and 11 dp tall.
                locationIcon.setBounds(0, 0, DensityUtils.dipToPx(9.0F, context),
                        DensityUtils.dipToPx(11.0F, context));
            }
            locationView.setCompoundDrawables(locationIcon, null, null, null);
        } else {
            locationView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Shows or hides the follow button; does nothing until the header has been built.
     */
    public final void setFollowTipVisible(boolean show) {
        if(null != detailHolder && null != detailHolder.followTip) {
            if(show) {
                detailHolder.followTip.setVisibility(View.VISIBLE);
            } else {
                detailHolder.followTip.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Sets the follow button's label from the liked state: "已关注" when followed, "+关注" otherwise.
     * Like other header updates, it is ignored before the header exists.
     */
    public final void setFollowState(boolean liked) {
        if(null != detailHolder && null != detailHolder.followTip) {
            if(liked) {
                detailHolder.followTip.setText("已关注");
            } else {
                detailHolder.followTip.setText("+关注");
            }
        }
    }
    
    /**
     * Fills the flower count label and attaches a new history adapter built from presentHistory.
     */
    private void bindPresentHistory(RingShowItem ringShowItem,
            ArrayList<RingShowPresentHistory> presentHistory) {
        final String flowersText;
        final boolean twoLine;
        // A null item, a blank flowers value or exactly "0" count as no flowers: the label becomes
        // "送鲜花" and the history adapter's showMore is false. For example, flowers "12" shows "12"
        // with showMore true.
        if((null == ringShowItem) || StringUtils.isBlank(ringShowItem.flowers) ||
                StringUtils.isSameOrBothEmpty(ringShowItem.flowers, "0")) {
            twoLine = false;
            flowersText = "送鲜花";
        } else {
            twoLine = true;
            flowersText = ringShowItem.flowers;
        }
        if(null != detailHolder && null != detailHolder.flowerCount) {//送鲜花数
            detailHolder.flowerCount.setText(flowersText);
            // Measures the label's drawn width in pixels with its own paint, so the history
            // adapter can lay out entries around the label; for this reason the text is set first.
            int width = (int) detailHolder.flowerCount.getPaint().measureText(flowersText);
            // A new FlowerHistoryAdapter replaces any earlier one on every call, so history
            // changes appear after refreshPresentHistory or bindHeaderView.
            detailHolder.flowerHistoryAdapter = new FlowerHistoryAdapter(context, presentHistory,
                    detailHolder.flowerHistoryList, width);
            detailHolder.flowerHistoryAdapter.showMore = twoLine;
            detailHolder.flowerHistoryList.setAdapter(detailHolder.flowerHistoryAdapter);
        }
    }
    
    /**
     * Copies the ring show and author data into the header views: avatar, VIP icon, name, phone
     * model, time and location layout, follow state, flower history and description. The caller
     * may run it again after changing author, presentHistory or ringShowItem; it also runs once
     * when the header is first inflated.
     */
    public final void bindHeaderView() {
        if(null != ringShowItem) {
            RingShowItem item = ringShowItem;
            // Reads the author field into a local variable for use throughout the rest of the
            // method.
            AuthorItem author = this.author;
            if(null != item) {
                String userPic;
                String userName;
                boolean userIsVip;
                ViewHelper.Gender gender;
                // Author data, when present, takes priority over the item's own user fields for
                // all four values.
                if(null != author) {
                    userPic = author.mUserPic;
                    userName = author.mUserName;
                    userIsVip = author.mIsDiyRingUser;
                    gender = author.getGender();
                } else {
                    userPic = item.userPic;
                    userName = item.userName;
                    userIsVip = item.isUserVip();
                    gender = item.getGender();
                }
                // Views are written only after the header exists; before that, only the flower
                // history and description steps below run, and both also check detailHolder.
                if(null != detailHolder) {
                    // A blank picture URL leaves the avatar unchanged, so a rebind without a
                    // picture keeps the previous image.
                    if(StringUtils.isNotBlank(userPic)) {
                        ImageLoader.loadImage(detailHolder.authorImg, userPic);
                    }
                    if(userIsVip) {
                        detailHolder.vipIcon.setVisibility(View.VISIBLE);
                    } else {
                        detailHolder.vipIcon.setVisibility(View.GONE);
                    }
                    //userName
                    if(StringUtils.isNotBlank(userName)) {
                        detailHolder.authorName.setVisibility(View.VISIBLE);
                        detailHolder.authorName.setText(userName);
                        ViewHelper.setGenderIcon(detailHolder.authorName, gender, 0, 0);
                    } else {
                        detailHolder.authorName.setVisibility(View.GONE);
                    }
                    //phoneDes
                    if(StringUtils.isNotBlank(item.phoneDes)) {
                        detailHolder.phoneName.setText(item.phoneDes);
                        detailHolder.phoneName.setVisibility(View.VISIBLE);
                        // The phone icon is cached, but unlike the time and location icons its
                        // bounds (10 by 12 dp) are set again on every bind.
                        if(null == mobileIcon) {
                            mobileIcon = context.getResources().getDrawable(
                                    R.drawable.ringshow_mobile);
                        }
                        mobileIcon.setBounds(0, 0, DensityUtils.dipToPx(10.0F, context),
                                DensityUtils.dipToPx(12.0F, context));
                        detailHolder.phoneName.setCompoundDrawables(mobileIcon, null,
                                null, null);
                    } else {
                        detailHolder.phoneName.setVisibility(View.GONE);
                    }
                    //二排时间和地点的显示
                    //组合列显示策略：分(手机型号和时间为唯一不可拆解的，若超出则放到下一行)
                    if(StringUtils.isNotBlank(item.phoneDes)) {
                        //手机型号＋（空格）＋时间＋（空格）＋地点
                        if((ChineseWidthCounter.widthByPattern(item.phoneDes,
                                        "[^\\x00-\\xff]") +
                                ChineseWidthCounter.widthByPattern(
                                        StringUtils.formatRelativeTime(
                                                item.createTime),
                                        "[^\\x00-\\xff]") +
                                ChineseWidthCounter.widthByPattern(item.loc,
                                        "[^\\x00-\\xff]")) > getCharLimit()) {
                            //手机型号＋（空格）＋时间
                            //地点需要分行显示(组合2）
                            if((ChineseWidthCounter.widthByPattern(item.phoneDes,
                                            "[^\\x00-\\xff]") +
                                    ChineseWidthCounter.widthByPattern(
                                                    StringUtils.formatRelativeTime(
                                                            item.createTime),
                                                    "[^\\x00-\\xff]")) > getCharLimit()) {
                                //地点、时间需要分行显示(组合3）
                                detailHolder.createTime.setVisibility(View.GONE);
                                // Both the full line and the phone model plus time exceed the
                                // limit, so the time and location each move to their own line. For
                                // example, with a limit of 11 and widths phone 8, time 5, location
                                // 3: 16 > 11 and 13 > 11.
                                detailHolder.location.setVisibility(View.GONE);
                                bindTimeAndLocation(item, detailHolder.createTimeAlone,
                                        detailHolder.locationAlone);
                            } else {
                                // Only the location overflows: the time stays inline next to the
                                // phone model and the location moves to its own line. With a limit
                                // of 11 and widths phone 6, time 4, location 3: 13 > 11 but 10 ≤
                                // 11.
                                detailHolder.createTimeAlone.setVisibility(View.GONE);
                                detailHolder.location.setVisibility(View.GONE);
                                bindTimeAndLocation(item, detailHolder.createTime,
                                        detailHolder.locationAlone);
                            }
                        } else {
                            // Phone model, time and location all fit on one line, so the
                            // one-per-line views are hidden and the inline pair is filled.
                            detailHolder.createTimeAlone.setVisibility(View.GONE);
                            detailHolder.locationAlone.setVisibility(View.GONE);
                            bindTimeAndLocation(item, detailHolder.createTime,
                                    detailHolder.location);
                        }
                    } else {//没有手机型号
                        //时间＋（空格）＋地点
                        if((ChineseWidthCounter.widthByPattern(
                                StringUtils.formatRelativeTime(item.createTime),
                                "[^\\x00-\\xff]") +
                                ChineseWidthCounter.widthByPattern(item.loc, 
                                	"[^\\x00-\\xff]")) > getCharLimit()){
                            //地点需要分行显示(组合2）
                            detailHolder.createTimeAlone.setVisibility(View.GONE);
                            // Without a phone model, only time plus location is measured; if it
                            // exceeds the limit, the location moves to its own line and the time
                            // stays inline.
                            detailHolder.location.setVisibility(View.GONE);
                            bindTimeAndLocation(item, detailHolder.createTime,
                                    detailHolder.locationAlone);
                        } else {
                            // Time and location fit together, so both stay on the inline row.
                            detailHolder.createTimeAlone.setVisibility(View.GONE);
                            detailHolder.locationAlone.setVisibility(View.GONE);
                            bindTimeAndLocation(item, detailHolder.createTime,
                                    detailHolder.location);
                        }
                    }
                    //与其他用户的关系
                    if(null == author) {
                        // Without author data, self-detection and follow state are skipped, and
                        // the button is hidden.
                        detailHolder.followTip.setVisibility(View.GONE);
                    } else {
                        final boolean isSelf;
                        // An author with a blank user id is treated as the current user, so no
                        // follow button appears.
                        if(StringUtils.isBlank(author.mUserId)) {
                            isSelf = true;
                        } else {
                            String selfUserId = SdkManager.getInstance()
                                    .getConfigInfo().getUserId();
                            // If the signed-in user's id is blank, the author counts as someone
                            // else and the follow button is shown.
                            if(StringUtils.isBlank(selfUserId)) {
                                isSelf = false;
                            } else {
                                isSelf = selfUserId.equals(author.mUserId);
                            }
                        }
                        if(isSelf) {//是自己的铃声
                            detailHolder.followTip.setVisibility(View.GONE);
                        } else {
                            detailHolder.followTip.setVisibility(View.VISIBLE);
                            // The author's liked flag is recorded here and also written to the
                            // application-wide liked-user set, so other screens see the same
                            // follow state.
                            userLiked = author.mIsUserLiked;
                            if(userLiked) {
                                MyApplication.getInstance().addLikedUser(author.mUserId);
                            } else {
                                MyApplication.getInstance().removeLikedUser(author.mUserId);
                            }
                            setFollowState(userLiked);
                        }
                    }
                }
            }
            // Flower history and description are bound whenever ringShowItem is non-null, even
            // when author data is missing.
            bindPresentHistory(ringShowItem, presentHistory);
            if(null != detailHolder && null != detailHolder.description) {
                // Blank content hides the description; otherwise newlines are replaced by
                // StringUtils.replaceNewlines before display.
                if(StringUtils.isNotBlank(ringShowItem.content)) {
                    detailHolder.description.setText(StringUtils.replaceNewlines(
                            ringShowItem.content));
                    detailHolder.description.setVisibility(View.VISIBLE);
                } else {
                    detailHolder.description.setVisibility(View.GONE);
                }
            }
        }
    }
    
    /**
     * Rebuilds only the flower section, for example after presentHistory has been replaced; the
     * call has no effect while ringShowItem is null.
     */
    public final void refreshPresentHistory() {
        if(null != ringShowItem) {
            bindPresentHistory(ringShowItem, presentHistory);
        }
    }
    
    /**
     * Records progress; with no ListView it asks for a full rebind, and otherwise writes straight
     * into the header's bar and text without rebinding the list. The direct write does not check
     * downloadState.
     */
    public final void setDownloadProgress(int progress, int max) {
        downloadProgress = progress;
        downloadMax = max;
        // Without a ListView, notifyDataSetChanged makes getGroupView redraw the header from
        // downloadProgress and downloadMax.
        if(null == listView) {
            notifyDataSetChanged();
        } else {
            // Before the header exists, the values are only stored; the next header bind in state
            // 1 draws them.
            if(null != detailHolder && null != detailHolder.downloadLayout) {
                detailHolder.downloadProgressText.setText(ProgressFormatter.percentText(
                        downloadProgress, downloadMax));
                detailHolder.downloadProgressBar.setMax(max);
                detailHolder.downloadProgressBar.setProgress(progress);
            }
        }
    }
    
    /**
     * Stores a new state and rebinds; the same state twice triggers no refresh, which avoids
     * needless redraws during a download.
     */
    public final void setDownloadState(int state) {
        if(downloadState != state) {
            downloadState = state;
            notifyDataSetChanged();
        }
    }
    
    /**
     * Returns the cached header for group 0 and a comment or placeholder row for every other
     * group.
     */
    public final View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        // getGroupType returns 0 only for position 0, so this branch handles just the header.
        if(getGroupType(groupPosition) == 0) {//上半部分
            // The first request inflates the header, binds it and wires its click handlers; it
            // does not apply downloadState, so the download area keeps its inflated visibility
            // until the next call.
            if(null == headerView) {
                // Inflated with no parent, so the list attaches it itself.
                headerView = LayoutInflater.from(MyApplication.getInstance()).inflate(
                        R.layout.ringshow_second_item, null);
                detailHolder = new HeaderHolder();
                detailHolder.headImgLayout = headerView.findViewById(R.id.head_img_layout);
                detailHolder.authorImg = (SimpleDraweeView) headerView
                                .findViewById(R.id.author_img);
                detailHolder.vipIcon = (ImageView) headerView.findViewById(R.id.vip);
                detailHolder.followTip = (TextView) headerView.findViewById(R.id.like_other_tip);
                detailHolder.authorName = (TextView) headerView.findViewById(R.id.author_name);
                detailHolder.phoneName = (TextView) headerView.findViewById(R.id.phone_name);
                detailHolder.createTime = (TextView) headerView.findViewById(R.id.create_time);
                detailHolder.location = (TextView) headerView.findViewById(R.id.location);
                detailHolder.createTimeAlone = (TextView) headerView.findViewById(R.id.create_time1);
                detailHolder.locationAlone = (TextView) headerView.findViewById(R.id.location1);
                detailHolder.description = (TextView) headerView.findViewById(R.id.ringshow_des);
                detailHolder.slideTabLayout = headerView.findViewById(R.id.slide_tab_layout);
                detailHolder.flowerSendView = headerView.findViewById(R.id.flower_his_send_view);
                detailHolder.flowerCount = (TextView) headerView.findViewById(R.id.flower_his_count);
                detailHolder.flowerHistoryList = (RingshowDetailHistoryLL) headerView
                        .findViewById(R.id.flower_his_liseview);
                detailHolder.downloadLayout = headerView.findViewById(R.id.work_download_layout);
                detailHolder.downloadControl = (ImageView) headerView
                        .findViewById(R.id.work_download_control);
                detailHolder.downloadProgressText = (TextView) headerView
                        .findViewById(R.id.work_download_progress_text);
                detailHolder.downloadProgressBar = (ProgressBar) headerView
                        .findViewById(R.id.work_download_progressdlg_pb);
                
                // Binding right after the holder is filled ensures the header shows data on its
                // first appearance, even if bindHeaderView ran earlier while detailHolder was
                // still null.
                bindHeaderView();
                detailHolder.flowerSendView.setOnClickListener(new OnClickListener() {//送鲜花
                    public final void onClick(View v) {
                        if(null != listener) {
                            listener.onFlowerSendClick();
                        }
                    }
                });
                detailHolder.flowerHistoryList.setOnClickListener(new OnClickListener() {//送鲜花历史列表
                    public final void onClick(View v) {
                        if(null != listener) {
                            listener.onFlowerListClick();
                        }
                    }
                });
                detailHolder.headImgLayout.setOnClickListener(new OnClickListener() {//用户头像
                    public final void onClick(View v) {
                        if(null != listener) {
                            listener.onAuthorClick();
                        }
                    }
                });
                detailHolder.followTip.setOnClickListener(new OnClickListener() {//关注
                    public final void onClick(View v) {
                        if(null != listener) {
                            listener.onFollowClick();
                        }
                    }
                });
                detailHolder.downloadControl.setOnClickListener(new View.OnClickListener() {//暂停/继续下载
                    public final void onClick(View v) {
                        if(null != listener) {
                            listener.onDownloadControlClick();
                        }
                    }
                });
                // The header ignores convertView; the same cached view is always returned for
                // group 0.
                convertView = headerView;
            } else {
                // Later calls for the header only refresh the download area from downloadState,
                // downloadProgress and downloadMax; all other header content changes only through
                // bindHeaderView and refreshPresentHistory.
                if(null != detailHolder && null != detailHolder.downloadLayout) {//更新下载进度
                    switch(downloadState) {
                        // Hidden state also resets the stored progress to 0, so a later download
                        // starts drawing from an empty bar.
                        case 0:
                            if(detailHolder.downloadLayout.getVisibility() != View.GONE) {
                                detailHolder.downloadLayout.setVisibility(View.GONE);
                            }
                            if(downloadProgress != 0) {
                                downloadProgress = 0;
                                detailHolder.downloadProgressBar.setProgress(downloadProgress);
                            }
                            break;
                        // Active download: the area is shown, the percentage text and bar are
                        // refreshed from stored values, and the control shows the pause icon.
                        case 1:
                            if(detailHolder.downloadLayout.getVisibility() != View.VISIBLE) {
                                detailHolder.downloadLayout.setVisibility(View.VISIBLE);
                            }
                            detailHolder.downloadProgressText.setText(ProgressFormatter.percentText(
                                    downloadProgress, downloadMax));
                            detailHolder.downloadProgressBar.setMax(downloadMax);
                            detailHolder.downloadProgressBar.setProgress(downloadProgress);
                            detailHolder.downloadControl.setImageResource(R.drawable.btn_download_control_pause);
                            break;
                        // Paused download: the area stays visible with the start icon; the bar and
                        // text keep their last values.
                        case 2:
                            if(detailHolder.downloadLayout.getVisibility() != View.VISIBLE) {
                                detailHolder.downloadLayout.setVisibility(View.VISIBLE);
                            }
                            detailHolder.downloadControl.setImageResource(R.drawable.btn_download_control_start);
                            break;
                    }
                }
                // Any other state value leaves the download area as it was.
                convertView = headerView;
            }
        } else {//下半部分
            // Groups 1 and up map to comment index groupPosition-1, or to the placeholder when
            // there are no comments.
            final int commentPos = groupPosition - 1;
            final CommentGroupHolder holder;
            // The tag check makes a view without a CommentGroupHolder tag get inflated fresh
            // instead of being cast; separate group types also keep the header out of this view
            // pool.
            if(null != convertView && null != convertView.getTag()) {//有缓存的情况
                holder = (CommentGroupHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(
                        R.layout.ringshow_detail_comment_group_item, null);
                holder = new CommentGroupHolder();
                holder.commentInfoLayout = convertView.findViewById(R.id.comment_info_layout);
                holder.authorIcon = (SimpleDraweeView) convertView.findViewById(R.id.author_icon);
                holder.authorName = (TextView) convertView.findViewById(R.id.author_name);
                holder.createTime = (TextView) convertView.findViewById(R.id.create_time);
                holder.commentText = (TextView) convertView.findViewById(R.id.comment_text);
                holder.dividerLine = convertView.findViewById(R.id.divider_line);
                holder.emptyLayout = convertView.findViewById(R.id.empty_layout);
                holder.emptyImage = (ImageView) convertView.findViewById(R.id.empty_iv);
                holder.emptyText = (TextView) convertView.findViewById(R.id.empty_tv);
                convertView.setTag(holder);
            }
            
            // A null list means the comments are not available; only the first comment group
            // (index 0) shows the placeholder, which is the only one getGroupCount creates in this
            // case.
            if(null == comments) {//无评论(null)
                holder.commentInfoLayout.setVisibility(View.GONE);
                // Placeholder text, image and tap action all depend on commentEmpty.
                if(commentPos == 0) {
                    holder.emptyLayout.setVisibility(View.VISIBLE);
                    if(commentEmpty) {
                        holder.emptyText.setText(context.getResources().getString(
                                R.string.ringshow_comment_empty));
                        holder.emptyImage.setImageDrawable(context.getResources()
                                .getDrawable(R.drawable.ringshow_comment_empty));
                        holder.emptyLayout.setOnClickListener(new OnClickListener() {
                            public final void onClick(View v) {
                                if(null != listener) {
                                    listener.onEmptyCommentClick();
                                }
                            }
                        });
                    } else {
                        holder.emptyText.setText(context.getResources().getString(
                                R.string.net_fail_tip));
                        holder.emptyImage.setImageDrawable(context.getResources()
                                .getDrawable(R.drawable.error_def_img));
                        holder.emptyLayout.setOnClickListener(new OnClickListener() {
                            public final void onClick(View v) {
                                if(null != listener) {
                                    listener.onNetFailClick();
                                }
                            }
                        });
                    }
                } else {
                    // Clearing the listener keeps a recycled row from carrying over the
                    // placeholder's tap action.
                    holder.emptyLayout.setVisibility(View.GONE);
                    holder.emptyLayout.setOnClickListener(null);
                }
            } else {
                // An index past the list's end or a null entry is treated like having no comments;
                // with an empty list, getGroupCount still creates group 1, which lands here at
                // index 0.
                if((commentPos >= comments.size()) || null == comments.get(
                            commentPos)) {//没有评论(size)
                    holder.commentInfoLayout.setVisibility(View.GONE);
                    // Only index 0 shows the placeholder; other missing entries render as an empty
                    // row.
                    if(commentPos == 0) {
                        holder.emptyLayout.setVisibility(View.VISIBLE);
                        if(commentEmpty) {
                            holder.emptyText.setText(context.getResources().getString(
                                    R.string.ringshow_comment_empty));
                            holder.emptyImage.setImageDrawable(context.getResources()
                                    .getDrawable(R.drawable.ringshow_comment_empty));
                            holder.emptyLayout.setOnClickListener(new OnClickListener() {
                                public final void onClick(View v) {
                                    if(null != listener) {
                                        listener.onEmptyCommentClick();
                                    }
                                }
                            });
                        } else {
                            holder.emptyText.setText(context.getResources().getString(
                                    R.string.net_fail_tip));
                            holder.emptyImage.setImageDrawable(context.getResources()
                                    .getDrawable(R.drawable.error_def_img));
                            holder.emptyLayout.setOnClickListener(new OnClickListener() {
                                public final void onClick(View v) {
                                    if(null != listener) {
                                        listener.onNetFailClick();
                                    }
                                }
                            });
                        }
                    } else {
                        holder.emptyLayout.setVisibility(View.GONE);
                        holder.emptyLayout.setOnClickListener(null);
                    }
                } else {//正常评论显示
                    // Normal comment: the comment layout is shown and the placeholder is hidden
                    // and its listener cleared, undoing any state left from a recycled placeholder
                    // row.
                    holder.commentInfoLayout.setVisibility(View.VISIBLE);
                    holder.emptyLayout.setVisibility(View.GONE);
                    holder.emptyLayout.setOnClickListener(null);
                    final CommentItem commentItem = comments.get(commentPos);
                    holder.authorName.setText(commentItem.mUserName);
                    holder.createTime.setText(StringUtils.formatRelativeTime(commentItem.mCreatedTime));
                    if(StringUtils.isBlank(commentItem.mContent)) {
                        holder.commentText.setVisibility(View.GONE);
                    } else {
                        holder.commentText.setText(commentItem.mContent);
                        holder.commentText.setVisibility(View.VISIBLE);
                    }
                    ImageLoader.loadImage(holder.authorIcon, commentItem.mUserHead);
                    // The divider is visible when no replies follow; with replies it becomes
                    // INVISIBLE, keeping its space but letting the reply rows continue the block.
                    if(null == commentItem.mRecomList || (commentItem.mRecomList.size()<=0)) {//无追评
                        holder.dividerLine.setVisibility(View.VISIBLE);
                    } else {//追评
                        holder.dividerLine.setVisibility(View.INVISIBLE);
                    }
                    // Listeners are replaced on every bind so that they capture this row's current
                    // commentItem and commentPos, not those of the row's previous use.
                    holder.authorIcon.setOnClickListener(new OnClickListener() {
                        public final void onClick(View v) {
                            if(null != listener) {
                                listener.onCommentAvatarClick(commentItem);
                            }
                        }
                    });
                    // The click reports the row view captured at bind time, while the long click
                    // reports the view passed in by the framework.
                    final View itemView = convertView;
                    convertView.setOnClickListener(new OnClickListener() {
                        public final void onClick(View v) {
                            if(null != listener) {
                                listener.onCommentClick(itemView, commentItem);
                            }
                        }
                    });
                    convertView.setOnLongClickListener(new OnLongClickListener() {
                        public final boolean onLongClick(View v) {
                            if(null != listener) {
                                listener.onCommentLongClick(v, commentPos, commentItem);
                            }
                            // Consuming the long press stops the row's click listener from also
                            // firing.
                            return true;
                        }
                    });
                }
            }
        }
        return convertView;
    }

    /**
     * Ids are positions, which shift when comments change, so they are reported as unstable.
     */
    public final boolean hasStableIds() {
        return false;
    }

    /**
     * Rows are never selectable through the list; taps are handled by the click listeners set on
     * the views.
     */
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
    
    /**
     * Two group view types keep the header and the comment rows in separate recycling pools, so
     * the list never offers a comment row as convertView for the header or the other way round.
     */
    public final int getGroupTypeCount() {
        return 2;
    }
    
    /**
     * Type 0 is the header at position 0; every other group is type 1.
     */
    public final int getGroupType(int groupPosition) {
        return (groupPosition == 0) ? 0 : 1;
    }
}
