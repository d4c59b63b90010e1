/*
 * Binds a list of ScriptInfoV2 items to recycled rows inflated from script_info_item, and reports
 * every click or long press to one OnRingItemClickListener as a row position. getView fills each
 * row through a fixed sequence of steps: the good-rating animation, the author area, the
 * user-operation area, the play area, then the click and long-click listeners. The author and
 * user-operation steps are empty hooks that subclasses override. Three pieces of adapter state
 * steer the rows: mCurPlayIndex, mEvalGoodPos and mEvalBadPos. The setters for these fields call
 * notifyDataSetChanged so the rows are rebuilt with the new values.
 */
package com.iflytek.ringdiyclient;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.control.ScriptContentView;
import com.iflytek.http.protocol.scriptlistv2.ScriptInfoV2;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.collect.ScriptCollectManager;
import com.iflytek.ringdiyclient.helper.ClientVersion;
import com.iflytek.ringdiyclient.opt.ScriptOptList;
import com.iflytek.util.imagefetcher.ImageFetcher;

import java.util.List;

public class ScriptInfoBaseAdapter extends BaseAdapter {

    /**
     * Length in milliseconds of the good-rating animation in initAnim.
     */
    public final static int ANIM_DURATION = 1500;

    protected Context mContext;
    
    private List<ScriptInfoV2> mList;
    
    private OnRingItemClickListener mListener = null;

    /**
     * Position of the row that owns the player, or -1 for none; only that row shows its business
     * layout and can show the stop icon.
     */
    protected int mCurPlayIndex = -1;
    
    /**
     * One-shot marker: initAnim plays the animation on this row once, then resets it to -1.
     */
    private int mEvalGoodPos = -1;
    
    private int mEvalBadPos = -1;
    
    protected ImageFetcher mIconFetcher;
    
    protected ScriptOptList mOptManager = null;
    
    protected ScriptCollectManager mCollManager = null;
    
    public boolean mIsSupportSRR = ClientVersion.getInstance().isSupportSetRingring();
    
    private LayoutInflater mInflater;
    
    /**
     * Intrinsic width of the default author drawable, read once in the constructor; getView sizes
     * the author icon from it.
     */
    private int mUserIconWidth = 0;
    
    public void setListener(OnRingItemClickListener l) {
        mListener = l;
    }
    
    public ScriptInfoBaseAdapter(Context c, List<ScriptInfoV2> l,
            ImageFetcher iconFetcher) {
        mContext = c;
        mList = l;
        mIconFetcher=  iconFetcher;
        mInflater = LayoutInflater.from(c);
        mOptManager = ScriptOptList.getInstance(c);
        mCollManager = ScriptCollectManager.getInstance(c);
        Drawable d = c.getResources().getDrawable(R.drawable.auther_img);
        mUserIconWidth = d.getIntrinsicWidth();
       
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row that mList cannot
        // supply.
        if(mList == null) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the ScriptInfoV2 at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A new row is inflated and its ViewHolder is stored as the tag; a recycled row reuses
        // that tag. Every bind step below therefore has to reset every view it touches.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.script_info_item, null);
            vh = initViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        
        ViewGroup.LayoutParams lp = vh.mAutherIconIV.getLayoutParams();
        // Makes the icon square, 8 pixels larger than the default drawable; for example, a
        // 64-pixel-wide drawable gives a 72×72 icon.
        lp.height = lp.width = mUserIconWidth + 8;
        vh.mAutherIconIV.setLayoutParams(lp);
        
        initAnim(vh, position);
        ScriptInfoV2 item = mList.get(position);
        initAutherInfoArea(vh, item, position);
        initUserOptArea(vh, item, position);
        initPlayArea(vh, item, position);
        initBLIArea(vh, item, position);
        initListeners(vh, item, position);
        // Long-click listeners are rebuilt on each bind because they capture this position, and a
        // recycled row would otherwise report the row it showed before.
        setOnLongClickListener(vh, convertView, position);
        
        return convertView;
    }
    
    /**
     * Gives the row and each child view that takes clicks the same long-click listener, so a long
     * press anywhere in the row reports this position.
     */
    private void setOnLongClickListener(ViewHolder vh,View v,int p) {
        
        OnRingItemLongClickListener l = new OnRingItemLongClickListener(p, mListener);
        v.setOnLongClickListener(l);
        
        vh.mAutherIconIV.setOnLongClickListener(l);
        vh.mAutherNameTv.setOnLongClickListener(l);
        vh.mPostIv.setOnLongClickListener(l);
        vh.mCreateTimeTv.setOnLongClickListener(l);
        vh.mGoodEvalIV.setOnLongClickListener(l);
        vh.mGoodEvalTv.setOnLongClickListener(l);
        vh.mCollectIV.setOnLongClickListener(l);
        vh.mContentView.setOnLongClickListener(l);
        vh.mPlayIv.setOnLongClickListener(l);
        vh.mSeclectAnchorBtn.setOnLongClickListener(l);
        vh.mShareBtn.setOnLongClickListener(l);
        vh.mOrderBtn.setOnLongClickListener(l);
        vh.mSetRingBtn.setOnLongClickListener(l);
    }
    
