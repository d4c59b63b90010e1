/*
 * Base list adapter that binds a List of FriendsDymInfo feed entries into rows built from one
 * layout. getView inflates or reuses a row and its ViewHolder, then wires every clickable part to
 * an OnRingItemClickListener by position. It fills the row in four steps: author info and extra
 * info, which subclasses supply, then the work content and the play button, which are implemented
 * here. The play button shows the stop icon only for the row at the inherited mPlayIndex while the
 * shared player is playing or preparing. Subclasses can swap the layout through mLayoutId and
 * extend the holder through createViewHolder.
 */
package com.iflytek.ringdiyclient.viewentity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.control.ScriptContentView;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.helper.PlayerHelper;
import com.iflytek.util.imagefetcher.ImageFetcher;

import java.util.List;

/**
 * Package: com.iflytek.ringdiyclient.viewentity ClassName: BaseWorkInfoAdapter
 *
 */
public abstract class BaseWorkInfoAdapter extends SupportPlayerViewAdapter {

    public final static int ANIM_DURATION = 1500;

    protected OnRingItemClickListener mListener = null;

    protected Context mContext;

    protected List<FriendsDymInfo> mDymList;
    protected ImageFetcher mIconFetcher;
    private LayoutInflater mInflater;

    protected int mLayoutId = R.layout.ringitem4;
    /**
     * Taken from the placeholder avatar's intrinsic width and applied to both the width and the
     * height of every row's author image, so avatars are square and as large as the placeholder.
     */
    private int mUserIconWidth = 0;

    public BaseWorkInfoAdapter(Context context, List<FriendsDymInfo> list,
            ImageFetcher imageFetcher, OnRingItemClickListener listener) {
        this.mContext = context;
        this.mDymList = list;
        this.mIconFetcher = imageFetcher;
        this.mListener = listener;
        this.mInflater = LayoutInflater.from(context);
        mLayoutId = R.layout.ringitem4;

        Drawable d = context.getResources().getDrawable(R.drawable.auther_img);
        mUserIconWidth = d.getIntrinsicWidth();
    }

