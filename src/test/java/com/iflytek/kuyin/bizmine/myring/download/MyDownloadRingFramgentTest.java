/*
 * Checks that the download page lists only the audio files in the ring folder. It empties and
 * refills that folder, then opens the page the way the mine tab does. It lets the main looper run
 * so the list can load, then lays out the RecyclerView and reads its first row.
 */
package com.iflytek.kuyin.bizmine.myring.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.iflytek.kuyin.bizmine.R;
import com.iflytek.lib.basefunction.file.FolderMgr;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.BaseTitleFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyDownloadRingFramgentTest {

    @Test
    public void theDownloadedRingsAreListed() throws Exception {
        File dir = new File(FolderMgr.getInstance().getRingringBaseDir());
        // Emptying the folder first means the count below sees only the two files made here.
        FolderMgr.recursionDeleteFile(dir); // what other tests downloaded
        dir.mkdirs();
        new File(dir, "Rain_app_Singer.mp3").createNewFile();
        new File(dir, "notes.txt").createNewFile();

        // the mine tab opens the page by its fragment name
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseTitleFragmentActivity.class)
                .putExtra(BaseFragmentActivity.KEY_FRAGMENT_CLASS_NAME, MyDownloadRingFramgent.class.getName());
        BaseTitleFragmentActivity activity = Robolectric.buildActivity(BaseTitleFragmentActivity.class, intent)
                .setup().get();
        // Advancing the paused main looper by 200 ms runs work posted after setup, so the adapter
        // is read only once that work has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        RecyclerView list = activity.findViewById(R.id.ring_rv);
        // Rows exist as children only after measure and layout; without them getChildAt(0) would
        // return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Of the mp3 and the txt file, only one row is expected, and its title is expected to be
        // the part of the mp3's name before the first underscore.
        assertEquals(1, list.getAdapter().getItemCount());
        TextView title = list.getChildAt(0).findViewById(R.id.local_audio_title_tv);
        assertEquals("Rain", title.getText().toString());
    }
}
