package com.iflytek.ui.viewentity;

import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.ui.helper.StatHelper;

/**
 * 作品 / 收藏: a user's rings on a page of their own, the made rings (type 0) or the collected
 * ones (type 3); the page can switch between the two.
 */
public class UserWorkFragment extends UserRingFragment {

    public static UserWorkFragment createNewInstance(int type, boolean isMe, boolean isStorePage, BindInfo account,
                                                     String loc) {
        UserWorkFragment fragment = new UserWorkFragment();
        fragment.setArguments(buildArgs(type, isMe, isStorePage, account, null, loc));
        return fragment;
    }

    /** Shows the rings the user made. */
    public void switchMakeWork() {
        switchType(0);
    }

    /** Shows the rings the user collected. */
    public void switchLikeRing() {
        switchType(3);
    }

    private void switchType(int type) {
        if (mType != type) {
            mType = type;
            if (mListView != null) {
                reload();
            }
        }
    }

    /** The page is entered (statistics). */
    public void analyseEnter() {
        String name = mType == 3 ? "收藏" : "作品";
        StatHelper.getInstance().report(mLoc + "|" + name, "", name, "", "", "", "1", 0, null);
    }
}
