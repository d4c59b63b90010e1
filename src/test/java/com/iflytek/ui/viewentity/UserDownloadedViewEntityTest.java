/*
 * Checks that deleting a ring from the downloads page, once confirmed in its dialog, removes it
 * from the list. Two empty mp3 files are made in the download folder and the page is shown. The
 * test then waits for the list to get its adapter, deletes the first ring, and clicks the dialog's
 * confirm button, which it finds by its text.
 */
package com.iflytek.ui.viewentity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.helper.DownloadPathHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** The downloads page lists the ring files of the download folder; a ring deleted there leaves the list. */
@RunWith(RobolectricTestRunner.class)
public class UserDownloadedViewEntityTest {

    @Test
    public void aDeletedRingLeavesTheList() throws Exception {
        File dir = new File(DownloadPathHelper.getRingDownloadDir());
        // createNewFile makes an empty file and does nothing if the file already exists.
        new File(dir, "a.mp3").createNewFile();
        new File(dir, "b.mp3").createNewFile();
        AnimationActivity host = Robolectric.buildActivity(AnimationActivity.class).setup().get();
        UserDownloadedViewEntity page = new UserDownloadedViewEntity(host, host.getApplication(), host, "我的");
        host.setContentView(page.getView());
        ListView list = page.getView().findViewById(R.id.lv_download);
        // Polls up to 250 times at 20 ms, about five seconds, idling the main looper each time so
        // results posted from other threads are delivered.
        for (int i = 0; i < 250 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        page.onClickDelete(0);
        // The confirm button is found by its label text anywhere in the dialog's view tree.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), host.getString(R.string.confirm_dialog_ok));
        // the list is told: its count follows the rings left
        assertEquals(1, list.getCount());
    }

    /**
     * Clicks every TextView in the tree whose text equals the given text, searching depth first; a
     * Button is a TextView, so it matches too.
     */
    private static void click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            click(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
