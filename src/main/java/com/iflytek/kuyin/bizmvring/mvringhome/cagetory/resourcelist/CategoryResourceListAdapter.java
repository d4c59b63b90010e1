/*
 * Feeds a RecyclerView from a mixed list of IAdAbleData, where each item's getType value picks
 * both the view holder created and how it is bound. Regular MV items, album or activity columns,
 * recommendation rows and several ad types share one list. Cell sizes are worked out once in the
 * constructor from the screen width. Stable ids are enabled and each item's id is its position.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizmvbase.videoad.MVVideoAdViewHolder;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.kuyin.bizmvring.model.RecmUserColumn;
import com.iflytek.kuyin.bizmvring.model.RecmWordColumn;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.lib.utility.DeviceInformation;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.ListUtils;

import java.util.List;

/**
 * Description: 分类资源列表的adapter
 */
public class CategoryResourceListAdapter extends RecyclerView.Adapter {

    public static final String TAG = "ResourceListAdapter";
    /**
     * mv资源列表数据
     */
    public List<IAdAbleData> mMvResourceList;

    public LayoutInflater mLayoutInflater;

    public ResourceListContract.CategoryResourcePresenter mPresenter;
    public int mItemWidth;
    public int mRecmItemHeight;
    public Activity mActivity;

    public CategoryResourceListAdapter(Context context, Activity activity,
                                       List<IAdAbleData> resourceList,
                                       ResourceListContract.CategoryResourcePresenter presenter) {
        mMvResourceList = resourceList;
        mLayoutInflater = LayoutInflater.from(context);
        mPresenter = presenter;
        // Half of the screen width after 30 dp is taken off. For example, on a 1080 px screen
        // where 30 dp converts to 90 px, each item is (1080 - 90) / 2 = 495 px wide.
        mItemWidth = (DeviceInformation.getDeviceWidth(context) - DisplayUtil.dip2px(30.0F, context)) / 2;
        // Album and activity cells are 1.6 times as tall as they are wide; a 495 px width gives
        // (int) 792.0 = 792 px.
        mRecmItemHeight = (int) (mItemWidth * 1.6F);
        mActivity = activity;
        // Because getItemId returns the position, an item's id changes whenever items are inserted
        // or removed before it.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return ListUtils.isEmpty(mMvResourceList) ? 0 : mMvResourceList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range index or a null entry gives -1, which matches no case in either switch.
        if (ListUtils.isIndexValid(mMvResourceList, position) && mMvResourceList.get(position) != null) {
            return mMvResourceList.get(position).getType();
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cases here must match onCreateViewHolder one for one, since each holder is cast to
        // the class created for that type.
        switch (getItemViewType(position)) {
            case 4: // 推荐用户列表
                IAdAbleData iAdAbleData = mMvResourceList.get(position);
                // A type-4 item is bound only when it is a RecmUserColumn with a valid user list;
                // otherwise the holder keeps its previous content.
                if (iAdAbleData instanceof RecmUserColumn) {
                    RecmUserColumn recmUserColumn = (RecmUserColumn) iAdAbleData;
                    if (recmUserColumn.mRecmUserResult != null && recmUserColumn.mRecmUserResult.isValidRecommendUserList()) {
                        ((RecmUserViewHolder) holder).bindRecmUserList(recmUserColumn.mRecmUserResult, position);
                    }
                }
                break;
            case 3:  //热搜歌词数据
                ((RecmWordViewHolder) holder).showRecommendWord((RecmWordColumn) mMvResourceList.get(position), position);
                break;
            case 7:
                SimpleMvItemViewHolder resourceHolder = (SimpleMvItemViewHolder) holder;
                // The index and fire hint are turned off for these items before binding.
                resourceHolder.setShowIndexAndHintFire(false);
                resourceHolder.bindMvData(mMvResourceList.get(position), position);
                break;
            case 5:
            case 6:
                // Types 5 and 6 are both cast to MVColumnSimple and drawn by the same album
                // holder.
                MVColumnSimple mvColumn = (MVColumnSimple) mMvResourceList.get(position);
                ((AlbumActItemViewHolder) holder).bindMvColumnData(mvColumn, position);
                break;
            // These three types share MvAdViewHolder, and the view type is passed along so the
            // holder can tell them apart.
            case 9001:
            case 9003:
            case 9004:
                ((MvAdViewHolder) holder).bindAdData(mMvResourceList.get(position), position, getItemViewType(position));
                break;
            case 9007:
                ((MvAdYlhGdtViewHolder) holder).bindAdData(mMvResourceList.get(position), position, getItemViewType(position));
                break;
            case 9006:
                ((MVVideoAdViewHolder) holder).onBindView(mMvResourceList.get(position));
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unrecognized type leaves holder null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 4:
                // Views are inflated without a parent, so the root layout params from their XML
                // are not applied; AlbumActItemViewHolder sets its own.
                View recmUserView = mLayoutInflater.inflate(RecmUserViewHolder.LAYOUT_ID, null);
                holder = new RecmUserViewHolder(recmUserView, mPresenter);
                break;
            case 3:
                View recmWordView = mLayoutInflater.inflate(RecmWordViewHolder.LAYOUT_ID, null);
                // The word row gets twice the item width, which is the full width of the grid's
                // two columns without the 30 dp margin.
                holder = new RecmWordViewHolder(recmWordView, mItemWidth * 2, mPresenter);
                break;
            case 7:
                View mvView = mLayoutInflater.inflate(SimpleMvItemViewHolder.LAYOUT_ID, null);
                holder = new SimpleMvItemViewHolder(mvView, mItemWidth, mPresenter);
                break;
            case 5:
            case 6:
                View albumV = mLayoutInflater.inflate(AlbumActItemViewHolder.LAYOUT_ID, null);
                holder = new AlbumActItemViewHolder(albumV, mItemWidth, mRecmItemHeight, mPresenter);
                break;
            case 9001:
            case 9003:
            case 9004:
                View upAdView = mLayoutInflater.inflate(MvAdViewHolder.LAYOUT_ID, null);
                holder = new MvAdViewHolder(upAdView, mItemWidth, mActivity);
                break;
            case 9007:
                View ylhAdView = mLayoutInflater.inflate(MvAdYlhGdtViewHolder.LAYOUT_ID, null);
                holder = new MvAdYlhGdtViewHolder(ylhAdView, mItemWidth, mActivity);
                break;
            case 9006:
                View videoAdView = mLayoutInflater.inflate(MVVideoAdViewHolder.LAYOUT_ID, null);
                holder = new MVVideoAdViewHolder(videoAdView, mItemWidth);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public long getItemId(int position) {
        // Each item's id is its position.
        return position;
    }
}
