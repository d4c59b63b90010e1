package com.iflytek.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for list adapters whose rows may have ad slots placed among them by a placement strategy.
 * adapterADPositions holds the list positions taken by ad slots, ascending; adapterADSize is their
 * number. A row's rank among the real items is its position less the ad slots before it.
 */
public abstract class BaseStrategyAdapter extends BaseAdapter {

    protected final List<Integer> adapterADPositions = new ArrayList<Integer>();

    protected int adapterADSize = 0;

    /**
     * The rank of the row at this position among the items, ad slots not counted. With ad slots at
     * 2 and 5, position 6 gives 4.
     */
    protected int getStrategyIncreasePosition(int position) {
        int before = 0;
        for (int i = 0; i < adapterADSize && i < adapterADPositions.size(); i++) {
            if (adapterADPositions.get(i) < position) {
                before++;
            }
        }
        return position - before;
    }
}
