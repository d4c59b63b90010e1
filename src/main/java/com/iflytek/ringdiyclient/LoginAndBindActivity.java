/*
 * Shows a login-or-authorize screen whose mode comes from the integer extra under LOGIN_BIND_TYPE,
 * and runs one of three flows: Tencent Weibo OAuth, Sina Weibo SSO, or a phone login dialog. Weibo
 * flows go through ShareInvoker: authorization finishes in onActivityResult (Tencent) or
 * onAuthorizeComplete (Sina), the profile is fetched, and onGetUserNameSuccess passes uid, name,
 * avatar and token to load. load either logs in through LoginManager or, in bind modes, checks the
 * cached account config and calls BindManager only when no Weibo link exists yet. Most outcomes
 * end in loadSuccess or loadFailed, which toast a message, and on success set RESULT_OK and
 * finish. The single wait dialog in mWaitDlg is shared by showWaitDlg and dismissWaitDlg.
 */
package com.iflytek.ringdiyclient;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.PhoneLoginDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.data.ShareAccountManager;
import com.iflytek.ringdiyclient.login.BindManager;
import com.iflytek.ringdiyclient.login.LoginManager;
import com.iflytek.ringdiyclient.sharehelper.ChangeApnToShareHelper;
import com.iflytek.ringdiyclient.sharehelper.WeiboManager;
import com.iflytek.share.ShareAccountInfo;
import com.iflytek.share.ShareInvoker;
import com.iflytek.share.sina.SsoHandler;
import com.iflytek.share.tencent.TencentWeibo;
import com.iflytek.utility.PhoneInfoMgr;
import com.iflytek.utility.UmengManager;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for clicks, pager changes, ShareInvoker authorization and user-name
 * results, and wait-dialog cancel and timeout, so all callbacks land on this instance and share
 * its fields.
 */
