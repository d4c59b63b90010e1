package com.iflytek.kuyin.bizmine.messagecenter;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.corebusiness.helper.GotoPushMsgActivityMgr;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.model.PushMessage;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizmine.messagecenter.messagecenterrequest.DeleteMessageParams;
import com.iflytek.kuyin.bizmine.messagecenter.messagecenterrequest.QueryMessageListParams;
import com.iflytek.kuyin.bizmine.messagecenter.messagecenterrequest.QueryMessageListResult;
import com.iflytek.kuyin.service.entity.DeleteMessageRequestProtobuf.DeleteMessageRequest;
import com.iflytek.kuyin.service.entity.QueryMessageListRequestProtobuf.QueryMessageListRequest;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.view.IBaseListView;
import com.iflytek.lib.view.ListPresenter;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.ArrayList;

/**
 * 消息中心里一类消息的列表（1互动，2粉丝与好友，3会员，4酷小编，5专题）：分页加载，
 * 点头像或昵称打开用户主页，删除一条消息，点击消息由各类按消息类型打开对应页面
 */
public abstract class MessageActionListener implements ListPresenter {

    public static final int CATEGORY_INTERACTIVE = 1;
    public static final int CATEGORY_FANS_AND_FRIENDS = 2;
    public static final int CATEGORY_VIP = 3;
    public static final int CATEGORY_KU_EDITOR = 4;
    public static final int CATEGORY_SUBJECT = 5;

    /**
     * 加载失败的类型：-2网络错误，-4没有数据，其它为加载失败
     */
    private static final int ERROR_NET = -2;
    private static final int ERROR_EMPTY = -4;
    private static final int ERROR_LOAD = -1;

    protected Context mContext;
    protected IBaseListView mListView;
    protected StatsLocInfo mLocInfo;
    private final int mCategory;
    private QueryMessageListResult mResult;
    private BaseRequest mRequest;
    private BaseRequest mDeleteRequest;

    public MessageActionListener(Context context, IBaseListView listView, StatsLocInfo locInfo, int category) {
        mContext = context;
        mListView = listView;
        mLocInfo = locInfo;
        mCategory = category;
    }

    public abstract void onItemClick(PushMessage message, int position);

    /**
     * 按消息类型打开对应页面
     */
    protected void openMessage(PushMessage message) {
        if (message != null) {
            GotoPushMsgActivityMgr.gotoPushMsgActivity(mContext, message);
        }
    }

    public void onUserClick(User user) {
        IUser userImpl = Router.getInstance().getUserImpl();
        if (user != null && userImpl != null) {
            userImpl.goUserMainPage(mContext, user.usid);
        }
    }

    /**
     * 删除一条消息；成功后从列表中去掉
     */
    public void onDeleteClick(final PushMessage message, int position, int category) {
        if (message == null || mDeleteRequest != null) {
            return;
        }
        DeleteMessageRequest.Builder builder = DeleteMessageRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        if (message.id != null) {
            builder.setId(message.id);
        }
        builder.setTp(category);
        mDeleteRequest = KuYinRequestAPI.getInstance().request(new DeleteMessageParams(builder.build()))
                .enqueue(new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        mDeleteRequest = null;
                        if (result != null && result.requestSuccess()) {
                            if (mResult != null && mResult.data != null) {
                                mResult.data.remove(message);
                            }
                            if (mListView != null) {
                                mListView.onRefreshList();
                            }
                        } else {
                            Toast.makeText(mContext, R.string.biz_mine_message_delete_failed, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {
                        mDeleteRequest = null;
                        Toast.makeText(mContext, R.string.biz_mine_message_delete_failed, Toast.LENGTH_SHORT).show();
                    }
                }, null);
    }

    private QueryMessageListParams params(long px) {
        QueryMessageListRequest.Builder builder = QueryMessageListRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setTp(mCategory);
        if (px > 0) {
            builder.setPx(px);
        }
        return new QueryMessageListParams(builder.build());
    }

    @Override
    public void loadData() {
        requestFirstPage(true);
    }

    @Override
    public void requestFirstPage(boolean isAutoRefresh) {
        if (mRequest != null) {
            mRequest.cancel();
        }
        mRequest = KuYinRequestAPI.getInstance().request(params(0)).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                mRequest = null;
                if (mListView == null) {
                    return;
                }
                if (result instanceof QueryMessageListResult && result.requestSuccess()) {
                    mResult = (QueryMessageListResult) result;
                    if (mResult.data == null) {
                        mResult.data = new ArrayList<>();
                    }
                    if (mResult.data.isEmpty()) {
                        mListView.onRefreshErrorTips(ERROR_EMPTY, null);
                    } else {
                        mListView.onRefreshData(mResult.data, !mResult.hasMore());
                    }
                } else if (result != null && result.noMore()) {
                    mListView.onRefreshErrorTips(ERROR_EMPTY, null);
                } else {
                    mListView.onRefreshErrorTips(ERROR_LOAD, result != null ? result.retdesc : null);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                mRequest = null;
                if (mListView != null) {
                    mListView.onRefreshErrorTips(errorCode == OnRequestListener.ERROR_NETWORK ? ERROR_NET : ERROR_LOAD, null);
                }
            }
        }, null);
    }

    @Override
    public void requestNextPage() {
        if (mResult == null || !mResult.hasMore()) {
            if (mListView != null) {
                mListView.onNoMore();
            }
            return;
        }
        if (mRequest != null) {
            return;
        }
        mRequest = KuYinRequestAPI.getInstance().request(params(mResult.px)).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                mRequest = null;
                if (mListView == null) {
                    return;
                }
                if (result instanceof QueryMessageListResult && result.requestSuccess()) {
                    // 并入同一列表，适配器持有的就是它
                    mResult.merge(result);
                    mListView.onLoadMoreData(mResult.data, !mResult.hasMore());
                } else if (result != null && result.noMore()) {
                    mResult.px = 0;
                    mListView.onNoMore();
                } else {
                    mListView.onLoadMoreErrorTips(ERROR_LOAD, null);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                mRequest = null;
                if (mListView != null) {
                    mListView.onLoadMoreErrorTips(errorCode == OnRequestListener.ERROR_NETWORK ? ERROR_NET : ERROR_LOAD, null);
                }
            }
        }, null);
    }

    @Override
    public void cancelRequest() {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
        if (mDeleteRequest != null) {
            mDeleteRequest.cancel();
            mDeleteRequest = null;
        }
    }

    @Override
    public void destroy() {
        cancelRequest();
        mListView = null;
    }
}
