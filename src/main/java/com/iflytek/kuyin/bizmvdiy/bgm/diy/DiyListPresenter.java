/*
 * User-DIY tab of the background-music picker. It reuses BgmPresenter's paging, selection and
 * hand-back, but pages through the logged-in user's own DIY rings. A login is required before the
 * first page.
 */
package com.iflytek.kuyin.bizmvdiy.bgm.diy;

import android.content.Context;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.kuyin.bizmvdiy.bgm.BgmPresenter;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.ringres.myringlist.request.QueryUserDiyRingReqParams;

/**
 * 配乐选择的DIY页：按页取登录用户自己DIY的铃声；未登录时先登录，登录后取第一页
 */
public class DiyListPresenter extends BgmPresenter {

    /**
     * 取用户DIY铃声的请求场景，与“我的DIY”列表相同
     */
    public static final String SCENE_USER_DIY = "301";

    public DiyListPresenter(Context context, int diyType, String source) {
        // No list view is passed at construction, and editOnRelease starts false.
        super(context, null, diyType, source);
    }

    @Override
    public AbsPBRequestParams createRequestParams(long px) {
        // The DIY-list scene, the current user id and the page cursor px make up every page
        // request.
        return QueryUserDiyRingReqParams.create(SCENE_USER_DIY, UserMgr.getInstance().getUsId(), px);
    }

    @Override
    public boolean needLogin() {
        return true;
    }
}
