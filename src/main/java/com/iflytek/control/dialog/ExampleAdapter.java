/*
 * Binds a list of text categories to rows that each show the category's mName. Rows are recycled
 * through a tag that holds their TextView.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;
import com.iflytek.ringdiyclient.R;

import java.util.List;

/**
 * 范例分类列表：每行一个分类的名称；点击由所在的 ListDialog 告诉监听者
 */
public class ExampleAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    private List<QueryTextCategoryListResult.TextCategoryItem> mList;

    public ExampleAdapter(Context context, List<QueryTextCategoryListResult.TextCategoryItem> list)
    {
        mInflater = LayoutInflater.from(context);
        // Kept as given and must not be null, since getCount reads its size directly.
        mList = list;
    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position as an Integer, not the category item.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TextView name;
        // A fresh row stores its TextView as its tag, so a recycled row skips findViewById.
        // Inflating with a null parent drops the layout root's params.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.exampleitem, null);
            name = (TextView) convertView.findViewById(R.id.examplename);
            convertView.setTag(name);
        }
        else
        {
            name = (TextView) convertView.getTag();
        }
        name.setText(mList.get(position).mName);
        return convertView;
    }
}
