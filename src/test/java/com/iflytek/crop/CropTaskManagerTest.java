/*
 * Runs one photo through CropTaskManager end to end. It writes a 3200 by 2400 PNG, red with a blue
 * band at x 1000 to 2200, under a fresh storage root. It queues a CropTask on a started manager
 * and waits on a latch released by the listener's onAllFinished. It then decodes the reported
 * destination and checks the 720 by 1280 size, a blue centre with red sides, and the source path
 * in the manager's results map.
 */
package com.iflytek.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.iflytek.ui.helper.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTaskManagerTest {

    /** A picked landscape photo is cut to the 9:16 middle, 720 wide, and reported to the screen. */
    @Test
    public void pickedPhotoIsCutToTheCallShowShape() throws Exception {
        File root = new File(System.getProperty("java.io.tmpdir"), "crop-test-" + System.nanoTime());
        root.mkdirs();
        // Pointing StoragePaths at a new temp directory, with a trailing separator, keeps this
        // run's output apart from other runs.
        StoragePaths.setRootDir(root.getAbsolutePath() + File.separator);
        Bitmap src = Bitmap.createBitmap(3200, 2400, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(src).drawRect(1000, 0, 2200, 2400, blue);
        File photo = new File(root, "photo.png");
        FileOutputStream fos = new FileOutputStream(photo);
        src.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.close();

        final CountDownLatch done = new CountDownLatch(1);
        final PhotoProcessInfo[] result = new PhotoProcessInfo[1];
        CropTaskManager.init();
        CropTaskManager manager = new CropTaskManager();
        // The listeners field is given a fresh list before the listener is added to it.
        manager.listeners = new ArrayList<CropTaskManager.CropTaskListener>();
        manager.listeners.add(new CropTaskManager.CropTaskListener() {
            @Override
            public void onSuccess(PhotoProcessInfo info) {
                result[0] = info;
            }

            @Override
            public void onFailure(PhotoProcessInfo info) {
            }

            @Override
            public void onAllFinished() {
                done.countDown();
            }
        });
        // The manager is started before the task is queued, so it is ready to take the task from
        // taskQueue.
        manager.startIfNeeded();
        PhotoProcessInfo info = new PhotoProcessInfo(photo.getAbsolutePath());
        // offer returns false if the queue cannot take the task, so the assertion fails at once
        // rather than timing out later.
        assertTrue(manager.taskQueue.offer(new CropTask(info, manager.getCallback(), manager.mode == 0)));
        // Waits up to 20 seconds; false here means onAllFinished never ran.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        manager.release();

        assertNotNull(result[0]);
        Bitmap out = CropTask.decode(result[0].getDestinationPath(), 0);
        assertEquals(720, out.getWidth());
        assertEquals(1280, out.getHeight());
        // the 1350 px wide middle (x 925..2275) is kept: the blue band, red only at its edges
        assertTrue(Color.blue(out.getPixel(360, 640)) > 200 && Color.red(out.getPixel(360, 640)) < 60);
        // Scaled by 720/1350, the blue band lands at about x 40 to 680 of the output, leaving x 10
        // and 710 red.
        assertTrue(Color.red(out.getPixel(10, 640)) > 200 && Color.red(out.getPixel(710, 640)) > 200);
        assertTrue(manager.results.containsKey(photo.getAbsolutePath()));
    }
}
