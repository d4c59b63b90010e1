/*
 * Binds the recommended-user row of the category list onto the three user slots of
 * RecommendUserViewHolder. Each filled slot shows an avatar, name and signature, and opens that
 * user's page when clicked.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist;

import android.view.View;

import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.ringres.recommend.adapter.RecommendUserViewHolder;
import com.iflytek.ringres.recommend.request.QueryRecmUserResult;

/**
 * 分类资源列表中的推荐用户行：前三个用户的头像、名称与签名，点击打开其个人主页
 */
public class RecmUserViewHolder extends RecommendUserViewHolder {

    public static final int LAYOUT_ID = R.layout.core_biz_recm_user_layout;

    public ResourceListContract.CategoryResourcePresenter mPresenter;

    public RecmUserViewHolder(View itemView, ResourceListContract.CategoryResourcePresenter presenter) {
        super(itemView);
        mPresenter = presenter;
    }

    public void bindRecmUserList(QueryRecmUserResult result, int position) {
        // At most three users are shown. With two users, slots 0 and 1 are filled and slot 2 is
        // hidden. result itself must not be null.
        int size = Math.min(ListUtils.size(result.users), 3);
        for (int i = 0; i < 3; i++) {
            if (i >= size) {
                // INVISIBLE rather than GONE keeps the empty slot's space, so the filled slots
                // stay in place.
                containerViews[i].setVisibility(View.INVISIBLE);
                continue;
            }
            final User user = result.users.get(i);
            containerViews[i].setVisibility(View.VISIBLE);
            FrescoHelper.loadImage(userHeaderSdvs[i], user.usrPic);
            userNameTvs[i].setText(user.usrName);
            userSignTvs[i].setText(user.userSign);
            // A new listener is set on every bind, so a reused holder opens the user bound now. If
            // no user implementation is routed, the click does nothing.
            containerViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IUser userImpl = Router.getInstance().getUserImpl();
                    if (userImpl != null) {
                        userImpl.goUserMainPage(v.getContext(), user.usid);
                    }
                }
            });
        }
        replaceView.setVisibility(View.GONE);
    }
}
