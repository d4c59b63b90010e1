package com.iflytek.kuyin.bizmine.editaccount;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.corebusiness.loginandbind.BindView;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.lib.view.BaseFragment;

import java.util.List;

/**
 * 个人资料编辑界面
 */

public class EditAccountFragment extends BaseFragment implements BindView,
        EditAccountView, PhotoCallback, com.iflytek.lib.view.inter.TitleBarCallback, com.iflytek.lib.view.inter.TitleTextProvider, com.iflytek.lib.view.inter.KeyDownHandler {

    /**
     * 列表
     */
    private RecyclerView recyclerView;

    /**
     * 布局管理器
     */
    private LinearLayoutManager layoutManager;

    /**
     * 适配器
     */
    private EditAccountAdapter adapter;

    /**
     * 列表内容
     */
    private List<AccountItem> items;

    /**
     * 编辑资料的Presenter
     */
    private EditAccountPresenter presenter;

    /**
     * 判断请求暂存标记
     */
    private String pendingValue;

    /**
     * Set through setCancelCallback. showLoading dispatches dialog cancellation to it.
     */
    private CancelCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new EditAccountPresenter(getContext(), getActivity(), this, this, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.biz_mine_edit_account_layout, null);
        recyclerView = (RecyclerView) v.findViewById(R.id.edit_account_xrecyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // setItems attaches the adapter to recyclerView, so recyclerView and its layout manager
        // are set up before loading starts.
        presenter.loadAccountItems();
        return v;
    }

    /**
     * 设置adapter
     *
     * @param items
     */
    public void setItems(List<AccountItem> items) {
        this.items = items;
        // A fresh adapter is built for each new list. Later edits to the same list only need
        // refreshList.
        adapter = new EditAccountAdapter(getContext(),items,presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public String getTitleText() {
        return "编辑资料";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results reach the presenter. Cancelled or failed results are dropped
        // here.
        if (resultCode == Activity.RESULT_OK) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfirmCancel() {

    }

    @Override
    public void onConfirmOk() {
        // Hands back the value last stored by setPendingValue. It is null if nothing was stored.
        presenter.confirmPending(pendingValue);
    }

    @Override
    public void onRequestComplete(int requestCode) {
    }

    @Override
    public boolean handleBackPressed() {
        // Back always returns RESULT_OK to the caller, even when nothing was edited.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Does the same as handleBackPressed, but only on the first press. It returns false, so
        // the event is not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
        return false;
    }

    @Override
    public void onBindFailed() {

    }

    @Override
    public void onUnbindFailed() {

    }

    @Override
    public void onUnbindSuccess(String msg) {
        presenter.handleUnbindSuccess(msg);
    }

    @Override
    public void refreshList() {
        // adapter is null until setItems runs, so a refresh before that does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideLoading() {
        dismissWaitingDialog();
    }

    @Override
    public void onPhotoResult(boolean isSuccess, Bitmap bitmap, String path,
                  boolean isFromAlbum) {

    }

    @Override
    public void onBindSuccess(String msg) {
        presenter.handleBindSuccess(msg);
    }

    public void setPendingValue(String value){
        this.pendingValue = value;
    }

    @Override
    public void showLoading(final int requestCode) {
        showWaitingDialog(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // setCancelCallback must have been called before this point, because cancelling
                // the dialog calls callback.
                callback.onCancel(requestCode);
            }
        });
    }

    @Override
    public void setCancelCallback(CancelCallback callback) {
        this.callback = callback;
    }
}
