/*
 * Mutable row model; mOpenStatus starts false until someone sets it.
 */
package com.iflytek.kuyin.bizmvbase.phoneshowpermission;

/**
 * 来电秀权限引导里的一项：编号（1悬浮窗，2联系人，3拨打电话，4通话记录，5自启动，6通知监听，
 * 7白名单，8锁屏显示，9读取手机状态）、名称和是否已开通
 */
public class PermissionModel {

    public int mId;
    public String mName;
    public boolean mOpenStatus;

    public PermissionModel(int id, String name) {
        mId = id;
        mName = name;
    }
}
