/*
 * Shows one user's profile page: a header with avatar, name, counts and tags above a two-page
 * pager of that user's video and ring lists. onCreate reads the user id and precomputes the tag
 * sizes, onCreateView inflates and shifts views below the status bar, and loadData asks
 * UserMainPagePresenter for the user. The presenter answers through showUserInfo, which builds the
 * tabs once and then fills the header, or through showLoadFailed, whose delayed message reaches
 * handleMessage to show an error view that retries on tap. Follow toggling goes through the
 * presenter, and onFollowResult/onUnfollowResult set the button back when a request fails.
 */
package com.iflytek.kuyin.bizmine.mainpage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import com.google.android.material.appbar.AppBarLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.flexbox.FlexboxLayout;
import com.iflytek.corebusiness.AccountManager;
import com.iflytek.corebusiness.inter.ringres.RingResCountListener;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.store.FollowCallback;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizuser.editaccount.EditAccountFragment;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.CollectionUtils;
import com.iflytek.lib.utility.DensityUtils;
import com.iflytek.lib.utility.ScreenUtils;
import com.iflytek.lib.utility.StringUtils;
import com.iflytek.lib.utility.ToastUtils;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseFragmentPagerAdapter;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.custom.StatusBarHelper;
import com.iflytek.lib.view.inter.ActivityResultCallback;
import com.iflytek.lib.view.inter.ScrollTopChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 个人主页Fragment
 */
