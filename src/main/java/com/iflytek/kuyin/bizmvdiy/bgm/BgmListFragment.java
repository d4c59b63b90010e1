/*
 * Shows the background-music tracks of one collection, received as a serialized ColRes under
 * "key_col", and lets the user confirm a pick. Loading and playback go through a BgmPresenter
 * built from that collection and the diy type, and rows are drawn by a BgmSelectAdapter that uses
 * the same presenter. The fragment adds itself to the shared MvdiyInstance listener list in
 * onCreate and takes itself off in onDestroy. It also logs stats events when it opens and when the
 * back key is pressed.
 */
package com.iflytek.kuyin.bizmvdiy.bgm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.stats.StatsManager;
import com.iflytek.kuyin.bizmvdiy.R;
import com.iflytek.kuyin.bizmvdiy.instance.MvdiyInstance;
import com.iflytek.lib.utility.CollectionUtils;
import com.iflytek.lib.view.BaseRecycleViewFragment;
import com.iflytek.lib.view.inter.IBaseView;
import com.iflytek.lib.view.inter.IPresenter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description: 专辑
 */
public class BgmListFragment extends BaseRecycleViewFragment implements MvdiyInstance.Listener, IBaseView {
    private TextView confirmView;
    private ColRes colRes;
    private int diyType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MvdiyInstance.getInstance().listeners.add(this);
    }

    @Override
    public void initArguments() {
        super.initArguments();
        // Without a collection the host activity is finished and the rest of setup is skipped.
        // colRes then stays null and getTitle falls back to "配乐".
        colRes = (ColRes) getArguments().getSerializable("key_col");
        if (colRes == null) {
            getActivity().finish();
            return;
        }
        diyType = getArguments().getInt("key_diy_type");
        // For diyType 1 the event carries d_diytype "0" and d_srcpage "0801". Any other value
        // gives d_diytype "1" and d_srcpage "0907" if "key_edit_on_release" is set, otherwise
        // "0906".
        HashMap<String, String> stats = new HashMap<String, String>();
        stats.put("d_locpage", "0702");
        stats.put("d_locname", "音乐选择分类页");
        boolean isEditOnReleaseDiy = getArguments().getBoolean("key_edit_on_release", false);
        if (diyType == 1) {
            stats.put("d_diytype", "0");
            stats.put("d_srcpage", "0801");
        } else {
            stats.put("d_diytype", "1");
            stats.put("d_srcpage", "0906");
            if (isEditOnReleaseDiy) {
                stats.put("d_srcpage", "0907");
            } else {
                stats.put("d_srcpage", "0906");
            }
        }
        // The collection's name and id identify the opened collection in the event.
        stats.put("d_locname", colRes.nm);
        stats.put("d_locid", colRes.id);
        StatsManager.onOptEvent("FT27001", stats);
    }

    @Override
    public void onPause() {
        // Pauses preview playback through the presenter when the page is no longer in front. The
        // cast holds because createPresenter always builds a BgmPresenter.
        super.onPause();
        ((BgmPresenter) presenter).pausePlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener list lives in the shared singleton, so this fragment must remove itself to
        // stay off it once destroyed.
        if (CollectionUtils.isNotEmpty(MvdiyInstance.getInstance().listeners)) {
            MvdiyInstance.getInstance().listeners.remove(this);
        }
    }

    @Override
    public String getTitle() {
        return colRes != null ? colRes.nm : "配乐";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.biz_mvdiy_bgm_list_fragment;
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        confirmView = (TextView) contentView.findViewById(R.id.confirm_tv);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == confirmView) {
            ((BgmPresenter) presenter).confirmSelection(diyType);
        }
    }

    @Override
    public IPresenter createPresenter(Bundle bundle) {
        // Passes the collection and diy type read in initArguments, so those fields must already
        // be set here.
        IPresenter presenter = new BgmPresenter(getContext(), colRes, diyType, "0701");
        presenter.restoreInstanceState(bundle);
        return presenter;
    }

    @Override
    protected void bindListData(ArrayList<?> list) {
        // The first call builds the adapter with the presenter as its listener and a flag that is
        // true only for diyType 1. Later calls only swap in the new data, keeping the same adapter
        // on the RecyclerView.
        if (adapter == null) {
            adapter = new BgmSelectAdapter(list, getContext(), recyclerView, (BgmPresenter) presenter, diyType == 1);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(list);
        }
    }

    @Override
    public void exitPage() {
        // Finishes the host only if it still exists and is not already finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // diyType 0 logs the FT29025/FT29027 pair, and any other value logs
                // FT28018/FT28020. The second event of each pair carries the extra argument "1".
                // The method always returns false, so the key is never reported as handled here.
                if (diyType == 0) {
                    MvdiyInstance.recordStat("FT29025", "0702", "音乐选择分类页");
                    MvdiyInstance.recordStat("FT29027", "0702", "音乐选择分类页",
                            "1");
                } else {
                    MvdiyInstance.recordStat("FT28018", "0702", "音乐选择分类页");
                    MvdiyInstance.recordStat("FT28020", "0702", "音乐选择分类页",
                            "1");
                }
            }
        }
        return false;
    }
}
