/*
 * Crops a picture without showing any screen: onCreate decodes it from the intent's data uri or,
 * when there is none, from the source-path extra. It cuts the centred region with the requested
 * width-to-height ratio, scales that region to the requested size and writes it as JPEG at quality
 * 90 to the output path, then finishes at once. Callers launch it through start, which packs the
 * sizes and paths into the extras that onCreate reads back. The result is RESULT_OK, with a file
 * uri of the output as data, only when decoding and saving both succeed; a missing picture or
 * output path gives RESULT_CANCELED.
 */
package com.iflytek.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片裁剪：把所选图片（uri，没有时为 srcPath 的文件）按目标宽高比取中间一块，缩放到目标宽高，
 * 以 JPEG 存到 outPath，成功时以 RESULT_OK 返回。
 */
public class CropImageActivity extends Activity
{
    /**
     * Extra keys written by start and read back in onCreate; the two sides must use the same key
     * for each value.
     */
    private static final String EXTRA_WIDTH = "crop_width";
    private static final String EXTRA_HEIGHT = "crop_height";
    private static final String EXTRA_SRC = "crop_src_path";
    private static final String EXTRA_OUT = "crop_out_path";

    /**
     * The uri travels as the intent data and takes precedence over srcPath when decoding.
     * requestCode comes back to the caller's onActivityResult together with the result set in
     * onCreate.
     */
    public static void start(Activity activity, int width, int height, Uri uri, String srcPath, String outPath,
            int requestCode)
    {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.setData(uri);
        intent.putExtra(EXTRA_WIDTH, width);
        intent.putExtra(EXTRA_HEIGHT, height);
        intent.putExtra(EXTRA_SRC, srcPath);
        intent.putExtra(EXTRA_OUT, outPath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // decode yields null when neither source is given or the picture cannot be opened or
        // decoded.
        Bitmap source = decode(intent.getData(), intent.getStringExtra(EXTRA_SRC));
        String outPath = intent.getStringExtra(EXTRA_OUT);
        boolean saved = false;
        if (source != null && outPath != null)
        {
            // Missing size extras default to 0, and crop then returns the decoded source
            // unchanged.
            Bitmap cropped = crop(source, intent.getIntExtra(EXTRA_WIDTH, 0), intent.getIntExtra(EXTRA_HEIGHT, 0));
            saved = save(cropped, outPath);
        }
        if (saved)
        {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new java.io.File(outPath))));
        }
        else
        {
            setResult(RESULT_CANCELED);
        }
        // The activity ends inside onCreate, so the result is set before the launching activity
        // regains focus.
        finish();
    }

    /**
     * The uri wins over srcPath. A failure to open gives null, and the stream is closed in
     * finally; a failure while closing is ignored because decoding is already done.
     */
    private Bitmap decode(Uri uri, String srcPath)
    {
        if (uri == null)
        {
            return srcPath != null ? BitmapFactory.decodeFile(srcPath) : null;
        }
        InputStream in = null;
        try
        {
            in = getContentResolver().openInputStream(uri);
            return in != null ? BitmapFactory.decodeStream(in) : null;
        }
        catch (IOException e)
        {
            return null;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    /**
     * The middle part of source with the aspect of width:height, scaled to width x height. A size
     * of 0 keeps the source's. For example a 400x300 picture cropped to 100x100 takes its middle
     * 300x300 and scales it to 100x100.
     */
    static Bitmap crop(Bitmap source, int width, int height)
    {
        int srcW = source.getWidth();
        int srcH = source.getHeight();
        if (width <= 0 || height <= 0)
        {
            return source;
        }
        int cropW = srcW;
        // First tries the full source width, with integer division. For a 400x300 source and a
        // 160x90 target, cropH = 400*90/160 = 225, which fits in 300, so the region is 400x225.
        int cropH = srcW * height / width;
        // When the full width would need more rows than the source has, the height is kept whole
        // and the width is derived from it instead.
        if (cropH > srcH)
        {
            cropH = srcH;
            cropW = srcH * width / height;
        }
        // Centres the region. An odd leftover is rounded down, so the extra pixel falls on the
        // bottom or right; for 400x225 in 400x300 the top is 75/2 = 37.
        Rect rect = new Rect((srcW - cropW) / 2, (srcH - cropH) / 2, (srcW - cropW) / 2 + cropW, (srcH - cropH) / 2 + cropH);
        Bitmap part = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
        // The filter flag gives smoothed scaling.
        return Bitmap.createScaledBitmap(part, width, height, true);
    }

    /**
     * Returns the compress result. A file that cannot be opened gives false, and an error while
     * closing is ignored.
     */
    private static boolean save(Bitmap bitmap, String path)
    {
        FileOutputStream out = null;
        try
        {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        catch (IOException e)
        {
            return false;
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }
}
