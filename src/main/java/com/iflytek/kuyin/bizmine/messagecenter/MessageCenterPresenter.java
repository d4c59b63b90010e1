package com.iflytek.kuyin.bizmine.messagecenter;

import android.content.Context;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.helper.GotoPushMsgActivityMgr;
import com.iflytek.corebusiness.helper.RedPointManager;
import com.iflytek.corebusiness.message.MessageCategory;
import com.iflytek.corebusiness.message.QueryMessageUnreadCountParams;
import com.iflytek.corebusiness.message.QueryMessageUnreadCountResult;
import com.iflytek.corebusiness.model.PushMessage;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizmine.messagecenter.messagecenterrequest.QueryMessageListParams;
import com.iflytek.kuyin.bizmine.messagecenter.messagecenterrequest.QueryMessageListResult;
import com.iflytek.kuyin.service.entity.QueryMessageListRequestProtobuf.QueryMessageListRequest;
import com.iflytek.kuyin.service.entity.QueryMsgUnreadCountRequestProtobuf.QueryMsgUnreadCountRequest;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：四类消息（互动、粉丝与好友、会员、酷小编）及其未读数，顶部显示最新一条专题消息。
 * 打开一类消息后它的未读数清零；所有类别都已读时熄灭消息红点。
 */
public class MessageCenterPresenter {

    private Context mContext;
    private MessageCenterFragment mFragment;
    private List<MessageCenterItem> mItems;
    private BaseRequest mSubjectRequest;
    private BaseRequest mUnreadRequest;

    public MessageCenterPresenter(Context context, MessageCenterFragment fragment) {
        mContext = context;
        mFragment = fragment;
    }

    public void loadItems() {
        mItems = new ArrayList<>();
        mItems.add(new MessageCenterItem(MessageActionListener.CATEGORY_INTERACTIVE, "interactive_messge_fragment",
                mContext.getString(R.string.biz_mine_interactive_msg)));
        mItems.add(new MessageCenterItem(MessageActionListener.CATEGORY_FANS_AND_FRIENDS, "fans_and_friends",
                mContext.getString(R.string.biz_mine_fansandfriends_msg)));
        mItems.add(new MessageCenterItem(MessageActionListener.CATEGORY_VIP, "vip_message",
                mContext.getString(R.string.biz_mine_vip_msg)));
        mItems.add(new MessageCenterItem(MessageActionListener.CATEGORY_KU_EDITOR, "ku_editor_message",
                mContext.getString(R.string.biz_mine_kueditor_msg)));
        mFragment.setItems(mItems);
    }

    /**
     * 专题消息的第一页，顶部显示其中最新的一条
     */
    public void loadSubjectMessages() {
        QueryMessageListRequest.Builder builder = QueryMessageListRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setTp(MessageActionListener.CATEGORY_SUBJECT);
        mSubjectRequest = KuYinRequestAPI.getInstance().request(new QueryMessageListParams(builder.build()))
                .enqueue(new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        mSubjectRequest = null;
                        if (mFragment != null && result instanceof QueryMessageListResult && result.requestSuccess()) {
                            mFragment.showQueryResult((QueryMessageListResult) result);
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {
                        mSubjectRequest = null;
                    }
                }, null);
    }

    public void loadUnreadCounts() {
        if (!UserMgr.getInstance().isLogin()) {
            return;
        }
        QueryMsgUnreadCountRequest.Builder builder = QueryMsgUnreadCountRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        mUnreadRequest = KuYinRequestAPI.getInstance().request(new QueryMessageUnreadCountParams(builder.build()))
                .enqueue(new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        mUnreadRequest = null;
                        if (mFragment == null || !(result instanceof QueryMessageUnreadCountResult)
                                || !result.requestSuccess() || mItems == null) {
                            return;
                        }
                        List<MessageCategory> categories = ((QueryMessageUnreadCountResult) result).data;
                        if (categories != null) {
                            for (MessageCategory category : categories) {
                                for (MessageCenterItem item : mItems) {
                                    if (category != null && item.mCategory == category.type) {
                                        item.mUnreadCount = category.unReadCount;
                                    }
                                }
                            }
                        }
                        mFragment.refreshAdapter();
                        updateRedPoint();
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {
                        mUnreadRequest = null;
                    }
                }, null);
    }

    private void updateRedPoint() {
        long unread = 0;
        for (MessageCenterItem item : mItems) {
            unread += Math.max(0, item.mUnreadCount);
        }
        RedPointManager.getInstance().setHasNewMsg(unread > 0);
    }

    public void openItem(MessageCenterItem item) {
        MessageListFragment.launch(mContext, item.mMessageType);
        if (item.mUnreadCount > 0) {
            item.mUnreadCount = 0;
            if (mFragment != null) {
                mFragment.refreshAdapter();
            }
            updateRedPoint();
        }
    }

    public void openSubjectMessage(PushMessage message) {
        if (message != null) {
            GotoPushMsgActivityMgr.gotoPushMsgActivity(mContext, message);
        }
    }

    public void destroy() {
        if (mSubjectRequest != null) {
            mSubjectRequest.cancel();
            mSubjectRequest = null;
        }
        if (mUnreadRequest != null) {
            mUnreadRequest.cancel();
            mUnreadRequest = null;
        }
        mFragment = null;
    }
}
