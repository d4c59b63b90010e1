/*
 * Lists the MVs linked to a ring in a two-column grid, under a header that shows the ring name,
 * the singer and a description. initArguments reads the ring and stats values from the bundle, and
 * createPresenter hands them to a RingLinkMVPresenter. bindListData creates the MvRingListAdapter
 * on the first delivery and only resets its data afterwards. initViews writes ringName, singerName
 * and ringDesc into the header, so it expects initArguments to have run first. Tapping the back
 * image closes the hosting activity.
 */
package com.iflytek.kuyin.bizmvring.ringlink;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.corebusiness.abstracts.AbstractPresenter;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsSearchParams;
import com.iflytek.kuyin.bizmvbase.MvRingListAdapter;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.lib.utility.DensityUtils;
import com.iflytek.lib.view.BaseRecycleViewFragment;
import com.iflytek.lib.view.divider.HorizontalDividerItemDecoration;
import com.iflytek.lib.view.inter.IPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 铃声关联查询关联的mv瀑布流数据
 */
public class RingLinkMVFragment extends BaseRecycleViewFragment {

    private TextView ringNameTv;
    private TextView singerDescTv;
    private ImageView backView;

    private String mvId;
    private String singerName;
    private String ringDesc;
    private int position;
    private RingResItem ringResItem;
    private String ringName;

    private StatsEntryInfo statsEntryInfo;
    private StatsSearchParams statsSearchParams;

    @Override
    public void initArguments() {
        Bundle arguments = getArguments();
        if (null != arguments) {
            mvId = arguments.getString("ring_link_mv_id");
            ringName = arguments.getString("ring_name");
            singerName = arguments.getString("ring_singer");
            ringDesc = arguments.getString("ring_desc");
            // Position defaults to 0 when the key is missing.
            position = arguments.getInt("ring_position", 0);
            ringResItem = (RingResItem) arguments.getSerializable("ring_res_col");
            statsEntryInfo = (StatsEntryInfo) arguments.getSerializable("bundle_argument_entry_stats");
            statsSearchParams = (StatsSearchParams) arguments.getSerializable("stats_search_params");
        }
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        // Uses the same 10dp left and top padding as the other grids, with a divider drawable
        // specific to this result list.
        int ui_padding = DensityUtils.dp2px(10.0F, getContext());
        recyclerView.setPadding(ui_padding, ui_padding, 0, 0);
        recyclerView.addItemDecoration(new
                HorizontalDividerItemDecoration.Builder(getContext())
                .drawable(R.drawable.biz_mv_ring_link_mv_result_divider)
                .build());

        ringNameTv = (TextView) contentView.findViewById(R.id.ring_link_mv_ring_name);
        ringNameTv.setText(ringName);

        singerDescTv = (TextView) contentView.findViewById(R.id.singer_name_desc_tv);
        // A singer name longer than 15 characters is cut to its first 15 plus "..." (a
        // 20-character name shows 15 characters and the ellipsis). The field itself is
        // overwritten, so it keeps the shortened value.
        if (singerName.length() > 15) {
            singerName = singerName.substring(0, 15) + "...";
        }
        // Singer and description share one text view, separated by three spaces.
        singerDescTv.setText(singerName + "   " + ringDesc);

        backView = (ImageView) contentView.findViewById(R.id.ring_link_mv_back);
        // The fragment itself is the click listener, and its onClick handles the back view.
        backView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        // This layout holds the header views looked up in initViews as well as the list.
        return R.layout.biz_mv_ring_link_mv_layout;
    }

    @Override
    public void onDataLoaded(boolean success, List<?> data) {
        super.onDataLoaded(success, data);
    }

    @Override
    protected void bindListData(ArrayList<?> data) {
        if (null == adapter) {
            // The first delivery builds the adapter with the presenter as its item handler; later
            // deliveries only swap the data.
            adapter = new MvRingListAdapter(getContext(), data, (RingLinkMVPresenter) presenter, false);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(data);
        }
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 2);
    }

    @Override
    public IPresenter createPresenter(Bundle savedInstanceState) {
        // The presenter receives the ring name, MV id, ring item, position and search stats read
        // from the arguments. The entry stats are set afterwards.
        AbstractPresenter presenter = new RingLinkMVPresenter(getContext(),
                ringName, mvId,
                ringResItem, position, statsSearchParams);
        presenter.setStatsEntryInfo(statsEntryInfo);
        return presenter;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. Only a click on the back image finishes the
        // activity.
        super.onClick(v);
        if (v == backView) {
            getActivity().finish();
        }
    }
}
