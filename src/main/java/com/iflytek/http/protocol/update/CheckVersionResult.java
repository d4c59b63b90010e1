/*
 * Holds a version-check reply. Four fields take their values from the JSON keys uptp, tips, tv and
 * url through @JSONField names. mDescInfo, qr and mHasShow carry no such name. Each field has a
 * plain getter and setter except qr, which is read and written directly.
 */
package com.iflytek.http.protocol.update;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.phoneshow.model.BaseSmartCallResult;

public class CheckVersionResult extends BaseSmartCallResult {

    @JSONField(name = "uptp")
    public String mNeedUpdate;
    @JSONField(name = "tips")
    public String mUpdateInfo;
    @JSONField(name = "tv")
    public String mUpdateVersion;
    @JSONField(name = "url")
    public String mDownloadUrl;

    /**
     * Private, defaults to false, and changed only through setHasShow.
     */
    private boolean mHasShow;

    public String mDescInfo;

    public String qr;

    public void setDescInfo(String info) {
        mDescInfo = info;
    }

    public String getDescInfo() {
        return mDescInfo;
    }

    public void setNeedUpdate(String update) {
        mNeedUpdate = update;
    }

    public String getNeedUpdate() {
        return mNeedUpdate;
    }

    public void setUpdateInfo(String info) {
        mUpdateInfo = info;
    }

    public String getUpdateInfo() {
        return mUpdateInfo;
    }

    public void setUpdateVersion(String version) {
        mUpdateVersion = version;
    }

    public String getUpdateVersion() {
        return mUpdateVersion;
    }

    public void setDownloadUrl(String url) {
        mDownloadUrl = url;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setHasShow(boolean show) {
        mHasShow = show;
    }

    public boolean hasShow() {
        return mHasShow;
    }
}
