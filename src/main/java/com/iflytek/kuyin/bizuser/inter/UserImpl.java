/*
 * Opens the user module's pages. Login and phone binding start for a result, so the caller's
 * ActivityResultTask runs when the page closes. The user main page, the message board and the VIP
 * center all open in BaseTitleFragmentActivity, and fragmentIntent passes the fragment's class
 * name to it as an extra. goLogin wraps the caller's task: a successful login by an account with
 * no bound phone goes on to goBindPhone with the same request code and task. checkMobileLogin
 * reads AccountManager to choose between opening login, opening binding, or letting the caller go
 * on.
 */
package com.iflytek.kuyin.bizuser.inter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.corebusiness.AccountManager;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.loginandbind.BindPhoneActivity;
import com.iflytek.corebusiness.loginandbind.LoginActivity;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;

/**
 * 用户模块对外的页面入口：手机号登录页、绑定手机页，以及个人主页、留言板、会员中心
 * （在标题页中按类名打开）
 */
public class UserImpl implements IUser {

    /**
     * These are plain strings, so the compiler does not check them; each must match the real fully
     * qualified name of its fragment class.
     */
    static final String FRAGMENT_USER_MAIN_PAGE = "com.iflytek.kuyin.bizmine.mainpage.UserMainPageFragment";
    static final String FRAGMENT_LEAVE_MSG_BOARD = "com.iflytek.kuyin.bizmine.mainpage.messageboard.LeaveMsgBoardFragment";
    static final String FRAGMENT_VIP_CENTER = "com.iflytek.kuyin.bizuser.vip.vipcenter.VipCenterFragment";

    /**
     * Extra keys for the user id and the entry stats. KEY_ENTRY_STATS is used by both the login
     * intent and the VIP center intent.
     */
    static final String KEY_USER_ID = "user_id";
    static final String KEY_ENTRY_STATS = "bundle_argument_entry_stats";

    @Override
    public void goLogin(BaseActivity activity, boolean showBindPhone, int requestCode, ActivityResultTask task) {
        // With no entry stats, the login intent gets no KEY_ENTRY_STATS extra.
        goLogin(activity, showBindPhone, requestCode, null, task);
    }

    /**
     * showBindPhone: after a login that leaves the account without a phone, the bind page follows
     * (the task then runs when that page closes).
     */
    @Override
    public void goLogin(final BaseActivity activity, final boolean showBindPhone, final int requestCode,
                        StatsEntryInfo entryInfo, final ActivityResultTask task) {
        Intent intent = new Intent(activity, LoginActivity.class);
        if (entryInfo != null) {
            intent.putExtra(KEY_ENTRY_STATS, entryInfo);
        }
        // This wrapper runs instead of the caller's task. The caller's task runs directly only
        // when no bind step follows; otherwise it is passed to goBindPhone and runs when the bind
        // page returns.
        activity.startActivityForResult(intent, requestCode, new ActivityResultTask() {
            @Override
            public void execute(int resultCode, Intent data) {
                // All three conditions must hold. For example, RESULT_OK with showBindPhone true
                // and no bound phone opens the bind page. A cancelled login goes straight to task,
                // even when showBindPhone is true.
                if (resultCode == Activity.RESULT_OK && showBindPhone && !AccountManager.getInstance().isPhoneBound()) {
                    // The binding is not forced (key_bind_type 0). The requestCode and task are
                    // reused, so the caller sees one result for the whole login-then-bind flow.
                    goBindPhone(activity, true, false, requestCode, task);
                } else if (task != null) {
                    task.execute(resultCode, data);
                }
            }
        });
    }

    /**
     * forceBind: the page has no back arrow, only "skip"; fromLogin makes no difference to it.
     */
    @Override
    public void goBindPhone(BaseActivity activity, boolean fromLogin, boolean forceBind, int requestCode,
                            ActivityResultTask task) {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        // The boolean is sent as an int: 1 when forced, 0 otherwise.
        intent.putExtra("key_bind_type", forceBind ? 1 : 0);
        activity.startActivityForResult(intent, requestCode, task);
    }

    /**
     * Returns true when it opened a page, and the caller should then wait for task. Returns false
     * when nothing is missing. For example, a user who is logged in with no phone gets the bind
     * page and true when needBindPhone is true, but false when it is false.
     */
    @Override
    public boolean checkMobileLogin(BaseActivity activity, boolean needBindPhone, int requestCode,
                                    StatsEntryInfo entryInfo, RingResItem ringResItem,
                                    OnCheckMobileListener listener, ActivityResultTask task) {
        AccountManager account = AccountManager.getInstance();
        if (!account.isLogin()) {
            // needBindPhone is passed on as showBindPhone, so a login can chain into binding and
            // one call covers both missing steps.
            goLogin(activity, needBindPhone, requestCode, entryInfo, task);
            return true;
        }
        if (needBindPhone && !account.isPhoneBound()) {
            goBindPhone(activity, false, false, requestCode, task);
            return true;
        }
        return false;
    }

    @Override
    public void goUserMainPage(Context context, String usid) {
        // context may not be an Activity; in that case fragmentIntent adds FLAG_ACTIVITY_NEW_TASK.
        Intent intent = fragmentIntent(context, FRAGMENT_USER_MAIN_PAGE);
        intent.putExtra(KEY_USER_ID, usid);
        context.startActivity(intent);
    }

    @Override
    public void goUserMainPage(BaseActivity activity, String usid, int requestCode, ActivityResultTask task) {
        Intent intent = fragmentIntent(activity, FRAGMENT_USER_MAIN_PAGE);
        intent.putExtra(KEY_USER_ID, usid);
        activity.startActivityForResult(intent, requestCode, task);
    }

    @Override
    public void goToLeaveMsgBoard(Context context, String usid) {
        Intent intent = fragmentIntent(context, FRAGMENT_LEAVE_MSG_BOARD);
        intent.putExtra(KEY_USER_ID, usid);
        context.startActivity(intent);
    }

    /**
     * aim is the text of why the page is opened; the page reads none.
     */
    @Override
    public void goVipCenterPage(Context context, StatsEntryInfo entryInfo, String aim) {
        // aim is not put into the intent; only the entry stats are passed, and only when they are
        // non-null.
        Intent intent = fragmentIntent(context, FRAGMENT_VIP_CENTER);
        if (entryInfo != null) {
            intent.putExtra(KEY_ENTRY_STATS, entryInfo);
        }
        context.startActivity(intent);
    }

    private static Intent fragmentIntent(Context context, String fragmentClassName) {
        Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
        intent.putExtra(BaseFragmentActivity.KEY_FRAGMENT_CLASS_NAME, fragmentClassName);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK. For example, an application context gets the flag, while an
        // Activity context starts the page in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
