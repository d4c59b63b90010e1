/*
 * Shows a titled list of items in a MyDialog and reports which row the user tapped. The
 * constructor builds the view at once. dismiss() clears mDialog and show() then rebuilds it from
 * the stored title and list, so one instance can be shown again after closing. A tap on a row
 * closes the dialog and then passes the row index to the listener set with setListener. With no
 * listener set, taps do nothing and the dialog stays open.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

import java.util.List;

/**
 *         A generic dialog with title and list browser
 */

public class ListSelectedDialog implements AdapterView.OnItemClickListener {
    /**
     * List entries need only supply a title; the whole list is handed as it is to
     * ListSelectedDialogAdapter in creatDialog.
     */
    public abstract static class BaseSelectedItem {
        abstract public String getTitle();
    }

    public interface OnSelectedItemListener {
        void onItemSelected(int position);
    }

    private Context mContext;

    private LayoutInflater mLayoutInf;
    private MyDialog mDialog;
    private TextView mTitleText;
    private ImageView mDivider;

    private ListView mContentList;
    private BaseAdapter mAdapter;
    private OnSelectedItemListener mListener;

    private List<? extends BaseSelectedItem> mDataList;
    private String mTitle;

    public ListSelectedDialog(Context context, String title,
            List<? extends BaseSelectedItem> dataList) {
        mContext = context;
        mLayoutInf = LayoutInflater.from(mContext);
        mTitle = title;
        mDataList = dataList;
        creatDialog();
    }

    public void setListener(OnSelectedItemListener listener) {
        mListener = listener;
    }

    public void show() {
        // dismiss() sets mDialog to null, so this inflates a fresh layout and adapter from mTitle
        // and mDataList before showing.
        if (mDialog == null) {
            creatDialog();
        }
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public boolean isShow() {
        return mDialog != null ? mDialog.isShowing() : false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The index is checked against the adapter count, so a position past the adapter's rows is
        // ignored. The dialog is closed before the callback runs.
        if (mListener != null && position < mAdapter.getCount()) {
            dismiss();
            mListener.onItemSelected(position);
        }
    }

    /**
     * A null title hides the title text and the divider. Any other value, even an empty string,
     * shows both. The value is also kept, so a later rebuild in show() uses it.
     */
    public void setTitle(String title) {
        mTitle = title;
        if (mTitle != null) {
            mTitleText.setVisibility(View.VISIBLE);
            if (mDivider != null) {
                mDivider.setVisibility(View.VISIBLE);
            }
            mTitleText.setText(mTitle);
        } else {
            mTitleText.setVisibility(View.GONE);
            if (mDivider != null) {
                mDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs mLayoutInf, mContext, mTitle and mDataList set first, as the constructor does. Each
     * call replaces the title view, list view and adapter, so views held from an earlier build are
     * no longer on screen.
     */
    private void creatDialog() {
        mDialog = null;
        View view = mLayoutInf.inflate(R.layout.listselectdialog, null);

        mTitleText = (TextView) view.findViewById(R.id.dialog_title);
        if (mTitle != null) {
            mTitleText.setText(mTitle);
        }

        mContentList = (ListView) view.findViewById(R.id.listdlg_content);
        mAdapter = new ListSelectedDialogAdapter(mContext, mDataList);

        mContentList.setAdapter(mAdapter);
        mContentList.setOnItemClickListener(this);

        mDialog = new MyDialog(mContext);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
    }
}
