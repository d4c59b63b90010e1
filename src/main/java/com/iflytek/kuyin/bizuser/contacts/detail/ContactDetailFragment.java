/*
 * Shows one contact's ringtone detail page and lets the user preview or change that ringtone.
 * onCreate reads an MvDetailContactItem from the arguments and fills in a ring path if it has
 * none. onCreateView binds the views and click listeners, and onViewCreated fills them in, adds a
 * header fragment obtained from the Router and creates MvContactDetailPresenter. From then on,
 * clicks and app bar offsets go to the presenter, which can call back into the public update
 * methods. When the ringtone was changed, leaving the page by the back key or the back arrow
 * returns the new name and path to the caller with RESULT_OK.
 */
package com.iflytek.kuyin.bizuser.contacts.detail;

import androidx.fragment.app.FragmentTransaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.kuyin.bizmvbase.detail.MvDetailContactItem;
import com.iflytek.corebusiness.inter.search.IContactHeaderMvView;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.RingtoneManagerStanderd;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;

/**
 * <p>
 * Description: 联系人铃声详情页面
 * </p>
 */
public class ContactDetailFragment extends BaseFragment implements View.OnClickListener, IPlayStatusChange {

    public static final String TAG = "MvContactDetailFragment";
    /**
     * Key shared by the intent extra written in startMvContactDetailFragment and the argument read
     * in onCreate; both sides must use this same string.
     */
    public static final String BUNDLE_ARGUMENTS_MV_DETAIL_CONTACT = "bundle_arguments_mv_detail_contact";

    /**
     * 联系人信息
     */
    public MvDetailContactItem mDetailContactItem;
    /**
     * 联系人详情处理
     */
    public MvContactDetailPresenter mPresenter;

    public TextView mPhoneNumberTV;
    public TextView mRingtoneNameTV;
    public SimpleDraweeView mUserHeaderSdv;
    public TextView mUserNameTV;
    public TextView mChangeTv;
    public TextView mFollowOrMainTV;
    /**
     * 应用bar的view，用来监听伸缩状态
     */
    public AppBarLayout mAppBarLayout;

    /**
     * 该view可以显示返回箭头和收缩图片
     */
    public View mBackIv;
    public View mCollapIv;
    /**
     * Set only by updateContactRingtone; while true, onBackPressed and the back arrow in onClick
     * put the current ring name and path into the activity result.
     */
    public boolean hasUpdateRingtone = false;

