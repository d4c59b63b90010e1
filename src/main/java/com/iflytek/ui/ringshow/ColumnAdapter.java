/*
 * Shows a list of Colres entries as a grid of rows, with three square cells in each row. The cell
 * size is fixed from the screen width when the adapter is built. getCount turns the item count
 * into a row count. getView inflates or reuses a row whose ColumnHolder keeps the views of its
 * three cells, and bindCell fills each cell from list index row*3+cell or hides it when that index
 * is past the end. setData swaps in a new list, and a tap on a filled cell passes its Colres to
 * the OnColumnClickListener given to the constructor.
 */
package com.iflytek.ui.ringshow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.bean.Colres;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.ScreenUtils;

import java.util.ArrayList;

public final class ColumnAdapter extends BaseAdapter
{

    public ColumnAdapter(Context context, ArrayList<Colres> colresList, OnColumnClickListener listener)
    {
        this.context = context;
        this.colresList = colresList;
        inflater = LayoutInflater.from(MyApplication.getInstance());
        // three cells per row: screen width minus side margins and gaps
        itemSize = (ScreenUtils.getScreenWidth(MyApplication.getInstance()) - DensityUtils.dip2px(16F, context) * 2 - DensityUtils.dip2px(13F, context) * 2) / 3;
        this.listener = listener;
    }

    /**
     * Replaces the whole list; notifyDataSetChanged makes the list view call getCount and getView
     * again for the new rows.
     */
    public final void setData(ArrayList<Colres> colresList)
    {
        this.colresList = colresList;
        notifyDataSetChanged();
    }

    public final int getCount()
    {
        // one row per three items
        if (colresList == null)
            return 0;
        // Rounds up so a partial last row still counts: 7 items give 7/3 = 2 full rows plus one,
        // so 3 rows, while 6 items give exactly 2.
        if (colresList.size() % 3 == 0)
            return colresList.size() / 3;
        else
            return colresList.size() / 3 + 1;
    }

    public final Object getItem(int i)
    {
        return Integer.valueOf(i);
    }

    public final long getItemId(int i)
    {
        return (long)i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        View view1;
        ColumnHolder columnholder;
        // A new row is inflated and the views of its three cells are looked up once, then kept in
        // the tag so that recycled rows skip findViewById.
        if (view == null)
        {
            view1 = inflater.inflate(R.layout.ringshow_ringcolumn_item, null);
            columnholder = new ColumnHolder();
            findCellViews(columnholder.cells[0], view1, R.id.item1, R.id.icon1, R.id.title1);
            findCellViews(columnholder.cells[1], view1, R.id.item2, R.id.icon2, R.id.title2);
            findCellViews(columnholder.cells[2], view1, R.id.item3, R.id.icon3, R.id.title3);
            view1.setTag(columnholder);
        } else
        {
            view1 = view;
            columnholder = (ColumnHolder)view.getTag();
        }
        // First list index of this row; for example, row 2 covers items 6, 7 and 8.
        int j = i * 3;
        bindCell(columnholder, j, 0);
        bindCell(columnholder, j + 1, 1);
        bindCell(columnholder, j + 2, 2);
        return view1;
    }

    private void bindCell(ColumnHolder columnholder, int i, int j)
    {
        // Cells past the end of the list, meaning the trailing cells of a partial last row, are
        // made INVISIBLE rather than GONE so they keep their space and the filled cells stay in
        // place.
        if (i < 0 || i >= colresList.size())
        {
            columnholder.cells[j].root.setVisibility(View.INVISIBLE);
            return;
        }
        final Colres colres = colresList.get(i);
        if (colres != null)
        {
            // Visibility is set back to VISIBLE because a recycled row may have had this cell
            // hidden while it showed a shorter row.
            columnholder.cells[j].root.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(columnholder.cells[j].icon, colres.fimg);
            columnholder.cells[j].title.setText(colres.name);
            android.widget.LinearLayout.LayoutParams layoutparams = (android.widget.LinearLayout.LayoutParams)columnholder.cells[j].root.getLayoutParams();
            layoutparams.width = itemSize;
            layoutparams.height = itemSize;
            // A new listener is made on every bind and captures this cell's Colres, so a reused
            // view never reports the item it showed before.
            columnholder.cells[j].root.setOnClickListener(new android.view.View.OnClickListener() {

                public final void onClick(View view)
                {
                    if (listener != null)
                        listener.onColumnClick(colres);
                }

                ;
            });
            return;
        } else
        {
            // A null entry hides the cell and removes its listener.
            columnholder.cells[j].root.setVisibility(View.INVISIBLE);
            columnholder.cells[j].root.setOnClickListener(null);
            return;
        }
    }

    /**
     * Fills one CellHolder from the row view, using the given ids for the cell's root, image and
     * title.
     */
    private static void findCellViews(ColumnHolder.CellHolder cellholder, View view, int i, int j, int k)
    {
        cellholder.root = view.findViewById(i);
        cellholder.icon = (SimpleDraweeView) view.findViewById(j);
        cellholder.title = (TextView)view.findViewById(k);
    }

    private Context context;
    private ArrayList<Colres> colresList;
    private LayoutInflater inflater;
    private OnColumnClickListener listener;
    /**
     * Edge in pixels of every cell, applied as both width and height in bindCell; for example, if
     * the two dp values convert to 48 and 39 px on a 1080 px screen, 1080 - 96 - 78 = 906, and 906
     * / 3 gives 302 px, with integer division dropping any remainder.
     */
    private int itemSize;

    private final class ColumnHolder
    {

    /**
     * Always three entries, one per cell, created in the constructor and filled by findCellViews.
     */
    public CellHolder cells[];

        final class CellHolder
        {

            public View root;
            public SimpleDraweeView icon;
            public TextView title;
        }

    ColumnHolder()
    {
        super();
        cells = new CellHolder[3];
        for (int i = 0; i < cells.length; i++)
            cells[i] = new CellHolder();

    }
    }

    public static interface OnColumnClickListener
    {

        public abstract void onColumnClick(Colres colres);
    }

}
