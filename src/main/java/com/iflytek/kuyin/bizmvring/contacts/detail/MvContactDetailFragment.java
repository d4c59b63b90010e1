/*
 * Shows one contact's detail page: phone number, ring name, cover image, a play button and an
 * invite or home page action. The contact item arrives as a Serializable argument and is read in
 * onCreate. The views are found in onCreateView. onViewCreated fills them, then builds
 * MvContactDetailPresenter with the binding flag and registers it as the app bar offset listener.
 * Clicks and lifecycle calls go to the presenter, which reports back through updateCollapseState,
 * setAppBarExpanded and showContactInfo. After a ring change, leaving the page returns the new
 * ring name and path to the launching activity.
 */
package com.iflytek.kuyin.bizmvring.contacts.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.audioPlayer.IPlayStateListener;
import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.detail.KuyinMvVideoPlayer;
import com.iflytek.kuyin.bizmvbase.detail.MvDetailContactItem;
import com.iflytek.lib.view.phoneshow.KuyinMvGalleryPlayer;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.RingtoneManagerStanderd;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.inter.ActivityResultCallback;

/**
 * 联系人详情页
 */
public class MvContactDetailFragment extends BaseFragment implements View.OnClickListener, IPlayStateListener {

    /**
     * 电话号码
     */
    public TextView phoneNumberTv;
    /**
     * 副标题（展示铃声）
     */
    public TextView subTitleTv;
    public TextView changeTv;
    public ImageView playIv;
    public ProgressBar playLoadingPb;
    public ProgressBar durationPb;

    private SimpleDraweeView userCoverSdv;
    private MvDetailContactItem contactItem;
    private AppBarLayout appBarLayout;
    private MvContactDetailPresenter contactPresenter;
    private View playLayout;
    private TextView userNameTv;
    private TextView followOrMainPageTv;
    private SimpleDraweeView authorPicSdv;
    private TextView turnOffNetHintTv;
    private View goBackView;
    private View collapsedIv;
    /**
     * AppBarLayout 折叠状态
     */
    private int currentState = -1;
    /**
     * 是否换铃声
     */
    private boolean ringChanged = false;

