/*
 * Builds and keeps up to date the rows of the account-editing screen: avatar, nickname, and bind
 * rows for phone, QQ, WeChat and Weibo, all filled from the user returned by UserMgr. getUserInfo
 * creates accountList and passes it to the fragment's adapter, and later callbacks (activity
 * results, update notices, bind and unbind success) change rows of that list in place and then ask
 * the view to redraw. Each bind row carries a tag of "show_bind", "show_unbind" or "show_nothing"
 * that decides which action the row offers, and bindAccount reads that tag to either start a bind
 * through BindAndUnbindPresenter or confirm an unbind. getUserInfo has to run before any callback
 * that loops over accountList, because those loops read the field without creating it.
 */
package com.iflytek.kuyin.bizuser.editaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.UserBind;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.kuyin.bizuser.editaccount.unregister.UserUnregisterFragment;
import com.iflytek.kuyin.bizuser.loginandbind.BindAndUnbindPresenter;
import com.iflytek.kuyin.bizuser.loginandbind.IBindPresenter;
import com.iflytek.kuyin.bizuser.loginandbind.IBindView;
import com.iflytek.lib.utility.ContextHelper;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.CustomAskDialog;
import com.iflytek.lib.view.inter.ActivityResultTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑账号信息页面的P层
 */
public class EditAccountPresenter {

    public Context mContext;
    public Activity mActivity;
    public EditAccountFragment mFragment;
    public IEditAccountView mEditAccountImpl; // 编辑信息的页面
    public IBindPresenter mBindAndUnbindPresenter; // 绑定、解绑的业务P层
    public IUpdateAccountView mIUpdateAccountImpl; // 更新信息的View回调
    public ChangeHeadPortraitDialog mChangeHeadPortraitDialog; // 修改头像的dialog
    /**
     * Rows handed to the fragment's adapter; created by getUserInfo and afterwards edited in place
     * by the callbacks below, each edit followed by notifyDataSetChanged on the edit view when it
     * is set.
     */
    public List<ItemAccountData> accountList;

    public EditAccountPresenter(Context context, Activity activity, EditAccountFragment fragment,
                                IEditAccountView iEditAccountView, IUpdateAccountView iUpdateAccountView,
                                IBindView iBindView) {
        mContext = context;
        mActivity = activity;
        mFragment = fragment;
        mEditAccountImpl = iEditAccountView;
        // The bind presenter is built here rather than passed in; it reports to the given bind
        // view, and onActivityResult forwards every result to it before handling its own request
        // codes.
        mBindAndUnbindPresenter = new BindAndUnbindPresenter(context, iBindView, null, null);
        mIUpdateAccountImpl = iUpdateAccountView;
    }

    /**
     * Builds a new list on every call, so row objects from an earlier call are dropped; a null
     * user still yields all six rows, only without content.
     */
    public void getUserInfo() {
        User user = UserMgr.getInstance().getUser();
        accountList = new ArrayList<>();
        initAccountList(accountList, user);
        mFragment.initAdapter(accountList);
    }