public class UserMainPageFragment extends BaseFragment implements
        AppBarLayout.OnOffsetChangedListener, View.OnClickListener, RingResCountListener, FollowCallback,
        ScrollTopChecker {

    /**
     * 顶部Tab
     */
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ViewStub queryFailedStub;
    private View emptyView;
    private TextView emptyText;

    /**
     * 每个tab对应的Fragment
     */
    private List<Fragment> fragments = new ArrayList<>(2);

    /**
     * 用户是否是自己
     */
    private boolean isSelf;

    /**
     * 用户id
     */
    private String userId;
    /**
     * Shown and enabled only on the viewer's own page, as decided in initViews.
     */
    private TextView editAccountText;

    /**
     * Created in onCreate and destroyed in onDestroy; it loads the user, opens the follow, fan and
     * message lists, and toggles following.
     */
    private UserMainPagePresenter presenter;
    private ImageView backIcon;

    // 滑动布局相关控件
    private ImageView vipIcon;
    private SimpleDraweeView headImage;
    private TextView nickText;
    private TextView signText;
    private TextView idText;
    private TextView fansText;
    private TextView likeText;
    private TextView leaveMsgText;
    /**
     * Filled by bindUser with one TextView per usable tag, limited to about three estimated rows.
     */
    public FlexboxLayout tagLayout;
    /**
     * Hidden on the viewer's own page; its image reflects whether the viewed user is followed.
     */
    private ImageView followButton;

    /**
     * tag 水平间距
     */
    private int tagMargin;

    /**
     * 标签文字的水平内边距
     */
    private int tagPadding;

    /**
     * tagLayout 每行的宽度
     */
    private float tagRowWidth;

    /**
     * tagLayout 最小标签宽度
     */
    private int minTagWidth;

    /**
     * 头部背景图
     */
    private SimpleDraweeView headerBgImage;

    /**
     * Requires fragment arguments to be set; if the key is missing, getString returns null and the
     * page queries a null id. Example on a 3x density, 1080 px screen: tagMargin 6, tagPadding 18,
     * tagRowWidth 1080 - 240 = 840, minTagWidth 72.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any view exists, which is why onCreateView adds the status bar height to
        // several views.
        StatusBarHelper.setImmersive(getActivity());
        userId = getArguments().getString("user_id");
        Logger.getInstance().info("UserMainPageFragment", "查询的用户usid: " + userId);
        presenter = new UserMainPagePresenter(getContext(), this);

        // 获取tag相关的尺寸信息
        tagMargin = DensityUtils.dp2px(2.0F, getContext());
        tagPadding = tagMargin * 3;
        // 减去左右内边距
        tagRowWidth = ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(80.0F, getContext());
        // 一个标签最小宽度
        minTagWidth = DensityUtils.dp2px(24.0F, getContext());
        Logger.getInstance().info("UserMainPageFragment", "mTagRowWidth: " + tagRowWidth);
    }

    /**
     * The status bar height (0 below Lollipop) is added in four places: the placeholder view's
     * height, the top margins of the back icon and edit text, the content's bottom padding, and
     * the collapsed header's minimum height. Example: a 72 px bar at 3x density gives a minimum
     * header height of 144 + 72 = 216 px.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_mine_main_page_layout, null);
        // Runs before the offsets below, because they use backIcon and editAccountText assigned
        // there.
        initViews(view);
        // 适配状态栏.
        View statusBar = view.findViewById(R.id.status_bar_view);
        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        layoutParams.height =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? StatusBarHelper
                        .getStatusBarHeight(getActivity()) : 0;
        statusBar.setLayoutParams(layoutParams);
        statusBar.setBackgroundColor(Color.DKGRAY);
        // 调整返回按钮.
        ViewGroup.MarginLayoutParams backLayoutParams =
                (ViewGroup.MarginLayoutParams) backIcon.getLayoutParams();
        // Adding to the existing margin keeps the layout's own spacing and moves the icon below
        // the status bar.
        backLayoutParams.topMargin += layoutParams.height;
        backIcon.setLayoutParams(backLayoutParams);
        // 适配编辑资料文本
        ViewGroup.MarginLayoutParams mginLayoutParams =
                (ViewGroup.MarginLayoutParams) editAccountText.getLayoutParams();
        mginLayoutParams.topMargin += layoutParams.height;
        editAccountText.setLayoutParams(mginLayoutParams);

        // 适配缩小的情况下底部.
        View contentView = view.findViewById(R.id.main_page_content_and_img_rlyt);
        contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(),
                contentView.getPaddingRight(), contentView.getPaddingBottom() + layoutParams.height);
        headerBgImage = (SimpleDraweeView) view.findViewById(R.id.header_bg_sdv);

        // 适配缩小的情况下的最小高度
        View headerLyt = view.findViewById(R.id.header_fl);
        headerLyt.setMinimumHeight(DensityUtils.dp2px(48.0F, getContext()) + layoutParams.height);

        return view;
    }

    /**
     * Also decides isSelf: when nobody is logged in, the id is empty and the page is never treated
     * as the viewer's own.
     */
    public void initViews(View view) {
        queryFailedStub = (ViewStub) view.findViewById(R.id.vstub_query_failed);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.biz_mine_main_page_pager_indicator);
        viewPager = (ViewPager) view.findViewById(R.id.mian_page_ring_mv_vp);
        editAccountText = (TextView) view.findViewById(R.id.edit_account_info);
        editAccountText.setOnClickListener(this);
        backIcon = (ImageView) view.findViewById(R.id.back_icon);
        backIcon.setOnClickListener(this);
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.main_page_appbarlyt);

        // The offset saved by onOffsetChanged drives isAtTop.
        appBarLayout.addOnOffsetChangedListener(this);
        // 头像
        headImage = (SimpleDraweeView) view.findViewById(R.id.main_page_head_img);
        // 昵称
        nickText = (TextView) view.findViewById(R.id.main_page_nick);
        // 签名
        signText = (TextView) view.findViewById(R.id.main_page_sign);
        // id文本
        idText = (TextView) view.findViewById(R.id.main_page_id);
        idText.setOnClickListener(this);
        vipIcon = (ImageView) view.findViewById(R.id.user_vip_tag_icon);
        // 喜欢(关注)数文本
        likeText = (TextView) view.findViewById(R.id.like_tv);
        likeText.setOnClickListener(this);
        // 粉丝数文本
        fansText = (TextView) view.findViewById(R.id.fans_tv);
        fansText.setOnClickListener(this);
        // 留言数文本
        leaveMsgText = (TextView) view.findViewById(R.id.leave_msg_tv);
        leaveMsgText.setOnClickListener(this);
        // 用户标签行
        tagLayout = (FlexboxLayout) view.findViewById(R.id.user_tag_flex_box_layout);
        // 用户关注按钮
        followButton = (ImageView) view.findViewById(R.id.cb_user_follow);

        String myUserId = AccountManager.getInstance().getUserId();
        // 只能编辑自己的资料
        if (!TextUtils.isEmpty(myUserId) && TextUtils.equals(userId, myUserId)) {
            isSelf = true;
            editAccountText.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.GONE);
        } else {
            isSelf = false;
            // INVISIBLE rather than GONE keeps the text's space in the layout for other users'
            // pages.
            editAccountText.setVisibility(View.INVISIBLE);
            followButton.setVisibility(View.VISIBLE);
        }
        followButton.setOnClickListener(this);
    }

    @Override
    public void requestOrLoadData() {
        loadData();
    }

    /**
     * Used for the first load, after an edit returns RESULT_OK, and on a retry tap. Each call also
     * registers userInfoReceiver, which onDestroy unregisters.
     */
    protected void loadData() {
        presenter.loadUser(userId);

        IntentFilter userFilter = new IntentFilter();
        userFilter.addAction("userinfo_change");
        getContext().registerReceiver(userInfoReceiver, userFilter);
    }

    /**
     * Fills every header view from user. Empty fields hide their views, and the tag row is rebuilt
     * from scratch on each call.
     */
    private void bindUser(User user) {
        // 头像
        FrescoHelper.loadImage(headImage, user.usrPic);
        // Visibility depends on usid but the shown value is extId; onClick strips the "ID:" prefix
        // again when copying.
        if (!TextUtils.isEmpty(user.usid)) {
            idText.setVisibility(View.VISIBLE);
            idText.setText(String.format(Locale.getDefault(), "ID:%1$s", user.extId));
        } else {
            idText.setVisibility(View.GONE);
        }

        // 昵称
        if (!TextUtils.isEmpty(user.usrName)) {
            nickText.setVisibility(View.VISIBLE);
            nickText.setText(user.usrName);
        } else {
            nickText.setText("");
            nickText.setVisibility(View.GONE);
        }

        // 显示性别图标
        if (nickText.getVisibility() == View.VISIBLE) {
            Drawable drawable = null;
            if (user.sex == 2) {
                drawable = getResources().getDrawable(R.mipmap.biz_mine_sex_female);
            } else if (user.sex == 1) {
                drawable = getResources().getDrawable(R.mipmap.biz_mine_sex_male);
            }

            if (drawable != null) {
                // setCompoundDrawables draws a drawable only inside its bounds, so the intrinsic
                // size is set first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                nickText.setCompoundDrawables(null, null, drawable, null);
            } else {
                nickText.setCompoundDrawables(null, null, null, null);
            }
        }

        // 签名
        if (!TextUtils.isEmpty(user.userSign)) {
            signText.setVisibility(View.VISIBLE);
            signText.setText(user.userSign);
        } else {
            signText.setVisibility(View.GONE);
        }

        // 关注数
        likeText.setText(String.format(Locale.getDefault(), "关注  %1$d", user.suCount));
        // 粉丝数
        fansText.setText(String.format(Locale.getDefault(), "粉丝  %1$d", user.fansCount));
        // 留言数
        leaveMsgText.setText(String.format(getString(R.string.biz_mine_mainpage_leave_msg),
                String.valueOf(user.leaveMsgCount)));

        // 展示标签
        List<TagIcon> tagIcons = user.tagIcons;
        // The loop estimates row use so that tags stop after about three rows; FlexboxLayout still
        // does the real wrapping of whatever is added. Null tags and tags with empty content are
        // skipped and take no width.
        if (CollectionUtils.isNotEmpty(tagIcons)) {
            tagLayout.setVisibility(View.VISIBLE);
            tagLayout.removeAllViews();
            int rowWidth = 0;
            // 标签行数
            int row = 0;
            for (int i = 0, size = tagIcons.size(); i < size; i++) {
                TagIcon tag = tagIcons.get(i);
                if (tag == null || TextUtils.isEmpty(tag.content)) {
                    continue;
                }
                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(tagMargin, 0, tagMargin, 0);

                TextView textView = new TextView(getContext());
                textView.setText(tag.content);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                textView.setGravity(Gravity.CENTER);
                // mutate() gives this tag its own drawable state, so setting its color does not
                // recolor other views loaded from the same resource.
                GradientDrawable gradientDrawable =
                        (GradientDrawable) getResources().getDrawable(R.drawable.biz_mine_user_tag_icon_bg).mutate();
                gradientDrawable.setColor(tag.getBgColorVal());
                textView.setBackground(gradientDrawable);
                Paint paint = textView.getPaint();

                // 文字宽度加上左右内边距，不小于最小标签宽度
                float tagWidth = paint.measureText(tag.getContent()) + tagPadding * 2;
                if (tagWidth < minTagWidth) {
                    tagWidth = minTagWidth;
                }
                // 加上tags之间的水平边距
                float tagTotalWidth = tagWidth + tagMargin * 2;
                rowWidth = (int) (rowWidth + tagTotalWidth);
                // An exact fill counts a finished row, adds the tag, and starts the next row at 0.
                // Once row reaches 3, the loop stops after adding that tag.
                if (rowWidth == tagRowWidth) {
                    row += 1;
                    // 填充刚好满一行
                    tagLayout.addView(textView, params);
                    // 超过3行后不再添加更多元素
                    if (row >= 3) {
                        break;
                    }
                    rowWidth = 0;
                } else if (rowWidth > tagRowWidth) { // 超过一行，另开一行添加元素
                    row += 1;
                    rowWidth = (int) tagTotalWidth;
                    // 超过3行后不再添加更多元素
                    if (row >= 3) {
                        break;
                    }
                    tagLayout.addView(textView, params);
                } else {
                    tagLayout.addView(textView, params);
                }
            }
        } else {
            tagLayout.setVisibility(View.GONE);
        }

        // On the viewer's own page the button is hidden, so its image is only updated for other
        // users.
        if (!TextUtils.equals(user.usid, AccountManager.getInstance().getUserId())) {
            followButton.setImageResource(
                    user.isLiked ? R.mipmap.core_biz_btn_followed_user : R.mipmap.core_biz_btn_follow_user);
        }

        // The header background reuses the avatar URL, loaded blurred.
        FrescoHelper.loadBlurImage(headerBgImage, user.usrPic, 2, 5);
    }

    /**
     * Picks one crown: both VIP kinds give the super crown, a single kind gives its own crown.
     * With neither, the icon is INVISIBLE and keeps its space.
     */
    public void updateVipCrown(boolean isRingVip, boolean isMvVip) {
        if (isRingVip && isMvVip) {
            vipIcon.setImageResource(R.mipmap.core_biz_user_icon_super_crown);
            vipIcon.setVisibility(View.VISIBLE);
        } else if (isRingVip) {
            vipIcon.setImageResource(R.mipmap.core_biz_user_icon_ringvip_crown);
            vipIcon.setVisibility(View.VISIBLE);
        } else if (isMvVip) {
            vipIcon.setImageResource(R.mipmap.core_biz_user_icon_mvvip_crown);
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * ********************************************** 页面交互 ***************************************************
     */

    @Override
    public void onClick(View v) {
        // Views are told apart by identity against the fields set in initViews; emptyView matches
        // only after a failed load has inflated it.
        if (v == editAccountText) {
            // Opens the edit screen in a generic host activity named by fragment class, with
            // request code 1. Only RESULT_OK reloads the user.
            Intent intent = new Intent(getContext(), BaseTitleFragmentActivity.class);
            intent.putExtra(
                "fragment_class_name",
                EditAccountFragment.class.getName()
            );
            ((BaseActivity) getContext()).startActivityForResult(intent, 1,
                new ActivityResultCallback() {
                    @Override
                    public void execute(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            loadData();
                        }
                    }
                }
            );
        } else if (v == backIcon) {
            // 返回键
            onBackPressed();
        } else if (v == idText) {
            // Copies the ID without its "ID:" label. Example: "ID:12345" becomes "12345".
            ClipboardManager cm = (ClipboardManager) getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                String text = idText.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    text = text.replaceAll("ID:", "");
                }
                cm.setText(text);
                Toast.makeText(getContext(), "ID复制成功", Toast.LENGTH_SHORT).show();
            }
        } else if (v == likeText) { // 关注（喜欢）
            presenter.openFollows();
        } else if (v == fansText) { // 粉丝
            presenter.openFans();
        } else if (v == leaveMsgText) { // 留言
            presenter.openLeaveMsg();
        } else if (v == emptyView) { // 加载失败
            loadData();
            emptyView.setVisibility(View.INVISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        } else if (v == followButton) { // 关注按钮
            presenter.toggleFollow(this);
        }
    }

    /**
     * Updates only the message count text, with the same string resource bindUser uses.
     */
    public void setLeaveMsgCount(long count) {
        this.leaveMsgText
                .setText(String.format(getString(R.string.biz_mine_mainpage_leave_msg), String.valueOf(count)));
    }

    /**
     * Message 100 comes from showLoadFailed; arg1 0 means a network error, any other value a
     * general load failure.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 加载失败
            case 100:
                // The stub can be inflated only once, so the view is kept and the stub reference
                // cleared. Later failures reuse the same view.
                if (queryFailedStub != null && emptyView == null) {
                    emptyView = queryFailedStub.inflate();
                    emptyText = (TextView) emptyView.findViewById(com.iflytek.kuyin.bizmvring.R.id.tv_empty);
                    emptyView.setOnClickListener(this);
                    queryFailedStub = null;
                }
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.INVISIBLE);
                    Drawable drawable;
                    if (msg.arg1 == 0) {
                        drawable = this.getResources().getDrawable(R.mipmap.lib_view_icon_network_error);
                        emptyText.setText(R.string.lib_view_net_fail_tip);
                    } else {
                        drawable = this.getResources()
                                .getDrawable(R.mipmap.lib_view_icon_load_failed);
                        emptyText.setText(R.string.lib_view_load_fail_tip);
                    }
                    emptyText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The first call creates both pages and the adapter. Later calls, such as the receiver's
     * refresh, only replace the titles, so the pages keep their state. Example title: a diyMVCount
     * of 12 gives "视频铃声 12", and 0 leaves just "视频铃声 ".
     */
    private void setupTabs(User userInfo) {
        ////// ring mv 主区
        if (viewPager.getAdapter() == null) {
            Fragment mvFragment = null;
            if (Router.getInstance().getMvRouter() != null) {
                mvFragment = Router.getInstance().getMvRouter()
                        .createUserFragment(this, this, userInfo.usid);
            }
            Fragment ringFragment = null;
            if (Router.getInstance().getRingRouter() != null) {
                ringFragment = Router.getInstance().getRingRouter()
                        .createUserFragment(this, this, userInfo.usid);
            }
            // Either fragment may be null when its router is absent. Both slots are still added,
            // so the adapter always has exactly two pages, in the order of the titles.
            fragments.add(mvFragment);
            fragments.add(ringFragment);
            BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getChildFragmentManager(),
                    fragments);
            adapter.setTitles(Arrays.asList(
                    "视频铃声 " + (userInfo.diyMVCount > 0 ? userInfo.diyMVCount : ""),
                    "铃声 " + (userInfo.diyRingCount > 0 ? userInfo.diyRingCount : "")));
            viewPager.setAdapter(adapter);
            tabLayout.setViewPager(viewPager);
        } else {
            String[] titles = new String[]{
                    "视频铃声 " + (userInfo.diyMVCount > 0 ? userInfo.diyMVCount : ""),
                    "铃声 " + (userInfo.diyRingCount > 0 ? userInfo.diyRingCount : "")};
            ((BaseFragmentPagerAdapter) viewPager.getAdapter()).setTitles(Arrays.asList(titles));
        }
    }

    /**
     * A null user is logged and ignored, leaving the current screen as it is. Tabs are set up
     * before the header is bound.
     */
    public void showUserInfo(User userInfo) {
        if (userInfo == null) {
            Logger.getInstance().info("UserMainPageFragment", "显示用户详情: 显示用户详情数据不能为空");
            return;
        }
        viewPager.setVisibility(View.VISIBLE);
        if (emptyView != null) {
            emptyView.setVisibility(View.INVISIBLE);
        }
        setupTabs(userInfo);
        bindUser(userInfo);
    }

    /**
     * The error is shown through mHandler 900 ms later, encoding the cause in arg1 for
     * handleMessage.
     */
    public void showLoadFailed(boolean isNetworkError) {
        Message msg = mHandler.obtainMessage(100,
                isNetworkError ? 0 : 1, 0);
        mHandler.sendMessageDelayed(msg, 900);
    }

    /**
     * Tells the presenter the page is closing, then finishes the whole host activity. Returning
     * true marks the back press as handled.
     */
    @Override
    public boolean onBackPressed() {
        presenter.onExit();
        getActivity().finish();
        return true;
    }

    @Override
    public void onDestroy() {
        // The presenter is destroyed before the base class teardown.
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
        // unregisterReceiver throws when the receiver was never registered, for example if
        // loadData never ran; the catch keeps destruction going.
        try {
            getContext().unregisterReceiver(userInfoReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the header from the cached account user only on the viewer's own page, and only
     * when the current account id differs from the "last_userid" extra.
     */
    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String lastUserId = intent.getStringExtra("last_userid");
            if ("userinfo_change".equals(action)) {
                String userId = AccountManager.getInstance().getUserId();
                if (!StringUtils.isEqual(userId, lastUserId) && isSelf) {
                    showUserInfo(AccountManager.getInstance().getUser());
                }
            }
        }
    };

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Stored for isAtTop; AppBarLayout reports 0 when fully expanded and negative values as it
        // collapses.
        this.verticalOffset = verticalOffset;
    }

    // AppBarLayout 的垂直偏移，为0时在最顶端
    private int verticalOffset;

    /**
     * Returns true until the first offset callback, because the field starts at 0.
     */
    @Override
    public boolean isAtTop() {
        return verticalOffset == 0;
    }

    /**
     * Images come from the bizmvring module's resources, while bindUser uses this module's R for
     * the same names.
     */
    @Override
    public void setFollowed(boolean yes) {
        followButton.setImageResource(
                yes ? com.iflytek.kuyin.bizmvring.R.mipmap.core_biz_btn_followed_user
                        : com.iflytek.kuyin.bizmvring.R.mipmap.core_biz_btn_follow_user);
    }

    /**
     * On failure the button is set to the not-followed image after the error toast.
     */
    @Override
    public void onFollowResult(boolean isSuccess, int code) {
        // Results can arrive after the fragment has been removed; those are dropped.
        if (!isAdded()) {
            return;
        }
        if (isSuccess) {
            ToastUtils.show(getContext(), com.iflytek.corebusiness.R.string.core_biz_follow_success);
        } else {
            showErrorToast(code, com.iflytek.corebusiness.R.string.core_biz_follow_failed);
            setFollowed(false);
        }
    }

    @Override
    public void onUnfollowResult(boolean isSuccess, int code) {
        // Same isAdded guard as onFollowResult. A failed unfollow sets the button back to the
        // followed image.
        if (!isAdded()) {
            return;
        }
        if (isSuccess) {
            ToastUtils.show(getContext(), com.iflytek.corebusiness.R.string.core_biz_unfollow_success);
        } else {
            showErrorToast(code, com.iflytek.corebusiness.R.string.core_biz_unfollow_failed);
            setFollowed(true);
        }
    }

    /**
     * Error code -2 shows the network-exception text and -1 the timeout text. Any other code shows
     * the caller's message.
     */
    private void showErrorToast(final int errorCode, final int msgStringId) {
        if (errorCode == -2) {
            Toast.makeText(getContext(), com.iflytek.corebusiness.R.string.lib_view_network_exception_retry_later,
                    Toast.LENGTH_SHORT).show();
        } else if (errorCode == -1) {
            Toast.makeText(getContext(), com.iflytek.corebusiness.R.string.lib_view_network_timeout_retry_later,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), getContext().getResources().getString(msgStringId), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * The count first goes through presenter.correctTabCount. Index 1 updates page 0 (video) and
     * index 2 updates page 1 (ring); other indices, or a call before setupTabs has created the
     * adapter, change nothing.
     */
    @Override
    public void updateTabCount(int tabIdx, int count) {
        int correctCount = presenter.correctTabCount(tabIdx, count);
        BaseFragmentPagerAdapter adapter = (BaseFragmentPagerAdapter) viewPager.getAdapter();
        if (adapter != null) {
            if (tabIdx == 1) {
                // Same title format as setupTabs: a count of 0 or less leaves only the label and
                // its trailing space.
                String text = "视频铃声 " + (correctCount > 0 ? correctCount : "");
                adapter.setPageTitle(0, text);
                this.tabLayout.a(0, text);
            } else if (tabIdx == 2) {
                String text2 = "铃声 " + (correctCount > 0 ? correctCount : "");
                adapter.setPageTitle(1, text2);
                this.tabLayout.a(1, text2);
            }
        }
    }
}
