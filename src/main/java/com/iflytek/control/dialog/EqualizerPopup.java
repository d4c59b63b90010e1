/*
 * Shows a horizontal list of sound-effect items in a PopupWindow that spans the screen width and
 * is 80dp high, built once by initView from the constructor. A tap reports the tapped item to
 * EqualizerSelectListener but does not move the highlight; the owner must call setSelectedItem,
 * which pushes the choice into the adapter and redraws. The caller shows and places the popup
 * itself through the public popupWindow field, using popupHeight in pixels.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.iflytek.control.HorizontalListView;
import com.iflytek.http.protocol.revbs.RevbItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.equalizer.EqualizerAdapter;
import com.iflytek.utility.DensityUtils;

import java.util.List;

/**
 * 均衡仪PopupWindow
 * 
 */
public final class EqualizerPopup implements AdapterView.OnItemClickListener
{
    public PopupWindow popupWindow;

    // px
    public int popupHeight;

    private int leftMargin;

    // 列表中的音效条目
    private List<RevbItem> items;

    private EqualizerAdapter adapter;
    // 选中的音效
    private RevbItem selectedItem;

    private HorizontalListView listView;

    private View rowView;

    private Context context;

    private EqualizerSelectListener listener;

    private PopupWindow.OnDismissListener dismissListener;

    /*
     * 初始化
     */
    public EqualizerPopup(Context context,
                          List<RevbItem> items,
                          RevbItem selectedItem,
                          int leftMargin,
                          EqualizerSelectListener listener,
                          PopupWindow.OnDismissListener dismissListener)
    {

        this.context = context;
        this.items = items;

        // 80dp converted to pixels; initView also uses this value as the popup height.
        popupHeight = DensityUtils.dip2px(80.0F,
                                     this.context);
        this.selectedItem = selectedItem;
        this.leftMargin = leftMargin;

        this.listener = listener;
        this.dismissListener = dismissListener;

        initView();
    }

    public final void setSelectedItem(RevbItem selectedItem)
    {
        // The new selection is stored here and copied into the adapter, whose notifyDataSetChanged
        // redraws the rows so the highlight follows it; the adapter check only matters if initView
        // has not run yet.
        this.selectedItem = selectedItem;

        if (adapter != null)
        {
            adapter.selectedItem = this.selectedItem;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化布局
     */
    public final void initView()
    {
        int width;
        int height;

        View subView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.music_edit_audio_layout,
                                                                      null);

        listView = (HorizontalListView) subView.findViewById(R.id.audio_listview);
        rowView = subView.findViewById(R.id.row);
        width = MyApplication.getInstance().screenInfo.width;

        height = popupHeight;
        popupWindow = new PopupWindow(subView,
                                      width,
                                      height);
        popupWindow.setBackgroundDrawable(context.getResources()
                                                 .getDrawable(R.drawable.transparent_background));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        // dismissListener runs whenever the popup closes, including through dismissPopup.
        popupWindow.setOnDismissListener(dismissListener);
        adapter = new EqualizerAdapter(context,
                                       items,
                                       selectedItem);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The cast requires the row's parent in the layout to be a LinearLayout; the left margin
        // shifts the row right by leftMargin pixels and is written into the existing params in
        // place, before the popup is shown.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rowView.getLayoutParams();
        lp.setMargins(leftMargin,
                      0,
                      0,
                      0);

    }

    /**
     * 关闭弹窗
     */
    public final void dismissPopup()
    {
        if (popupWindow != null)
        {
            popupWindow.dismiss();
        }
    }

    public final boolean isShowing()
    {
        if (popupWindow != null)
        {
            return popupWindow.isShowing();
        }

        return false;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position indexes the same list the adapter was built from, so the reported item is the
        // one drawn at the tapped cell; the local selectedItem shadows the field, which this
        // method leaves unchanged.
        if (items != null)
        {
            RevbItem selectedItem = items.get(position);

            if (listener != null)
            {
                listener.onEqualizerSelect(selectedItem);
            }

        }
    }

    public interface EqualizerSelectListener
    {
        public void onEqualizerSelect(RevbItem equalizer);
    }
}