    /**
     * Every row is first created with defaults, so a null user or an empty bind list leaves each
     * bind row offering "show_bind". Rows are appended in a fixed order: avatar, nickname, phone,
     * QQ, WeChat, Weibo. Avatar and nickname rows get no bind tag, so the tag checks in the bind
     * callbacks never match them.
     */
    private void initAccountList(List<ItemAccountData> accountList, User user) {
        ItemAccountData headPortrait = new ItemAccountData();
        headPortrait.mItemType = "edit_head_portrait";
        headPortrait.mEditAccountKey = "头像";

        ItemAccountData nickData = new ItemAccountData();
        nickData.mItemType = "edit_account_info";
        nickData.mEditAccountKey = "昵称";
        nickData.mAccountInfoType = "account_info_nick";

        ItemAccountData telData = new ItemAccountData();
        telData.mEditAccountKey = "手机";
        telData.mItemType = "bind_number";
        telData.mNumberType = "number_tel";
        telData.mBindOrUnbindTag = "show_bind";

        ItemAccountData qqData = new ItemAccountData();
        qqData.mEditAccountKey = "QQ";
        qqData.mItemType = "bind_number";
        qqData.mNumberType = "number_qq";
        qqData.mBindOrUnbindTag = "show_bind";

        ItemAccountData wechatData = new ItemAccountData();
        wechatData.mEditAccountKey = "微信";
        wechatData.mItemType = "bind_number";
        wechatData.mNumberType = "number_weixin";
        wechatData.mBindOrUnbindTag = "show_bind";

        ItemAccountData weiboData = new ItemAccountData();
        weiboData.mEditAccountKey = "新浪微博";
        weiboData.mItemType = "bind_number";
        weiboData.mNumberType = "number_weibo";
        weiboData.mBindOrUnbindTag = "show_bind";

        // With no user, the rows keep the defaults set above and are added without content.
        if (user != null) {
            headPortrait.mHeadPortraitUrl = user.usrPic;

            nickData.mEditAccountContent = user.usrName;

            List<UserBind> binds = user.userBinds;
            if (ListUtils.isNotEmpty(binds)) {
                // The total bind count decides whether a third-party row may offer unbind: with
                // exactly one bind the row shows no action, with two or more it shows unbind. For
                // example, QQ as the only bind gives QQ "show_nothing", while QQ plus phone gives
                // QQ "show_unbind".
                int bindNumber = binds.size();
                for (UserBind userBind : binds) {
                    // The phone row never gets "show_unbind": a non-empty account shows nothing,
                    // and an empty one offers bind.
                    if (userBind.acctp == 1) {//手机
                        if (!TextUtils.isEmpty(userBind.acc)) {
                            telData.mEditAccountContent = userBind.acc;
                            telData.mBindOrUnbindTag = "show_nothing";
                        } else {
                            telData.mBindOrUnbindTag = "show_bind";
                        }
                    } else if (userBind.acctp == 4) {//qq
                        qqData.mEditAccountContent = userBind.nick;
                        // mAcc is kept separately from the displayed nick because unBind later
                        // sends the account, not the nickname.
                        qqData.mAcc = userBind.acc;
                        if (bindNumber == 1) {
                            qqData.mBindOrUnbindTag = "show_nothing";
                        } else {
                            qqData.mBindOrUnbindTag = "show_unbind";
                        }
                    } else if (userBind.acctp == 5) {//微信
                        wechatData.mEditAccountContent = userBind.nick;
                        wechatData.mAcc = userBind.acc;
                        if (bindNumber == 1) {
                            wechatData.mBindOrUnbindTag = "show_nothing";
                        } else {
                            wechatData.mBindOrUnbindTag = "show_unbind";
                        }
                    } else if (userBind.acctp == 3) {//微博
                        weiboData.mEditAccountContent = userBind.nick;
                        weiboData.mAcc = userBind.acc;
                        if (bindNumber == 1) {
                            weiboData.mBindOrUnbindTag = "show_nothing";
                        } else {
                            weiboData.mBindOrUnbindTag = "show_unbind";
                        }
                    }
                }
            } else {
                // An empty or null bind list sets the same bind tags as the defaults above.
                telData.mBindOrUnbindTag = "show_bind";
                qqData.mBindOrUnbindTag = "show_bind";
                wechatData.mBindOrUnbindTag = "show_bind";
                weiboData.mBindOrUnbindTag = "show_bind";
            }


        }
        //头像
        accountList.add(headPortrait);
        //昵称
        accountList.add(nickData);
        //绑定手机
        accountList.add(telData);
        //绑定QQ
        accountList.add(qqData);
        //绑定微信
        accountList.add(wechatData);
        //绑定微博
        accountList.add(weiboData);
    }

    /**
     * A new dialog is built on every call and kept in the field so that onActivityResult can pass
     * request codes 501, 502 and 503 on to it.
     */
    public void modifyHeadPortrait() {
        //修改头像
        mChangeHeadPortraitDialog = new ChangeHeadPortraitDialog(mContext, mActivity, mFragment,
                mEditAccountImpl, 0, mIUpdateAccountImpl);
        mChangeHeadPortraitDialog.show();
    }

