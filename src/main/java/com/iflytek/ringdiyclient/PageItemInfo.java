/*
 * Plain holder of an activity id, its fade animations and its result.
 */
package com.iflytek.ringdiyclient;

public class PageItemInfo {
    public String mActivityID;
    public int mFadeinAnim;
    public int mFadeoutAnim;
    public ActivityResult mRetResult;
}