    /**
     * Looks up each child view once per inflated row, so later binds read the views straight from
     * the holder.
     */
    private ViewHolder initViewHolder(View convertView) {
        
        ViewHolder vh = new ViewHolder();
        vh.mAutherIconIV = (ImageView) convertView.findViewById(R.id.script_item_author_icon);
        vh.mAutherNameTv = (TextView) convertView.findViewById(R.id.script_item_author_name);
        vh.mCreateTimeTv = (TextView) convertView.findViewById(R.id.script_item_create_time);
        vh.mGoodEvalIV = (ImageView) convertView.findViewById(R.id.script_item_good_eval);
        vh.mGoodEvalTv = (TextView) convertView.findViewById(R.id.script_item_good_eval_count);
        vh.mGoodEvalTvAnim = (TextView) convertView.findViewById(R.id.script_item_good_eval_anim);
        vh.mCollectIV = (ImageView) convertView.findViewById(R.id.script_item_collect);
        vh.mPostIv = (ImageView) convertView.findViewById(R.id.script_item_post);
        vh.mContentView = (ScriptContentView) convertView.findViewById(R.id.script_item_content);
        vh.mUserOptLayout = (LinearLayout) convertView.findViewById(R.id.script_item_user_opt);
        vh.mBusinessLayout = (LinearLayout) convertView.findViewById(R.id.script_item_business);
        vh.mPlayIv = (ImageView) convertView.findViewById(R.id.script_item_play);
        vh.mSeclectAnchorBtn = (ImageButton) convertView.findViewById(R.id.script_item_select_anchor);
        vh.mOrderBtn = (ImageView) convertView.findViewById(R.id.script_item_order);
        vh.mSetRingBtn = (ImageView) convertView.findViewById(R.id.script_item_set_ring);
        vh.mShareBtn = (ImageButton) convertView.findViewById(R.id.script_item_share);
        
        return vh;
    }
    
    private void initAnim(ViewHolder vh, final int position) {
        
        // The rated row fades its "+" label out while it moves 50 pixels up and grows to twice its
        // size, over ANIM_DURATION. With fill-after set, the label keeps that faded end state.
        if(position == mEvalGoodPos) {
            vh.mGoodEvalTvAnim.setVisibility(View.VISIBLE);

            TranslateAnimation tAnimation = new TranslateAnimation(0f, 0f, 0f, -50f);  
            AlphaAnimation aAnimation = new AlphaAnimation(1f, 0f);  
            ScaleAnimation sAnimation = new ScaleAnimation(1f, 2.0f, 1f, 2.0f, 0.5f,0.5f);  
              
            AnimationSet animationSet = new AnimationSet(true);  
            animationSet.addAnimation(tAnimation);  
            animationSet.addAnimation(aAnimation);  
            animationSet.addAnimation(sAnimation);  
            animationSet.setFillBefore(false);  
            animationSet.setFillAfter(true);  
            animationSet.setDuration(ANIM_DURATION);  

            vh.mGoodEvalTvAnim.startAnimation(animationSet);  

            // Cleared so the animation runs on a single bind; the next bind of this row, or a
            // recycled one, takes the else branch, which hides the label and stops any running
            // animation.
            mEvalGoodPos = -1;
        }
        else {
            vh.mGoodEvalTvAnim.setVisibility(View.INVISIBLE);
            vh.mGoodEvalTvAnim.clearAnimation();
        }
        
    }
    
    /**
     * Hook for subclasses to fill the author icon, name and time; empty here.
     */
    protected void initAutherInfoArea(ViewHolder vh, final ScriptInfoV2 item,
            final int position) {
        
    }
    
    /**
     * Hook for subclasses to fill the rating count and operation buttons; empty here.
     */
    protected void initUserOptArea(ViewHolder vh, final  ScriptInfoV2 item,
            final int position) {
        
    }
    
