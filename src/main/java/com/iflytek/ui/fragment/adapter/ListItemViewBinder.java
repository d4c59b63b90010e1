package com.iflytek.ui.fragment.adapter;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

/**
 * The action area under a ring row (the menu of set colour ring, download, comment and share, and
 * the download progress with its control), shared by the album ring rows and the comment rows
 * (layout ui_ring_action_bar, included in both rows), and the look-up of a visible row.
 */
public final class ListItemViewBinder {

    private ListItemViewBinder() {
    }

    /** The action views under the names the comment rows use. */
    public static class ActionViewHolder {
        public View actionLayout;// 整个操作区
        public View operateLayout;// 操作按钮
        public TextView colorRingBtn;
        public TextView downloadBtn;
        public TextView commentBtn;
        public TextView shareBtn;
        public View progressLayout;// 下载进度
        public TextView progressText;
        public ProgressBar progressBar;
        public View downloadCtrlLayout;// 下载控制
        public ImageView downloadCtrlBtn;
    }

    /** The action views under the names the album ring rows use. */
    public static class BaseViewHolder {
        public View detailLayout;// 整个操作区
        public View normalLayout;// 操作按钮
        public TextView colorRingMenuButton;
        public TextView downloadButton;
        public TextView onlyDownloadButton;
        public TextView commentButton;
        public TextView shareButton;
        public View progressLayout;// 下载进度
        public TextView progressText;
        public ProgressBar progressBar;
        public ImageView controlIcon;// 暂停/继续下载
        public View cancelButton;// 取消下载
        public View footerDivider;
    }

    /** Finds the action views of a comment row in its view. */
    public static void initActionViews(ActionViewHolder holder, View convertView) {
        holder.actionLayout = convertView.findViewById(R.id.ring_action_layout);
        holder.operateLayout = convertView.findViewById(R.id.ring_action_operate_layout);
        holder.colorRingBtn = (TextView) convertView.findViewById(R.id.ring_action_colorring);
        holder.downloadBtn = (TextView) convertView.findViewById(R.id.ring_action_download);
        holder.commentBtn = (TextView) convertView.findViewById(R.id.ring_action_comment);
        holder.shareBtn = (TextView) convertView.findViewById(R.id.ring_action_share);
        holder.progressLayout = convertView.findViewById(R.id.ring_action_progress_layout);
        holder.progressText = (TextView) convertView.findViewById(R.id.ring_action_progress_text);
        holder.progressBar = (ProgressBar) convertView.findViewById(R.id.ring_action_progress_bar);
        holder.downloadCtrlLayout = convertView.findViewById(R.id.ring_action_download_ctrl_layout);
        holder.downloadCtrlBtn = (ImageView) convertView.findViewById(R.id.ring_action_download_ctrl);
    }

    /** Finds the action views of an album ring row in its view. */
    public static void bind(BaseViewHolder holder, View convertView) {
        holder.detailLayout = convertView.findViewById(R.id.ring_action_layout);
        holder.normalLayout = convertView.findViewById(R.id.ring_action_operate_layout);
        holder.colorRingMenuButton = (TextView) convertView.findViewById(R.id.ring_action_colorring);
        holder.downloadButton = (TextView) convertView.findViewById(R.id.ring_action_download);
        holder.onlyDownloadButton = (TextView) convertView.findViewById(R.id.ring_action_only_download);
        holder.commentButton = (TextView) convertView.findViewById(R.id.ring_action_comment);
        holder.shareButton = (TextView) convertView.findViewById(R.id.ring_action_share);
        holder.progressLayout = convertView.findViewById(R.id.ring_action_progress_layout);
        holder.progressText = (TextView) convertView.findViewById(R.id.ring_action_progress_text);
        holder.progressBar = (ProgressBar) convertView.findViewById(R.id.ring_action_progress_bar);
        holder.controlIcon = (ImageView) convertView.findViewById(R.id.ring_action_download_ctrl);
        holder.cancelButton = convertView.findViewById(R.id.ring_action_cancel);
        holder.footerDivider = convertView.findViewById(R.id.ring_action_footer_divider);
    }

    /**
     * The view of the adapter's item at this position if it is on screen, else null. Header
     * views of the list come before the adapter's items.
     */
    public static View findItemView(int position, ListView listView) {
        if (listView == null || position < 0) {
            return null;
        }
        return childAt(position + listView.getHeaderViewsCount(), listView);
    }

    /**
     * The view of this group if it is on screen, else null. In an expandable list a group's place
     * counts the children shown before it.
     */
    public static View getVisibleGroupView(int groupPosition, ListView listView) {
        if (listView == null || groupPosition < 0) {
            return null;
        }
        if (listView instanceof ExpandableListView) {
            ExpandableListView expandableListView = (ExpandableListView) listView;
            int flatPosition = expandableListView.getFlatListPosition(
                    ExpandableListView.getPackedPositionForGroup(groupPosition));
            return childAt(flatPosition, listView);
        }
        return findItemView(groupPosition, listView);
    }

    private static View childAt(int flatPosition, ListView listView) {
        int index = flatPosition - listView.getFirstVisiblePosition();
        if (index < 0 || index >= listView.getChildCount()) {
            return null;
        }
        return listView.getChildAt(index);
    }
}
