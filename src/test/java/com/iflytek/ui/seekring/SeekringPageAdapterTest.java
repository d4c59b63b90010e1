/*
 * Checks that a ViewPager given SeekringPageAdapter over two fragments adds the first fragment to
 * the host's fragment manager once it is measured and laid out.
 */
package com.iflytek.ui.seekring;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** A pager fed by this adapter shows its fragments as pages. */
@RunWith(RobolectricTestRunner.class)
public class SeekringPageAdapterTest {

    @Test
    public void thePagerShowsTheFirstFragment() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        // A fragment pager adapter puts pages into the container that has the pager's id, so the
        // pager needs an id; generateViewId gives one not already in use by the app.
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        Fragment first = new Fragment();

        // The pager creates its pages when it is measured and laid out, which is why measure and
        // layout are called next.
        pager.setAdapter(new SeekringPageAdapter(host.getSupportFragmentManager(), Arrays.asList(first, new Fragment())));
        pager.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 800, 800);

        assertTrue(first.isAdded());
    }
}