    /**
     * Opens the unregister fragment inside BaseFragmentActivity with a title and page address
     * taken from string resources, under request code 10.
     */
    public void goUserUnregisterPage() {
        Intent intent = new Intent(mContext, BaseFragmentActivity.class);
        intent.putExtra("fragment_class_name", UserUnregisterFragment.class.getName());
        intent.putExtra("key_webview_title", mContext.getString(R.string.biz_user_unregister_user));
        intent.putExtra("key_webview_url", mContext.getString(R.string.biz_user_unregister_page_url));
        ((BaseActivity) mActivity).startActivityForResult(intent, 10, new ActivityResultTask() {
            @Override
            public void execute(int resultCode, Intent data) {
                // Only a RESULT_OK result whose extra "unregister_result" is true closes this
                // screen, and the same result and data are set on it first so its own caller
                // receives them; any other result leaves the screen open.
                if (resultCode == Activity.RESULT_OK && data.getBooleanExtra("unregister_result", false)) {
                    mActivity.setResult(resultCode, data);
                    mActivity.finish();
                }
            }
        });
    }

    /**
     * The condition reduces to mAccountInfoType being "account_info_sign", because once that holds
     * the first two tests are also true; the nickname row built in initAccountList does not open
     * anything here. Request code 602 is the one onActivityResult uses to reload the sign.
     */
    public void modifyAccountInfo(ItemAccountData itemData) {
        if (!"account_info_nick".equals(itemData.mAccountInfoType)
                && !"account_info_sex".equals(itemData.mAccountInfoType)
                && "account_info_sign".equals(itemData.mAccountInfoType)) {
            Intent editIntent = new Intent(mContext, BaseTitleFragmentActivity.class);
            editIntent.putExtra("fragment_class_name", ChangeSignFragment.class.getName());
            // The current sign is passed so the editor can start from the shown text.
            editIntent.putExtra("current_sign", itemData.mEditAccountContent);

            mFragment.startActivityForResult(editIntent, 602);
        }
    }

