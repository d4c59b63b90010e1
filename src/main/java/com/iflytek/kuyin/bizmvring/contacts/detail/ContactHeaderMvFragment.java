/*
 * Shows the MV header of a contact detail page: a cover image over either an image-gallery or a
 * video player. onCreate reads the MvDetailContactItem from the arguments. onCreateView picks the
 * play holder from the MV's source type, and onViewCreated picks the contact type and the first
 * cover image. The host page's scroll callbacks then start or stop playback and swap the cover
 * between hidden, blurred and plain. Repeated scroll states are ignored through mLastScrollStatus
 * and mLastAlpha. Pause, resume and destroy are forwarded to the play holder, which stays null
 * when no usable MV exists.
 */
package com.iflytek.kuyin.bizmvring.contacts.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.kuyin.bizmvbase.detail.MvDetailContactItem;
import com.iflytek.corebusiness.inter.search.IContactHeaderMvView;
import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.contacts.detail.viewhoder.IMvPlayViewHolder;
import com.iflytek.kuyin.bizmvring.contacts.detail.viewhoder.ImageMvPlayViewHolder;
import com.iflytek.kuyin.bizmvring.contacts.detail.viewhoder.VideoMvPlayViewHolder;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.phoneshow.KuyinMvGalleryPlayer;
import com.iflytek.kuyin.bizmvbase.detail.KuyinMvVideoPlayer;

public class ContactHeaderMvFragment extends BaseFragment implements IContactHeaderMvView {

    public final static String TAG = "ContactHeaderMvFragment";

    public static final int MV_CONTACT_TYPE_NO_NET_SHOW = 0;//展示默认图 没有mv数据
    public static final int MV_CONTACT_TYPE_TURN_OFF_SHOW = 1;//不展示他人的网络show
    public static final int MV_CONTACT_TYPE_NORMAL = 2;//展示show 正常mv
    /**
     * Stays 0 (MV_CONTACT_TYPE_NO_NET_SHOW) until onViewCreated sets it. Playback and cover
     * changes act only when it equals MV_CONTACT_TYPE_NORMAL.
     */
    public int mContactType;

    public static final int SCROLL_STATUS_TOP = 1;// 滚动到头部
    public static final int SCROLL_STATUS_BOTTOM = 2;// 滚动到底部
    public static final int SCROLL_STATUS_MIDDLE = 3;// 滚动到两者之间
    /**
     * Starts at 0, which matches none of the three scroll statuses, so the first scroll callback
     * of any kind always runs.
     */
    public int mLastScrollStatus = 0;
    public SimpleDraweeView mCoverSdv;
    public TextView mShowHintTV;
    public IMvPlayViewHolder mPlayHolder;

