/*
 * A single shared object that answers account questions by asking UserMgr each time. It keeps no
 * state of its own. Several methods are different names for the same answer: login state, user id,
 * user object, phone number and phone binding each have two or three.
 */
package com.iflytek.corebusiness;

import com.iflytek.corebusiness.model.User;

/**
 * The account view some modules use: the current user of {@link UserMgr}, under their names.
 */
public class AccountManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final AccountManager sInstance = new AccountManager();

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return sInstance;
    }

    /**
     * Read fresh from UserMgr on every call and never cached.
     */
    public boolean isLogin() {
        return UserMgr.getInstance().isLogin();
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public String getUserId() {
        return UserMgr.getInstance().getUsId();
    }

    public String getUsid() {
        return getUserId();
    }

    public User getUser() {
        return UserMgr.getInstance().getUser();
    }

    public User getAccountInfo() {
        return getUser();
    }

    public String getPhoneNumber() {
        return UserMgr.getInstance().getPhoneNumber();
    }

    public String getPhoneNum() {
        return getPhoneNumber();
    }

    /**
     * Bound means UserMgr has a phone number. isBindPhone and isPhoneBound give the same answer.
     */
    public boolean hasBindPhone() {
        return UserMgr.getInstance().hasPhoneNumber();
    }

    public boolean isBindPhone() {
        return hasBindPhone();
    }

    public boolean isPhoneBound() {
        return hasBindPhone();
    }

    /**
     * The nickname is UserMgr's user name, and the head URL is its user picture.
     */
    public String getNickName() {
        return UserMgr.getInstance().getUserName();
    }

    public String getHeadUrl() {
        return UserMgr.getInstance().getUserPic();
    }
}
