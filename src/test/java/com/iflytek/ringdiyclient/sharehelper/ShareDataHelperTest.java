/*
 * Checks that a share picture still decodes at a quarter of its size when memory runs out partway
 * through reading it. `PictureStream` hands out a generated 400 × 200 JPEG in chunks of at most 32
 * bytes. It throws `OutOfMemoryError` once, on the first read that starts past byte 64.
 */
package com.iflytek.ringdiyclient.sharehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ShareDataHelperTest {

    /** A picture file read once from its start; memory runs out the first time the read passes its header. */
    private static class PictureStream extends InputStream {
        private final byte[] mData;
        private int mPos = 0;
        /**
         * Set on the first throw, so the error happens once and later reads go through.
         */
        private boolean mOutOfMemory = false;

        PictureStream(byte[] data) {
            mData = data;
        }

        @Override
        public int read() {
            byte[] one = new byte[1];
            // A one-byte read goes through the bulk read, so it hits the same failure point; the
            // result is masked to 0–255 and is -1 at the end.
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) {
            if (mPos >= mData.length) {
                return -1;
            }
            // With 32-byte chunks, reads start at 0, 32 and 64 and deliver 96 bytes; the read
            // starting at 96 is the one that throws.
            if (!mOutOfMemory && mPos > 64) {
                mOutOfMemory = true;
                throw new OutOfMemoryError("picture too large");
            }
            // Each read is capped at 32 bytes and at what is left, so the data arrives in small
            // steps.
            int n = Math.min(Math.min(len, 32), mData.length - mPos);
            System.arraycopy(mData, mPos, b, off, n);
            mPos += n;
            return n;
        }
    }

    @Test
    public void aPictureTooLargeForMemoryIsDecodedSmallerFromItsStart() throws Exception {
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        // A new `BufferedImage` is all black, so the JPEG's content does not matter, only its 400
        // × 200 size.
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "jpg", jpg);

        ShareDataHelper helper = new ShareDataHelper();
        helper.setShareBitmapIsm(new PictureStream(jpg.toByteArray()));

        Bitmap shown = helper.getShareBitmap();
        assertNotNull(shown);
        // 400 × 200 shrinks to 100 × 50, a quarter along each side.
        assertEquals(100, shown.getWidth());
        assertEquals(50, shown.getHeight());
    }
}