    /**
     * 播放界面
     */
    public View mPlayView;
    public ImageView mPlayIv;
    public ProgressBar mPlayLoadingPb;
    public ProgressBar mPlayPb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            mDetailContactItem = (MvDetailContactItem) arguments.getSerializable(BUNDLE_ARGUMENTS_MV_DETAIL_CONTACT);
        }

        // Without a contact item the page has nothing to show, so the host activity is finished
        // and the rest of setup is skipped.
        if (mDetailContactItem == null) {
            Logger.log().e(TAG, "onCreate: 初始化参数没有传");
            getActivity().finish();
            return;
        }

        // With no ring path, the device's current ringtone from RingtoneManagerStanderd supplies
        // the path and the name becomes the default-ringtone label; if none is found, the path
        // stays empty and initViewShow hides the play view.
        if (TextUtils.isEmpty(mDetailContactItem.mRingPath)) {
            AudioInfo currentRingtone = new RingtoneManagerStanderd().getCurrentRingtone(getContext());
            if (currentRingtone != null) {
                mDetailContactItem.mRingPath = currentRingtone.mPath;
                mDetailContactItem.mRingName = "默认铃声";
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing a null parent means the root's layout parameters are not resolved against the
        // container.
        View root = inflater.inflate(R.layout.biz_user_contact_detail_fragment_layout, null, false);
        mAppBarLayout = root.findViewById(R.id.biz_mv_app_bar_layout);

        mPhoneNumberTV = root.findViewById(R.id.phone_number_tv);
        mPhoneNumberTV.setOnClickListener(this);
        mRingtoneNameTV = root.findViewById(R.id.sub_title_tv);
        mChangeTv = root.findViewById(R.id.change_tv);
        mChangeTv.setOnClickListener(this);

        mPlayView = root.findViewById(R.id.play_flyt);
        mPlayIv = root.findViewById(R.id.play_iv);
        mPlayIv.setOnClickListener(this);
        mPlayLoadingPb = root.findViewById(R.id.play_loading_pb);
        mPlayLoadingPb.setOnClickListener(this);
        mPlayPb = root.findViewById(R.id.duration_pb);

        mUserNameTV = root.findViewById(R.id.user_name_tv);
        mUserHeaderSdv = root.findViewById(R.id.author_pic_sdv);
        mFollowOrMainTV = root.findViewById(R.id.follow_or_main_page);
        // When this AppConfig flag is true, the follow or main page button is hidden and gets no
        // listener, so its onClick branch cannot fire.
        if (AppConfig.HUAWEI_PAY) {
            mFollowOrMainTV.setVisibility(View.GONE);
        } else {
            mFollowOrMainTV.setOnClickListener(this);
        }

        mBackIv = root.findViewById(R.id.go_back);
        mCollapIv = root.findViewById(R.id.collapsed_iv);
        mBackIv.setOnClickListener(this);
        mCollapIv.setOnClickListener(this);

        return root;
    }

    @Override
    public void onDestroy() {
        // mPresenter exists only after onViewCreated, so this check covers a fragment destroyed
        // before its view was set up, such as after onCreate finished the activity.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onBackPressed() {
        // Same result logic as the back arrow branch in onClick, so both exits report a changed
        // ringtone in the same way.
        if (hasUpdateRingtone) {
            Intent intent = new Intent();
            intent.putExtra("name", mDetailContactItem.mRingName);
            intent.putExtra("path", mDetailContactItem.mRingPath);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        getActivity().finish();
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //折叠mv详情
        mAppBarLayout.setExpanded(false);

        // Fills the views before the presenter exists, using only mDetailContactItem.
        initViewShow();

        //加载联系人详情头部
        IContactHeaderMvView contactHeaderViewImpl = Router.getInstance().getMVRingImpl().getContactHeaderViewImpl();
        // The header is added only when the router supplies an implementation that returns a
        // fragment. The object itself, not getFragment()'s result, is cast to Fragment, so the
        // implementation must be a Fragment. It receives the contact item under
        // "bundle_detail_contact_item" and is placed in header_fragment_container.
        if (contactHeaderViewImpl != null && contactHeaderViewImpl.getFragment() != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bundle_detail_contact_item", mDetailContactItem);
            Fragment fragment = (Fragment) contactHeaderViewImpl;
            fragment.setArguments(bundle);


            FragmentTransaction t = getChildFragmentManager().beginTransaction();
            t.add(R.id.header_fragment_container, fragment);
            t.commit();
        }


        // Created even when contactHeaderViewImpl is null. onClick uses mPresenter, so it relies
        // on this method having run.
        mPresenter = new MvContactDetailPresenter(this, contactHeaderViewImpl, mDetailContactItem);
        //监听头部状态
        mAppBarLayout.addOnOffsetChangedListener(mPresenter);

        // The presenter is marked active before queryMvContactConfig starts its query.
        mPresenter.isActive(true);
        mPresenter.queryMvContactConfig();
    }

    /**
     * The name falls back to the default-ringtone label when empty. An empty path makes the play
     * view INVISIBLE, which keeps its layout space. An empty usid shows the invite label and icon;
     * otherwise the main page label and icon are shown. Bounds are set to the intrinsic size
     * because setCompoundDrawables draws nothing for a drawable without bounds.
     */
    private void initViewShow() {
        if (mDetailContactItem != null) {
            // 电话号码
            mPhoneNumberTV.setText(mDetailContactItem.mPhoneNumber);
            // 铃声名称
            mRingtoneNameTV.setText(TextUtils.isEmpty(mDetailContactItem.mRingName) ? "默认铃声" : mDetailContactItem.mRingName);
            // 试听界面
            mPlayView.setVisibility(TextUtils.isEmpty(mDetailContactItem.mRingPath) ? View.INVISIBLE : View.VISIBLE);
            // 作者名
            mUserNameTV.setText(mDetailContactItem.mName);

            if (TextUtils.isEmpty(mDetailContactItem.usid)) {
                //无usid显示邀请
                mFollowOrMainTV.setText("邀请");
                Drawable drawable = getResources().getDrawable(R.mipmap.biz_user_contact_invite);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                mFollowOrMainTV.setCompoundDrawables(drawable, null, null, null);

            } else {
                //有usid显示个人主页
                Drawable drawable = getResources().getDrawable(R.mipmap.biz_user_contact_main_page);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                mFollowOrMainTV.setCompoundDrawables(drawable, null, null, null);
                mFollowOrMainTV.setText("个人主页");
            }

            FrescoHelper.loadImage(mUserHeaderSdv, mDetailContactItem.mPhotoThumbUri);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mChangeTv) {
            // Stops any preview before the presenter starts changing the ringtone.
            PlayerController.getInstance().forceStopPlayer();
            mPresenter.changeContactRingtone(mDetailContactItem);

        } else if (v == mPlayIv || v == mPlayLoadingPb) {
            // Both the play icon and the loading spinner forward to the presenter, so a tap during
            // loading still reaches it.
            mPresenter.clickPlayRingtone();

        } else if (v == mFollowOrMainTV) {
            mPresenter.onClickInviteOrMainPage(mDetailContactItem.mPhoneNumber, mDetailContactItem.usid);

        } else if (v == mBackIv) {
            if (hasUpdateRingtone) {
                Intent intent = new Intent();
                intent.putExtra("name", mDetailContactItem.mRingName);
                intent.putExtra("path", mDetailContactItem.mRingPath);
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
            getActivity().finish();

        } else if (v == mCollapIv) {
            mAppBarLayout.setExpanded(false, true);

        } else if (v == mPhoneNumberTV) {
            // Passes the displayed text, which initViewShow and updateContactRingtone both set
            // from mPhoneNumber.
            mPresenter.onClickPhoneNumber(mPhoneNumberTV.getText());

        }
    }

    /**
     * 启动联系人详情页面
     */
    public static void startMvContactDetailFragment(Context context, MvDetailContactItem contactItem, ActivityResultTask callBack) {
        // Launches BaseFragmentActivity with this class name and the item as an extra, using
        // request code 100. The context must be a BaseActivity, or the cast below throws
        // ClassCastException.
        Intent intent = new Intent(context, BaseFragmentActivity.class);
        intent.putExtra("fragment_class_name", ContactDetailFragment.class.getName());
        intent.putExtra(BUNDLE_ARGUMENTS_MV_DETAIL_CONTACT, contactItem);
        ((BaseActivity) context).startActivityForResult(intent, 100, callBack);
    }

    /**
     * 更新联系人铃声
     */
    public void updateContactRingtone() {
        // Reads the name from mDetailContactItem, so the item must already hold the new ringtone
        // when this is called. Playback is stopped, the texts are refreshed, and the play view is
        // shown unconditionally.
        hasUpdateRingtone = true;
        PlayerController.getInstance().forceStopPlayer();
        mPhoneNumberTV.setText(mDetailContactItem.mPhoneNumber);
        mRingtoneNameTV.setText(mDetailContactItem.mRingName);
        mPlayView.setVisibility(View.VISIBLE);
    }

    /**
     * 是否应该收缩，是否应该只显示箭头图标
     *
     * @param visibility 　是否可见
     */
    public void changeCollapViewVisibility(int visibility) {
        // Compares first, so repeated calls with the same visibility leave the view untouched.
        if (mCollapIv.getVisibility() != visibility) {
            mCollapIv.setVisibility(visibility);
        }
    }

    /**
     * 设置头部折叠
     */
    public void setHeaderExpanded(boolean expand){
        // mAppBarLayout is set only in onCreateView, so calls made before the view exists do
        // nothing.
        if(mAppBarLayout != null){
            mAppBarLayout.setExpanded(expand);
        }
    }

    @Override
    public void refreshPlayItem(int position) {
        //详情页无需更新
    }

    @Override
    public void updatePlayProgress(int actionId, int progress) {
        // actionId is ignored, and progress is applied directly on the scale of mPlayPb's max.
        mPlayPb.setProgress(progress);
    }

    @Override
    public void updatePlayState(int actionId, PlayState playState) {
        // OPENING shows only the spinner. PLAYING or PREPARE show the pause icon with the progress
        // bar, and PAUSED keeps the progress bar with the start icon. Any other state shows the
        // start icon and hides progress; for example, a stop after playing resets the button.
        if (playState == PlayState.OPENING) {
            mPlayIv.setVisibility(View.GONE);
            mPlayLoadingPb.setVisibility(View.VISIBLE);
            mPlayPb.setVisibility(View.GONE);

        } else {
            mPlayIv.setVisibility(View.VISIBLE);
            mPlayLoadingPb.setVisibility(View.GONE);

            if (playState == PlayState.PLAYING || playState == PlayState.PREPARE) {
                mPlayIv.setImageResource(R.mipmap.lib_view_ring_play_pause);
                mPlayPb.setVisibility(View.VISIBLE);

            } else if (playState == PlayState.PAUSED) {
                mPlayPb.setVisibility(View.VISIBLE);
                mPlayIv.setImageResource(R.mipmap.lib_view_ring_play_start);

            } else {
                mPlayPb.setVisibility(View.GONE);
                mPlayIv.setImageResource(R.mipmap.lib_view_ring_play_start);
            }
        }

    }
}