    /*
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        // A null list is treated as empty rather than failing.
        return mDymList != null ? mDymList.size() : 0;
    }

    /*
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the entry; callers that need the data must
        // index mDymList themselves.
        return position;
    }

    /*
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
        return position;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder;

        // A new row is inflated only when there is nothing to recycle; a recycled row brings its
        // holder back through the tag set here.
        if (convertView == null) {
            view = mInflater.inflate(mLayoutId, null);
            holder = initViewHolder(view);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
            view = convertView;
        }

        // 绑定监听
        setOnClickListener(holder, position);

        // 点击整项
        view.setOnClickListener(new View.OnClickListener() {
            // mListener is called without a null check, so a listener must be set before rows can
            // be clicked.
            public void onClick(View v) {
                mListener.onClickItem(position);
            }
        });

        //微调头像的大小
        ViewGroup.LayoutParams lp = holder.mAuthorIconIv.getLayoutParams();
        // Applied on every bind, because the inflated layout's own avatar size is overridden by
        // the placeholder's width.
        lp.height = lp.width = mUserIconWidth;
        holder.mAuthorIconIv.setLayoutParams(lp);

        // 数据
        FriendsDymInfo item = mDymList.get(position);
        // A null entry returns the row invisible instead of binding it. Visibility is set in both
        // branches because rows are recycled.
        if (item == null) {
            view.setVisibility(View.INVISIBLE);
        }
        else {
            view.setVisibility(View.VISIBLE);
            // init user
            initAuthorInfo(holder, item, position);
            // init work
            initWorkContent(holder, item, position);
            // init play area
            initPlayArea(holder, item, position);
            // comment like layout
            initAdditionalInfo(holder, item, position);
        }

        return view;
    }

    /**
     * @param listener
     */
    public void setListener(OnRingItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * @param view
     */
    protected ViewHolder initViewHolder(View view) {
        ViewHolder holder;
        // Holder creation goes through an overridable factory so that subclasses can return an
        // extended ViewHolder and still have the base fields filled in here.
        holder = createViewHolder();

        holder.mAuthorIconIv = (ImageView)view.findViewById(R.id.ringitem_author_img);
        holder.mAuthorNameTv = (TextView)view.findViewById(R.id.ringitem_author);
        holder.mAuthorTypeTv = (TextView)view.findViewById(R.id.ringitem_author_type);
        holder.mCreateTimeTv = (TextView)view.findViewById(R.id.ringitem_creat_time);

        holder.mAuthorCommentTv = (TextView)view.findViewById(R.id.ringitem_author_comment);

        holder.mContentLayout = (LinearLayout)view.findViewById(R.id.ringitem_content_layout);
        holder.mPlayIv = (ImageView)view.findViewById(R.id.ringitem_play_btn);
        holder.mJing = view.findViewById(R.id.jing);
        holder.mRingTitleTv = (TextView)view.findViewById(R.id.ringitem_ring_title);
        holder.mRingDescTv = (TextView)view.findViewById(R.id.ringitem_desc);
        holder.mContentView = (ScriptContentView)view.findViewById(R.id.ringitem_content);
        holder.mAnchorEffectLayout = view.findViewById(R.id.anchor_and_effect_layout);
        holder.mAnchorDescTv = (TextView)view.findViewById(R.id.ringitem_anchor_desc);
        holder.mEffectTV = (TextView)view.findViewById(R.id.ringitem_effect_desc);
        holder.mSetMyWorkIv = (ImageView)view.findViewById(R.id.ringitem_set_mywork);

        holder.mLikeTag = view.findViewById(R.id.ringitem_like);
        holder.mLikeCountTv = (TextView)view.findViewById(R.id.ringitem_like_count);
        holder.mCommentTag = view.findViewById(R.id.ringitem_comment);
        holder.mCommentCountTv = (TextView)view.findViewById(R.id.ringitem_comment_count);
        return holder;
    }

    /**
     * Most parts of a row lead to onClickItem; only the avatar, the play button, the set-work
     * button and the like heart or count have their own callbacks.
     */
    private void setOnClickListener(final ViewHolder holder, final int position) {
        // 点击头像
        holder.mAuthorIconIv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mListener.onClickAuthor(position);
            }
        });

        // 来自哪里
        holder.mAuthorTypeTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mListener.onClickItem(position);
            }
        });

        // time
        holder.mCreateTimeTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mListener.onClickItem(position);
            }
        });
        
        // anchor and effect layout
        holder.mAnchorEffectLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mListener.onClickItem(position);
            }
        });

        // 播放
        holder.mPlayIv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                mListener.onPlayRingAudio(position);
            }
        });

        // 启用
        holder.mSetMyWorkIv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The button itself is passed along so the listener can update it directly.
                mListener.onSetMyWork(position, holder.mSetMyWorkIv);
            }
        });

        // 作品图
        holder.mContentLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // 点击文字区域，进入详情
                mListener.onClickItem(position);

            }
        });

        // 爱心点击
        holder.mLikeTag.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                mListener.onClickLikeBtn(position);
            }
        });

        // 爱心区域旁边点击
        holder.mLikeCountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mListener.onClickLikeBtn(position);
            }
        });

        // 点击评论
        holder.mCommentTag.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                mListener.onClickItem(position);
            }
        });

        // 评论区域点击
        holder.mCommentCountTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                mListener.onClickItem(position);
            }
        });
    }

    /**
     * @param holder
     * @param info
     * @param position
     */
    protected abstract void initAuthorInfo(ViewHolder holder, FriendsDymInfo info, int position);

    /**
     * @param holder
     * @param item
     * @param position
     */
    public void initWorkContent(ViewHolder holder, FriendsDymInfo item, int position) {
        if (item != null) {
            // 精选动态标记
            if (item.isJingXuan()) {
                holder.mJing.setVisibility(View.VISIBLE);
            }
            else {
                holder.mJing.setVisibility(View.GONE);
            }

            holder.mRingTitleTv.setText(item.mName);

            // 动态描述
            String dymDesc = item.formatDymDesc();
            // An empty description is hidden the same way as a null one.
            if (dymDesc != null && !"".equals(dymDesc)) {
                holder.mRingDescTv.setText(dymDesc);
                holder.mRingDescTv.setVisibility(View.VISIBLE);
            }
            else {
                holder.mRingDescTv.setVisibility(View.GONE);
            }

            String recordTip = item.formatRecordTip();
            // A null record tip means the content view shows the clip list; otherwise the tip
            // replaces it as plain text.
            if (recordTip == null) {
                holder.mContentView.setScriptList(item.mClipList, item.getDymDesc());
            }
            else {
                holder.mContentView.setText(recordTip);
            }

            String anchorList = getAnchorDes(item);
            String effect = item.formatEffect();
            // Four cases: with neither value the whole line is hidden; with only anchors or only
            // an effect, that single value goes into mAnchorDescTv and mEffectTV is hidden; with
            // both, anchors go into mAnchorDescTv and the effect into mEffectTV.
            if (anchorList == null && effect == null) {
                holder.mAnchorEffectLayout.setVisibility(View.GONE);
                holder.mAnchorDescTv.setVisibility(View.GONE);
                holder.mEffectTV.setVisibility(View.GONE);
            }
            else {

                if (anchorList != null && effect == null) {
                    holder.mAnchorEffectLayout.setVisibility(View.VISIBLE);
                    holder.mAnchorDescTv.setText(anchorList);
                    holder.mAnchorDescTv.setVisibility(View.VISIBLE);
                    holder.mEffectTV.setVisibility(View.GONE);
                }
                else if (anchorList == null && effect != null) {
                    holder.mAnchorEffectLayout.setVisibility(View.VISIBLE);
                    holder.mAnchorDescTv.setText(effect);
                    holder.mAnchorDescTv.setVisibility(View.VISIBLE);
                    holder.mEffectTV.setVisibility(View.GONE);
                }
                else {
                    holder.mAnchorEffectLayout.setVisibility(View.VISIBLE);
                    holder.mAnchorDescTv.setText(anchorList);
                    holder.mAnchorDescTv.setVisibility(View.VISIBLE);

                    holder.mEffectTV.setText(effect);
                    holder.mEffectTV.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * @param holder
     * @param item
     * @param position
     */
    protected void initPlayArea(ViewHolder holder, FriendsDymInfo item, int position) {
        boolean isPlayings = false;
        // Only the row at mPlayIndex can show the stop icon, and only while the shared player
        // reports PLAYING or PREPARE; a paused or finished player, or no player at all, shows the
        // start icon.
        if (mPlayIndex == position) {
            PlayerService pservice = PlayerHelper.getPlayer();
            if (pservice != null) {
                PlayState state = pservice.getPlayState();
                if (state == PlayState.PLAYING || state == PlayState.PREPARE) {
                    isPlayings = true;
                }
            }
        }
        if (isPlayings) {
            holder.mPlayIv.setImageResource(R.drawable.btn_play_stop);
        }
        else {
            holder.mPlayIv.setImageResource(R.drawable.btn_play_start);
        }
    }

    /**
     * @param holder
     * @param info
     * @param position
     */
    protected abstract void initAdditionalInfo(ViewHolder holder, FriendsDymInfo info,
            int position);

    /**
     * @param info
     * @return
     */
    private String getAnchorDes(FriendsDymInfo info) {
        return getStaticAnchorDes(info);
    }

    /**
     * @param info
     * @return
     */
    public static final String getStaticAnchorDes(FriendsDymInfo info) {
        // A null result means the entry has no anchor text, which hides the anchor line in
        // initWorkContent when the effect is null as well.
        return info.formatAnchorList();
    }

    /**
     * Class: ViewHolder Description:
     *
     */
    protected class ViewHolder {
        public TextView mLikeCountTv;
        public View mCommentTag;
        public TextView mCommentCountTv;
        public View mLikeTag;
        public ImageView mSetMyWorkIv;
        public TextView mEffectTV;
        public TextView mAnchorDescTv;
        public ScriptContentView mContentView;
        public TextView mRingDescTv;
        public LinearLayout mContentLayout;
        public TextView mAuthorCommentTv;
        public TextView mCreateTimeTv;
        public TextView mAuthorTypeTv;
        public TextView mAuthorNameTv;
        public ImageView mPlayIv;
        public TextView mRingTitleTv;
        public ImageView mAuthorIconIv;
        public View mJing;
        public View mAnchorEffectLayout;
    }

    /**
     * sys nickname text
     * 
     * @param item
     * @param listener
     * @return
     */
    public CharSequence formatSysNote(FriendsDymInfo item, View.OnClickListener listener, View view) {
        // Returns null for a missing entry instead of delegating; otherwise the entry builds the
        // text itself from the given context, click listener and view.
        if (item == null) {
            return null;
        }
        else {
            return item.formatSysNote(mContext, listener, view);
        }
    }

    /**
     * @return
     */
    public ViewHolder createViewHolder() {
        // Subclasses override this to return a subclass holder with extra view fields.
        return new ViewHolder();
    }

    /**
     * Row callbacks, each given the row's position in mDymList; onClickSysNick is not fired by
     * this class itself.
     */
    public interface OnRingItemClickListener {

        /**
         * @param position
         */
        public void onClickItem(int position);

        /**
         * @param position
         */
        public void onClickAuthor(int position);

        /**
         * @param position
         */
        public void onClickLikeBtn(int position);

        /**
         * @param position
         */
        public void onPlayRingAudio(int position);

        /**
         * @param position
         */
        public void onSetMyWork(int position, View view);

        /**
         * @param position
         */
        public void onClickSysNick(int position);
    }
}
