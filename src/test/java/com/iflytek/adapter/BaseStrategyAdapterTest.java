/*
 * Checks how BaseStrategyAdapter turns a list position into a shown rank when some positions are
 * ad slots.
 */
package com.iflytek.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseStrategyAdapterTest {

    private static final class Adapter extends BaseStrategyAdapter {
        /**
         * The subclass fills the ad slot list and its size directly and gives fixed rows, so that
         * only the rank arithmetic is exercised.
         */
        Adapter(int... adPositions) {
            for (int p : adPositions) {
                adapterADPositions.add(p);
            }
            adapterADSize = adPositions.length;
        }

        @Override
        public int getCount() {
            return 10;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return convertView;
        }
    }

    /** The shown rank of a row leaves out the ad slots above it. */
    @Test
    public void rankSkipsAdSlotsAbove() {
        // With ads at 2 and 5: position 1 has no slot above it and stays 1; position 3 has one
        // slot above (2) and gives 2; position 6 has two slots above and gives 4.
        Adapter adapter = new Adapter(2, 5);
        assertEquals(1, adapter.getStrategyIncreasePosition(1));
        assertEquals(2, adapter.getStrategyIncreasePosition(3));
        assertEquals(4, adapter.getStrategyIncreasePosition(6));
    }
}
