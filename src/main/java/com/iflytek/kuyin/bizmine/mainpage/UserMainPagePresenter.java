/*
 * Drives a user's main page: loadUser fetches the profile and pushes it to the fragment, keeping
 * work counts the reply lacks; openFollows, openFans and openLeaveMsg need a loaded user;
 * toggleFollow goes through a lazily made StoreUserPresenter and marks mFollowChanged on any
 * success. onExit hands the follow state back to the opener, and destroy cancels work and drops
 * the fragment so late callbacks do nothing.
 */
package com.iflytek.kuyin.bizmine.mainpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.request.biz.QueryUserByIdParams;
import com.iflytek.corebusiness.request.biz.QueryUserByTokenResult;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.store.FollowCallback;
import com.iflytek.corebusiness.store.IStoreView;
import com.iflytek.corebusiness.store.StoreUserPresenter;
import com.iflytek.kuyin.service.entity.QueryUserRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseTitleFragmentActivity;

/**
 * 个人主页的P层：查询主页用户（QueryUserRequest），打开其关注、粉丝列表与留言板，关注/取消关注，
 * 记下作品tab的数量。离开时如关注状态变了，以 RESULT_OK 带回新状态。
 */
public class UserMainPagePresenter {

    /**
     * 关注、粉丝列表页及其参数（列表类型：2粉丝，3关注）
     */
    private static final String FRAGMENT_USER_LIST = "com.iflytek.ringres.talentrank.TalentRankFragment";
    private static final int LIST_TYPE_FANS = 2;
    private static final int LIST_TYPE_ATTENTION = 3;

    private Context mContext;
    private UserMainPageFragment mFragment;
    private BaseRequest mRequest;
    private StoreUserPresenter mStorePresenter;
    /**
     * The last successfully loaded user; null until the first load succeeds, which keeps the list,
     * message and follow actions inert.
     */
    private User mUser;
    /**
     * Becomes true after any successful follow or unfollow and never resets, so following then
     * unfollowing still reports a change on exit.
     */
    private boolean mFollowChanged;

    public UserMainPagePresenter(Context context, UserMainPageFragment fragment) {
        mContext = context;
        mFragment = fragment;
    }

    public User getUser() {
        return mUser;
    }

    public void loadUser(String usid) {
        // Only one profile query is kept; any earlier one is cancelled before the new one is sent.
        if (mRequest != null) {
            mRequest.cancel();
        }
        QueryUserRequestProtobuf.QueryUserRequest.Builder builder = QueryUserRequestProtobuf.QueryUserRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        // An empty id leaves qdusid unset, so the request carries only the base parameters.
        if (!TextUtils.isEmpty(usid)) {
            builder.setQdusid(usid);
        }
        mRequest = KuYinRequestAPI.getInstance().request(new QueryUserByIdParams(builder.build()))
                .enqueue(new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        mRequest = null;
                        // mFragment is null after destroy, so a reply arriving late is dropped.
                        if (mFragment == null) {
                            return;
                        }
                        // Only a successful QueryUserByTokenResult with a user counts; any other
                        // reply, including a success without a user, shows the failure state.
                        if (result instanceof QueryUserByTokenResult && result.requestSuccess()
                                && ((QueryUserByTokenResult) result).user != null) {
                            User user = ((QueryUserByTokenResult) result).user;
                            if (mUser != null) {
                                // 作品数由作品列表报告，查询结果里没有
                                user.diyMVCount = mUser.diyMVCount;
                                user.diyRingCount = mUser.diyRingCount;
                            }
                            mUser = user;
                            mFragment.showUserInfo(user);
                            mFragment.updateVipCrown(user.diyvip, user.mvvip);
                        } else {
                            mFragment.showLoadFailed(false);
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {
                        mRequest = null;
                        if (mFragment != null) {
                            // The flag passed is true only for network and timeout errors and
                            // false for every other error code.
                            mFragment.showLoadFailed(errorCode == OnRequestListener.ERROR_NETWORK
                                    || errorCode == OnRequestListener.ERROR_TIMEOUT);
                        }
                    }
                }, null);
    }

