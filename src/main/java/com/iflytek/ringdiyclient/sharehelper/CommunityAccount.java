/*
 * Holds the state of one community or sharing account for display: id, credentials, bind status
 * and URL, share site name, and a logo bitmap. The bitmap can be decoded from a drawable named by
 * the logo path. It is created by decodeBitmapFromResource or setLogo and freed by releaseBitmap,
 * after which getLogo returns null.
 */
package com.iflytek.ringdiyclient.sharehelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.iflytek.utility.ResUtil;

public class CommunityAccount {
    private String mId;                         //唯一id标示
    private String mUserName;                   //用户名
    private String mPassword;                   //密码
    private boolean mIsBinded;                     //帐号是否已经绑定
    private String mBindUrl;                    //绑定url
    
    private String mLogoPath;                   //logo路径
    private String mLogoFrom;                   //logo来源：0，来源于本地drawable目录
    private Bitmap mLogoBmp;                    //logo图标
    private String mShareWebName;               //分享的网站名
    
    public CommunityAccount() {
    }
    
    public void setId(String id) {
        mId = id;
    }
    
    public String getId() {
        return mId;
    }
    
    public void setUserName(String u) {
        mUserName = u;
    }
    
    public String getUserName() {
        return mUserName;
    }
    
    public void setPassword(String p) {
        mPassword = p;
    }
    
    public String getPassword() {
        return mPassword;
    }
    
    /**
     * Boolean.parseBoolean is true only for "true" in any letter case; null or any other text
     * marks the account as unbound.
     */
    public void setBindStatus(String bind) {
        mIsBinded = Boolean.parseBoolean(bind);
    }
    
    public void setBindStatus(boolean bind) {
        mIsBinded = bind;
    }
    
    public boolean isBindAccount() {
        return mIsBinded;
    }
    
    public void setBindUrl(String url) {
        mBindUrl = url;
    }
    
    public String getBindUrl() {
        return mBindUrl;
    }
    
    public void setLogoPath(String path) {
        mLogoPath = path;
    }
    
    public String getLogoPath() {
        return mLogoPath;
    }
    
    public void setLogoFrom(String from) {
        mLogoFrom = from;
    }
    
    public String getLogoFrom() {
        return mLogoFrom;
    }
    
    public void setShareWebName(String name) {
        mShareWebName = name;
    }
    
    public String getShareWebName() {
        return mShareWebName;
    }
    
    public void setLogo(Bitmap bmp) {
        mLogoBmp = bmp;
    }
    
    public Bitmap getLogo() {
        return mLogoBmp;
    }
    
    /**
     * Decodes only when the logo source is "0", looking up the logo path as a drawable file name
     * through ResUtil. An exception is printed and leaves the previous bitmap in place; any other
     * source leaves the bitmap untouched.
     */
    public void decodeBitmapFromResource(Context context) {
        if("0".equalsIgnoreCase(mLogoFrom)) {
            try {
                //获取文件名图片id
                int drawableID = ResUtil.getDrawableIdByFileName(
                        context, mLogoPath);
                mLogoBmp = BitmapFactory.decodeResource(
                        context.getResources(), drawableID);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public void releaseBitmap() {
        if(mLogoBmp != null) {
            // Recycling frees the pixel memory, so any view still drawing this bitmap must drop it
            // first. Nulling the field makes a repeat call do nothing.
            mLogoBmp.recycle();
            mLogoBmp = null;
        }
    }
}
