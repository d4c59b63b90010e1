/*
 * ListView adapter over the list of PermissionModel passed in. It reads mName and mOpenStatus each
 * time a row is bound, so changing a model and refreshing the list updates that row. A tap on an
 * unopened row's open text is passed to the listener with that row's model.
 */
package com.iflytek.kuyin.bizmvbase.phoneshowpermission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.kuyin.bizmvbase.R;

import java.util.List;

/**
 * 权限引导列表：每项显示名称与状态，未开通的项可点“去开通”
 */
public class PermissionOpenAdapter extends BaseAdapter {

    public interface OnPermissionOpenListener {
        void onClickOpen(PermissionModel model);
    }

    private Context mContext;
    private List<PermissionModel> mModels;
    private OnPermissionOpenListener mListener;

    public PermissionOpenAdapter(Context context, List<PermissionModel> models, OnPermissionOpenListener listener) {
        mContext = context;
        mModels = models;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, but getItem still needs a non-null list.
        return mModels == null ? 0 : mModels.size();
    }

    @Override
    public PermissionModel getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so both branches below reset the text, the enabled state and the
        // click listener.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.biz_mv_permission_open_item, parent, false);
        }
        final PermissionModel model = getItem(position);
        TextView nameTv = convertView.findViewById(R.id.permission_name_tv);
        TextView openTv = convertView.findViewById(R.id.permission_open_tv);
        nameTv.setText(model.mName);
        if (model.mOpenStatus) {
            openTv.setText(R.string.biz_mv_permission_opened);
            openTv.setEnabled(false);
            // Clears a listener left over from a recycled row that was not opened.
            openTv.setOnClickListener(null);
        } else {
            openTv.setText(R.string.biz_mv_permission_go_open);
            openTv.setEnabled(true);
            // The captured final model belongs to this position, so a recycled view never reports
            // an older row.
            openTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickOpen(model);
                    }
                }
            });
        }
        return convertView;
    }
}
