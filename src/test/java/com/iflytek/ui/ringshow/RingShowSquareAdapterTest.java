/*
 * Checks that RingShowSquareAdapter, given one ring show, gives a GridView exactly one tile with
 * the show's name as its title. The grid is measured and laid out at 800 by 800 pixels by hand. A
 * view never attached to a window gets no children until layout runs.
 */
package com.iflytek.ui.ringshow;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.ringdiyclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The square's grid shows one tile per ring show. */
@RunWith(RobolectricTestRunner.class)
public class RingShowSquareAdapterTest {

    @Test
    public void theGridShowsATilePerRingShow() {
        Application app = RuntimeEnvironment.getApplication();
        // Fresco needs a native library directory to start and Robolectric's application has none,
        // so the temp folder is used.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir"); // tiles' images
        FrescoHelper.initialize(app);
        RingShowItem show = new RingShowItem();
        show.rsName = "Rain";
        // One background image URL gives the tile a picture to bind.
        show.bgImgs = new ArrayList<String>();
        show.bgImgs.add("http://x.test/rain.jpg");
        ArrayList<RingShowItem> items = new ArrayList<RingShowItem>();
        items.add(show);

        GridView grid = new GridView(app);
        grid.setAdapter(new RingShowSquareAdapter(app, items, null, false, 200, 6));
        // EXACTLY specs fix the grid's size, so layout creates child views for the visible
        // positions.
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 800);

        // One item gives one child, which shows the adapter made a single tile and no padding
        // cells.
        assertEquals(1, grid.getChildCount());
        assertEquals("Rain", ((TextView) grid.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }
}
