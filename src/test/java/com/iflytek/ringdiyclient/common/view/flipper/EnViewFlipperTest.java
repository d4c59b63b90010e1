/*
 * Checks EnViewFlipper's child switching. Stepping forward wraps from the last child to the first
 * and reports each new position to the flip listener. Removing a child before the displayed one
 * shifts the index down while keeping the same view. Automatic flipping resumes after the view is
 * hidden and shown again.
 */
package com.iflytek.ringdiyclient.common.view.flipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EnViewFlipperTest {

    @Test
    public void nextWrapsAroundShowsOneChildAndTellsTheListener() {
        Context c = RuntimeEnvironment.getApplication();
        EnViewFlipper flipper = new EnViewFlipper(c);
        for (int i = 0; i < 3; i++) {
            flipper.addView(new View(c));
        }
        final List<Integer> seen = new ArrayList<Integer>();
        flipper.setFlipListener(new EnViewFlipperListener() {
            @Override
            public void onFlipperChanged(int position, View view) {
                seen.add(position);
            }
        });
        flipper.showNext();
        flipper.showNext();
        flipper.showNext();
        // With three children starting at 0, next gives 1, 2, then wraps to 0; showPrevious from 0
        // then wraps back to 2.
        assertEquals("[1, 2, 0]", seen.toString());
        assertEquals(View.VISIBLE, flipper.getChildAt(0).getVisibility());
        assertEquals(View.GONE, flipper.getChildAt(2).getVisibility());
        flipper.showPrevious();
        assertEquals(2, flipper.getDisplayedChild());
    }

    @Test
    public void removingAChildBeforeTheShownOneKeepsShowingIt() {
        Context c = RuntimeEnvironment.getApplication();
        EnViewFlipper flipper = new EnViewFlipper(c);
        for (int i = 0; i < 4; i++) {
            flipper.addView(new View(c));
        }
        flipper.setDisplayedChild(2);
        View shown = flipper.getCurrentView();
        flipper.removeViewAt(0);
        assertSame(shown, flipper.getCurrentView());
        // Showing index 2 of 4 and removing index 0 moves the same view to index 1.
        assertEquals(1, flipper.getDisplayedChild());
    }

    @Test
    public void flippingGoesOnAfterTheFlipperIsHiddenAndShownAgain() {
        Activity page = Robolectric.setupActivity(Activity.class);
        EnViewFlipper flipper = new EnViewFlipper(page);
        for (int i = 0; i < 3; i++) {
            flipper.addView(new View(page));
        }
        page.setContentView(flipper);
        // Attaches the flipper to the activity's window and runs pending main-thread work before
        // flipping starts.
        ShadowLooper.idleMainLooper();
        flipper.setFlipInterval(1000);
        flipper.startFlipping();
        flipper.setVisibility(View.GONE);
        // One second passes while hidden; in the second after it is shown again, the flipper must
        // advance exactly one step, from 0 to 1.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        flipper.setVisibility(View.VISIBLE);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, flipper.getDisplayedChild());
    }
}
