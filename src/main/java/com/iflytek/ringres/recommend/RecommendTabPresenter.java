/*
 * Presenter of the home recommendation feed. Rings come in pages from QueryRecmRingParams, keyed
 * by the last reply's cursor, and getIRecommendDatas rebuilds the feed row list, shared with the
 * adapter, from the rings loaded so far. Row clicks arrive with a feed position plus an index
 * inside the row. getData checks the position and the row type before any handler acts, so a
 * missing or mismatched row does nothing. Handlers open web pages, user pages, search and video
 * screens, follow users after login when needed, and rotate the shown recommended users.
 */
package com.iflytek.ringres.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.inter.IMVRing;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.store.IStoreView;
import com.iflytek.corebusiness.store.StoreUserPresenter;
import com.iflytek.corebusiness.webview.WebViewFragment;
import com.iflytek.kuyin.bizmvbase.detail.MvDetailPresenter;
import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingPresenter;
import com.iflytek.kuyin.bizsearch.BaseSearchFragmentActivity;
import com.iflytek.kuyin.bizsearch.model.SearchWord;
import com.iflytek.kuyin.bizsearch.searchresult.SearchResultFragment;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringres.recommend.request.QueryRecmRingParams;
import com.iflytek.ringres.recommend.request.QueryRecmUserResult;
import com.iflytek.ringres.recommend.request.QueryRecmWordResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 首页铃声tab（推荐流）：按页取推荐铃声；推荐流里的专辑、推荐词、推荐用户、链接和视频行的点击。
 */
public class RecommendTabPresenter extends AbstractRingPresenter<IRecommendTabView> {

    /**
     * 推荐用户行一次显示的人数
     */
    public static final int COUNT_SHOW_USER = 3;
    /**
     * Request code given to goLogin when a follow must wait for login.
     */
    public static final int REQUEST_CODE_FOLLOW_LOGIN = 4;
    /**
     * Class name of the video ring fragment, opened by name through BaseFragmentActivity.
     */
    public static final String FRAGMENT_VIDEO_RING = "com.iflytek.kuyin.bizmvring.mvringhome.cagetory.MvRingCategoryFragment";

    /**
     * 推荐流的数据（适配器持有同一个列表）
     */
    public List<IAdAbleData> mRecommendDatas = new ArrayList<>();
    /**
     * Created on the first follow and reused for later ones.
     */
    public StoreUserPresenter mFollowPresenter;

    public RecommendTabPresenter(Context context, IRecommendTabView view, StatsLocInfo statsLocInfo) {
        super(context, view, statsLocInfo);
    }

