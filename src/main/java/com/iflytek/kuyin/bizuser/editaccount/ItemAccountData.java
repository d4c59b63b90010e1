package com.iflytek.kuyin.bizuser.editaccount;

/**
 * 编辑账号页的一行数据：头像、昵称/签名等资料，或一个可绑定的账号
 */
public class ItemAccountData {

    /**
     * 行的样式："edit_head_portrait"、"edit_account_info" 或 "bind_number"
     */
    public String mItemType;

    /**
     * 行左侧的名称，如“昵称”、“手机”
     */
    public String mEditAccountKey;

    /**
     * 行右侧显示的内容：昵称、签名、手机号或绑定账号的昵称
     */
    public String mEditAccountContent;

    /**
     * 资料行的类型，如 "account_info_nick"
     */
    public String mAccountInfoType;

    /**
     * 绑定行的账号类型，如 "number_tel"、"number_qq"
     */
    public String mNumberType;

    /**
     * 绑定行的操作："show_bind"、"show_unbind" 或 "show_nothing"
     */
    public String mBindOrUnbindTag;

    /**
     * 已绑定的第三方账号
     */
    public String mAcc;

    /**
     * 头像地址
     */
    public String mHeadPortraitUrl;
}