    /**
     * BaseFragmentActivity hosts the fragment named under "fragment_class_name". The contact
     * travels under the same key onCreate reads, with request code 100. The context is cast to
     * BaseActivity, so any other context fails with a ClassCastException.
     */
    public static void start(Context context, MvDetailContactItem contactItem, ActivityResultCallback regPopCallback) {
        Intent intent = new Intent(context, BaseFragmentActivity.class);
        intent.putExtra("fragment_class_name", MvContactDetailFragment.class.getName());
        intent.putExtra("bundle_arguments_mv_detail_contact", contactItem);
        ((BaseActivity) context).startForResult(intent, 100, regPopCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            contactItem = (MvDetailContactItem) bundle.getSerializable("bundle_arguments_mv_detail_contact");
        }

        // Without a contact the host activity is finished and the ring fallback below is skipped.
        if (contactItem == null) {
            Logger.getInstance().log("MvContactDetailFragment", "onCreate: 初始化参数没有传");
            this.getActivity().finish();
            return;
        }

        // A contact with no ring path of its own shows the device's current ringtone, labelled as
        // the default ring.
        if (TextUtils.isEmpty(contactItem.mRingPath)) {
            AudioInfo ringInfo = new RingtoneManagerStanderd().getCurrentRingtone(this.getContext());
            if (ringInfo != null) {
                contactItem.mRingPath = ringInfo.mPath;
                contactItem.mRingName = "默认铃声";
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout_ attributes on the layout's root are not applied
        // here.
        View view = inflater.inflate(R.layout.biz_mv_contact_detail_fragment_layout, null, false);
        appBarLayout = view.findViewById(R.id.biz_mv_app_bar_layout);
        userCoverSdv = view.findViewById(R.id.biz_mv_user_cover_sdv);
        phoneNumberTv = view.findViewById(R.id.phone_number_tv);
        phoneNumberTv.setOnClickListener(this);
        subTitleTv = view.findViewById(R.id.sub_title_tv);
        changeTv = view.findViewById(R.id.change_tv);
        changeTv.setOnClickListener(this);
        playLayout = view.findViewById(R.id.play_flyt);
        playIv = view.findViewById(R.id.play_iv);
        playIv.setOnClickListener(this);
        playLoadingPb = view.findViewById(R.id.play_loading_pb);
        playLoadingPb.setOnClickListener(this);
        durationPb = view.findViewById(R.id.duration_pb);

        userNameTv = view.findViewById(R.id.user_name_tv);
        authorPicSdv = view.findViewById(R.id.author_pic_sdv);
        followOrMainPageTv = view.findViewById(R.id.follow_or_main_page);
        followOrMainPageTv.setOnClickListener(this);
        turnOffNetHintTv = view.findViewById(R.id.turn_off_net_show_hint_tv);

        goBackView = view.findViewById(R.id.go_back);
        collapsedIv = view.findViewById(R.id.collapsed_iv);
        goBackView.setOnClickListener(this);
        collapsedIv.setOnClickListener(this);
        return view;
    }

    /**
     * 更新联系人信息
     */
    private int bindContact() {
        // The returned flag tells the presenter which cover is shown. It is 1 when other users'
        // shows are turned off, 2 when the contact has revMv set and a non-null mMvDetail, and 0
        // otherwise. updateCollapseState swaps the cover only for 2.
        int resultNoDef = 1;
        if (contactItem != null) {
            phoneNumberTv.setText(contactItem.mPhoneNumber);
            subTitleTv.setText(TextUtils.isEmpty(contactItem.mRingName) ? "默认铃声" : contactItem.mRingName);

            String ringPath = contactItem.mRingPath;
            // INVISIBLE rather than GONE keeps the play area's space in the layout when there is
            // no ring to play.
            if (!TextUtils.isEmpty(ringPath)) {
                playLayout.setVisibility(View.VISIBLE);
            } else {
                playLayout.setVisibility(View.INVISIBLE);
            }
            userNameTv.setText(contactItem.mName);

            // With other users' shows turned off, the placeholder and the hint are shown whatever
            // the contact has set.
            if (!PhoneShowAPI.getInstance().showOtherNetShow()) {
                FrescoHelper.loadResource(userCoverSdv, R.drawable.biz_mv_no_show_def);
                turnOffNetHintTv.setVisibility(View.VISIBLE);
                resultNoDef = 1;
            } else {
                if (contactItem.revMv && contactItem.mMvDetail != null) {
                    resultNoDef = 2;
                    if (!TextUtils.isEmpty(contactItem.mMvDetail.simg)) {
                        FrescoHelper.loadImage(userCoverSdv, contactItem.mMvDetail.simg);
                    } else {
                        FrescoHelper.loadResource(userCoverSdv, R.drawable.biz_mv_no_show_def);
                        Logger.getInstance().log("MvContactDetailFragment", "展示show的缩略图: 没有缩略图 id：" + contactItem.mMvDetail.id);
                    }
                    turnOffNetHintTv.setVisibility(View.GONE);
                } else {
                    FrescoHelper.loadResource(userCoverSdv, R.drawable.biz_mv_contact_detail_def);
                    turnOffNetHintTv.setVisibility(View.GONE);
                    resultNoDef = 0;
                }
            }

            // A local contact photo, when present, replaces whichever cover was loaded above.
            if (!TextUtils.isEmpty(contactItem.mPhotoThumbUri)) {
                FrescoHelper.loadLocalImage(userCoverSdv, contactItem.mPhotoThumbUri);
            }

            // A contact without usid gets an invite action, otherwise a home page action.
            // setBounds is needed because setCompoundDrawables draws with the drawable's own
            // bounds.
            if (TextUtils.isEmpty(contactItem.usid)) {
                followOrMainPageTv.setText("邀请");
                Drawable drawable = getResources().getDrawable(R.drawable.biz_mv_contact_invite);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                followOrMainPageTv.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.biz_mv_contact_main_page);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                followOrMainPageTv.setCompoundDrawables(drawable, null, null, null);
                followOrMainPageTv.setText("个人主页");
            }
            FrescoHelper.loadImage(authorPicSdv, contactItem.mPhotoThumbUri);
        }
        return resultNoDef;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KuyinMvGalleryPlayer themeShowView = view.findViewById(R.id.theme_show_view);
        KuyinMvVideoPlayer videoPlayer = view.findViewById(R.id.video_player);
        // The app bar starts collapsed, and bindContact runs before the presenter is built because
        // its flag is a constructor argument.
        appBarLayout.setExpanded(false);
        int bindContactFlag = bindContact();
        contactPresenter = new MvContactDetailPresenter(this, contactItem, bindContactFlag, themeShowView, videoPlayer);
        // The presenter reacts to app bar offset changes and calls back into updateCollapseState.
        appBarLayout.addOnOffsetChangedListener(contactPresenter);
        contactPresenter.setAutoPlay(true);
        contactPresenter.start();
    }

    @Override
    public void onClick(View view) {
        if (view == changeTv) {
            // Any playing ring is stopped before the presenter starts a ring change.
            PlayerController.getInstance().forceStopPlayer();
            contactPresenter.changeRing(contactItem);
        } else if (view == playIv || view == playLoadingPb) {
            contactPresenter.togglePlay();
        } else if (view == followOrMainPageTv) {
            contactPresenter.openHomePageOrInvite(contactItem.mPhoneNumber, contactItem.usid);
        } else if (view == goBackView) {
            // Same result handling as onBackPressed: a changed ring's name and path go back as
            // RESULT_OK before the activity finishes.
            if (ringChanged) {
                Intent _data = new Intent();
                _data.putExtra("name", contactItem.mRingName);
                _data.putExtra("path", contactItem.mRingPath);
                getActivity().setResult(Activity.RESULT_OK, _data);
            }
            this.getActivity().finish();
        } else if (view == collapsedIv) {
            // Collapses the app bar with animation.
            appBarLayout.setExpanded(false, true);
        } else if (view == phoneNumberTv) {
            contactPresenter.onPhoneNumberClick(phoneNumberTv.getText());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (contactPresenter != null) {
            contactPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (contactPresenter != null) {
            contactPresenter.onPause();
        }
    }

    @Override
    public void onPlayStateChanged(int audioId, PlayState playState) {
        // While opening, a spinner replaces the play button and the progress bar is hidden.
        // PLAYING and PREPARE show the pause icon with progress, and PAUSED keeps the progress but
        // shows the start icon. Every other state hides the progress and shows the start icon.
        if (playState == PlayState.OPENING) {
            playIv.setVisibility(View.GONE);
            playLoadingPb.setVisibility(View.VISIBLE);
            durationPb.setVisibility(View.GONE);
        } else {
            playIv.setVisibility(View.VISIBLE);
            playLoadingPb.setVisibility(View.GONE);
            if (playState == PlayState.PLAYING || playState == PlayState.PREPARE) {
                playIv.setImageResource(R.drawable.lib_view_ring_play_pause);
                durationPb.setVisibility(View.VISIBLE);
            } else if (playState == PlayState.PAUSED) {
                durationPb.setVisibility(View.VISIBLE);
                playIv.setImageResource(R.drawable.lib_view_ring_play_start);
            } else {
                durationPb.setVisibility(View.GONE);
                playIv.setImageResource(R.drawable.lib_view_ring_play_start);
            }
        }
    }

    @Override
    public void onPlayProgressChanged(int audioId, int progress) {
        // Progress values go straight to the progress bar; its range is whatever the layout
        // defines.
        durationPb.setProgress(progress);
    }

    public void setAppBarExpanded(boolean expanded) {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(expanded);
        }
    }

    /**
     * 更新折叠状态
     */
    public void updateCollapseState(int rightCode, int resultNoDef) {
        // Acts only when the state differs from the last one; currentState starts at -1, so the
        // first call always applies.
        boolean isChange;
        if (currentState != rightCode) {
            isChange = true;
            currentState = rightCode;
        } else {
            isChange = false;
        }

        if (isChange) {
            // State 0 shows the collapse button. With flag 2 it hides the cover and reloads the
            // sharp thumbnail. mMvDetail is non-null here because bindContact returns 2 only when
            // it is set.
            if (rightCode == 0) {
                collapsedIv.setVisibility(View.VISIBLE);
                if (resultNoDef == 2) {
                    userCoverSdv.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(contactItem.mMvDetail.simg)) {
                        FrescoHelper.loadImage(userCoverSdv, contactItem.mMvDetail.simg);
                    } else {
                        FrescoHelper.loadImage(userCoverSdv, "res:///" + R.drawable.biz_mv_no_show_def);
                        Logger.getInstance().log("MvContactDetailFragment", "展示show的缩略图: 没有缩略图 id：" + contactItem.mMvDetail.id);
                    }
                }
            } else if (rightCode == 1) {

                // State 1 hides the collapse button and, with flag 2, shows a blurred thumbnail,
                // or the placeholder when there is no thumbnail.
                collapsedIv.setVisibility(View.INVISIBLE);
                if (resultNoDef == 2) {
                    userCoverSdv.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(contactItem.mMvDetail.simg)) {
                        FrescoHelper.loadBlurImage(userCoverSdv, contactItem.mMvDetail.simg, 2, 5);
                    } else {
                        FrescoHelper.loadResource(userCoverSdv, R.drawable.biz_mv_no_show_def);
                        Logger.getInstance().log("MvContactDetailFragment", "展示show的缩略图: 没有缩略图 id：" + contactItem.mMvDetail.id);
                    }
                }
            } else {
                // Any other state only makes sure the collapse button, and the cover for flag 2,
                // are visible, without reloading images.
                if (collapsedIv.getVisibility() != View.VISIBLE) {
                    collapsedIv.setVisibility(View.VISIBLE);
                }
                if (resultNoDef == 2 && userCoverSdv.getVisibility() != View.VISIBLE) {
                    userCoverSdv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true marks the back press as handled; the activity is finished here after any
        // ring change is reported.
        if (ringChanged) {
            Intent _data = new Intent();
            _data.putExtra("name", contactItem.mRingName);
            _data.putExtra("path", contactItem.mRingPath);
            getActivity().setResult(Activity.RESULT_OK, _data);
        }
        this.getActivity().finish();
        return true;
    }

    @Override
    public void onDestroy() {
        // The presenter exists only once onViewCreated has run, hence the null check.
        if (contactPresenter != null) {
            contactPresenter.onDestroy();
        }
        super.onDestroy();
    }

    public void showContactInfo() {
        // Marks the ring as changed so that leaving the page reports the contact's ring name and
        // path. The player is stopped and the labels are refilled from contactItem, so its fields
        // must already hold the new ring.
        ringChanged = true;
        PlayerController.getInstance().forceStopPlayer();
        phoneNumberTv.setText(contactItem.mPhoneNumber);
        subTitleTv.setText(contactItem.mRingName);
        playLayout.setVisibility(View.VISIBLE);
    }
}
