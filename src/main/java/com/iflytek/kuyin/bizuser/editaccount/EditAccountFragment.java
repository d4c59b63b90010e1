/*
 * Hosts the profile editing list and hands nearly all logic to EditAccountPresenter. The presenter
 * builds the rows and returns them through initAdapter. Updates, bind results, the unregister
 * click and activity results are forwarded back to it. The page also implements the edit-view,
 * update-view and bind-view callbacks the presenter calls.
 */
package com.iflytek.kuyin.bizuser.editaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizuser.R;
import com.iflytek.kuyin.bizuser.loginandbind.IBindView;
import com.iflytek.lib.view.BaseFragment;

import java.util.List;

/**
 * 个人资料编辑页：头像、昵称、签名和绑定的账号（手机、QQ、微信、微博），以及注销账号入口。
 * 离开时以 RESULT_OK 返回，打开它的个人主页据此刷新。
 */
public class EditAccountFragment extends BaseFragment
        implements IEditAccountView, IUpdateAccountView, IBindView, View.OnClickListener {

    private RecyclerView mRecyclerView;
    private EditAccountAdapter mAdapter;
    private EditAccountPresenter mAccountPresenter;
    private View mUnregisterView;
    /**
     * 正在解绑的账号类型（解绑成功后据此更新那一行）
     */
    private String mUnBindType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is passed four times, once for each role it implements.
        mAccountPresenter = new EditAccountPresenter(getContext(), getActivity(), this, this, this, this);
        if (getActivity() != null) {
            // Set at creation rather than on exit, so back navigation also returns OK.
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's layout params from XML are not applied.
        View view = inflater.inflate(R.layout.biz_user_edit_account_layout, null);
        mRecyclerView = view.findViewById(R.id.biz_user_edit_account_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mUnregisterView = view.findViewById(R.id.biz_user_unregister_tv);
        mUnregisterView.setOnClickListener(this);
        mAccountPresenter.getUserInfo();
        return view;
    }

    @Override
    public String getTitle() {
        return "编辑资料";
    }

    /**
     * Creates a new adapter on each call and gives it the presenter.
     */
    public void initAdapter(List<ItemAccountData> accountList) {
        mAdapter = new EditAccountAdapter(getContext(), accountList, mAccountPresenter);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Must be set before an unbind request, so that unBindSuccess passes the right type to the
     * presenter.
     */
    public void setUnBinType(String unBindType) {
        mUnBindType = unBindType;
    }

    @Override
    public void notifyDataSetChanged() {
        // Does nothing until initAdapter has created the adapter.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUpdateData(String updateDataTag) {
        mAccountPresenter.onUpdateData(updateDataTag);
    }

    @Override
    public void bindSuccess(String message) {
        // 绑定的账号已记入当前用户，按它重建资料行
        mAccountPresenter.getUserInfo();
    }

    @Override
    public void unBindSuccess() {
        mAccountPresenter.onUnBindSucResponse(mUnBindType);
    }

    @Override
    public void onClick(View v) {
        if (v == mUnregisterView) {
            mAccountPresenter.goUserUnregisterPage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mAccountPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the presenter's chooser dialog if it is still showing, so it does not outlive
        // the page.
        if (mAccountPresenter.mChangeHeadPortraitDialog != null
                && mAccountPresenter.mChangeHeadPortraitDialog.isShowing()) {
            mAccountPresenter.mChangeHeadPortraitDialog.dismiss();
        }
    }
}
