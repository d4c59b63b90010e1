/*
 * Drives SelectPhotoActivity with startType 5, maxPicnum 9 and minPicnum 0 under a temporary
 * storage root. Adding a photo starts background processing, so each test polls selectedItems
 * while idling the main looper. The first test goes from pick through processing, the crop page
 * and complete, and expects one 720 by 1280 file in the selected-photo folder. The second checks
 * that complete still returns a later photo after being pressed while a broken pick was still
 * processing.
 */
package com.iflytek.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.helper.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The photo picking screen: a picked photo is processed, opened in the crop page, cropped, and the
 * screen returns the cropped file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectPhotoActivityTest {

    @Test
    public void pickedPhotoIsCroppedAndReturned() throws Exception {
        Class<SelectPhotoActivity> screen = SelectPhotoActivity.class;

        File root = new File(System.getProperty("java.io.tmpdir"), "select-photo-" + System.nanoTime());
        root.mkdirs();
        // The root is set before the activity is built, so the final check against
        // getSelectedPhotoDir looks at this run's folder.
        StoragePaths.setRootDir(root.getAbsolutePath() + File.separator);
        Bitmap src = Bitmap.createBitmap(800, 1000, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.GREEN);
        File photo = new File(root, "pick.png");
        FileOutputStream fos = new FileOutputStream(photo);
        src.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.close();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("startType", 5);
        intent.putExtra("maxPicnum", 9);
        intent.putExtra("minPicnum", 0);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();

        MediaItem item = new MediaItem();
        item.path = photo.getAbsolutePath();
        item.folderId = "1";
        item.folderName = "Camera";
        SelectablePhoto picked = new SelectablePhoto(item);
        // addItem returns true when the pick is accepted; its CropItem then appears in
        // selectedItems with destPath still null until processing ends.
        assertTrue(((SelectPhotoActivity) activity).addItem(picked));

        List<CropItem> selected = ((SelectPhotoActivity) activity).selectedItems;
        // Up to 200 rounds of a 50 ms sleep plus a main-looper idle, about ten seconds, give the
        // processing time to post its result; the loop stops once destPath is set.
        for (int i = 0; i < 200 && selected.get(0).destPath == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The processed copy must exist on disk before the crop page is opened from it.
        assertTrue(new File(selected.get(0).destPath).exists());

        // tap the picked photo in the strip: the crop page opens; the title button confirms the crop
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.photos_recycler_view);
        // The strip is measured and laid out by hand; without a layout no view holder exists for
        // position 0, and findViewHolderForAdapterPosition returns null.
        strip.measure(0, 0);
        strip.layout(0, 0, 480, 200);
        ((ViewGroup) strip.findViewHolderForAdapterPosition(0).itemView).getChildAt(0).performClick();
        // Idling runs the work the tap posted before the title's right text confirms the crop.
        shadowOf(Looper.getMainLooper()).idle();
        ((BaseTitleFragmentActivity) activity).onRightTextClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After confirming, destPath names a file ending in _crop.jpg.
        assertTrue(selected.get(0).destPath.endsWith("_crop.jpg"));

        // Complete hands back the selection as a string array extra named data.
        activity.findViewById(R.id.btnComplete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String[] paths = shadowOf(activity).getResultIntent().getStringArrayExtra("data");
        assertEquals(1, paths.length);
        Bitmap result = CropTask.decode(paths[0], 0);
        assertEquals(720, result.getWidth());
        // The 800 by 1000 pick still comes out at the 720 by 1280 size.
        assertEquals(1280, result.getHeight());
        assertTrue(paths[0].startsWith(StoragePaths.getSelectedPhotoDir()));
    }

    /**
     * When complete is pressed while the only pick is processing and that processing fails, the
     * failed item must leave the selection. Complete must then still work for a later, valid pick.
     */
    @Test
    public void completeWorksAgainAfterThePickedPhotoFailedWhileWaiting() throws Exception {
        File root = new File(System.getProperty("java.io.tmpdir"), "select-photo-" + System.nanoTime());
        File broken = new File(root, "broken.png");
        File photo = new File(root, "pick.png");
        root.mkdirs();
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // The text bytes make a file that cannot be decoded as an image, so processing this
            // pick fails.
            out.write("no picture".getBytes("UTF-8"));
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 800 by 1000 bitmap is enough; only its being a valid PNG matters here.
            Bitmap.createBitmap(800, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StoragePaths.setRootDir(root.getAbsolutePath() + File.separator);
        SelectPhotoActivity activity = Robolectric.buildActivity(SelectPhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectPhotoActivity.class)
                        .putExtra("startType", 5).putExtra("maxPicnum", 9).putExtra("minPicnum", 0)).setup().get();
        List<CropItem> selected = activity.selectedItems;

        // complete is pressed while the only picked photo is still processing; its processing fails
        assertTrue(activity.addItem(new SelectablePhoto(cameraItem(broken))));
        activity.findViewById(R.id.btnComplete).performClick();
        // Polls, about ten seconds at most, until the failed item has been removed from
        // selectedItems.
        for (int i = 0; i < 200 && !selected.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(selected.isEmpty());
        // An extra 200 ms and idle let work still queued from the failure and the earlier press
        // finish before the next pick.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        // another photo is picked and processed: complete now returns it
        assertTrue(activity.addItem(new SelectablePhoto(cameraItem(photo))));
        for (int i = 0; i < 200 && selected.get(0).destPath == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This press yields a result only if the earlier one, made while waiting, did not leave
        // complete unusable.
        activity.findViewById(R.id.btnComplete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getStringArrayExtra("data").length);
    }

    /**
     * Builds a MediaItem in folder 1, named Camera, for the given file, the same fields the first
     * test sets inline.
     */
    private static MediaItem cameraItem(File file) {
        MediaItem item = new MediaItem();
        item.path = file.getAbsolutePath();
        item.folderId = "1";
        item.folderName = "Camera";
        return item;
    }
}
