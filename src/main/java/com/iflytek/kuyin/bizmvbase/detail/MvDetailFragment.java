/*
 * Shows the detail screen for one video ring, with MvDetailPresenter doing the loading,
 * collecting, wallpaper and set-show work. onCreateView reads the id argument, wires the buttons,
 * then asks the presenter for the detail. Only when the detail arrives is the player set up, with
 * a local file or the detail's url plus its separate audio url. The fullscreen player calls back
 * through onSetShowClick, and the player is released when the view is destroyed.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.corebusiness.helper.MVCollectCacheManager;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvbase.model.MvDetail;
import com.iflytek.kuyin.videoplayer.KYVideoPlayer;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragment;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * 视频铃声详情页：播放视频，显示标题与作者，可收藏、设为壁纸，全屏播放时可设为来电视频或我的视频秀。
 * 视频数据取自打开它的列表行（MvDetailPresenter.remember），行里没有视频地址时按id查询详情，
 * 播放已缓存的来电秀视频或详情里的地址
 */
public class MvDetailFragment extends BaseFragment implements MvDetailActionListener {

    /**
     * Null or empty when no id argument was passed; in that case the collect and wallpaper buttons
     * are hidden and set-show does nothing.
     */
    private String mMvId;
    /**
     * Null until the load callback runs, and it may stay null when nothing could be found for the
     * id.
     */
    private MvDetail mMvDetail;
    private KuyinMvVideoPlayer mPlayer;
    private TextView mCollectTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_mv_detail_fragment, container, false);
        mMvId = getArguments() != null ? getArguments().getString(MvDetailPresenter.KEY_MV_ID) : null;

        final TextView titleTv = (TextView) view.findViewById(R.id.mv_detail_title_tv);
        final TextView authorTv = (TextView) view.findViewById(R.id.mv_detail_author_tv);
        mCollectTv = (TextView) view.findViewById(R.id.mv_detail_collect_tv);
        TextView wallpaperTv = (TextView) view.findViewById(R.id.mv_detail_wallpaper_tv);
        mPlayer = (KuyinMvVideoPlayer) view.findViewById(R.id.mv_detail_player);
        // Lets the player's set-show buttons reach onSetShowClick on this fragment.
        mPlayer.setShowInterface(this);
        if (TextUtils.isEmpty(mMvId)) {
            mCollectTv.setVisibility(View.GONE);
            wallpaperTv.setVisibility(View.GONE);
        } else {
            updateCollect();
            mCollectTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MvDetailPresenter.toggleCollect(mMvId);
                    // The label is read again from the cache after the toggle, not from the
                    // toggle's return value.
                    updateCollect();
                }
            });
            wallpaperTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If tapped before the load callback runs, mMvDetail is still null and the
                    // wallpaper is saved without a thumbnail.
                    MvDetailPresenter.setWallpaper(getContext(), mMvId, mMvDetail);
                    toast(R.string.biz_rb_set_local_done);
                }
            });
        }
        // The callback can run synchronously (null id, or a remembered detail that has a url) or
        // later on the main thread after a network query.
        MvDetailPresenter.load(mMvId, new MvDetailPresenter.OnLoadListener() {
            @Override
            public void onLoad(MvDetail mvDetail) {
                mMvDetail = mvDetail;
                if (mMvDetail != null) {
                    titleTv.setText(mMvDetail.name);
                    authorTv.setText(mMvDetail.user != null ? mMvDetail.user.usrName : null);
                }
                setUpPlayer(titleTv);
            }
        });
        return view;
    }

    private void setUpPlayer(TextView titleTv) {
        String path = mMvDetail != null ? mMvDetail.getVideoPath() : null;
        String url = mMvDetail != null ? mMvDetail.url : null;
        // Prefers getVideoPath when it names an existing file, otherwise the detail's url; with no
        // detail, both are null and the player is hidden.
        String playUrl = !TextUtils.isEmpty(path) && new File(path).isFile() ? path : url;
        // 全屏播放器取的是这里给的地址表和视频（objects），没有视频时也要设好
        LinkedHashMap<String, String> urls = new LinkedHashMap<>();
        // The map key falls back to "mv" when there is no id.
        urls.put(mMvId != null ? mMvId : "mv", playUrl);
        mPlayer.setUp(urls, 0, KYVideoPlayer.SCREEN_WINDOW_NORMAL, mMvDetail);
        if (TextUtils.isEmpty(playUrl)) {
            mPlayer.setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(titleTv.getText())) {
                titleTv.setText(R.string.biz_mv_detail_no_video);
            }
            return;
        }
        // playUrl can only be non-empty when mMvDetail is non-null, so the detail is present here.
        mPlayer.setAudioUrl(mMvDetail.audiourl);
    }

    private void updateCollect() {
        boolean collected = MVCollectCacheManager.getInstance().isUserCollected(mMvId);
        mCollectTv.setText(collected ? R.string.uicc_like_ring_done : R.string.lib_view_store);
    }

    @Override
    public void onSetShowClick(int type) {
        // Without an id, nothing is set and no toast is shown.
        if (!TextUtils.isEmpty(mMvId)) {
            MvDetailPresenter.setShow((BaseActivity) getActivity(), mMvId, mMvDetail != null ? mMvDetail.url : null,
                    type, new Runnable() {
                @Override
                public void run() {
                    toast(R.string.biz_rb_set_local_done);
                }
            });
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.biz_mv_detail_title);
    }

    @Override
    public void onDestroyView() {
        // Stops playback when the view goes away; mPlayer is only null if onCreateView never
        // assigned it.
        if (mPlayer != null) {
            mPlayer.release();
        }
        super.onDestroyView();
    }
}
