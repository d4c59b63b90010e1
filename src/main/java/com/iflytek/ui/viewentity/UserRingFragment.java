/*
 * Lists a user's rings under the header of HeaderListFragment, which pages through createRequest
 * and onPageLoaded. onCreate reads the arguments built by buildArgs once. createRequest then picks
 * the liked-rings or made-rings request by mType, and onPageLoaded adds each page of RingResItem
 * to mItems, clearing it first for the first page. Rows show the title and singer, and a tap opens
 * RingDetailActivity with the ring's id and the location tag.
 */
package com.iflytek.ui.viewentity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryringworks.QueryUserRingWorksRequest;
import com.iflytek.http.protocol.queryringworks.RingWorksResult;
import com.iflytek.http.protocol.queryuserlikeringworks.LikeRingWorksRequest;
import com.iflytek.ui.RingDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's rings, under the user's main page header: type 3 the rings the user collected
 * (liked), any other type the rings the user made. A tap opens the ring's detail.
 */
public class UserRingFragment extends HeaderListFragment implements AdapterView.OnItemClickListener {

    /**
     * 3 selects the collected rings and any other value the rings the user made; it is protected
     * so UserWorkFragment can switch it.
     */
    protected int mType;
    protected boolean mIsMe;
    protected boolean mIsStorePage;
    protected BindInfo mAccount;
    /**
     * A colour string for Color.parseColor, or null to keep the view's own background.
     */
    private String mBackgroundColor;
    private final List<RingResItem> mItems = new ArrayList<RingResItem>();
    private ArrayAdapter<RingResItem> mAdapter;

    public static UserRingFragment getInstance(int type, boolean isMe, boolean isStorePage, BindInfo account,
                                               boolean showDelete, String backgroundColor, String loc) {
        UserRingFragment fragment = new UserRingFragment();
        fragment.setArguments(buildArgs(type, isMe, isStorePage, account, backgroundColor, loc));
        return fragment;
    }

    /**
     * Shared with UserWorkFragment, so both write the same keys that onCreate reads.
     */
    protected static Bundle buildArgs(int type, boolean isMe, boolean isStorePage, BindInfo account,
                                      String backgroundColor, String loc) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putBoolean("isme", isMe);
        args.putBoolean("isstorepage", isStorePage);
        args.putSerializable("account", account);
        args.putString("bgcolor", backgroundColor);
        args.putString("tag_loc", loc);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field takes its default: type 0, both flags false, and no
        // account, colour or location.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mType = args.getInt("type");
        mIsMe = args.getBoolean("isme");
        mIsStorePage = args.getBoolean("isstorepage");
        mAccount = (BindInfo) args.getSerializable("account");
        mBackgroundColor = args.getString("bgcolor");
        mLoc = args.getString("tag_loc");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.createView(inflater, container, savedInstanceState);
        if (mBackgroundColor != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as one that has no leading '#' and is not a known colour name.
            view.setBackgroundColor(Color.parseColor(mBackgroundColor));
        }
        // ArrayAdapter fills text1 with each item's toString; getView overwrites it with the title
        // and puts the singer in text2.
        mAdapter = new ArrayAdapter<RingResItem>(mActivity, android.R.layout.simple_list_item_2, android.R.id.text1, mItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                RingResItem item = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(item.getTitle());
                ((TextView) row.findViewById(android.R.id.text2)).setText(item.mSinger);
                return row;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    protected ProtocolRequest createRequest(int pageIndex) {
        // Without an account there is nothing to ask for, so null is returned.
        if (mAccount == null) {
            return null;
        }
        return mType == 3 ? new LikeRingWorksRequest(mAccount.mId) : new QueryUserRingWorksRequest(mAccount.mId);
    }

    @Override
    protected BasePageResult onPageLoaded(BaseResult result, boolean firstPage) {
        if (!(result instanceof RingWorksResult)) {
            return null;
        }
        RingWorksResult works = (RingWorksResult) result;
        // The first page replaces what the list held before; later pages are appended.
        if (firstPage) {
            mItems.clear();
        }
        mItems.addAll(works.mResItems);
        mAdapter.notifyDataSetChanged();
        // The result goes back to the base as the page result; a result of another type gives null
        // instead.
        return works;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition resolves the row through the list's own adapter, so a row that is not
        // a RingResItem, such as a header view, opens nothing.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof RingResItem) {
            Intent intent = new Intent(mActivity, RingDetailActivity.class);
            intent.putExtra("workid", ((RingResItem) item).getId());
            intent.putExtra("tag_loc", mLoc);
            startActivity(intent);
        }
    }
}