    @Override
    public AbsPBRequestParams createReqParams(boolean isRefreshOp, boolean isFirstPage) {
        // Cursor 0 on the first page or before any reply, otherwise the cursor from the last
        // reply; a refresh therefore always starts the feed again.
        long px = (isFirstPage || mListResult == null) ? 0 : mListResult.px;
        return QueryRecmRingParams.create(px);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<RingResItem> getRingResItems() {
        if (mListResult != null && mListResult.getList() != null) {
            return (List<RingResItem>) mListResult.getList();
        }
        return Collections.emptyList();
    }

    /**
     * The feed's rows, refilled from the rings loaded so far; the same list object is kept, as the
     * adapter holds it.
     */
    public List<IAdAbleData> getIRecommendDatas() {
        // Clearing and refilling in place keeps the adapter's reference valid; a new list object
        // would leave the adapter drawing old rows.
        mRecommendDatas.clear();
        mRecommendDatas.addAll(getRingResItems());
        return mRecommendDatas;
    }

    /**
     * Gives the row at position only when it exists and has the asked type, otherwise null: asking
     * a ring row for ColRes gives null.
     */
    private <D> D getData(int position, Class<D> type) {
        if (ListUtils.isIndexValid(mRecommendDatas, position) && type.isInstance(mRecommendDatas.get(position))) {
            return type.cast(mRecommendDatas.get(position));
        }
        return null;
    }

    /**
     * 打开推荐专辑（专辑行的第 albumPos 个）的页面
     */
    public void onClickGotoAlbumDetail(int position, int albumPos) {
        ColRes data = getData(position, ColRes.class);
        // albumPos must index the album row's cols list; a tap outside it does nothing.
        if (data != null && ListUtils.isIndexValid(data.cols, albumPos)) {
            openWebPage(data.cols.get(albumPos));
        }
    }

    /**
     * 打开链接行（细条/通栏）的页面
     */
    public void onClickLink(ColRes data, int position) {
        openWebPage(data);
    }

    private void openWebPage(ColRes colRes) {
        // A row with no URL opens nothing; the column name becomes the page title.
        if (colRes == null || TextUtils.isEmpty(colRes.url)) {
            return;
        }
        Intent intent = new Intent(mContext, BaseTitleFragmentActivity.class);
        intent.putExtra(BaseFragmentActivity.KEY_FRAGMENT_CLASS_NAME, WebViewFragment.class.getName());
        intent.putExtra(WebViewFragment.KEY_WEBVIEW_URL, colRes.url);
        intent.putExtra(WebViewFragment.KEY_WEBVIEW_TITLE, colRes.nm);
        mContext.startActivity(intent);
    }

    private User getUser(int position, int userPos) {
        QueryRecmUserResult data = getData(position, QueryRecmUserResult.class);
        if (data != null && ListUtils.isIndexValid(data.users, userPos)) {
            return data.users.get(userPos);
        }
        return null;
    }

    public void onclickGotoUserMainPage(int position, int userPos) {
        User user = getUser(position, userPos);
        IUser iUser = Router.getInstance().getUserImpl();
        // Nothing opens when the user is not found or the Router has no user module.
        if (user != null && iUser != null) {
            iUser.goUserMainPage(mContext, user.usid);
        }
    }

    /**
     * 关注/取消关注推荐用户；未登录先登录
     */
    public void onClickFollowUser(final int position, final int userPos, final IStoreView storeView) {
        final User user = getUser(position, userPos);
        if (user == null) {
            return;
        }
        // When logged in, the follow runs at once; otherwise it waits for a login result of
        // RESULT_OK, and a cancelled login drops it.
        if (UserMgr.getInstance().isLogin()) {
            followUser(user, storeView);
            return;
        }
        IUser iUser = Router.getInstance().getUserImpl();
        if (iUser != null) {
            // The cast needs mContext to be a BaseActivity; user and storeView are captured so the
            // same follow runs after login.
            iUser.goLogin((BaseActivity) mContext, false, REQUEST_CODE_FOLLOW_LOGIN, new ActivityResultTask() {
                @Override
                public void execute(int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        followUser(user, storeView);
                    }
                }
            });
        }
    }

    private void followUser(User user, IStoreView storeView) {
        if (mFollowPresenter == null) {
            mFollowPresenter = new StoreUserPresenter();
        }
        mFollowPresenter.clickStore(mContext, user, storeView);
    }

    /**
     * 换一批推荐用户：显示过的三个移到队尾，后面的三个轮到前面
     */
    public void onclickReplaceUser(int position) {
        QueryRecmUserResult data = getData(position, QueryRecmUserResult.class);
        // Rotating needs more users than one row shows; with three or fewer the row stays as it
        // is.
        if (data == null || ListUtils.size(data.users) <= COUNT_SHOW_USER) {
            return;
        }
        // Rotating left by three moves the shown users to the end: users A B C D E become D E A B
        // C, so D, E and A show next.
        Collections.rotate(data.users, -COUNT_SHOW_USER);
        if (mBaseView != null) {
            // Only this feed row is redrawn, not the whole list.
            mBaseView.onRefreshUser(position);
        }
    }

    /**
     * 用推荐词搜索
     */
    public void onClickWord(int position, int wordPos) {
        QueryRecmWordResult data = getData(position, QueryRecmWordResult.class);
        // The word must exist at wordPos and be non-null before its text is read.
        if (data == null || !ListUtils.isIndexValid(data.words, wordPos) || data.words.get(wordPos) == null) {
            return;
        }
        String word = data.words.get(wordPos).w;
        Intent intent = new Intent(mContext, BaseSearchFragmentActivity.class);
        intent.putExtra(BaseFragmentActivity.KEY_FRAGMENT_CLASS_NAME, SearchResultFragment.class.getName());
        intent.putExtra("search_searchword", new SearchWord(0, word, null, null, word));
        mContext.startActivity(intent);
    }

    /**
     * 视频行的"更多"：打开视频铃声页
     */
    public void clickMoreMV() {
        Intent intent = new Intent(mContext, BaseFragmentActivity.class);
        intent.putExtra(BaseFragmentActivity.KEY_FRAGMENT_CLASS_NAME, FRAGMENT_VIDEO_RING);
        mContext.startActivity(intent);
    }

    public void onClickMvItem(int position, MVSimple mvSimple) {
        IMVRing mvRing = Router.getInstance().getMVRingImpl();
        MvDetailPresenter.remember(mvSimple);
        // The detail page opens only with an item and a registered MV module, and it is keyed by
        // the item's id.
        if (mvSimple != null && mvRing != null) {
            mvRing.goMVDetail(mContext, mvSimple.id);
        }
    }
}
