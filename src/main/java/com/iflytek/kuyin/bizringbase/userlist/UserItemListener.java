/*
 * Base presenter for user list pages. Row clicks and follow-button clicks go through the Router's
 * user implementation, and their results come back through ActivityResultTask callbacks. Both
 * paths either edit the clicked User or hand the result to a FollowCallback. The list is told to
 * redraw a row only when a user page returns a changed like state. Follow requests go through one
 * lazily created StoreUserPresenter, which cancelRequest stops.
 */
package com.iflytek.kuyin.bizringbase.userlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.store.FollowCallback;
import com.iflytek.corebusiness.store.IStoreView;
import com.iflytek.corebusiness.store.StoreUserPresenter;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;
import com.iflytek.lib.view.inter.IListView;
import com.iflytek.lib.view.inter.IPresenter;

/**
 * 用户列表（达人榜、粉丝、关注）的 presenter 基类：列表页经 IListView 收结果；
 * 点一行打开用户主页，点关注按钮关注/取消关注（未登录先登录）。
 */
public abstract class UserItemListener implements IPresenter {

    public static final int REQUEST_CODE_LOGIN = 1;
    public static final int REQUEST_CODE_USER_PAGE = 2;

    public Context mContext;
    public BaseActivity mActivity;
    public IListView mListViewImpl;
    public StoreUserPresenter mFollowPresenter;

    public UserItemListener(Context context, BaseActivity activity) {
        mContext = context;
        mActivity = activity;
    }

    @Override
    public void setIListView(IListView listView) {
        mListViewImpl = listView;
    }

    /**
     * 打开用户主页；回来时关注状态变了就刷新这一行
     */
    public void onUserPageClick(final int position, final User user) {
        // If no user implementation is registered, or there is no user, the click does nothing.
        IUser iUser = Router.getInstance().getUserImpl();
        if (iUser == null || user == null) {
            return;
        }
        iUser.goUserMainPage(mActivity, user.usid, REQUEST_CODE_USER_PAGE, new ActivityResultTask() {
            @Override
            public void execute(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Defaulting to the current state means a reply without the extra changes
                    // nothing. position is the index captured when the row was clicked.
                    boolean liked = data.getBooleanExtra("BUNDLE_ARG_IS_LIKED", user.isLiked);
                    if (liked != user.isLiked) {
                        user.isLiked = liked;
                        if (mListViewImpl != null) {
                            // The User object was edited in place, so the view only needs to
                            // redraw that one row.
                            mListViewImpl.onItemChanged(position);
                        }
                    }
                }
            }
        });
    }

    /**
     * 关注或取消关注这位用户（按它现在的关注状态），结果交给 callback
     */
    public void onFollowUserClick(final int position, final User user, final FollowCallback callback) {
        if (user == null) {
            return;
        }
        if (UserMgr.getInstance().isLogin()) {
            follow(user, callback);
            return;
        }
        // When not logged in, the follow runs only after login returns RESULT_OK. A cancelled
        // login drops the click, and with no user implementation nothing happens.
        IUser iUser = Router.getInstance().getUserImpl();
        if (iUser != null) {
            iUser.goLogin(mActivity, false, REQUEST_CODE_LOGIN, new ActivityResultTask() {
                @Override
                public void execute(int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        follow(user, callback);
                    }
                }
            });
        }
    }

    private void follow(User user, final FollowCallback callback) {
        // Created on the first follow and reused afterwards, so cancelRequest can reach the
        // pending request.
        if (mFollowPresenter == null) {
            mFollowPresenter = new StoreUserPresenter();
        }
        mFollowPresenter.clickStore(mContext, user, new IStoreView() {
            @Override
            public void onChangeStoreStatus(boolean isStore) {
                // callback is used without a null check, so onFollowUserClick needs a non-null
                // one.
                callback.setFollowChecked(isStore);
            }

            @Override
            public void onStoreResult(boolean isSuccess, int errorCode) {
                callback.onFollowResult(isSuccess, errorCode);
            }

            @Override
            public void onUnStoreResult(boolean isSuccess, int errorCode) {
                callback.onUnfollowResult(isSuccess, errorCode);
            }
        });
    }

    @Override
    public void saveInstanceState(Bundle outState) {
    }

    @Override
    public void restoreInstanceState(Bundle savedState) {
    }

    @Override
    public void cancelRequest() {
        // There is nothing to cancel if no follow was ever sent.
        if (mFollowPresenter != null) {
            mFollowPresenter.cancel();
        }
    }
}