    public void openFollows() {
        openUserList(LIST_TYPE_ATTENTION);
    }

    public void openFans() {
        openUserList(LIST_TYPE_FANS);
    }

    /**
     * Opens FRAGMENT_USER_LIST inside BaseTitleFragmentActivity for the loaded user's id and the
     * given list type; it does nothing before a user is loaded.
     */
    private void openUserList(int listType) {
        if (mUser == null) {
            return;
        }
        Intent intent = new Intent(mContext, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", FRAGMENT_USER_LIST);
        intent.putExtra("bundle_arguments_list_type", listType);
        intent.putExtra("bundle_arguments_query_user_id", mUser.usid);
        mContext.startActivity(intent);
    }

    public void openLeaveMsg() {
        IUser user = Router.getInstance().getUserImpl();
        if (mUser != null && user != null) {
            user.goToLeaveMsgBoard(mContext, mUser.usid);
        }
    }

    /**
     * 关注或取消关注主页用户；未登录时先去登录
     */
    public void toggleFollow(final FollowCallback callback) {
        if (mUser == null) {
            return;
        }
        // Without a login only the login page is opened, and only when the context is a
        // BaseActivity; the callback gets no call in either case.
        if (!UserMgr.getInstance().isLogin()) {
            IUser user = Router.getInstance().getUserImpl();
            if (user != null && mContext instanceof BaseActivity) {
                user.goLogin((BaseActivity) mContext, false, 1, null);
            }
            return;
        }
        // Created once and kept so destroy can cancel its work.
        if (mStorePresenter == null) {
            mStorePresenter = new StoreUserPresenter();
        }
        mStorePresenter.clickStore(mContext, mUser, new IStoreView() {
            @Override
            public void onChangeStoreStatus(boolean isStore) {
                callback.setFollowed(isStore);
            }

            @Override
            public void onStoreResult(boolean isSuccess, int errorCode) {
                // Or-ing keeps mFollowChanged true once any call has succeeded; a failed call
                // never clears it.
                mFollowChanged |= isSuccess;
                callback.onFollowResult(isSuccess, errorCode);
            }

            @Override
            public void onUnStoreResult(boolean isSuccess, int errorCode) {
                mFollowChanged |= isSuccess;
                callback.onUnfollowResult(isSuccess, errorCode);
            }
        });
    }

    /**
     * 记下作品tab报告的数量（1：视频，2：铃声），负数表示未知，沿用已记下的
     */
    public int correctTabCount(int tabIdx, int count) {
        // Without a loaded user the count is passed back unchanged, negative or not. Example: tab
        // 1 reports 5, so diyMVCount becomes 5 and 5 is returned; a later report of -1 returns the
        // kept 5.
        if (mUser == null) {
            return count;
        }
        if (tabIdx == 1) {
            if (count >= 0) {
                mUser.diyMVCount = count;
            }
            return mUser.diyMVCount;
        } else if (tabIdx == 2) {
            if (count >= 0) {
                mUser.diyRingCount = count;
            }
            return mUser.diyRingCount;
        }
        // Tab indices other than 1 and 2 pass the count through without storing it.
        return count;
    }

    /**
     * 离开主页：关注状态变过时把新状态带回打开主页的页面
     */
    public void onExit() {
        Activity activity = mFragment != null ? mFragment.getActivity() : null;
        // The result is set only when the activity exists, a follow call succeeded and a user is
        // loaded; otherwise the activity's result is left as it was.
        if (activity != null && mFollowChanged && mUser != null) {
            Intent data = new Intent();
            data.putExtra("user_id", mUser.usid);
            data.putExtra("BUNDLE_ARG_IS_LIKED", mUser.isLiked);
            activity.setResult(Activity.RESULT_OK, data);
        }
    }

    /**
     * Cancels the profile query and any follow request, then drops the fragment so pending
     * callbacks return early.
     */
    public void destroy() {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
        if (mStorePresenter != null) {
            mStorePresenter.cancel();
        }
        mFragment = null;
    }
}