    /**
     * Shows the business layout only on the row at mCurPlayIndex. That row gets the stop icon when
     * the shared player is PLAYING or PREPARE, and every other case gets the start icon, including
     * a null player.
     */
    protected void initPlayArea(ViewHolder vh, final ScriptInfoV2 item,
            final int position) {
        boolean playing = false;
        if(mCurPlayIndex == position) {
            PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
            if(player != null) {
                PlayState state = player.getPlayState();
                playing = (state == PlayState.PLAYING ||state == PlayState.PREPARE);
                
            }
            vh.mBusinessLayout.setVisibility(View.VISIBLE);
        }
        else {
            vh.mBusinessLayout.setVisibility(View.GONE);
        }
        
        if(playing){
            vh.mPlayIv.setImageResource(R.drawable.btn_play_stop);
        }else{
            vh.mPlayIv.setImageResource(R.drawable.btn_play_start);
        } 
    }
    
    private  void initBLIArea(ViewHolder vh, final ScriptInfoV2 item,
            final int position) {
        
    }
    
    /**
     * Each click listener captures this bind's position and is replaced on every bind. A click
     * does nothing while no listener is set.
     */
    private void initListeners(ViewHolder vh, final ScriptInfoV2 item,
            final int position) {
        vh.mGoodEvalIV.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onEavlGood(position);
                }
                
            }
        });
        
        vh.mGoodEvalTv.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onEavlGood(position);
                }
                
            }
        });
        
        vh.mCollectIV.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onCollectRing(position);
                }
                
            }
        });
        
        vh.mContentView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onClickContent(position);
                }
                
            }
        });
        
        vh.mPlayIv.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onPlayRingAudio(position);
                }
                
            }
        });
        
        vh.mSeclectAnchorBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onSelectAnchor(position);
                }
                
            }
        });
        
        vh.mOrderBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onOrderRing(position);
                }
                
            }
        });
    
        vh.mSetRingBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onSetPhoneRing(position);
                }
                
            }
        });
        
        vh.mShareBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onShare(position);
                }
                
            }
        });
        
        vh.mPostIv.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onPost(position);
                }
                
            }
        });
        
        vh.mAutherIconIV.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (null != mListener)
                {
                    mListener.onClickAuthor(position);
                }
            }
        });
    }
    
    /**
     * Marks pos for the good animation, drops any bad marker, and rebinds all rows so initAnim
     * sees the mark.
     */
    public void setEvalGoodAnim(int pos) {
        mEvalBadPos = -1;
        mEvalGoodPos = pos;
        notifyDataSetChanged();
    }
    
    public void setEvalBadAnim(int pos) {
        mEvalBadPos = pos;
        mEvalGoodPos = -1;
        notifyDataSetChanged();
    }
    
    /**
     * Always triggers a rebind, even when the index does not change, so the play icon picks up a
     * new player state; pass -1 to clear the playing row.
     */
    public void setPlayIndex(int index) {
    	
        if(mCurPlayIndex != index) {
            mCurPlayIndex = index;
        }
        notifyDataSetChanged();
    }
    
    public int getPlayIndex() {
        return mCurPlayIndex;
    }
    
    /**
     * Child views of one row, stored as the row's tag.
     */
    public class ViewHolder {
        public ImageView mAutherIconIV;
        public TextView mAutherNameTv;
        public TextView mCreateTimeTv;
        public ImageView mGoodEvalIV;
        public TextView mGoodEvalTv;
        public TextView mGoodEvalTvAnim;
        public ImageView mCollectIV;
        public ImageView mPostIv;
        public ScriptContentView mContentView;
        public LinearLayout mUserOptLayout;
        public LinearLayout mBusinessLayout;
        public ImageView mPlayIv;
        public ImageButton mSeclectAnchorBtn;
        public ImageView mOrderBtn;
        public ImageView mSetRingBtn;
        public ImageButton mShareBtn;
    }

    public static class OnRingItemLongClickListener implements View.OnLongClickListener {
        private int mPosition;
        private OnRingItemClickListener mListener;

        public OnRingItemLongClickListener(int pos, OnRingItemClickListener l) {
            mPosition = pos;
            mListener = l;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns false when no listener is set, which leaves the long press unconsumed.
            return mListener != null ? mListener.onLongClick(mPosition) : false;
        }
    }

    /**
     * Row callbacks; each one receives the adapter position of the row that was touched.
     */
    public interface OnRingItemClickListener {
        void onClickAuthor(int position);

        void onClickContent(int position);

        void onCollectRing(int position);

        void onEavlGood(int position);

        void onEditContent(int position);

        void onEvalBad(int position);

        boolean onLongClick(int position);

        void onOrderRing(int position);

        void onPlayRingAudio(int position);

        void onPost(int position);

        void onSelectAnchor(int position);

        void onSetPhoneRing(int position);

        void onShare(int position);
    }

}