    /**
     * Chooses the action by the row's mNumberType; a null item or a type not listed below does
     * nothing.
     */
    public void bindAccount(final ItemAccountData itemData) {
        if (itemData == null) return;
        String numberType = itemData.mNumberType;
        if ("number_tel".equals(numberType)) {
            // Phone binding needs a user implementation from the router; without one the tap has
            // no effect.
            if (Router.getInstance().getUserImpl() != null) {
                // Request code 603, with the callback below rebuilding the rows from the user
                // stored in UserMgr.
                Router.getInstance().getUserImpl().goBindPhone((BaseFragmentActivity) ContextHelper.converseActivityContext(mContext), false, false,
                        603, new ActivityResultTask() {
                            @Override
                            public void execute(int resultCode, Intent data) {
                                // The callback re-reads the user from UserMgr rather than using
                                // the returned data.
                                User user = UserMgr.getInstance().getUser();
                                if (user != null) {
                                    // The phone row takes the account of the first acctp 1 bind
                                    // and stops offering an action. Any other row that showed
                                    // nothing becomes unbindable once the user has more than one
                                    // bind; for example, a lone WeChat bind ("show_nothing") turns
                                    // into "show_unbind" after a phone is added.
                                    for (ItemAccountData accountItemData : accountList) {
                                        if ("number_tel".equals(accountItemData.mNumberType)) {
                                            List<UserBind> binds = user.userBinds;
                                            if (ListUtils.isNotEmpty(binds)) {
                                                for (UserBind userBind : binds) {
                                                    if (1 == userBind.acctp) {
                                                        accountItemData.mEditAccountContent = userBind.acc;
                                                        accountItemData.mBindOrUnbindTag = "show_nothing";
                                                        break;
                                                    }
                                                }
                                            }
                                        } else if ("show_nothing".equals(accountItemData.mBindOrUnbindTag)
                                                && ListUtils.isNotEmpty(user.userBinds) && user.userBinds.size() > 1) {
                                            accountItemData.mBindOrUnbindTag = "show_unbind";
                                        }
                                    }
                                    if (mEditAccountImpl != null) {
                                        mEditAccountImpl.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
            }
        } else if ("number_qq".equals(numberType)) {
            // "show_bind" starts a bind; any other tag is handled as a bound account and asks for
            // confirmation before unbinding.
            if ("show_bind".equals(itemData.mBindOrUnbindTag)) {
                mBindAndUnbindPresenter.bindQQ();
            } else {
                // The confirmation text appends the nickname shown on the row.
                CustomAskDialog unbindDialog = new CustomAskDialog(mContext, null, "确定解除绑定QQ账号" + itemData.mEditAccountContent + "?",
                        "确定", "取消", true);
                unbindDialog.setListener(new CustomAskDialog.OnAskDlgListener() {
                    @Override
                    public void onClickOk() {
                        // The same type string "4" is stored on the fragment before the request
                        // and is what onUnBindSucResponse matches for the QQ row.
                        mFragment.setUnBinType("4");
                        // Unbinds by the account saved in mAcc, not by the displayed nickname.
                        mBindAndUnbindPresenter.unBind("4", itemData.mAcc);
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });
                unbindDialog.show();

            }
        } else if ("number_weixin".equals(numberType)) {
            if ("show_bind".equals(itemData.mBindOrUnbindTag)) {
                mBindAndUnbindPresenter.bindWX();
            } else {
                CustomAskDialog unbindDialog = new CustomAskDialog(mContext, null, "确定解除绑定微信账号" + itemData.mEditAccountContent + "?",
                        "确定", "取消", true);
                unbindDialog.setListener(new CustomAskDialog.OnAskDlgListener() {
                    @Override
                    public void onClickOk() {
                        // "5" here pairs with the WeChat branch of onUnBindSucResponse.
                        mFragment.setUnBinType("5");
                        mBindAndUnbindPresenter.unBind("5", itemData.mAcc);
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });
                unbindDialog.show();
            }

        } else if ("number_weibo".equals(numberType)) {
            if ("show_bind".equals(itemData.mBindOrUnbindTag)) {
                mBindAndUnbindPresenter.bindSina();
            } else {
                CustomAskDialog unbindDialog = new CustomAskDialog(mContext, null, "确定解除绑定新浪微博账号" + itemData.mEditAccountContent + "?",
                        "确定", "取消", true);
                unbindDialog.setListener(new CustomAskDialog.OnAskDlgListener() {
                    @Override
                    public void onClickOk() {
                        // "3" here pairs with the Weibo branch of onUnBindSucResponse.
                        mFragment.setUnBinType("3");
                        mBindAndUnbindPresenter.unBind("3", itemData.mAcc);
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });
                unbindDialog.show();
            }

        } else if ("number_huawei".equals(numberType)) {
            // Handles rows whose type is "number_huawei" the same way as the other third-party
            // rows.
            if ("show_bind".equals(itemData.mBindOrUnbindTag)) {
                mBindAndUnbindPresenter.bindHuaWei();
            } else {
                CustomAskDialog unbindDialog = new CustomAskDialog(mContext, null, "确定解除绑定华为账号" + itemData.mEditAccountContent + "?",
                        "确定", "取消", true);
                unbindDialog.setListener(new CustomAskDialog.OnAskDlgListener() {
                    @Override
                    public void onClickOk() {
                        // String.valueOf(7) yields "7", the string matched by the Huawei branches
                        // of onUnBindSucResponse and onBindSucResponse.
                        mFragment.setUnBinType(String.valueOf(7));
                        mBindAndUnbindPresenter.unBind(String.valueOf(7), itemData.mAcc);
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });
                unbindDialog.show();
            }

        }
    }

    /**
     * Every result goes to the bind presenter first, whatever the request code, and is then
     * handled here by request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mBindAndUnbindPresenter.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 头像选择相关的请求交给修改头像的dialog处理
            case 501:
            case 503:
            case 502:
                // The dialog exists only after modifyHeadPortrait has run, so results arriving
                // before that are ignored here.
                if (mChangeHeadPortraitDialog != null) {
                    mChangeHeadPortraitDialog.onActivityResult(requestCode, resultCode, data);
                }
                break;
            // Reloads the nickname from UserMgr into the first row whose info type is the
            // nickname, then redraws.
            case 601:
                User user = UserMgr.getInstance().getUser();
                if (user != null) {
                    for (ItemAccountData itemData : accountList) {
                        if ("account_info_nick".equals(itemData.mAccountInfoType)) {
                            itemData.mEditAccountContent = user.usrName;
                            if (mEditAccountImpl != null) {
                                mEditAccountImpl.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
                break;
            // Same code as modifyAccountInfo uses; reloads userSign from UserMgr into the first
            // sign row whatever the result code.
            case 602:
                if (UserMgr.getInstance().getUser() != null) {
                    for (ItemAccountData itemData : accountList) {
                        if ("account_info_sign".equals(itemData.mAccountInfoType)) {
                            itemData.mEditAccountContent = UserMgr.getInstance().getUser().userSign;
                            if (mEditAccountImpl != null) {
                                mEditAccountImpl.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Called with a tag naming what changed; only the avatar and sex tags are handled, and other
     * tags or a null user leave the rows unchanged.
     */
    public void onUpdateData(String updateDataTag) {

        User user = UserMgr.getInstance().getUser();
        if (user == null)
            return;
        if ("edit_head_portrait".equals(updateDataTag)) {
            for (ItemAccountData itemData : accountList) {
                if ("edit_head_portrait".equals(itemData.mItemType)) {
                    // The avatar row is found by item type, as it has no info type.
                    itemData.mHeadPortraitUrl = user.usrPic;
                    if (mEditAccountImpl != null) {
                        mEditAccountImpl.notifyDataSetChanged();
                    }
                    break;
                }
            }
        } else if ("account_info_sex".equals(updateDataTag)) {
            for (ItemAccountData itemData : accountList) {
                if ("account_info_sex".equals(itemData.mAccountInfoType)) {
                    // The sex row shows the text from getSexDescrption, not a raw value.
                    itemData.mEditAccountContent = user.getSexDescrption();
                    if (mEditAccountImpl != null) {
                        mEditAccountImpl.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    /**
     * bindType is the same string passed to unBind ("4", "5", "3" or "7"); the matching row loses
     * its content and offers bind again, while its mAcc is left as it was.
     */
    public void onUnBindSucResponse(String bindType) {
        User user = UserMgr.getInstance().getUser();
        if (user != null) {
            if ("4".equals(bindType)) {
                for (ItemAccountData itemData : accountList) {
                    if ("number_qq".equals(itemData.mNumberType)) {
                        itemData.mEditAccountContent = null;
                        itemData.mBindOrUnbindTag = "show_bind";
                        break;
                    }
                }
            } else if ("5".equals(bindType)) {
                for (ItemAccountData itemData : accountList) {
                    if ("number_weixin".equals(itemData.mNumberType)) {
                        itemData.mEditAccountContent = null;
                        itemData.mBindOrUnbindTag = "show_bind";
                        break;
                    }
                }
            } else if ("3".equals(bindType)) {
                for (ItemAccountData itemData : accountList) {
                    if ("number_weibo".equals(itemData.mNumberType)) {
                        itemData.mEditAccountContent = null;
                        itemData.mBindOrUnbindTag = "show_bind";
                        break;
                    }
                }
            } else if (String.valueOf(7).equals(bindType)) {
                for (ItemAccountData itemData : accountList) {
                    if ("number_huawei".equals(itemData.mNumberType)) {
                        itemData.mEditAccountContent = null;
                        itemData.mBindOrUnbindTag = "show_bind";
                        break;
                    }
                }
            }

            // 只剩一个绑定账号时不允许再解绑
            if (user.userBinds.size() == 1) {
                for (ItemAccountData accountItemData : accountList) {
                    if ("show_unbind".equals(accountItemData.mBindOrUnbindTag)) {
                        accountItemData.mBindOrUnbindTag = "show_nothing";
                        break;
                    }
                }
            }
            // One redraw after all row changes, also when bindType matched no branch.
            if (mEditAccountImpl != null) {
                mEditAccountImpl.notifyDataSetChanged();
            }
        }
    }

    /**
     * For the newly bound type, the row takes nick and account from the first matching bind in
     * UserMgr's user, and every other row that showed nothing, except the phone row, becomes
     * unbindable because the bind count has grown. For example, with WeChat alone
     * ("show_nothing"), binding QQ makes two binds, so both QQ and WeChat end up "show_unbind".
     */
    public void onBindSucResponse(String bindType) {
        User user = UserMgr.getInstance().getUser();
        if (user != null) {
            if (String.valueOf(4).equals(bindType)) {
                for (ItemAccountData accountData : accountList) {
                    if ("number_qq".equals(accountData.mNumberType)) {
                        List<UserBind> userBinds = user.userBinds;

                        // Relies on userBinds already holding the new bind; if no bind of this
                        // type is found, the row keeps its earlier content and tag.
                        for (UserBind userBind : userBinds) {
                            if (4 == userBind.acctp) {
                                accountData.mEditAccountContent = userBind.nick;
                                accountData.mAcc = userBind.acc;
                                // A size of 1 means the new bind is the only one, so the row
                                // offers no action.
                                if (userBinds.size() == 1) {
                                    accountData.mBindOrUnbindTag = "show_nothing";
                                } else {
                                    accountData.mBindOrUnbindTag = "show_unbind";
                                }
                                break;
                            }
                        }
                    } else if (!"number_tel".equals(accountData.mNumberType)) {
                        if ("show_nothing".equals(accountData.mBindOrUnbindTag)) {
                            accountData.mBindOrUnbindTag = "show_unbind";
                        }
                    }
                }
                if (mEditAccountImpl != null) {
                    mEditAccountImpl.notifyDataSetChanged();
                }
            } else if (String.valueOf(5).equals(bindType)) {
                for (ItemAccountData accountData : accountList) {
                    if ("number_weixin".equals(accountData.mNumberType)) {
                        List<UserBind> userBinds = user.userBinds;

                        for (UserBind userBind : userBinds) {
                            if (5 == userBind.acctp) {
                                accountData.mEditAccountContent = userBind.nick;
                                accountData.mAcc = userBind.acc;
                                if (userBinds.size() == 1) {
                                    accountData.mBindOrUnbindTag = "show_nothing";
                                } else {
                                    accountData.mBindOrUnbindTag = "show_unbind";
                                }
                                break;
                            }
                        }
                    } else if (!"number_tel".equals(accountData.mNumberType)) {
                        if ("show_nothing".equals(accountData.mBindOrUnbindTag)) {
                            accountData.mBindOrUnbindTag = "show_unbind";
                        }
                    }
                }
                if (mEditAccountImpl != null) {
                    mEditAccountImpl.notifyDataSetChanged();
                }
            } else if (String.valueOf(3).equals(bindType)) {
                for (ItemAccountData accountData : accountList) {
                    if ("number_weibo".equals(accountData.mNumberType)) {
                        List<UserBind> userBinds = user.userBinds;

                        for (UserBind userBind : userBinds) {
                            if (3 == userBind.acctp) {
                                accountData.mEditAccountContent = userBind.nick;
                                accountData.mAcc = userBind.acc;
                                if (userBinds.size() == 1) {
                                    accountData.mBindOrUnbindTag = "show_nothing";
                                } else {
                                    accountData.mBindOrUnbindTag = "show_unbind";
                                }
                                if (mEditAccountImpl != null) {
                                    mEditAccountImpl.notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                    } else if (!"number_tel".equals(accountData.mNumberType)) {
                        if ("show_nothing".equals(accountData.mBindOrUnbindTag)) {
                            accountData.mBindOrUnbindTag = "show_unbind";
                        }
                    }
                }
                if (mEditAccountImpl != null) {
                    mEditAccountImpl.notifyDataSetChanged();
                }
            } else if (String.valueOf(7).equals(bindType)) {
                for (ItemAccountData accountData : accountList) {
                    if ("number_huawei".equals(accountData.mNumberType)) {
                        List<UserBind> userBinds = user.userBinds;

                        for (UserBind userBind : userBinds) {
                            // Huawei binds are matched through isHuaWei rather than by an acctp
                            // number as in the other branches.
                            if (userBind.isHuaWei()) {
                                accountData.mEditAccountContent = userBind.nick;
                                accountData.mAcc = userBind.acc;
                                if (userBinds.size() == 1) {
                                    accountData.mBindOrUnbindTag = "show_nothing";
                                } else {
                                    accountData.mBindOrUnbindTag = "show_unbind";
                                }
                                if (mEditAccountImpl != null) {
                                    mEditAccountImpl.notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                    } else if (!"number_tel".equals(accountData.mNumberType)) {
                        if ("show_nothing".equals(accountData.mBindOrUnbindTag)) {
                            accountData.mBindOrUnbindTag = "show_unbind";
                        }
                    }
                }
                if (mEditAccountImpl != null) {
                    mEditAccountImpl.notifyDataSetChanged();
                }
            }
        }
    }

}
