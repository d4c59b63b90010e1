/*
 * ChangeHeadPortraitPresenter calls this with "edit_head_portrait" after saving a new picture.
 */
package com.iflytek.kuyin.bizuser.editaccount;

/**
 * 用户资料的某一项（如 "edit_head_portrait" 头像）已在服务端更新并存入当前用户
 */
public interface IUpdateAccountView {

    void onUpdateData(String updateDataTag);
}