public class LoginAndBindActivity extends Activity implements
        View.OnClickListener, ViewPager.OnPageChangeListener,
        ShareInvoker.AuthorizeResultListener, ShareInvoker.GetUserNameListener,
        DialogInterface.OnCancelListener, CustomProgressDialog.OnTimeoutListener {

    /**
     * Intent extra key holding one of the TYPE_ constants; onCreate finishes at once when the
     * extra is absent.
     */
    public static final String LOGIN_BIND_TYPE = "login_bind_type";
    /**
     * 登录所有方式
     */
    public static final int TYPE_LOGIN_ALL = 0;
    /**
     * 绑定腾讯微博
     */
    public static final int TYPE_BIND_TENCENT = 1;
    /**
     * 登录腾讯微博
     */
    public static final int TYPE_LOGIN_TENCENT = 2;
    /**
     * 绑定新浪微博
     */
    public static final int TYPE_BIND_SINA = 3;
    /**
     * 登录新浪微博
     */
    public static final int TYPE_LOGIN_SINA = 4;

    /**
     * Title-bar views from title_layout; the login body is inflated separately and added below the
     * title bar.
     */
    private ImageView mBackIV;
    private TextView mTitleTV;
    private RelativeLayout mRootLayout;

    /**
     * Views from login_bind_layout, bound in initView before initLoginView or initBindView uses
     * them.
     */
    private TextView mTitle;
    private ImageView mTencentBtn;
    private ImageView mPhoneBtn;
    private ImageView mSinaBtn;
    private TextView mPermissionTitle;
    private ViewPager mViewPager;
    private LinearLayout mPointLayout;
    private ImageView mPoint1;
    private ImageView mPoint2;

    private MyPagerAdapter mAdapter;
    /**
     * Mode read in initView; it picks the login or bind layout, the branch taken in load, and the
     * toast text in loadSuccess and loadFailed.
     */
    private int mType;

    private ShareInvoker mShareInvoker;
    private SsoHandler mSsoHandler;

    /**
     * Used for the login modes; the acctype it gets back is the value load chose, "3" for Sina and
     * "2" for Tencent, so the matching Weibo status is saved before finishing.
     */
    private LoginManager.LoginListener mWeiboLoginListener = new LoginManager.LoginListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(LoginResult result, String acctype) {
            if ("3".equals(acctype))
                WeiboManager.saveSinaWeiboStatus(
                        LoginAndBindActivity.this, true);
            else if ("2".equals(acctype))
                WeiboManager.saveTencentWeiboStatus(
                        LoginAndBindActivity.this, true);
            loadSuccess();
        }

        @Override
        public void onFailed(LoginResult result) {
            loadFailed(result);
        }

        @Override
        public void onError() {
            // An error only closes the wait dialog: no toast is shown and the activity stays open.
            dismissWaitDlg();
        }
    };

    /**
     * Used only for the bind modes, when load finds no Weibo account already linked; success and
     * failure follow the same path as login.
     */
    private BindManager.BindListener mWeiboBindListener = new BindManager.BindListener() {
        @Override
        public void onSuccess(LoginResult result, String acctype) {
            if ("3".equals(acctype))
                WeiboManager.saveSinaWeiboStatus(
                        LoginAndBindActivity.this, true);
            else if ("2".equals(acctype))
                WeiboManager.saveTencentWeiboStatus(
                        LoginAndBindActivity.this, true);
            loadSuccess();
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFailed(LoginResult result) {
            loadFailed(result);
        }

        @Override
        public void onBindAccountChanged() {
        }

        @Override
        public void onError() {
            dismissWaitDlg();
        }
    };

    /**
     * Parallel to mPermissionImage by page index; login mode uses both entries and bind mode only
     * index 0.
     */
    private int[] mPermissionDesc = {
            R.string.login_bind_permission_desc1,
            R.string.login_bind_permission_desc2 };

    private int[] mPermissionImage = {
            R.drawable.login_bind_permission1,
            R.drawable.login_bind_permission2 };

    /**
     * Pager pages; they must be added before MyPagerAdapter is built from this list in initView.
     */
    private List<View> mViewList = new ArrayList<View>();
    private CustomProgressDialog mWaitDlg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.title_layout);
        mBackIV = (ImageView) findViewById(R.id.mp_back);
        mTitleTV = (TextView) findViewById(R.id.mp_title);
        mRootLayout = (RelativeLayout) findViewById(R.id.root_layout);

        Intent intent = getIntent();
        // -1 marks a missing extra or a null intent.
        int type = -1;
        if (null != intent) {
            type = intent.getIntExtra(LOGIN_BIND_TYPE, -1);
        }

        if (type == -1) {
            // Finishing here skips building the views and the ShareInvoker, so none of the click
            // or result handlers are wired.
            finish();
        } else {
            View view = initView();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // Puts the inflated body under the title bar so the two don't overlap.
            lp.addRule(RelativeLayout.BELOW, R.id.mp_title_layout);
            mRootLayout.addView(view, lp);

            if (type == TYPE_LOGIN_ALL)
                mTitleTV.setText("请登录");
            else
                mTitleTV.setText("请授权");
            mBackIV.setOnClickListener(this);

            // The activity registers itself for authorization and user-name callbacks; onClick
            // sets these listeners again before each authorization.
            mShareInvoker = new ShareInvoker(LoginAndBindActivity.this);
            mShareInvoker
                    .setAuthorizeResultListener(LoginAndBindActivity.this);
            mShareInvoker.setGetUserNameListener(LoginAndBindActivity.this);
        }

    }

    protected View initView() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.login_bind_layout, null);

        mTitle = (TextView) view.findViewById(R.id.login_bind_title);
        mTencentBtn = (ImageView) view.findViewById(R.id.login_bind_tencent);
        mPhoneBtn = (ImageView) view.findViewById(R.id.login_bind_phone);
        mSinaBtn = (ImageView) view.findViewById(R.id.login_bind_sina);
        mPermissionTitle = (TextView) view
                .findViewById(R.id.login_bind_permission_title);
        mViewPager = (ViewPager) view.findViewById(R.id.login_bind_viewpager);
        mPointLayout = (LinearLayout) view
                .findViewById(R.id.login_bind_point_layout);

        mPoint1 = (ImageView) view.findViewById(R.id.login_bind_point1);
        mPoint2 = (ImageView) view.findViewById(R.id.login_bind_point2);

        mTencentBtn.setOnClickListener(this);
        mSinaBtn.setOnClickListener(this);
        mPhoneBtn.setOnClickListener(this);

        // Read again with TYPE_LOGIN_ALL as default; onCreate has already rejected a missing
        // extra, so this matches the value checked there.
        mType = getIntent().getIntExtra(LOGIN_BIND_TYPE, TYPE_LOGIN_ALL);
        if (mType == TYPE_LOGIN_ALL) {
            initLoginView();
        } else {
            initBindView();
        }

        mViewPager.setOnPageChangeListener(this);
        // Clears any child views before the adapter is set, so the pager shows only the pages in
        // mViewList.
        mViewPager.removeAllViews();
        mAdapter = new MyPagerAdapter(mViewList);
        mViewPager.setAdapter(mAdapter);

        return view;
    }

    private void initLoginView() {
        mTitle.setText(R.string.login_bind_title_login);
        mPermissionTitle.setText(R.string.login_bind_permission_title_login);
        // Bound of 2 matches the two entries in mPermissionDesc and mPermissionImage; a larger
        // bound would index past them.
        for (int i = 0; i < 2; i++) {
            View v = LayoutInflater.from(this).inflate(
                    R.layout.login_bind_viewpager_layout, null);
            TextView title = (TextView) v
                    .findViewById(R.id.login_bind_pager_title);
            title.setText(mPermissionDesc[i]);

            ImageView image = (ImageView) v
                    .findViewById(R.id.login_bind_pager_image);
            // On displays at most 320 pixels high, the image is moved below the title and centred;
            // for example, a 320-high screen gets this rule and a 480-high one keeps the layout
            // default.
            if (getWindowManager().getDefaultDisplay().getHeight() <= 320) {
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) image
                        .getLayoutParams();
                p.addRule(RelativeLayout.BELOW, R.id.login_bind_pager_title);
                p.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            image.setImageResource(mPermissionImage[i]);

            mViewList.add(v);
        }
        // Starting dot state matches page 0; onPageSelected updates it after that.
        mPoint1.setImageResource(R.drawable.login_bind_point_select);
        mPoint2.setImageResource(R.drawable.login_bind_point_normal);

    }

    private void initBindView() {
        mTitle.setText(R.string.login_bind_title_bind);
        mPermissionTitle.setText(R.string.login_bind_permission_title_bind);

        View v = LayoutInflater.from(this).inflate(
                R.layout.login_bind_viewpager_layout, null);
        TextView title = (TextView) v.findViewById(R.id.login_bind_pager_title);
        title.setText(mPermissionDesc[0]);

        ImageView image = (ImageView) v.findViewById(R.id.login_bind_pager_image);
        if (getWindowManager().getDefaultDisplay().getHeight() <= 320) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) image
                    .getLayoutParams();
            p.addRule(RelativeLayout.BELOW, R.id.login_bind_pager_title);
            p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        image.setImageResource(mPermissionImage[0]);
        mViewList.add(v);

        // Bind mode has a single page, so the page dots are hidden.
        mPointLayout.setVisibility(View.GONE);

        // Both the bind and the single-provider login types show only that provider's button; the
        // phone button is hidden in every mode except TYPE_LOGIN_ALL.
        if (mType == TYPE_BIND_TENCENT || mType == TYPE_LOGIN_TENCENT) {
            mTencentBtn.setVisibility(View.VISIBLE);
            mSinaBtn.setVisibility(View.GONE);
        } else if (mType == TYPE_BIND_SINA || mType == TYPE_LOGIN_SINA) {
            mTencentBtn.setVisibility(View.GONE);
            mSinaBtn.setVisibility(View.VISIBLE);
        }
        mPhoneBtn.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengManager.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengManager.onResume(this);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the stored fields, so only these four views react.
        if (view == mBackIV) {
            finish();
        } else if (view == mTencentBtn) {
            // If checkApn returns false, the click stops here and no authorization starts.
            if (!ChangeApnToShareHelper.checkApn(this)) {
                return;
            }
            ShareAccountManager.initAppShareConfig(LoginAndBindActivity.this);
            mShareInvoker.setGetUserNameListener(LoginAndBindActivity.this);
            mShareInvoker.authorizeTencentWeibo();
        } else if (view == mPhoneBtn) {
            // 2: SMS downlink login, 5: SMS uplink login
            int type = 2;
            // The IMSI is checked against the loaded config to choose the login type passed to
            // PhoneLoginDialog.
            String IMSI = PhoneInfoMgr.getInstance(this).getIMSI();
            if (App.getInstance().getConfig()
                    .isSupportSMSUpLink(IMSI)) {
                type = 5;
            }

            PhoneLoginDialog dialog = new PhoneLoginDialog(this, type,
                    new PhoneLoginDialog.PhoneLoginStatusListener() {

                        @Override
                        public void onSuccess() {
                            // Phone login reuses the same success and failure handling as the
                            // Weibo flows; cancel and skip leave the screen as it is.
                            loadSuccess();
                        }

                        @Override
                        public void onFailed(LoginResult result) {
                            loadFailed(result);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onSkip() {
                        }
                    });
            dialog.show();
        } else if (view == mSinaBtn) {
            if (!ChangeApnToShareHelper.checkApn(this)) {
                return;
            }

            // Created once and kept in a field, so onActivityResult can forward the SSO result to
            // the same handler.
            if (mSsoHandler == null) {
                mSsoHandler = new SsoHandler(this);
            }
            ShareAccountManager.initAppShareConfig(LoginAndBindActivity.this);
            mShareInvoker.setGetUserNameListener(LoginAndBindActivity.this);
            mShareInvoker
                    .setAuthorizeResultListener(LoginAndBindActivity.this);
            mShareInvoker.authorizeSinaWeiboWithSso(mSsoHandler);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With only two pages, any position other than 0 highlights the second dot.
        if (position == 0) {
            mPoint1.setImageResource(R.drawable.login_bind_point_select);
            mPoint2.setImageResource(R.drawable.login_bind_point_normal);
        } else {
            mPoint1.setImageResource(R.drawable.login_bind_point_normal);
            mPoint2.setImageResource(R.drawable.login_bind_point_select);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result code 2 carries the Tencent OAuth data
        if (resultCode == 2) {
            // The serialized object under "oauth" is read from the returned extras.
            OAuthV2 oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
            TencentWeibo tencentWeibo = new TencentWeibo();
            // needExit stays true unless the OAuth data is present and saving it succeeds; in that
            // case a generic failure toast is shown.
            boolean needExit = true;
            if (null != oAuth) {
                if (tencentWeibo.saveTencentWeiboUserInfo(this, oAuth)) {
                    needExit = false;
                    // Only request code 1 goes on to fetch the Tencent user name; a successful
                    // save under any other request code does nothing more.
                    switch (requestCode) {
                        case 1:
                            mShareInvoker.getTencentUserName();
                            break;
                    }
                }
            }
            if (needExit) {
                loadFailed(null);
            }
        } else if (requestCode == 32973
                && mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onGetUserNameFailed(String weiboId) {
        loadFailed(null);
    }

    @Override
    public void onGetUserNameStart(String weiboId) {
        // Uses twice the dialog's default timeout and lets the user cancel; it stays up until a
        // later success or failure path dismisses it.
        showWaitDlg(CustomProgressDialog.getDefaultTimeout() * 2, true);
    }

    @Override
    public void onGetUserNameSuccess(final ShareAccountInfo info,
                                     final String weiboId) {
        // The body touches views and toasts, so it runs on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String name = info.getNickName();
                // The nickname falls back to the account name when it is null or blank.
                if (null == name || "".equals(name.trim())) {
                    name = info.getName();
                }
                // A null uid means no account can be logged in or bound, so the flow ends as a
                // failure.
                if (null == info.getUid()) {
                    loadFailed(null);
                } else {
                    String imageUrl = info.getHeadImageUrl();
                    if (null != imageUrl && !"".equals(imageUrl.trim())) {
                        // A non-blank avatar URL gets "/100" appended; an address ending in "abc"
                        // becomes "abc/100".
                        imageUrl += "/100";
                    }

                    // For Sina the large avatar URL replaces the value above, whether or not it
                    // was suffixed.
                    if ("sina_weibo"
                            .equalsIgnoreCase(weiboId)) {
                        imageUrl = info.getHeadLargeImageUrl();
                    }

                    load(weiboId, info.getUid(), name, imageUrl,
                            info.getAccessToken());
                }
            }
        });
    }

    /**
     * Maps the provider to an account type and, depending on mType, logs in or checks and binds;
     * the wait dialog opened in onGetUserNameStart is closed by the listener or in the local
     * branches here.
     */
    private void load(String weiboId, String uid, String nickName,
                      String icon, String accessToken) {
        String accType = "3";
        // Any weiboId other than "sina_weibo" (case-insensitive) is treated as Tencent:
        // "sina_weibo" gives "3", anything else gives "2".
        if (!"sina_weibo".equalsIgnoreCase(weiboId)) {
            accType = "2";
        }

        // The three login modes share one path, and the account type carries the provider.
        if (mType == TYPE_LOGIN_ALL || mType == TYPE_LOGIN_TENCENT
                || mType == TYPE_LOGIN_SINA) {
            LoginManager.getInstance().login(this, accType, uid, nickName, icon,
                    accessToken, mWeiboLoginListener);
        } else if (mType == TYPE_BIND_TENCENT) {
            ConfigInfo info = App.getInstance().getConfig();
            AccountInfo accInfo = info.getAccountInfo();
            // When the current account is itself Tencent, no request is made: a matching uid
            // (compared case-insensitively with the stored account trimmed) counts as authorized,
            // and a different uid gives a conflict toast while the screen stays open.
            if (accInfo.isTencent()) {
                dismissWaitDlg();
                if (!uid.equalsIgnoreCase(accInfo.mAccount.trim())) {
                    Toast.makeText(this,
                            getString(R.string.weiboaccount_conflict),
                            Toast.LENGTH_LONG).show();
                } else {
                    WeiboManager.saveTencentWeiboStatus(this, true);
                    Toast.makeText(this,
                            getString(R.string.authorize_success),
                            Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK);
                    finish();
                }
            } else if (accInfo.isTencentExist()) {
                dismissWaitDlg();
                if (null != accInfo.getTencentInfo()) {
                    if (!uid.trim().equalsIgnoreCase(
                            accInfo.getTencentInfo().mAccount.trim())) {
                        Toast.makeText(
                                this,
                                getString(R.string.weibobindaccount_conflict),
                                Toast.LENGTH_LONG).show();
                    } else {
                        WeiboManager.saveTencentWeiboStatus(this, true);
                        Toast.makeText(this,
                                getString(R.string.authorize_success),
                                Toast.LENGTH_LONG).show();
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    WeiboManager.saveTencentWeiboStatus(this, true);
                    Toast.makeText(this,
                            getString(R.string.authorize_success),
                            Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK);
                    finish();
                }

            } else {
                // Only when no Tencent account is current or linked is a bind request sent; its
                // result comes back through mWeiboBindListener.
                BindManager.getInstance().bind(this, info.getUserId(),
                        accessToken, accType, uid, nickName, icon,
                        "1", mWeiboBindListener);
            }
        } else if (mType == TYPE_BIND_SINA) {
            ConfigInfo info = App.getInstance().getConfig();
            AccountInfo accInfo = info.getAccountInfo();
            if (accInfo.isSina()) {
                dismissWaitDlg();
                if (!uid.equalsIgnoreCase(accInfo.mAccount.trim())) {
                    Toast.makeText(this,
                            getString(R.string.weiboaccount_conflict),
                            Toast.LENGTH_LONG).show();
                } else {
                    WeiboManager.saveSinaWeiboStatus(this, true);
                    Toast.makeText(this,
                            getString(R.string.authorize_success),
                            Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK);
                    finish();
                }
            } else if (accInfo.isSinaExist()) {
                dismissWaitDlg();
                if (null != accInfo.getSinaInfo()) {
                    if (!uid.trim().equalsIgnoreCase(
                            accInfo.getSinaInfo().mAccount.trim())) {
                        Toast.makeText(
                                this,
                                getString(R.string.weibobindaccount_conflict),
                                Toast.LENGTH_LONG).show();
                    } else {
                        WeiboManager.saveSinaWeiboStatus(this, true);
                        Toast.makeText(this,
                                getString(R.string.authorize_success),
                                Toast.LENGTH_LONG).show();
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    WeiboManager.saveSinaWeiboStatus(this, true);
                    Toast.makeText(this,
                            getString(R.string.authorize_success),
                            Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                // Bind request for Sina, sent only when no Sina account is current or linked.
                BindManager.getInstance().bind(this, info.getUserId(),
                        accessToken, accType, uid, nickName, icon,
                        "1", mWeiboBindListener);
            }
        }
    }

    @Override
    public void onAuthorizeComplete(String weiboId) {
        // Only Sina goes on to fetch the user name here; Tencent does this from onActivityResult
        // instead.
        if ("sina_weibo".equalsIgnoreCase(weiboId.trim())) {
            mShareInvoker.getSinaUserName();
        }
    }

    @Override
    public void onAuthorizeError(String errorStr) {
        loadFailed(null);
    }

    /**
     * The toast text is chosen by precedence: the server's description when result is non-null,
     * otherwise the authorize-failed text in bind modes, otherwise the login-failed text. For
     * example, TYPE_BIND_SINA with a null result shows authorize_failed.
     */
    private void loadFailed(final LoginResult result) {
        // The dialog is dismissed before the toast runnable is posted, so the spinner goes even if
        // the toast is delayed.
        dismissWaitDlg();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String tip = getString(R.string.login_failed);
                if (mType == TYPE_BIND_TENCENT || mType == TYPE_BIND_SINA) {
                    tip = getString(R.string.authorize_failed);
                }
                if (null != result) {
                    tip = result.getReturnDesc();
                }
                Toast.makeText(LoginAndBindActivity.this, tip,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sets RESULT_OK before finish so the caller receives it; finish is called outside the
     * runnable, so it does not wait for the toast.
     */
    private void loadSuccess() {
        setResult(RESULT_OK);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitDlg();
                String tip = getString(R.string.login_success);
                // Bind modes report authorization success and the login modes report login
                // success.
                if (mType == TYPE_BIND_TENCENT || mType == TYPE_BIND_SINA) {
                    tip = getString(R.string.authorize_success);
                }
                Toast.makeText(LoginAndBindActivity.this, tip,
                        Toast.LENGTH_SHORT).show();
            }
        });
        finish();
    }

    /**
     * A new dialog is built only when none is showing, so repeated calls while it is visible are
     * ignored.
     */
    private void showWaitDlg(int time, boolean cancelable) {
        if (mWaitDlg == null
                || (mWaitDlg != null && !mWaitDlg.isShowing())) {
            mWaitDlg = new CustomProgressDialog(this, time);
            mWaitDlg.setCancelable(cancelable);
            mWaitDlg.setOnCancelListener(this);
            mWaitDlg.setOnTimeoutListener(this);
            mWaitDlg.show();
        }
    }

    /**
     * Clearing the field lets the next showWaitDlg build a fresh dialog.
     */
    private void dismissWaitDlg() {
        if (mWaitDlg != null) {
            mWaitDlg.dismiss();
            mWaitDlg = null;
        }
    }

    /**
     * No handling, so a timeout triggers no failure message from this activity.
     */
    @Override
    public void onTimeout(CustomProgressDialog dlg, int what) {

    }

    /**
     * Cancelling leaves any pending login or bind running; its callbacks still run, and mWaitDlg
     * keeps the non-showing dialog until dismissWaitDlg clears it.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