    public MvDetailContactItem mDetailContactItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument must be present. onCreateView dereferences this item without a null check.
        mDetailContactItem = (MvDetailContactItem) getArguments().getSerializable("bundle_detail_contact_item");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_mv_header_mv_layout, null);
        KuyinMvGalleryPlayer photosPlayer = (KuyinMvGalleryPlayer) view.findViewById(R.id.theme_show_view);
        KuyinMvVideoPlayer videoPlayer = (KuyinMvVideoPlayer) view.findViewById(R.id.video_player);
        mCoverSdv = (SimpleDraweeView) view.findViewById(R.id.biz_mv_user_cover_sdv);
        mShowHintTV = (TextView) view.findViewById(R.id.turn_off_net_show_hint_tv);

        // A missing MV or an unknown source type leaves mPlayHolder null. Both players then keep
        // their layout visibility, and every later holder call is skipped.
        if (mDetailContactItem.mMvDetail != null) {
            if (mDetailContactItem.mMvDetail.isImageSrcType()) {
                mPlayHolder = new ImageMvPlayViewHolder(photosPlayer, mDetailContactItem.mMvDetail, false);
                photosPlayer.setVisibility(View.VISIBLE);
                videoPlayer.setVisibility(View.GONE);
            } else if (mDetailContactItem.mMvDetail.isVideoSrcType()) {
                mPlayHolder = new VideoMvPlayViewHolder(videoPlayer, mDetailContactItem.mMvDetail, false);
                videoPlayer.setVisibility(View.VISIBLE);
                photosPlayer.setVisibility(View.GONE);
            } else {
                Logger.log().e(TAG, "初始化详情页: 数据异常");
            }
        } else {
            Logger.log().e(TAG, "初始化详情页: 没有mv数据");
        }
        return view;
    }


    @Override
    public void onDestroy() {
        if (this.mPlayHolder != null) {
            mPlayHolder.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mPlayHolder != null) {
            mPlayHolder.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mPlayHolder != null) {
            mPlayHolder.onResume();
        }
    }

    @Override
    public void onScrollBottom() {
        if (mLastScrollStatus == SCROLL_STATUS_BOTTOM) {
            return;
        }

        mLastScrollStatus = SCROLL_STATUS_BOTTOM;
        if (mContactType == MV_CONTACT_TYPE_NORMAL) {
            if (mPlayHolder != null) {
                mPlayHolder.play();
            }
        }
        // Passing 0 hides the cover so the playing MV shows through.
        showCoverSdv(0);
    }

    @Override
    public void onScrollToTop() {
        if (mLastScrollStatus == SCROLL_STATUS_TOP) {
            return;
        }

        mLastScrollStatus = SCROLL_STATUS_TOP;
        showCoverSdv(1);
    }

    @Override
    public void onScrolled(int alpha) {
        if (mLastScrollStatus == SCROLL_STATUS_MIDDLE) {
            return;
        }

        // Only the first callback of a middle streak runs, so later alpha values in the same
        // streak are ignored. An alpha of 0 or 1 is read by showCoverSdv as the bottom or top
        // status.
        mLastScrollStatus = SCROLL_STATUS_MIDDLE;
        if (mContactType == MV_CONTACT_TYPE_NORMAL) {
            if (mPlayHolder != null) {
                mPlayHolder.stop();
            }
        }
        showCoverSdv(alpha);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mDetailContactItem != null) {
            // Branch priority: a disabled "other net show" setting wins and shows the hint. Next
            // comes a received MV with details, which becomes NORMAL. Anything else gets the
            // contact default image.
            if (!PhoneShowAPI.getInstance().showOtherNetShow()) {
                FrescoHelper.loadResImage(mCoverSdv, R.mipmap.biz_mv_no_show_def);
                mShowHintTV.setVisibility(View.VISIBLE);
                mContactType = MV_CONTACT_TYPE_TURN_OFF_SHOW;

            } else {
                // NORMAL is only set when mMvDetail is non-null. This lets showCoverSdv read
                // mMvDetail.simg without a null check.
                if (mDetailContactItem.revMv && mDetailContactItem.mMvDetail != null) {
                    if (!TextUtils.isEmpty(mDetailContactItem.mMvDetail.simg)) {
                        FrescoHelper.loadImage(mCoverSdv, mDetailContactItem.mMvDetail.simg);
                    } else {
                        FrescoHelper.loadResImage(mCoverSdv, R.mipmap.biz_mv_no_show_def);
                        Logger.log().e(TAG, "展示show的缩略图: 没有缩略图 id：" + mDetailContactItem.mMvDetail.id);
                    }
                    mContactType = MV_CONTACT_TYPE_NORMAL;
                    mShowHintTV.setVisibility(View.GONE);
                } else {
                    FrescoHelper.loadResImage(mCoverSdv, R.mipmap.biz_mv_contact_detail_def);
                    mShowHintTV.setVisibility(View.GONE);
                    mContactType = MV_CONTACT_TYPE_NO_NET_SHOW;
                }
            }
            // A contact photo, when present, replaces whichever cover the branch above loaded, in
            // every branch.
            if (!TextUtils.isEmpty(mDetailContactItem.mPhotoThumbUri)) {
                FrescoHelper.loadFileImage(mCoverSdv, mDetailContactItem.mPhotoThumbUri);
            }
        } else {
            // With no item, the type can never be NORMAL, so scroll callbacks never touch playback
            // or the cover.
            mContactType = MV_CONTACT_TYPE_TURN_OFF_SHOW;
        }
    }

    /**
     * -1 matches no status, so the first showCoverSdv call always runs.
     */
    public int mLastAlpha = -1;

    /**
     * @param status 0 滚动到底部，1 滚动到顶部，其他为两者之间
     */
    public void showCoverSdv(int status) {
        if (mLastAlpha == status) {
            return;
        }

        // The status is stored even when the type is not NORMAL. A repeat of the same status is
        // skipped whatever the type.
        mLastAlpha = status;
        if (status == 0) {
            if (mContactType == MV_CONTACT_TYPE_NORMAL) {
                // The cover is hidden but its image is still reloaded, so it is ready when a later
                // top or middle status makes it visible again.
                mCoverSdv.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(mDetailContactItem.mMvDetail.simg)) {
                    FrescoHelper.loadImage(mCoverSdv, mDetailContactItem.mMvDetail.simg);
                } else {
                    FrescoHelper.loadImage(mCoverSdv, "res:///" + R.mipmap.biz_mv_no_show_def);
                    Logger.log().e(TAG, "展示show的缩略图: 没有缩略图 id：" + mDetailContactItem.mMvDetail.id);
                }
            }

        } else if (status == 1) {
            if (mContactType == MV_CONTACT_TYPE_NORMAL) {
                mCoverSdv.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mDetailContactItem.mMvDetail.simg)) {
                    // At the top the cover is shown blurred from the thumbnail URL. A missing
                    // thumbnail falls back to the default resource, which is not blurred.
                    FrescoHelper.showUrlBlur(mCoverSdv, mDetailContactItem.mMvDetail.simg, 3, 5);
                } else {
                    FrescoHelper.loadResImage(mCoverSdv, R.mipmap.biz_mv_no_show_def);
                    Logger.log().e(TAG, "展示show的缩略图: 没有缩略图 id：" + mDetailContactItem.mMvDetail.id);
                }
            }

        } else {
            // Middle positions only make the cover visible again and leave the loaded image
            // unchanged.
            if (mContactType == MV_CONTACT_TYPE_NORMAL && mCoverSdv.getVisibility() != View.VISIBLE) {
                mCoverSdv.setVisibility(View.VISIBLE);
            }
        }
    }


}
